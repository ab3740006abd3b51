package lib.common.base.fragment;

import androidx.fragment.app.Fragment;

/** The base of the home screen's tab fragments. */
public abstract class BaseFragment extends Fragment {
}
