/*
 * Robolectric tests for three debug screens opened from the host page: xDebug, RN debug and scheme
 * URL. The switches on these screens write static flags in FlightInlandXLoadUtil,
 * FlightIntlConfirmEnv and FlightUrls, so the tests read those statics back. The A/B list is
 * filled from the stub CtripABTestingManager's experiment data. Launches are checked through the
 * intents Robolectric records on the host, not by running the target pages, except where the RN
 * page is built from the recorded intent.
 */
package ctrip.android.flight.debug;

import static ctrip.android.flight.debug.DebugTestSupport.click;
import static ctrip.android.flight.debug.DebugTestSupport.openTool;
import static ctrip.android.flight.debug.DebugTestSupport.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ctrip.android.flight.debug.fragment.FlightABtestFromServerFragment;
import ctrip.android.flight.debug.fragment.RNCallNativeDevToolFragment;
import ctrip.android.flight.rn.FlightRNFloatLayerActivity;
import ctrip.android.flight.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.view.common.util.FlightABTestUtilServer;
import ctrip.android.flight.view.common.util.FlightUrls;
import ctrip.android.flight.view.global.util.FlightIntlConfirmEnv;

@RunWith(RobolectricTestRunner.class)
public class XDebugScreensTest {

    @Test
    public void xDebugSetsTheFlagsAndKeepsTheTypedRnUrl() throws Exception {
        FragmentActivity host = startHost();
        Fragment xDebug = openTool(host, R.id.xDebuggerBtn, "FlightXDebugFragment");
        CompoundButton inland = xDebug.getView().findViewById(R.id.switch_inland_debug);
        CompoundButton intl = xDebug.getView().findViewById(R.id.switch_intl_debug);
        // Each switch is set to the opposite of its flag's current value, so the assertion shows
        // the switch writes the flag whatever value an earlier test left.
        inland.setChecked(!FlightInlandXLoadUtil.sIsDebug);
        intl.setChecked(!FlightIntlConfirmEnv.getInstance().isOpenedByDebug);
        assertEquals(inland.isChecked(), FlightInlandXLoadUtil.sIsDebug);
        assertEquals(intl.isChecked(), FlightIntlConfirmEnv.getInstance().isOpenedByDebug);
        // The entry URL field is filled from FlightUrls when the screen opens.
        assertEquals(FlightUrls.FlightInquireXEntryRNUrl, ((EditText) xDebug.getView().findViewById(R.id.flight_inquire_x_entry_url_et)).getText().toString());

        EditText rnUrl = xDebug.getView().findViewById(R.id.et_rn_debug_url);
        assertEquals(FlightUrls.FlightRNTestUrl, rnUrl.getText().toString());
        CompoundButton rnUrlSwitch = xDebug.getView().findViewById(R.id.switch_rn_debug_url);
        // Turning the switch on sets ENABLE_RN_DEBUG_URL and makes the URL field focusable, so it
        // can be edited; turning it off reverses both.
        rnUrlSwitch.setChecked(true);
        assertTrue(FlightUrls.ENABLE_RN_DEBUG_URL && rnUrl.isFocusable());
        // Typing writes through to FlightUrls.FlightRNTestUrl at once, with no save step.
        rnUrl.setText("http://localhost:8081/typed.bundle");
        assertEquals("http://localhost:8081/typed.bundle", FlightUrls.FlightRNTestUrl);
        rnUrlSwitch.setChecked(false);
        assertFalse(FlightUrls.ENABLE_RN_DEBUG_URL || rnUrl.isFocusable());

        // The static is overwritten and the screen reopened on a new host. Both the field and the
        // static come back as the typed URL, so the value is kept outside FlightUrls and written
        // back into it on open.
        FlightUrls.FlightRNTestUrl = "default";
        Fragment reopened = openTool(startHost(), R.id.xDebuggerBtn, "FlightXDebugFragment");
        assertEquals("http://localhost:8081/typed.bundle", ((EditText) reopened.getView().findViewById(R.id.et_rn_debug_url)).getText().toString());
        assertEquals("http://localhost:8081/typed.bundle", FlightUrls.FlightRNTestUrl);

        // Both sub-tools must open in the same container as the xDebug fragment, which the equal
        // fragment ids show.
        click(reopened.getView().findViewById(R.id.switch_abtest_debug));
        Fragment abList = reopened.getFragmentManager().findFragmentByTag(FlightABtestFromServerFragment.TAG);
        assertEquals(reopened.getId(), abList.getId());
        click(reopened.getView().findViewById(R.id.rn_devtool_switch));
        Fragment devTool = reopened.getFragmentManager().findFragmentByTag(RNCallNativeDevToolFragment.TAG);
        assertEquals(reopened.getId(), devTool.getId());
    }

