/*
 * First page for a device with no cached account. Each of its five buttons prepares sdk.info, or a
 * handler message, for the page it leads to and swaps that page in.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zty.sdk.utils.Helper;

/**
 * 首次进入：游客快速开始、账号登录、注册、第三方登录、隐私协议
 */
public class NewerFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Helper.getLayoutId(activity, "f_newer"), container, false);
		for (String id : new String[]{"newer_quick", "newer_login", "newer_regist", "newer_third", "newer_agreement"}) {
			view.findViewById(Helper.getResId(activity, id)).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Helper.getResId(activity, "newer_quick")) {
			//快速注册：账号密码为空
			sdk.info.setType(0);
			sdk.info.setUsnStr(null);
			sdk.info.setPsdStr(null);
			startFragment(new LoginUitlFrag());
		} else if (id == Helper.getResId(activity, "newer_login")) {
			startFragment(new LoginFrag());
		} else if (id == Helper.getResId(activity, "newer_regist")) {
			sdk.info.setShowNum(0);
			sdk.info.setNeedUpgrade(false);
			// comeFrom 1 with showNum 0 makes RegistFrag's back lead to this page. needUpgrade
			// false keeps it a new account rather than a binding.
			sdk.info.setComeFrom(1);
			startFragment(new RegistFrag());
		} else if (id == Helper.getResId(activity, "newer_third")) {
			WebViewLogin frag = new WebViewLogin();
			sdk.info.setUsnStr("facebook");
			// As in LoginFrag, the message is queued before the fragment is shown; this page sends
			// 1 where LoginFrag sends 2.
			frag.handler.sendEmptyMessage(1);
			startFragment(frag);
		} else if (id == Helper.getResId(activity, "newer_agreement")) {
			AgreementFrag frag = new AgreementFrag();
			// Sends 1 here, while RegistFrag sends 2 or 3 for its two agreement links.
			frag.handler.sendEmptyMessage(1);
			startFragment(frag);
		}
	}
}
