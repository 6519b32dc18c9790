/*
 * Debug screen for trying a React Native passenger page. A switch writes the static
 * FlightUrls.ENABLE_SHARE_RN_PASSENGER_DATA flag directly, so the change is seen process-wide;
 * nothing here saves it. A text field holds a bundle URL, and two buttons open that same URL
 * either in FlightRNFloatLayerActivity or in the H5 web container.
 */
package ctrip.android.flight.debug.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import ctrip.android.flight.debug.R;
import ctrip.android.flight.rn.FlightRNFloatLayerActivity;
import ctrip.android.flight.view.common.fragment.FlightBaseFragment;
import ctrip.android.flight.view.common.util.FlightUrls;
import ctrip.android.flight.view.common.widget.CtripFlightSimpleSwitch;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.util.LogUtil;

public class FlightRNDebugFragment extends FlightBaseFragment implements View.OnClickListener {
	public static final String TAG = "FlightRNDebugFragment";

	private CtripFlightSimpleSwitch passengerDataSwitch;
	private EditText urlEditText;
	private Button launchRnButton;
	private Button openH5Button;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flight_debug_rn_fragment, null);


		passengerDataSwitch = (CtripFlightSimpleSwitch) view.findViewById(R.id.passenger_data_sw);

		// The switch is seeded before the listener is attached, so this initial setChecked neither
		// logs nor rewrites the flag.
		passengerDataSwitch.setChecked(FlightUrls.ENABLE_SHARE_RN_PASSENGER_DATA);
		passengerDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.v("onCheckedChanged","isChecked "+isChecked);
				FlightUrls.ENABLE_SHARE_RN_PASSENGER_DATA =isChecked;

			}
		});

		urlEditText = (EditText) view.findViewById(R.id.rn_url_et);
		// Every time the view is created, the field is reset to this default, so URLs typed on an
		// earlier visit are discarded.
		urlEditText.setText("http://203.0.113.39:5389/index.android.bundle?CRNModuleName=flight_passenger&CRNType=1&platform=android");

		launchRnButton = (Button) view.findViewById(R.id.launch_rn_bt);
		openH5Button = (Button) view.findViewById(R.id.open_h5_bt);

		launchRnButton.setOnClickListener(this);
		openH5Button.setOnClickListener(this);

		return view;
	}



	@Override
	public void onClick(View v) {
		// Both buttons share this handler and are told apart by view id; the URL is read at click
		// time, so the text currently in the field is used.
		if (v.getId() == R.id.launch_rn_bt) {
			String url = urlEditText.getText().toString();
			Intent intent = new Intent(getActivity(), FlightRNFloatLayerActivity.class);
			// The URL goes to the activity as an intent extra under the key "CRN_URL".
			intent.putExtra("CRN_URL",url);
			startActivity(intent);
		} else if (v.getId() == R.id.open_h5_bt) {
			String url = urlEditText.getText().toString();
			CtripH5Manager.openUrl(getActivity(), url, "");
		}
	}
}
