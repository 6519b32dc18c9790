package ctrip.android.flight.view.common.fragment;

/**
 * Base of the flight app's fragments that call its services.
 */
public class FlightBaseServiceFragment extends FlightBaseFragment {
}
