/*
 * Shown after an automatic login is cancelled. Going on retries with whatever sdk.info already
 * holds. Switching drops the cached account and opens the account login page.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zty.sdk.utils.Helper;

/**
 * 取消自动登录之后：继续登录，或切换账号
 */
public class QStartFrag extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Helper.getLayoutId(activity, "f_qstart"), container, false);
		view.findViewById(Helper.getResId(activity, "qstart_go")).setOnClickListener(this);
		view.findViewById(Helper.getResId(activity, "qstart_switch")).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Helper.getResId(activity, "qstart_go")) {
			// No sdk.info field is set here, so LoginUitlFrag reuses the type and credentials left
			// from the cancelled attempt.
			startFragment(new LoginUitlFrag());
		} else {
			//切换账号：不再用缓存的账号
			sdk.saveLoginAccount(null);
			// The in-memory account is already null at this point, so a later opening of
			// LoginActivity no longer auto-logs in with it.
			startFragment(new LoginFrag());
		}
	}
}
