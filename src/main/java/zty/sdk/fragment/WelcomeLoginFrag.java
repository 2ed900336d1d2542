/*
 * Confirms a finished login with a custom toast naming the account, then closes the login
 * activity; this runs each time the fragment resumes.
 */
package zty.sdk.fragment;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;

public class WelcomeLoginFrag extends BaseFragment implements LoginActivity.LKeyListener{

	
	private void showToast(){
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(Helper.getLayoutId(activity,"welcome_login"), (ViewGroup)findViewById(Helper.getResId(activity,"welcome_login_start")));
		TextView txtAdmin = v.findViewById(Helper.getResId(activity,"txt_admin"));
		
		// Uses the third-party name if set, else the updated username, else the plain usn; null
		// and empty strings both count as unset.
		if(sdk.account.getThirUserName() != null && !sdk.account.getThirUserName().equals("")){
			txtAdmin.setText(sdk.account.getThirUserName());
		}else if(sdk.account.getUpdate_username() != null && !sdk.account.getUpdate_username().equals("")){
			txtAdmin.setText(sdk.account.getUpdate_username());
		}else{
			txtAdmin.setText(sdk.account.getUsn());
		}
		
		Toast toast = new Toast(getContext());
		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
		// The progress dialog closes and the activity finishes right after the toast is shown, so
		// the toast outlives this screen.
		DialogUtil.closeProgressDialog();
		activity.finish();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press returns true and blocks navigation; repeated events fall
			// through to false.
			if (event.getRepeatCount() == 0) {
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	
	}

	@Override
	public void onResume() {
		super.onResume();
		showToast();
	}
	
	
}
