/*
 * Floating debug panel added straight to the WindowManager. A four-column grid lists native calls,
 * and tapping one sends its name, under the "flight/rn/" prefix, and its JSON parameters to a
 * FlightBusObject. One shared instance exists: setNativeCalls replaces the list contents,
 * setDevToolViewShouldShow decides whether the panel may appear, and addDevToolView and
 * removeDevToolView attach or detach the window. Touch drags on the panel move the window by
 * updating its x and y layout params.
 */
package ctrip.android.flight.debug.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.flight.bus.FlightBusObject;
import ctrip.android.flight.debug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收RN fragment 中的平台调用，并展示
 */

public class RNCallNativeDevToolFloat extends FrameLayout {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DevToolAdapter adapter;
    /**
     * One list object for the whole lifetime of the instance. The adapter holds this same
     * reference, so the list is refilled in place and never reassigned.
     */
    private List<NativeCallItem> nativeCalls;
    private FlightBusObject busObject;
    private Context context;

    /**
     * Created by the first getInstance call and kept from then on, together with the context
     * passed that first time; contexts passed later are ignored.
     */
    private static RNCallNativeDevToolFloat instance;

    private float rawX, rawY;
    /**
     * The pointer's offset inside the panel at ACTION_DOWN. It is subtracted so the grabbed point
     * stays under the finger while dragging.
     */
    private float touchDownX, touchDownY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Tracks whether the view is in the window manager, so removeView only runs on an attached
     * view and addView never runs twice in a row.
     */
    private boolean isAttached = false;

    private boolean devToolViewShouldShow = false;

    private RNCallNativeDevToolFloat(@NonNull Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.flight_debug_native_call_view, null);
        // initData must run before initViews, because the adapter and the item click listener
        // capture nativeCalls, which would otherwise still be null.
        initData();
        initViews(view);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static RNCallNativeDevToolFloat getInstance(Context context) {
        if (instance == null) {
            instance = new RNCallNativeDevToolFloat(context);
        }
        return instance;
    }


    public void setNativeCalls(List<NativeCallItem> nativeCalls) {
        // Clearing and refilling the list keeps the adapter's reference to it valid.
        this.nativeCalls.clear();
        this.nativeCalls.addAll(nativeCalls);
        adapter.notifyDataSetChanged();
    }

    public void setDevToolViewShouldShow(boolean devToolViewShouldShow) {
        this.devToolViewShouldShow = devToolViewShouldShow;
    }

    public boolean isDevToolViewShouldShow() {
        return devToolViewShouldShow;
    }

    /**
     * Does nothing unless setDevToolViewShouldShow(true) was called. If the view is already
     * attached, it is removed and added again with the current layoutParams.
     */
    public void addDevToolView() {
        if (devToolViewShouldShow) {
            if (isAttached) {
                windowManager.removeView(instance);
            }
            windowManager.addView(instance, layoutParams);
            isAttached = true;
        }
    }

    public void removeDevToolView() {
        if (isAttached) {
            windowManager.removeView(instance);
            isAttached = false;
        }
    }

    private void initViews(View view) {
        // The WindowManager comes from the application context, not from the context stored in
        // this view.
        windowManager = (WindowManager) (getContext().getApplicationContext()).getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, a fixed height of 500 pixels, and anchored top-left, so the x and y values
        // set in updateWindowPosition are offsets from the top-left corner.
        layoutParams.height = 500;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // API levels above 24 get TYPE_PHONE; level 24 and below get TYPE_TOAST.
        if (Build.VERSION.SDK_INT > 24) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // The window never takes focus, and touches outside its bounds go to the windows beneath
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; //根据需求自行设置 Flag值
        layoutParams.format = PixelFormat.RGBA_8888;

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        adapter = new DevToolAdapter(context, nativeCalls);
        // The span count of 4 must match the "% 4" in GridSpacingDecoration.
        layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        adapter.setOnItemClickListener(new DevToolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // The position comes from the view tag set in DevToolAdapter, which indexes this
                // same nativeCalls list.
                invokeNativeCall(nativeCalls.get(position));
            }
        });
    }

    private void initData() {
        this.nativeCalls = new ArrayList<>();
        busObject = new FlightBusObject("flight");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - 25;    //25是系统状态栏的高度
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateWindowPosition();
                // The offsets are reset after the gesture; the next ACTION_DOWN sets them again.
                touchDownX = touchDownY = 0;
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    /**
     * The window position is the pointer position minus the grab offset. For example, a finger at
     * raw (300, 625) that went down at (40, 10) inside the panel gives x = 260 and y = 625 - 25 -
     * 10 = 590.
     */
    private void updateWindowPosition() {
        layoutParams.x = (int) (rawX - touchDownX);
        layoutParams.y = (int) (rawY - touchDownY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void invokeNativeCall(NativeCallItem nativeCall) {
        // The context and result listener are null. The params varargs carry the item's JSON
        // object followed by a null.
        busObject.doAsyncDataJob(null, "flight/rn/" + nativeCall.getName(), null, nativeCall.getParams(), null);
    }

    /**
     * Adds 3 pixels of space to the left and bottom of every cell, except that first-column cells
     * get no left space. For example, position 5 gets 3 on the left and position 8 gets 0.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 3;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;
            //专属处理 第一列 左边无边距
            if ((parent.getChildLayoutPosition(view)) % 4 == 0) {
                outRect.left = 0;
            }
        }
    }
}
