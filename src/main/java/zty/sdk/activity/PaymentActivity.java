package zty.sdk.activity;

import androidx.fragment.app.FragmentActivity;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.PayWayChoicesFrag;

/**
 * 支付界面
 */
public class PaymentActivity extends FragmentActivity implements PayWayChoicesFrag.onPayitemClickedListener {

	public void startFragment(BaseFragment fragment) {
	}

	@Override
	public void onPayitemClicked(boolean isSelected, String payway, String payItem) {
	}
}
