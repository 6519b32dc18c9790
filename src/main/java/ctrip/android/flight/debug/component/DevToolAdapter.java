/*
 * RecyclerView adapter that shows each NativeCallItem's name in a plain TextView and reports taps
 * by position. The position travels through the view tag: onBindViewHolder stores the bound
 * position, and the shared onClick reads it back for the listener. The adapter keeps the caller's
 * list object rather than a copy, so callers change its contents in place and then notify.
 */
package ctrip.android.flight.debug.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.flight.debug.R;

import java.util.List;

public class DevToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Never changed here. A null list gives an empty grid.
     */
    List<NativeCallItem> items;

    public interface OnItemClickListener {
        void onItemClick(View item, int position);
    }

    public DevToolAdapter(Context context, List<NativeCallItem> datas) {
        this.context = context;
        items = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ItemHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        tv.setPadding(10, 20, 10, 20);
        tv.setBackgroundResource(R.drawable.flight_bg_devtool_item);
        // This adapter is the one click listener for every cell, and it tells cells apart by their
        // tags.
        tv.setOnClickListener(this);
        //将创建的View注册点击事件
        ItemHolder holder = new ItemHolder(tv);
        // The viewType tag is only temporary: onBindViewHolder overwrites it with the position
        // before any tap is handled.
        holder.itemView.setTag(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ((TextView) holder.itemView).setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Unboxes the Integer position stored during binding. Taps are ignored while no
            // listener is set.
            listener.onItemClick(v, (int) v.getTag());
        }
    }
}
