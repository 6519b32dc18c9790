/*
 * Robolectric tests for the RN call-native dev tool, which is reached by opening the xDebug tool
 * and clicking its rn_devtool_switch. The tool turns a JSON array of businessCode/businessParam
 * objects into entries of the RNCallNativeDevToolFloat singleton, got per activity through
 * getInstance. When an RN page opens, the float attaches to its window and shows the entries in a
 * grid. Tapping an entry sends the call to FlightBusObject, which logs it under its own tag, so
 * the tests check the log. Dragging moves the float, and pausing the page detaches it.
 */
package ctrip.android.flight.debug;

import static ctrip.android.flight.debug.DebugTestSupport.click;
import static ctrip.android.flight.debug.DebugTestSupport.idle;
import static ctrip.android.flight.debug.DebugTestSupport.openTool;
import static ctrip.android.flight.debug.DebugTestSupport.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ctrip.android.flight.debug.component.RNCallNativeDevToolFloat;
import ctrip.android.flight.rn.FlightRNFloatLayerActivity;

@RunWith(RobolectricTestRunner.class)
public class RNCallNativeDevToolTest {
    /**
     * Two well-formed calls; the second one's tag and param are what the later asserts look for.
     */
    private static final String TWO_CALLS = "[{\"businessCode\":\"getPassengers\",\"businessParam\":{\"uid\":\"u1\"}},"
            + "{\"businessCode\":\"openCalendar\",\"businessParam\":{\"date\":\"2026-12-20\"}}]";

    /**
     * Set by openDevTool; tests use its activity to reach the float singleton.
     */
    private Fragment devTool;

    /**
     * Must run before devTool is read: it opens xDebug, switches to the dev tool and then finds
     * that fragment by its tag.
     */
    private View openDevTool() throws Exception {
        FragmentActivity host = startHost();
        Fragment xDebug = openTool(host, R.id.xDebuggerBtn, "FlightXDebugFragment");
        click(xDebug.getView().findViewById(R.id.rn_devtool_switch));
        devTool = host.getSupportFragmentManager().findFragmentByTag("RNCallNativeDevToolFragment");
        return devTool.getView();
    }

    /**
     * Types the JSON, presses generate and returns display_text, which holds either the success
     * report or the error message.
     */
    private String generate(View screen, String json) {
        ((EditText) screen.findViewById(R.id.content_input)).setText(json);
        click(screen.findViewById(R.id.generate_interface_button));
        return ((TextView) screen.findViewById(R.id.display_text)).getText().toString();
    }

