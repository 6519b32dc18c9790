package ctrip.base.component;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the platform's base fragment: a support Fragment.
 */
public class CtripBaseFragment extends Fragment {
}
