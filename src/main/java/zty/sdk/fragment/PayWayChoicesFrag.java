/*
 * Payment-choice screen. On its first resume it binds the close and Google views and shows the
 * amount from sdk.serverMoney. A tap on the Google image sends "google play" to the hosting
 * activity through onPayitemClickedListener. The close button and the back key report a close
 * event and finish the activity.
 */
package zty.sdk.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.model.AppEvent;
import zty.sdk.utils.CommonUtil;
import zty.sdk.utils.Helper;

public class PayWayChoicesFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {

    /** 支付方式被点击，由支付界面实现 */
    public interface onPayitemClickedListener {
        void onPayitemClicked(boolean isSelected, String payway, String payItem);
    }

    private onPayitemClickedListener mPayitemClieckedListener;
    private ImageView close;

    private TextView gNameTV;
    private TextView amountTV;

    private ImageView img_google;
    private String tpayway;
    private int initnum;


    private boolean isInit = false;


    private void goback() {
        CommonUtil.reportEvent(activity, 1, AppEvent.EventType.CLOSE_FZ_PAGE,sdk, null, null, null);
        activity.finish();
    }

    private void initData() {
        // Formats to two decimals, then drops a zero fraction, so "12.00" shows as "12" while
        // "12.50" is kept.
        String amount = String.format(Locale.getDefault(), "%.2f", Double.valueOf(sdk.serverMoney));
        if (amount.endsWith(".0")) {
            amount = amount.substring(0, amount.indexOf(".0"));
        } else if (amount.endsWith(".00")) {
            amount = amount.substring(0, amount.indexOf(".00"));
        }
        amountTV.setText(amount);
    }

    private void initView() {
        close = findViewById(Helper.getResId(activity, "close"));
        img_google = findViewById(Helper.getResId(activity, "img_google"));
        gNameTV = findViewById(Helper.getResId(activity, "pay_gname_tv"));
        amountTV = findViewById(Helper.getResId(activity, "pay_amount_tv"));
        close.setOnClickListener(this);
        img_google.setOnClickListener(this);
    }


    protected void doPayBaseonPayway(String payway) {
            // This path always reports isSelected as false and a null payItem.
            mPayitemClieckedListener.onPayitemClicked(false, payway, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (activity != null) {
                // The host activity must implement the listener; a failed cast is rethrown as
                // ClassCastException naming the activity.
                mPayitemClieckedListener = (onPayitemClickedListener) activity;
            }
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implements onPayitemClickedListener");
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == Helper.getResId(activity,"close")){
            goback();
        }else if(id == Helper.getResId(activity,"back")){
            sdk.makeToast("666");
        }else if(id == Helper.getResId(activity,"img_google")){
            // GameSDK.isEndPay is a global gate: taps are ignored while it is false.
            if (!GameSDK.isEndPay)
                return;
            tpayway = "google play";
            // Cleared before dispatch, so repeated taps cannot start a second payment until the
            // flag is set true again.
            GameSDK.isEndPay = false;
            doPayBaseonPayway(tpayway);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goback();
        }
        // Returns false for every key, back included, even after goback() has run.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up and listeners set only once, on the first resume; later resumes skip
        // both.
        if (!isInit) {
            initView();
            initData();
            isInit = true;
        }

    }
}
