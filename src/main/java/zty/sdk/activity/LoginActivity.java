/*
 * Hosts the login flow in one container built in code. onCreate picks the first page from the
 * shared GameSDK state, each page then swaps in the next one through startFrag, and key presses
 * are offered to whichever page is showing. The container gets a generated id because fragment
 * transactions need an id to target.
 */
package zty.sdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.LoginFrag;
import zty.sdk.fragment.LoginUitlFrag;
import zty.sdk.fragment.NewerFragment;
import zty.sdk.game.GameSDK;

/**
 * 登录界面：依次显示登录流程的各个 BaseFragment，返回键交给当前页面
 */
public class LoginActivity extends FragmentActivity {

	/** 页面处理返回键等按键 */
	public interface LKeyListener {
		/**
		 * Returns true when the page consumed the key.
		 */
		boolean onKeyDown(int keyCode, KeyEvent event);
	}

	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		// 切换账号时到账号登录页；有缓存账号时自动登录；否则是首次进入的页面
		GameSDK sdk = GameSDK.getOkInstance();
		if (sdk.isChange) {
			// Cleared at once, so the switch-account request affects only this one opening.
			sdk.isChange = false;
			startFrag(new LoginFrag());
		} else if (sdk.account != null) {
			// These are the same values LoginFrag sets when its submit button is pressed, so the
			// cached credentials go through the ordinary login path.
			sdk.info.setType(1);
			sdk.info.setUsnStr(sdk.account.getUsn());
			sdk.info.setPsdStr(sdk.account.getPsd());
			startFrag(new LoginUitlFrag());
		} else {
			startFrag(new NewerFragment());
		}
	}

	public void startFrag(BaseFragment fragment) {
		// replace keeps at most one page in the container. commitAllowingStateLoss lets a page
		// change that lands after state is saved go through instead of throwing, though the change
		// may then be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment current = getSupportFragmentManager().findFragmentById(container.getId());
		// 页面处理了返回键（换了页面或拦截）就不再关闭界面
		if (current instanceof LKeyListener) {
			// The page's answer is returned as it is, so when the page returns false the default
			// handling in super is skipped as well.
			return ((LKeyListener) current).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
