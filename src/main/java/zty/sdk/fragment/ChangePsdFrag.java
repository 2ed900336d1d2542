/*
 * Changes a password. The form is prefilled with the cached username, and submit sends the
 * username, old password and new password through GameSDK.changePassword. The back button and the
 * back key both return to account management. When the server returns ret true for the cached
 * account, the new password is stored too, so later automatic logins use it.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.activity.LoginActivity;
import zty.sdk.http.HttpCallback;
import zty.sdk.model.FindPsdMessage;
import zty.sdk.utils.Helper;

/**
 * 修改密码：账号、原密码、新密码交给服务器，成功后回到账号管理
 */
public class ChangePsdFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {

	private EditText usn, oldPsd, newPsd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Helper.getLayoutId(activity, "f_change_psd"), container, false);
		usn = view.findViewById(Helper.getResId(activity, "usn"));
		oldPsd = view.findViewById(Helper.getResId(activity, "old_psd"));
		newPsd = view.findViewById(Helper.getResId(activity, "new_psd"));
		// The username field stays editable, so an account other than the cached one can be
		// changed.
		if (sdk.account != null) {
			usn.setText(sdk.account.getUsn());
		}
		view.findViewById(Helper.getResId(activity, "back")).setOnClickListener(this);
		view.findViewById(Helper.getResId(activity, "submit")).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only back and submit have listeners, so any click that is not back is treated as submit.
		if (v.getId() == Helper.getResId(activity, "back")) {
			startFragment(new AccountMgtFrag());
			return;
		}
		// Captured before the request, so the callback compares and saves the values that were
		// actually sent, even if the fields change while the request runs.
		final String name = usn.getText().toString();
		final String psd = newPsd.getText().toString();
		sdk.changePassword(name, oldPsd.getText().toString(), psd, new HttpCallback<FindPsdMessage>() {
			@Override
			public void onSuccess(FindPsdMessage result) {
				// The server message is shown whether or not the change worked; only ret true
				// leaves the page.
				sdk.makeToast(result.getMsg());
				if (Boolean.TRUE.equals(result.getRet())) {
					//缓存的是这个账号时，记住新密码
					if (sdk.account != null && name.equals(sdk.account.getUsn())) {
						sdk.account.setPsd(psd);
						// Saving writes the account to local storage, where GameSDK reads it back
						// on the next start.
						sdk.saveLoginAccount(sdk.account);
					}
					startFragment(new AccountMgtFrag());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				sdk.makeToast(msg);
			}
		}, activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startFragment(new AccountMgtFrag());
			return true;
		}
		// Other keys return false, which LoginActivity passes back as not handled.
		return false;
	}
}
