/*
 * Shows the payment-method page and turns the chosen method into an order on the game server.
 * onCreate reports the page-shown event, sets the layout whose widgets the method page uses, and
 * puts that page into the window's content area. A click on a method comes back through
 * onPayitemClicked, which hands the method to GameSDK.payOrder.
 */
package zty.sdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.PayWayChoicesFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.model.AppEvent;
import zty.sdk.utils.CommonUtil;
import zty.sdk.utils.Helper;

/**
 * 支付界面：布局里是支付方式页（PayWayChoicesFrag，没有自己的布局）用到的控件，返回键交给当前页面
 */
public class PaymentActivity extends FragmentActivity implements PayWayChoicesFrag.onPayitemClickedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Helper.getLayoutId(this, "activity_payment"));
		CommonUtil.reportEvent(this, 1, AppEvent.EventType.SHOW_FZ_PAGE, GameSDK.getOkInstance(), null, null, null);
		startFragment(new PayWayChoicesFrag());
	}

	public void startFragment(BaseFragment fragment) {
		// Targets android.R.id.content, the window's content root, rather than a view inside the
		// layout.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onPayitemClicked(boolean isSelected, String payway, String payItem) {
		// Only payway is passed on, because payOrder completes the order that GameSDK.startPay
		// recorded before this activity opened.
		GameSDK.getOkInstance().payOrder(this, payway);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Unlike LoginActivity, a page that returns false lets the key fall through to the default
		// handling here.
		if (current instanceof LoginActivity.LKeyListener && ((LoginActivity.LKeyListener) current).onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
