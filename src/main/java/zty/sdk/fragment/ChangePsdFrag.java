package zty.sdk.fragment;

public class ChangePsdFrag extends BaseFragment {
}
