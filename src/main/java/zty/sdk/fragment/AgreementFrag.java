/*
 * Shows a privacy or service agreement page in a WebView and returns to the screen that opened it.
 * The integer initnum picks the page, its title and the back target. It is read from the "initnum"
 * argument on the first onResume, or from handler messages whose what is below 100. init runs only
 * once, guarded by isInit.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.config.AgreementManager;
import zty.sdk.game.Constants;
import zty.sdk.utils.Helper;

public class AgreementFrag extends BaseFragment implements LoginActivity.LKeyListener {
    private ImageView back, close;
    private TextView agreementTv;

    /**
     * 1 shows privacy and goes back to NewerFragment, 2 shows privacy and goes back to RegistFrag,
     * and 3 shows service and goes back to RegistFrag. Any other value keeps the default URL and
     * title, and back then does nothing.
     */
    private int initnum;
    /**
     * Default page, replaced in init only when initnum is 1, 2 or 3.
     */
    private String URL = Constants.SERVER_URL + "/terms.html";

    private boolean isInit = false;

    private void goback() {
        if (initnum == 2) {
            startFragment(new RegistFrag());
        }
        if (initnum == 3) {
            startFragment(new RegistFrag());
        }
        if (initnum == 1) {
            startFragment(new NewerFragment());
        }
    }

    private void init() {

        back = findViewById(Helper.getResId(activity, "back"));
        close = findViewById(Helper.getResId(activity, "close"));
        agreementTv = findViewById(Helper.getResId(activity, "f_agreement"));
        if (initnum == 2 || initnum == 1) {
            agreementTv.setText(activity.getResources().getString(Helper.getResStr(activity, "a_policies")));
            // The URL is chosen before loadUrl below, so the default address is not loaded first
            // for these cases.
            URL = AgreementManager.getPrivacyAgreementUrl(getContext());
        } else if (initnum == 3) {
            agreementTv.setText(activity.getResources().getString(Helper.getResStr(activity, "a_services")));
            URL = AgreementManager.getServiceAgreementUrl(getContext());
        }

        ((View) close.getParent()).setVisibility(View.GONE); // the tile and the word over it
        WebView webView = findViewById(Helper.getResId(activity, "webView1"));
        webView.loadUrl(URL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }

        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Values of 100 or more leave initnum unchanged and are only passed on to the base
        // handler.
        if (msg.what < 100) {
            initnum = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "agreement_text"), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            // The "initnum" argument, when given, is read before init() so that it picks the page
            // and later back navigation.
            Bundle args = getArguments();
            if (args != null) {
                // getInt yields 0 when the key is absent, which falls through to the default page.
                initnum = args.getInt("initnum");
            }
            init();
            isInit = true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }
}
