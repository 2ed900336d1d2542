package zty.sdk.fragment;

public class LoginFrag extends BaseFragment {
}
