/*
 * A debug hub for the increment data, listing each version record the increment inspector returns
 * with its title and short state. Tapping a record shows its state, its local and service versions
 * and, when an update is needed, a guide for that type in a floating panel. The buttons copy the
 * increment database to the SD card, ask the service for fresh data and reload when a message
 * comes back, open the static-data assistant, or reset the database and reload. Every list change
 * goes through the adapter's reload, which queries the inspector again rather than changing rows
 * itself.
 */
package ctrip.android.flight.debug.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.debug.R;
import ctrip.android.flight.debug.component.FlightIncrementInfoGuideView;
import ctrip.android.flight.util.FlightIncrementInspector;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.flight.view.common.fragment.FlightFloatLayerFragment;

import java.util.ArrayList;

public class FlightIncrementHelperFragment extends FlightBaseServiceFragment{

	public static final String TAG = "FlightIncrementHelperFragment";

	private ListView versionList = null;
	/**
	 * Null until onCreateView runs, which is why the refresh callback checks it.
	 */
	private VersionAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.android_flight_f_increment_helper, null);

		versionList = (ListView) rootView.findViewById(R.id.version_list);
		adapter = new VersionAdapter();
		versionList.setAdapter(adapter);
		versionList.setOnItemClickListener(itemClickListener);

		rootView.findViewById(R.id.copy2sdcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlightIncrementInspector.getInstance().copyIncrementDB2SDCard();
			}
		});

		rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handler() binds to the looper of the clicking thread, the UI thread, so
				// handleMessage can touch the list. Any message triggers a reload. isAdded skips
				// replies that arrive after the fragment is gone.
				FlightIncrementInspector.getInstance().requestStaticDataService(getActivity(), new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if (isAdded() && adapter != null) {
							adapter.reload();
						}
					}
				});
			}
		});

		rootView.findViewById(R.id.check_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the row-level data assistant under its own tag.
				CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), new FlightIncrementDataAssistantFragment(), "FlightIncrementDataAssistant");
			}
		});
		rootView.findViewById(R.id.reset_db).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlightIncrementInspector.getInstance().resetFlightDB();
				// Reloads right after the reset, so the list shows the versions as they stand
				// after it.
				adapter.reload();
			}
		});
		return rootView;
	}

	private class VersionAdapter extends BaseAdapter{
		private ArrayList<FlightIncrementInspector.IncrementVersionModel> versions = new ArrayList<>();

		/**
		 * Queries at construction, so the list is filled as soon as setAdapter runs.
		 */
		public VersionAdapter(){
			versions = FlightIncrementInspector.getInstance().queryCurrentVersion();
		}

		/**
		 * Replaces the whole list and redraws it. Nothing else changes versions after
		 * construction.
		 */
		public void reload(){
			versions = FlightIncrementInspector.getInstance().queryCurrentVersion();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return versions.size();
		}

		@Override
		public Object getItem(int position) {
			return versions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VersionViewHolder holder;
			if(convertView == null){
				convertView = View.inflate(getContext(), R.layout.android_flight_f_increment_helper_list_item, null);
				holder = new VersionViewHolder();

				holder.titleView = (TextView) convertView.findViewById(R.id.name);
				holder.stateView = (TextView) convertView.findViewById(R.id.state);

				convertView.setTag(holder);
			}else{
				holder = (VersionViewHolder) convertView.getTag();
			}

			FlightIncrementInspector.IncrementVersionModel model = (FlightIncrementInspector.IncrementVersionModel) getItem(position);
			holder.titleView.setText(model.getTitle());
			holder.stateView.setText(model.getStateBrief());
			return convertView;
		}

		private class VersionViewHolder{
			TextView titleView;
			TextView stateView;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FlightIncrementInspector.IncrementVersionModel model = (FlightIncrementInspector.IncrementVersionModel) parent.getAdapter().getItem(position);
			showVersionDetail(model);
		}
	};

	private void showVersionDetail(FlightIncrementInspector.IncrementVersionModel model){

		FlightIncrementInfoGuideView infoView = new FlightIncrementInfoGuideView(getActivity());

		// Computed once and used for the content text, the description and the choice to show the
		// guide.
		FlightIncrementInspector.IncrementState state = model.analyseState();
		infoView.getViewTitle().setText(model.getTitle());
		infoView.getViewContent().setText(state.getContent());

		StringBuilder sb = new StringBuilder(state.getDesc()).append('\n');
		sb.append("本地版本:\t" + model.localVersion).append('\n');
		sb.append("服务版本:\t" + model.serviceVersion);
		infoView.getViewDesc().setText(sb.toString());

		// Only the NeedUpdate state shows the type's guide; in every other state the copyable view
		// stays as the info view built it.
		if(state == FlightIncrementInspector.IncrementState.NeedUpdate){
			final TextView copyableDesc = infoView.getViewCopyableDesc();
			String guide = FlightIncrementInspector.getInstance().getGuideWithTypeWhenError(model.type);
			copyableDesc.setText(guide);
			copyableDesc.setVisibility(View.VISIBLE);
		}

		final FlightFloatLayerFragment floatLayerFragment = new FlightFloatLayerFragment();
		floatLayerFragment.setContentView(infoView);

		final FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
		final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.flight_slide_in_right, R.anim.flight_slide_out_right);
		// The same tag is used for the back-stack entry and for the removal on a background tap.
		transaction.add(Window.ID_ANDROID_CONTENT, floatLayerFragment, "IncrementVersion");
		transaction.addToBackStack("IncrementVersion");
		transaction.commitAllowingStateLoss();

		infoView.setBackgroundClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the manager captured when the panel was shown.
				CtripFragmentExchangeController.removeFragment(supportFragmentManager, "IncrementVersion");
			}
		});
	}
}