    @Test
    public void theBoxShowsThePanelAndGenerateFillsTheFloat() throws Exception {
        View screen = openDevTool();
        CheckBox box = screen.findViewById(R.id.dev_tool_checkbox);
        // Before the checkbox is ticked, the status shows its off text and the content panel is
        // INVISIBLE, not GONE.
        assertEquals("关闭", ((TextView) screen.findViewById(R.id.dev_tool_status_text)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.dev_tool_content_panel).getVisibility());
        click(box);
        assertEquals("开启", ((TextView) screen.findViewById(R.id.dev_tool_status_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dev_tool_content_panel).getVisibility());
        // The same instance is fetched again later from the same activity, so entries made here
        // are the ones the float shows.
        RNCallNativeDevToolFloat devToolFloat = RNCallNativeDevToolFloat.getInstance(devTool.getActivity());
        assertTrue(devToolFloat.isDevToolViewShouldShow());

        String result = generate(screen, TWO_CALLS);
        // The success report numbers each call from 1 and gives a Tag line, then a Param line with
        // the param's JSON.
        assertTrue(result.startsWith("接口生成成功!\n第1个接口:\nTag:getPassengers\n"));
        assertTrue(result.contains("第2个接口:\nTag:openCalendar\nParam:{\"date\":\"2026-12-20\"}"));
        RecyclerView grid = devToolFloat.findViewById(R.id.my_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void badJsonIsNamedAndSetsNothing() throws Exception {
        View screen = openDevTool();
        // A valid generate first, so that the count of 2 at the end shows that failing inputs
        // leave the earlier entries in place.
        generate(screen, TWO_CALLS);
        assertEquals("Json为空!", generate(screen, ""));
        // A single object rather than an array is reported as a format error.
        assertEquals("Json格式有误!", generate(screen, "{\"businessCode\":\"a\"}"));
        // Each bad element is named by its 1-based position, and the messages are joined with a
        // trailing space. The 2nd lacks businessCode; the 3rd has a string where the param object
        // should be, so it counts as missing param; the 4th is a number, so it is reported as
        // missing tag. The valid 1st is not mentioned.
        assertEquals("第2个JSONObject 缺少 tag! 第3个JSONObject 缺少 param! 第4个JSONObject 缺少 tag! ",
                generate(screen, "[{\"businessCode\":\"a\",\"businessParam\":{}},{\"businessParam\":{}},{\"businessCode\":\"c\",\"businessParam\":\"text\"},1]"));
        RecyclerView grid = RNCallNativeDevToolFloat.getInstance(devTool.getActivity()).findViewById(R.id.my_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void loadFileFillsTheInputOrSaysTheFileIsMissing() throws Exception {
        View screen = openDevTool();
        // Before the file exists, the message names the path /sdcard/ctrip/RnCallNativeJson.
        click(screen.findViewById(R.id.load_file_button));
        assertEquals("/sdcard/ctrip/RnCallNativeJson文件不存在或无内容!", ((TextView) screen.findViewById(R.id.display_text)).getText().toString());
        // The same path under Robolectric's external storage directory; once written, loading
        // copies the file's text into the input unchanged.
        File file = new File(Environment.getExternalStorageDirectory(), "ctrip/RnCallNativeJson");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), TWO_CALLS.getBytes("UTF-8"));
        click(screen.findViewById(R.id.load_file_button));
        assertEquals(TWO_CALLS, ((EditText) screen.findViewById(R.id.content_input)).getText().toString());
    }

    @Test
    public void theRnPageShowsTheFloatWhoseCallsGoToTheFlightBus() throws Exception {
        View screen = openDevTool();
        click(screen.findViewById(R.id.dev_tool_checkbox));
        generate(screen, TWO_CALLS);
        RNCallNativeDevToolFloat devToolFloat = RNCallNativeDevToolFloat.getInstance(devTool.getActivity());

        // setup() carries the RN page through resume, and idle() then runs posted work, after
        // which the float must be attached.
        ActivityController<FlightRNFloatLayerActivity> rnPage = Robolectric.buildActivity(FlightRNFloatLayerActivity.class,
                new Intent().putExtra("CRN_URL", "http://localhost:8081/index.android.bundle")).setup();
        idle();
        assertTrue(devToolFloat.isAttachedToWindow());
        RecyclerView grid = devToolFloat.findViewById(R.id.my_recycler_view);
        // The grid lays the entries out in 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Measured and laid out by hand so that the RecyclerView creates its item views; without
        // this getChildAt has nothing to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 500);
        TextView second = (TextView) grid.getChildAt(1);
        assertEquals("openCalendar", second.getText().toString());
        // Cleared so that the first log entry under the tag is the one from this tap.
        ShadowLog.clear();
        second.performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlightBusObject");
        // The action is "flight/rn/" plus the tag, and the params are the entry's param JSON
        // followed by null, as printed by Arrays.toString.
        assertEquals("flight/rn/openCalendar [{\"date\":\"2026-12-20\"}, null]", logs.get(0).msg);

        long now = SystemClock.uptimeMillis();
        // A press at (40, 50) followed by a move to (300, 625). The float's x ends at 300 − 40 =
        // 260, and y is expected at 550, which is 25 less than 625 − 50.
        devToolFloat.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 50, 0));
        devToolFloat.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 625, 0));
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) devToolFloat.getLayoutParams();
        assertEquals(260, position.x);
        assertEquals(550, position.y);

        // Pausing the RN page must take the float off the window.
        rnPage.pause();
        idle();
        assertFalse(devToolFloat.isAttachedToWindow());
    }
}
