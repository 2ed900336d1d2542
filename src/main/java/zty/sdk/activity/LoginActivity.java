package zty.sdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.NewerFragment;

/**
 * 登录界面：依次显示登录流程的各个 BaseFragment，返回键交给当前页面
 */
public class LoginActivity extends FragmentActivity {

	/** 页面处理返回键等按键 */
	public interface LKeyListener {
		boolean onKeyDown(int keyCode, KeyEvent event);
	}

	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		startFrag(new NewerFragment());
	}

	public void startFrag(BaseFragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment current = getSupportFragmentManager().findFragmentById(container.getId());
		if (current instanceof LKeyListener && ((LKeyListener) current).onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
