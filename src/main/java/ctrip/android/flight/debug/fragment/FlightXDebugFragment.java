/*
 * Debug panel that binds switches to static debug flags: inland X-product debug, the international
 * confirm environment and the RN debug URL toggle. It also keeps an editable RN test URL mirrored
 * into FlightUrls.FlightRNTestUrl and saved in shared preferences under "rn_debug_server_ip".
 * onCreateView finds every view and seeds the URL first, then bindListeners wires the handlers,
 * which use those fields. Two buttons stack further debug fragments into the container this
 * fragment occupies.
 */
package ctrip.android.flight.debug.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.data.file.FlightShareprefUtil;
import ctrip.android.flight.debug.R;
import ctrip.android.flight.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.view.common.fragment.FlightBaseFragment;
import ctrip.android.flight.view.common.util.FlightUrls;
import ctrip.android.flight.view.common.widget.CtripFlightSimpleSwitch;
import ctrip.android.flight.view.global.util.FlightIntlConfirmEnv;

public class FlightXDebugFragment extends FlightBaseFragment {
	public static final String TAG = "FlightXDebugFragment";
	private CtripFlightSimpleSwitch inlandDebugSwitch;
	private CtripFlightSimpleSwitch intlDebugSwitch;
	private EditText rnDebugUrlEdit;
	private CtripFlightSimpleSwitch rnDebugUrlSwitch;
	private Button abTestButton;
	private Button devToolButton;
	/**
	 * Kept as a field because bindListeners looks up the open-H5 button through it.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.flight_debug_fragment_xproduct, null);
		inlandDebugSwitch = (CtripFlightSimpleSwitch) rootView.findViewById(R.id.switch_inland_debug);
		intlDebugSwitch = (CtripFlightSimpleSwitch) rootView.findViewById(R.id.switch_intl_debug);

		EditText flightInquireXEntryUrlEdit = (EditText) rootView.findViewById(R.id.flight_inquire_x_entry_url_et);
		// No listener is attached to this field, so edits to it are never written back to
		// FlightUrls.
		flightInquireXEntryUrlEdit.setText(FlightUrls.FlightInquireXEntryRNUrl);

		//逻辑abtest
		abTestButton = (Button)rootView.findViewById(R.id.switch_abtest_debug);
		devToolButton = (Button)rootView.findViewById(R.id.rn_devtool_switch);
		rnDebugUrlSwitch = (CtripFlightSimpleSwitch) rootView.findViewById(R.id.switch_rn_debug_url);
		rnDebugUrlEdit = (EditText) rootView.findViewById(R.id.et_rn_debug_url);
		// A saved value wins; only an empty stored string falls back to the current static URL,
		// e.g. stored "" shows FlightRNTestUrl unchanged.
		String serverIP = FlightShareprefUtil.getIns().getString("rn_debug_server_ip");
		rnDebugUrlEdit.setText("".equals(serverIP) ?
				FlightUrls.FlightRNTestUrl: serverIP);
		// Copies the shown text back so the static matches a value restored from preferences. It
		// runs before the TextWatcher is added, so this seeding neither fires the watcher nor
		// rewrites preferences.
		FlightUrls.FlightRNTestUrl = rnDebugUrlEdit.getText().toString();
		bindListeners();
		return rootView;
	}

	private void bindListeners() {
		inlandDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FlightInlandXLoadUtil.sIsDebug = isChecked;
			}
		});
		// The listener is attached first. CompoundButton calls it only when the state actually
		// changes, so seeding can at most write the same value back to sIsDebug.
		inlandDebugSwitch.setChecked(FlightInlandXLoadUtil.sIsDebug);


		intlDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FlightIntlConfirmEnv.getInstance().isOpenedByDebug = isChecked;
			}
		});
		// The same order as the inland switch, so seeding can at most echo isOpenedByDebug back to
		// itself.
		intlDebugSwitch.setChecked(FlightIntlConfirmEnv.getInstance().isOpenedByDebug);

		rootView.findViewById(R.id.btn_open_h5).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			}
		});
		abTestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FlightABtestFromServerFragment fragment = new FlightABtestFromServerFragment();
				// getId() is the container id this fragment was added to, so the A/B test screen
				// is added into the same container under its tag.
				CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment,
						FlightXDebugFragment.this.getId(), "tag_flight_abtest_from_server_fragment");
			}
		});
		// Seeded before the listener is attached, so the edit's focusability is changed only by
		// later toggles, not by this initial state.
		rnDebugUrlSwitch.setChecked(FlightUrls.ENABLE_RN_DEBUG_URL);
		rnDebugUrlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FlightUrls.ENABLE_RN_DEBUG_URL = isChecked;
				// Turning the toggle off locks the field against typing; its text and
				// FlightRNTestUrl keep their last values.
				if(!isChecked){
					rnDebugUrlEdit.setFocusable(false);
					rnDebugUrlEdit.setFocusableInTouchMode(false);
				}
				else{
					rnDebugUrlEdit.setFocusable(true);
					rnDebugUrlEdit.setFocusableInTouchMode(true);
					rnDebugUrlEdit.requestFocus();
				}
			}
		});
		rnDebugUrlEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Updates the static URL on every keystroke, so RN loads made while this screen is
				// open see the text as typed.
				FlightUrls.FlightRNTestUrl = rnDebugUrlEdit.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Persists the full text after each edit; onCreateView reads it back under the
				// same key on the next visit.
				FlightShareprefUtil.getIns().putString("rn_debug_server_ip",FlightUrls.FlightRNTestUrl);
			}
		});
		devToolButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RNCallNativeDevToolFragment fragment = new RNCallNativeDevToolFragment();
				// Added into the same container as this fragment, as with the A/B test screen.
				CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment,
						FlightXDebugFragment.this.getId(), "RNCallNativeDevToolFragment");
			}
		});
	}
}
