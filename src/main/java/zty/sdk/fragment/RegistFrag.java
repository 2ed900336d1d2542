/*
 * Registration page. Submit writes type 0 and the typed username, password and email into
 * sdk.info, then swaps in LoginUitlFrag. The two agreement links open AgreementFrag, and back, by
 * button or key, returns to the page that opened this one. Callers set showNum, needUpgrade and
 * comeFrom before showing it, because both the binding text and goBack depend on them.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/**
 * 注册：账号、密码、邮箱交给 LoginUitlFrag 注册。从账号管理来、needUpgrade 且 showNum 为 1 时是绑定（升级游客账号）
 */
public class RegistFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {

	private EditText usn, psd, email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Helper.getLayoutId(activity, "f_regist"), container, false);
		usn = view.findViewById(Helper.getResId(activity, "usn"));
		psd = view.findViewById(Helper.getResId(activity, "psd"));
		email = view.findViewById(Helper.getResId(activity, "email"));
		// Both conditions are needed for the binding text; needUpgrade with any other showNum
		// keeps the registration text.
		if (sdk.info.isNeedUpgrade() && sdk.info.getShowNum() == 1) {
			((TextView) view.findViewById(Helper.getResId(activity, "frg_title"))).setText(Helper.getResStr(activity, "bind_account"));
			((TextView) view.findViewById(Helper.getResId(activity, "submit"))).setText(Helper.getResStr(activity, "bind_button"));
		}
		for (String id : new String[]{"back", "submit", "regist_privacy", "regist_service"}) {
			view.findViewById(Helper.getResId(activity, id)).setOnClickListener(this);
		}
		return view;
	}

	/** 回到打开注册的页面：账号管理、首次进入页或账号登录页 */
	private void goBack() {
		// Checked in this order, so any non-zero showNum wins over comeFrom. For example,
		// NewerFragment sets showNum 0 and comeFrom 1, so back leads to NewerFragment, while
		// LoginFrag's comeFrom 2 falls to the last branch.
		if (sdk.info.getShowNum() != 0) {
			startFragment(new AccountMgtFrag());
		} else if (sdk.info.getComeFrom() == 1) {
			startFragment(new NewerFragment());
		} else {
			startFragment(new LoginFrag());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Helper.getResId(activity, "submit")) {
			// Type 0 is also what the quick start uses; here the username and password are filled
			// in instead of cleared.
			sdk.info.setType(0);
			sdk.info.setUsnStr(usn.getText().toString());
			sdk.info.setPsdStr(psd.getText().toString());
			sdk.info.setEmailStr(email.getText().toString());
			startFragment(new LoginUitlFrag());
		} else if (id == Helper.getResId(activity, "back")) {
			goBack();
		} else {
			//2:隐私协议  3:服务协议
			AgreementFrag frag = new AgreementFrag();
			// Of the four views with listeners, anything that is neither submit nor back is an
			// agreement link, and any id other than regist_privacy gets 3.
			frag.handler.sendEmptyMessage(id == Helper.getResId(activity, "regist_privacy") ? 2 : 3);
			startFragment(frag);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		// Keys other than back are left unhandled.
		return false;
	}
}
