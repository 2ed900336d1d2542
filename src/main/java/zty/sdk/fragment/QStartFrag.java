package zty.sdk.fragment;

public class QStartFrag extends BaseFragment {
}