    @Test
    public void abTestsFromServerListsTheExperimentsAndSetsADebugVersion() throws Exception {
        Fragment xDebug = openTool(startHost(), R.id.xDebuggerBtn, "FlightXDebugFragment");
        click(xDebug.getView().findViewById(R.id.switch_abtest_debug));
        ListView list = xDebug.getFragmentManager().findFragmentByTag(FlightABtestFromServerFragment.TAG).getView().findViewById(R.id.recyclerView);
        // Four experiments come from the stub A/B data; each row is a map whose "title" gives the
        // experiment code and whose "info" gives the version.
        assertEquals(4, list.getCount());
        HashMap<?, ?> first = (HashMap<?, ?>) list.getItemAtPosition(0);
        assertEquals("实验编号:180815_FLT_inquire", first.get("title"));
        assertEquals("实验版本:B", first.get("info"));

        // The long-click listener is called directly, with a null view, to open the version
        // dialog; choosing item 3 sets version D, as the asserts show.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3);
        assertEquals("D", FlightABTestUtilServer.getInstance().getAbContainer().get("180815_FLT_inquire"));
        // The row's own map is updated in place, so the map read earlier now shows D.
        assertEquals("实验版本:D", first.get("info"));
    }

    @Test
    public void rnDebugSetsTheSharingFlagAndOpensTheTypedUrl() throws Exception {
        FragmentActivity host = startHost();
        Fragment rnDebug = openTool(host, R.id.rn_debugger_btn, "FlightRNDebugFragment");
        CompoundButton share = rnDebug.getView().findViewById(R.id.passenger_data_sw);
        // Set to the opposite of the current flag, so the check holds whatever value an earlier
        // test left.
        share.setChecked(!FlightUrls.ENABLE_SHARE_RN_PASSENGER_DATA);
        assertEquals(share.isChecked(), FlightUrls.ENABLE_SHARE_RN_PASSENGER_DATA);

        ((EditText) rnDebug.getView().findViewById(R.id.rn_url_et)).setText("http://localhost:5389/index.android.bundle?CRNModuleName=flight_passenger");
        // The launch is only recorded; building the RN page from that intent shows it receives the
        // URL, which the page displays as the first child of its content view.
        click(rnDebug.getView().findViewById(R.id.launch_rn_bt));
        Intent launched = shadowOf(host).getNextStartedActivity();
        assertEquals(FlightRNFloatLayerActivity.class.getName(), launched.getComponent().getClassName());
        FlightRNFloatLayerActivity rnPage = Robolectric.buildActivity(FlightRNFloatLayerActivity.class, launched).setup().get();
        TextView shown = (TextView) ((android.view.ViewGroup) rnPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:5389/index.android.bundle?CRNModuleName=flight_passenger", shown.getText().toString());

        // The same typed URL is opened as an ACTION_VIEW intent.
        click(rnDebug.getView().findViewById(R.id.open_h5_bt));
        Intent h5 = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, h5.getAction());
        assertEquals("http://localhost:5389/index.android.bundle?CRNModuleName=flight_passenger", h5.getDataString());
    }

    @Test
    public void schemeUrlRendersTheTypedUrlAsALinkAndOpensIt() throws Exception {
        FragmentActivity host = startHost();
        Fragment scheme = openTool(host, R.id.xLogoBtn, "FlightSchemeUrlFragment");
        ((EditText) scheme.getView().findViewById(R.id.url)).setText("ctrip://wireless/flight_inland_inquire?c1=SHA");
        // Load puts the typed URL into an anchor inside a paragraph and loads that HTML into the
        // WebView, so the link can be tapped.
        click(scheme.getView().findViewById(R.id.load));
        WebView webView = scheme.getView().findViewById(R.id.webView);
        assertEquals("<p><a href=ctrip://wireless/flight_inland_inquire?c1=SHA>click_me</a></p>", shadowOf(webView).getLastLoadData().data);
        // Open starts an activity whose data is the typed scheme URL.
        click(scheme.getView().findViewById(R.id.open));
        assertEquals("ctrip://wireless/flight_inland_inquire?c1=SHA", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
