package zty.sdk.fragment;

public class RegistFrag extends BaseFragment {
}
