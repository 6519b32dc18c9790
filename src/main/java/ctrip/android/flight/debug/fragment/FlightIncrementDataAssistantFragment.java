/*
 * A debug screen that lists the static-data rows of the increment database, filters them by data
 * type and key, and lets a row be viewed, edited or deleted in a floating panel. When the view is
 * built, it gathers rows for every type the increment inspector reports and hands them to one
 * adapter, which keeps the full list and a filtered copy. The two text fields only store their
 * text in static fields. The visible list changes only when a filter button runs the adapter's
 * filter, so the typed filters survive a new instance of this fragment. Tapping a row opens a
 * detail panel whose confirm and delete buttons run named SQL statements through DbManage, then
 * update the adapter and close the panel by its tag.
 */
package ctrip.android.flight.debug.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.bootstrap.IncrementDBUtil;
import ctrip.android.flight.debug.R;
import ctrip.android.flight.debug.component.FlightIncrementInfoGuideView;
import ctrip.android.flight.util.FlightIncrementInspector;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.flight.view.common.fragment.FlightFloatLayerFragment;
import ctrip.android.flight.viewmodel.tablemodel.FlightStaticDataTableModel;
import ctrip.business.orm.DbManage;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightIncrementDataAssistantFragment extends FlightBaseServiceFragment {

	/**
	 * Static, so it outlives this fragment and refills the field when the screen is opened again.
	 * Empty means no key filtering; otherwise it is matched case-insensitively as a substring of
	 * itemKey.
	 */
	private static String keyword = "";
	/**
	 * Compared case-insensitively for equality with the type's text, so "2" keeps type 2 but not
	 * type 12.
	 */
	private static String dataTypeFilter = ""; // 为空时不按类型过滤

	private ListView listView = null;
	/**
	 * Created with the fragment rather than in onCreateView, so the filter listener and the detail
	 * callbacks always have an adapter to call.
	 */
	private StaticDataAdapter adapter = new StaticDataAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.android_flight_f_staticdata_assistant, null);
		final EditText keyET = (EditText) rootView.findViewById(R.id.keyword_et);
		keyET.setText(keyword);
		keyET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only stores the text; the list stays as it is until a filter button is tapped.
				keyword = s.toString();
			}
		});

		final EditText dataTypeET = (EditText) rootView.findViewById(R.id.datatype_et);
		dataTypeET.setText(dataTypeFilter);
		dataTypeET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				dataTypeFilter = s.toString();
			}
		});

		// Runs synchronously while the view is being built, so a large table delays the first
		// draw.
		ArrayList<FlightStaticDataTableModel> dataList = queryAllStaticData();

		// setItems runs the filter at once, so a keyword or type left from an earlier visit
		// already applies to the first display.
		adapter.setItems(dataList);

		listView = (ListView) rootView.findViewById(R.id.items_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter, so the position indexes the filtered list, not the full
				// one.
				FlightStaticDataTableModel model = (FlightStaticDataTableModel) parent.getAdapter().getItem(position);
				showItemDetail(model);
			}
		});

		// Both buttons share one listener, which reruns the filter with whatever the two fields
		// currently hold.
		rootView.findViewById(R.id.filter).setOnClickListener(filterClickListener);
		rootView.findViewById(R.id.filter_all).setOnClickListener(filterClickListener);
		return rootView;
	}
	
	private View.OnClickListener filterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			adapter.applyFilter();
		}
	};
	
	/**
	 * Concatenates the rows of each reported type, in the order the inspector returns the types.
	 * An empty version list gives an empty result.
	 */
	public ArrayList<FlightStaticDataTableModel> queryAllStaticData(){
		ArrayList<FlightIncrementInspector.IncrementVersionModel> versionList = FlightIncrementInspector.getInstance().queryCurrentVersion();

		ArrayList<FlightStaticDataTableModel> tableData = new ArrayList<>();
		for (FlightIncrementInspector.IncrementVersionModel item : versionList) {
			tableData.addAll(IncrementDBUtil.getTableFlightStaticData(item.type));
		}

		return tableData;
	}

	private class StaticDataAdapter extends BaseAdapter{
		private List<FlightStaticDataTableModel> allItems = new ArrayList<>();
		private List<FlightStaticDataTableModel> filteredItems = new ArrayList<>();

		/**
		 * Rebuilds the visible list from allItems. A row is kept when the type filter is empty or
		 * equal to its type, and the keyword is empty or found in its key. Example: type "3" and
		 * keyword "sha" keep a type-3 row keyed "CITY_SHA" but drop a type-3 row keyed "CITY_PEK".
		 */
		public void applyFilter(){
			filteredItems = new ArrayList<>();
			for (FlightStaticDataTableModel item : allItems) {
				if(StringUtil.emptyOrNull(dataTypeFilter) || dataTypeFilter.equalsIgnoreCase(""+item.itemDataType)){
					if(StringUtil.emptyOrNull(keyword) || item.itemKey.toLowerCase().contains(keyword.toLowerCase())){
						filteredItems.add(item);
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * A null or empty array does nothing. Otherwise each row is removed from the full list by
		 * equals(), one occurrence per entry, and the filter is rerun so the visible list drops it
		 * too.
		 */
		public void removeItems(FlightStaticDataTableModel[] items){
			if(items == null || items.length == 0){
				return;
			}
			for (FlightStaticDataTableModel item : items) {
				allItems.remove(item);
			}
			applyFilter();
		}

		public void setItems(ArrayList<FlightStaticDataTableModel> dataList){
			// Keeps the caller's list itself, so later removals change that same list object.
			allItems = dataList;
			applyFilter();
		}

		@Override
		public int getCount() {
			return filteredItems.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position in the filtered list, so it changes whenever the filter
			// changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.android_flight_f_staticdata_assistant_item, null);
				holder = new DataViewHolder();

				holder.titleView = (TextView) convertView.findViewById(R.id.key_item);
				holder.typeView = (TextView) convertView.findViewById(R.id.datatype_item);
				holder.contentView = (TextView) convertView.findViewById(R.id.content_item);

				convertView.setTag(holder);
			} else {
				holder = (DataViewHolder) convertView.getTag();
			}
			// Alternating colours by filtered position. The colour is set on every call because a
			// recycled row still carries the colour of its previous position.
			if(position % 2 == 0){
				convertView.setBackgroundColor(0xfff0ffff);
			}else{
				convertView.setBackgroundColor(0xfff5f5f5);
			}

			FlightStaticDataTableModel item = (FlightStaticDataTableModel) getItem(position);
			holder.titleView.setText(item.itemKey);
			holder.contentView.setText(item.itemContent);
			holder.typeView.setText(""+item.itemDataType);
			return convertView;
		}

		private class DataViewHolder {
			TextView titleView, typeView, contentView;
		}

	}

	/**
	 * One tag serves the add, the back-stack entry and dismissDialog's lookup, so only the panel
	 * opened here is removed.
	 */
	private final String dialogTag = "StaticDataDialog";

	private void dismissDialog(){
		CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), dialogTag);
	}

	/**
	 * Shows the row's key, type and content. The confirm and delete handlers share the same model
	 * and params, and confirm takes the new content from the text of the copyable view.
	 */
	private void showItemDetail(final FlightStaticDataTableModel model){

		final FlightIncrementInfoGuideView infoView = new FlightIncrementInfoGuideView(getActivity());
		infoView.getViewTitle().setText(model.itemKey);
		infoView.getViewContent().setText("数据类型:"+ model.itemDataType);
		infoView.getViewDesc().setText("数据内容:");

		final TextView copyableDesc = infoView.getViewCopyableDesc();
		copyableDesc.setVisibility(View.VISIBLE);
		copyableDesc.setText(model.itemContent);

		final FlightFloatLayerFragment floatLayerFragment = new FlightFloatLayerFragment();
		floatLayerFragment.setContentView(infoView);

		final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.flight_slide_in_right, R.anim.flight_slide_out_right);
		// Added on top of the activity's whole content area. The back-stack entry lets the back
		// key close the panel as well as a tap on the background.
		transaction.add(Window.ID_ANDROID_CONTENT, floatLayerFragment, dialogTag);
		transaction.addToBackStack(dialogTag);
		// Commits even if the activity state is already saved, at the cost of the panel being lost
		// on state restore.
		transaction.commitAllowingStateLoss();

		infoView.setBackgroundClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissDialog();
			}
		});
		// Key and type identify the row for both statements. Confirm also puts itemContent here,
		// so a later delete from the same panel sends that value too.
		final Map<String, Object> params = new HashMap<>();
		params.put("itemKey", model.itemKey);
		params.put("itemDataType", model.itemDataType);

		infoView.setOnConfirmBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldContent = model.itemContent;
				// The model is changed before the write so the list shows the new text. The catch
				// block restores the old value if the statement throws.
				model.itemContent = copyableDesc.getText().toString();

				try {
					params.put("itemContent", model.itemContent);
					DbManage.getInstance(DbManage.DBType.DB_Flight).excuteBySqlAndMapInTx("updateFlightStaticData", params);
					dismissDialog();
					CommonUtil.showToast("数据已更新");
				} catch (Exception e){
					model.itemContent = oldContent;
					CommonUtil.showToast("数据修改失败,请重试");
				} finally {
					// Runs on success and on failure, redrawing rows from the model's current
					// content.
					adapter.notifyDataSetInvalidated();
				}
			}
		});

		infoView.setOnDeleteBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					DbManage.getInstance(DbManage.DBType.DB_Flight).excuteBySqlAndMapInTx("deleteFlightStaticData", params);
					dismissDialog();
					// Reached only when the delete statement did not throw, so a failed delete
					// leaves the row in the list.
					adapter.removeItems(new FlightStaticDataTableModel[]{model});
					CommonUtil.showToast("数据已删除");
				} catch (Exception e){
					CommonUtil.showToast("数据删除失败,请重试");
				} finally {
					// Also runs after a failure, rebuilding the visible list from the unchanged
					// full list.
					adapter.applyFilter();
				}
			}
		});
	}
}
