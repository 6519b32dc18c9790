/*
 * Debug screen that lists server-supplied AB experiments and lets a long press override one
 * experiment's version. getData turns each key/value pair of the FlightABTestUtilServer container
 * into a row map holding title, info and an empty detail string, and that same row list backs the
 * adapter. Picking A to E in the dialog writes the override through setDebugExpVersion, then edits
 * the row in place and refreshes the list.
 */
package ctrip.android.flight.debug.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ctrip.android.flight.debug.R;
import ctrip.android.flight.view.common.fragment.FlightBaseFragment;
import ctrip.android.flight.view.common.util.FlightABTestUtilServer;
import ctrip.android.view.h5.debug.ABListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlightABtestFromServerFragment extends FlightBaseFragment {

    public final static String TAG = "tag_flight_abtest_from_server_fragment";
    private ListView listView;
    /**
     * Replaced by getData only while an activity is present. The adapter and the dialog both read
     * this list, so edits to a row show up after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    private ABListAdapter abAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_debug_fragment_abtest_from_server, null);
        listView = (ListView) view.findViewById(R.id.recyclerView);
        // Without an activity, no adapter is set and long presses are not wired.
        if (getActivity() != null) {
            dataList = getData();
            abAdapter = new ABListAdapter(getActivity(), dataList);
            listView.setAdapter(abAdapter);

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    showABSelectedView(position);
                    return true;
                }
            });

        }

        return view;
    }

    public ArrayList<HashMap<String, String>> getData() {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        Map<String, String> dataFromFile = FlightABTestUtilServer.getInstance().getAbContainer();
        if (dataFromFile != null) {
            // Rows follow the map's iteration order, and a null container gives an empty list.
            for (Map.Entry<String, String> experiment : dataFromFile.entrySet()) {
                HashMap<String, String> listElement = new HashMap<>();
                // The title prefix is exactly five characters, which showABSelectedView strips off
                // to get the experiment key back.
                listElement.put("title", "实验编号:" + experiment.getKey());
                listElement.put("info", "实验版本:" + experiment.getValue());
                listElement.put("detail", "");
                data.add(listElement);
            }
        }

        return data;
    }


    public void showABSelectedView(final int position) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setItems(new String[]{
                    "A", "B", "C", "D", "E"
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String chosenVersion;
                    // Each dialog index maps to the letter at that position in the item array; the
                    // default case falls back to "A".
                    switch (which) {
                        case 0:
                            chosenVersion = "A";
                            break;
                        case 1:
                            chosenVersion = "B";
                            break;
                        case 2:
                            chosenVersion = "C";
                            break;
                        case 3:
                            chosenVersion = "D";
                            break;
                        case 4:
                            chosenVersion = "E";
                            break;
                        default:
                            chosenVersion = "A";
                            break;
                    }
                    if (dataList != null) {

                        // The position comes from the long press and indexes the same list the
                        // adapter shows.
                        HashMap<String, String> oneData = dataList.get(position);
                        if (oneData == null || oneData.get("title") == null) {
                            return;
                        }
                        // substring(5) drops the five-character prefix written by getData; for
                        // example, a title of that prefix plus "1234" yields "1234".
                        String expCodeString = oneData.get("title").substring(5);
                        FlightABTestUtilServer.getInstance().setDebugExpVersion(expCodeString, chosenVersion);
                        // setDebugExpVersion has already stored the override; this only updates
                        // the displayed row.
                        oneData.put("info", "实验版本:" + chosenVersion);
                        abAdapter.notifyDataSetChanged();
                    }

                }
            }).setTitle("选择实验版本号").show();
        }
    }
}
