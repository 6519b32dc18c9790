package ctrip.android.flight.view.common.fragment;

import ctrip.base.component.CtripBaseFragment;

/**
 * Base of the flight app's fragments.
 */
public class FlightBaseFragment extends CtripBaseFragment {
}
