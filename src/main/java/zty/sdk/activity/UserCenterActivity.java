/*
 * Shows a user-center screen whose title is the current player's display name, with a close button
 * and a switch-account link. onCreate loads the layout by name, then initView finds the views by
 * resource name, hides the back button's parent and routes clicks to onClick. The name is read
 * from GameSDK's account if it is set, otherwise from its userInfo.
 */
package zty.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import zty.sdk.R;
import zty.sdk.game.AgGameSdk;
import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.UserInfos;
import zty.sdk.utils.Helper;

public class UserCenterActivity extends FragmentActivity implements View.OnClickListener {

	private Activity activity = this;

	private ImageView back;
	private ImageView close;
	private TextView userCenterTitle;
	private TextView changeAccountTv;


	/**
	 * Tries a third-party name first, then an updated name, then the base login name, skipping any
	 * that is null or empty. For example, an empty third-party name and an updated name "abc" give
	 * "abc". If account is set, userInfo is never consulted, even when the account's usn is null;
	 * that case returns "".
	 */
	private String getUserName() {
		GameSDK gameSDK = GameSDK.getOkInstance();

		if (gameSDK == null) {
			return "";
		}

		NativeAccountInfor account = gameSDK.account;
		String userName = "";
		if(account!=null){
			if (account.getUsn() != null) {
				if(gameSDK.account.getThirUserName() != null && !gameSDK.account.getThirUserName().equals("")){
					userName= gameSDK.account.getThirUserName();
				}else if(gameSDK.account.getUpdate_username() != null && !gameSDK.account.getUpdate_username().equals("")){
					userName= gameSDK.account.getUpdate_username();
				}else{
					userName= gameSDK.account.getUsn();
				}
			}
		}else{
			UserInfos ui = gameSDK.userInfo;
			if(ui!=null && ui.getLoginAccount() != null){
				if(gameSDK.userInfo.getThirUserName() != null && !gameSDK.userInfo.getThirUserName().equals("")){
					userName= gameSDK.userInfo.getThirUserName();
				}else if(gameSDK.userInfo.getUPDATE_LOGIN_ACCOUNT() != null && !gameSDK.userInfo.getUPDATE_LOGIN_ACCOUNT().equals("")){
					userName= gameSDK.userInfo.getUPDATE_LOGIN_ACCOUNT();
				}else{
					userName= gameSDK.userInfo.getLoginAccount();
				}
			}
		}
		return userName;
	}

	private void initView() {

		back = findViewById(Helper.getResId(activity, "back"));
		close = findViewById(Helper.getResId(activity, "close"));
		changeAccountTv = findViewById(Helper.getResId(activity, "change_account_tv"));
		userCenterTitle = findViewById(Helper.getResId(activity, "frg_title"));

		((View) back.getParent()).setVisibility(View.GONE); // the tile and the word over it

		// Runs after the lookups above, so the title view must already exist in the loaded layout.
		userCenterTitle.setText(getUserName());

		close.setOnClickListener(this);
		changeAccountTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == Helper.getResId(activity, "change_account_tv")) {
			// Counts as not logged in when the SDK instance is missing or neither account nor
			// userInfo is set.
			if (GameSDK.getOkInstance() == null || (GameSDK.getOkInstance().account == null && GameSDK.getOkInstance().userInfo == null)) {
				Toast.makeText(UserCenterActivity.this, getString(R.string.no_login_msg), Toast.LENGTH_LONG).show();
			} else {
				// The flag is set before changeLogin is called, and the screen then closes.
				GameSDK.getOkInstance().isChange = true;
				AgGameSdk.changeLogin(UserCenterActivity.this);
				finish();
			}
		} else if (resId == Helper.getResId(activity, "close")) {
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, whose lookups search this layout.
		setContentView(Helper.getLayoutId(this, "activity_user_center"));
		initView();
	}


}
