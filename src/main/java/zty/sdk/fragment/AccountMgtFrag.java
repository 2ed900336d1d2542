/*
 * Shows an account management screen with one row for binding the account and one for changing the
 * password. Views are looked up once, on the first onResume. The bind row is greyed out and
 * relabelled unless the shared SDK account needs upgrading. Row clicks, the back button and the
 * back key each replace this screen through startFragment. Before opening the registration screen,
 * a bind click sets fields on the shared sdk.info object.
 */
package zty.sdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

public class AccountMgtFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
    private ImageView back, close;
    private TextView bindTV, accountMgTitle;

    /**
     * Guards initView so that it runs once per instance, even though onResume fires on every
     * return to the screen.
     */
    private boolean isInit = false;

    private void goBack() {
        startFragment(new LoginFrag());
    }

    /**
     * Views are found through the host activity, so this needs the inflated layout already
     * attached; onResume guarantees that. Ids are resolved by resource name at runtime.
     */
    private void initView() {
        back = findViewById(Helper.getResId(activity, "back"));
        close = findViewById(Helper.getResId(activity, "close"));
        bindTV = findViewById(Helper.getResId(activity, "bind_tv"));
        accountMgTitle = findViewById(Helper.getResId(activity, "frg_title"));
        /* 关闭按钮不可见 */
        ((View) close.getParent()).setVisibility(View.GONE); // the tile and the word over it
        LinearLayout bindRow = findViewById(Helper.getResId(activity, "liny_001"));
        LinearLayout changePsdRow = findViewById(Helper.getResId(activity, "liny_002"));
        accountMgTitle.setText(activity.getResources().getString(Helper.getResStr(activity, "account_management")));
        // With no account the bind row keeps its normal look, and a click on it opens registration
        // instead.
        if (sdk.account != null) {
            // All three branches need needUpgrade to equal "true". So "true" keeps the row active,
            // and a value such as "false" greys it and shows the no-need-to-bind text.
            if ((sdk.account.getIsauto() == 1 && sdk.account.getNeedUpgrade().equals("true"))
                    || sdk.account.getNeedUpgrade().equals("true")
                    || sdk.account.getNeedUpgrade().equals("true")) {

            } else {
                bindRow.setBackgroundColor(Color.GRAY);
                bindTV.setText(getResources().getString(Helper.getResStr(activity, "no_need_bind")));
            }
        }
        // The close listener is set even though its parent was hidden above, so it never receives
        // a tap.
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        bindRow.setOnClickListener(this);
        changePsdRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click resolves the ids by name again and compares them with the clicked view's id.
        if (v.getId() == Helper.getResId(activity, "liny_002")) {
            startFragment(new ChangePsdFrag());
        } else if (v.getId() == Helper.getResId(activity, "liny_001")) {
            if (sdk.account != null) {
                if (sdk.account != null &&
                        ((sdk.account.getIsauto() == 1 && sdk.account.getNeedUpgrade().equals("true"))
                                || sdk.account.getNeedUpgrade().equals("true")
                                || sdk.account.getNeedUpgrade().equals("true"))) {
                    // If the account needs upgrading, registration opens with needUpgrade true and
                    // showNum 1. With no account it opens with showNum 3 and needUpgrade
                    // untouched.
                    RegistFrag rf = new RegistFrag();
                    sdk.info.setNeedUpgrade(true);
                    sdk.info.setShowNum(1);
                    startFragment(rf);
                } else {
                    sdk.makeToast(getResources().getString(Helper.getResStr(activity, "no_need_bind")));
                }
            } else {
                RegistFrag rf = new RegistFrag();
                sdk.info.setShowNum(3);
                startFragment(rf);
            }
        } else if (v.getId() == Helper.getResId(activity, "back")) {
            startFragment(new LoginFrag());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(Helper.getLayoutId(activity, "f_account_mgt"), container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            initView();
            isInit = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // false is returned whether or not the back key was handled.
        return false;
    }
}
