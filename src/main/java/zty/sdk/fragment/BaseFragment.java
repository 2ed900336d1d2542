/*
 * Base class for the SDK fragments. On attach it caches the host activity and the GameSDK
 * instance. It sends navigation to whichever host, LoginActivity or PaymentActivity, is showing
 * it. It also provides a Handler whose messages reach this class's handleMessage.
 */
package zty.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.game.GameSDK;

public class BaseFragment extends Fragment implements Handler.Callback {
    /**
     * Created at field initialization, so it binds to the Looper of the thread that constructs the
     * fragment.
     */
    public Handler handler = new Handler(this);
    public Activity activity;
    public volatile GameSDK sdk;

    /**
     * Searches the whole activity hierarchy, not only this fragment's view, and returns null when
     * detached.
     */
    public <T extends View> T findViewById(int id) {
        Activity a = getActivity();
        if (a == null) {
            return null;
        }
        return a.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        sdk = GameSDK.getOkInstance();
    }

    /**
     * With any other host activity this call does nothing.
     */
    public void startFragment(BaseFragment fragment) {
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).startFrag(fragment);
        } else if (activity instanceof PaymentActivity) {
            ((PaymentActivity) activity).startFragment(fragment);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall back to its own handleMessage.
        return false;
    }
}
