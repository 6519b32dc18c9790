package ctrip.android.view.h5.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the platform's A/B debug list adapter: one two-line row per map, its "title" over
 * its "info".
 */
public class ABListAdapter extends BaseAdapter {
    private final Context context;
    private List<HashMap<String, String>> dataList;

    public ABListAdapter(Context context, List<HashMap<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(List<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(dataList.get(position).get("title"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(dataList.get(position).get("info"));
        return convertView;
    }
}
