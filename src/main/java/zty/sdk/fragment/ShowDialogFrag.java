/*
 * Shows a save-credentials screen from the save_usn_about layout. It toasts the save_usn_psd
 * string when the activity is created and again on a first back press, and moves to
 * WelcomeLoginFrag when bt_save_submit is tapped.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import zty.sdk.utils.Helper;

public class ShowDialogFrag extends BaseFragment {
	
	private Button bt_save_submit;
	private boolean isInit= false;
	/**
	 * Resolves the string resource by name through Helper, then shows it with the SDK toast.
	 */
	private void dialog(){
		
			sdk.makeToast(getResources().getString(Helper.getResStr(activity,"save_usn_psd")));
			
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bt_save_submit = findViewById(Helper.getResId(activity, "bt_save_submit"));
		dialog();
		bt_save_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     startFragment(new WelcomeLoginFrag());
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Helper.getLayoutId(activity, "save_usn_about"), container, false);
	}
  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Repeat count 0 stops a held back key from showing the toast again.
			if (event.getRepeatCount() == 0) {
				dialog();
			}
			
			break;

		default:
			break;
		}
		return false;
	
	}
}
