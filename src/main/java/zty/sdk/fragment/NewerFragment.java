package zty.sdk.fragment;

public class NewerFragment extends BaseFragment {
}
