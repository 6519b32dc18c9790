package ctrip.android.flight.view.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layer over the page that shows the view it is given.
 */
public class FlightFloatLayerFragment extends FlightBaseFragment {
    private View contentView;

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView;
    }
}
