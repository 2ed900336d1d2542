/*
 * Account login page. Each of its four buttons writes what the next page needs into the shared
 * sdk.info and then swaps that page in. When a failed login brings the user back with error 1 in
 * sdk.info, the typed username and password are restored and the error message is shown.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.utils.Helper;

/**
 * 账号登录：账号和密码交给 LoginUitlFrag 登录；登录失败回到这里时显示错误
 */
public class LoginFrag extends BaseFragment implements View.OnClickListener {

	private EditText usn, psd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Helper.getLayoutId(activity, "f_login"), container, false);
		usn = view.findViewById(Helper.getResId(activity, "usn"));
		psd = view.findViewById(Helper.getResId(activity, "psd"));
		//上次登录失败：带回账号密码，显示错误
		if (sdk.info.getError() == 1) {
			usn.setText(sdk.info.getUsnStr());
			psd.setText(sdk.info.getPsdStr());
			view.findViewById(Helper.getResId(activity, "login_error")).setVisibility(View.VISIBLE);
			// Reset so the error shows only once and a later visit starts clean.
			sdk.info.setError(0);
		}
		for (String id : new String[]{"submit", "login_regist", "login_mgt", "login_third"}) {
			view.findViewById(Helper.getResId(activity, id)).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Helper.getResId(activity, "submit")) {
			// The credentials reach LoginUitlFrag only through sdk.info, not as fragment
			// arguments.
			sdk.info.setType(1);
			sdk.info.setUsnStr(usn.getText().toString());
			sdk.info.setPsdStr(psd.getText().toString());
			startFragment(new LoginUitlFrag());
		} else if (id == Helper.getResId(activity, "login_regist")) {
			// showNum 0 with comeFrom 2 makes RegistFrag's back lead to this page. needUpgrade
			// false means GameSDK.register sends no bind id.
			sdk.info.setShowNum(0);
			sdk.info.setNeedUpgrade(false);
			sdk.info.setComeFrom(2);
			startFragment(new RegistFrag());
		} else if (id == Helper.getResId(activity, "login_mgt")) {
			startFragment(new AccountMgtFrag());
		} else if (id == Helper.getResId(activity, "login_third")) {
			WebViewLogin frag = new WebViewLogin();
			sdk.info.setUsnStr("facebook");
			// The message is queued on the new fragment's handler before the fragment is added.
			// This page sends 2 where NewerFragment sends 1.
			frag.handler.sendEmptyMessage(2);
			startFragment(frag);
		}
	}
}
