package ctrip.android.flight.rn;

import android.os.Bundle;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.debug.component.RNCallNativeDevToolFloat;

/**
 * The flight app's RN page, opened with its URL under CRN_URL. The RN renderer is not part of
 * this module: the page shows the URL it got. While the page is in front it carries the RN
 * native-call dev tool.
 */
public class FlightRNFloatLayerActivity extends CtripBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView urlView = new TextView(this);
        urlView.setText(getIntent().getStringExtra("CRN_URL"));
        setContentView(urlView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RNCallNativeDevToolFloat.getInstance(this).addDevToolView();
    }

    @Override
    protected void onPause() {
        RNCallNativeDevToolFloat.getInstance(this).removeDevToolView();
        super.onPause();
    }
}
