/*
 * Drives the A/B mock tool opened from the debug hub and checks its effects through
 * CtripABTestingManager. The tests cover the switch, which swaps the manager's instance for the
 * mock and back and stores its state. They cover list filtering and locking, and a locked code
 * answering its locked version. They check that locks survive a restart, that the bus action only
 * turns the mock off, and the environment settings that enable debugging. Each test starts from a
 * fresh host, because startHost clears the shared singletons first.
 */
package ctrip.android.flight.debug;

import static ctrip.android.flight.debug.DebugTestSupport.idle;
import static ctrip.android.flight.debug.DebugTestSupport.openTool;
import static ctrip.android.flight.debug.DebugTestSupport.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.flight.data.db.FlightDBUtils;
import ctrip.android.flight.debug.abtmock.AbTestMockManager;
import ctrip.android.flight.debug.common.bus.FlightDebugBusObject;
import ctrip.android.flight.debug.fragment.FlightABTMockToolFragment;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.base.component.CtripBaseApplication;

@RunWith(RobolectricTestRunner.class)
public class AbTestMockToolTest {

    private FlightABTMockToolFragment openMockTool() throws Exception {
        return openTool(startHost(), R.id.abtMockButton, "FlightABTMockToolFragment");
    }

    /**
     * Each list row is a HashMap with "title" and "info" entries, as the tool's adapter supplies
     * them.
     */
    private HashMap<?, ?> row(ListView list, int position) {
        return (HashMap<?, ?>) list.getItemAtPosition(position);
    }

    private AlertDialog longPress(ListView list, int position) {
        // Calls the long-click listener directly, with a null view and the position as the id,
        // then returns the dialog that handler showed, which is the latest one Robolectric
        // recorded.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theSwitchInstallsAndRemovesTheMock() throws Exception {
        FlightABTMockToolFragment tool = openMockTool();
        CtripABTestingManager real = CtripABTestingManager.getInstance();
        // The list stays invisible until the switch is on.
        assertEquals(View.INVISIBLE, tool.listView.getVisibility());
        tool.switchView.setChecked(true);
        // Turning the switch on installs the mock as CtripABTestingManager's instance, so later
        // getInstance calls return the mock.
        assertSame(AbTestMockManager.Companion.getOrCreateInstance(), CtripABTestingManager.getInstance());
        assertEquals(View.VISIBLE, tool.listView.getVisibility());
        assertEquals(View.VISIBLE, tool.searchTextView.getVisibility());
        // The switch state is kept as the string "true" or "false" in the user-info table, under
        // uid "" and category "NullCacheBean".
        assertEquals("true", FlightDBUtils.getUserInfoByKey("", "NullCacheBean", "FLIGHT_ABT_MOCK_SWITCH_KEY").item_value);

        tool.switchView.setChecked(false);
        // Turning the switch off restores the same manager object as before and leaves the mock
        // inactive.
        assertSame(real, CtripABTestingManager.getInstance());
        assertFalse(AbTestMockManager.Companion.getOrCreateInstance().isMockActive());
        assertEquals(View.INVISIBLE, tool.listView.getVisibility());
        assertEquals("false", FlightDBUtils.getUserInfoByKey("", "NullCacheBean", "FLIGHT_ABT_MOCK_SWITCH_KEY").item_value);
    }

    @Test
    public void theListFiltersLocksToTheTopAndUnlocks() throws Exception {
        FlightABTMockToolFragment tool = openMockTool();
        tool.switchView.setChecked(true);
        ListView list = tool.listView;
        // The tool lists four experiments. The first row shows its code and public version B, with
        // no lock.
        assertEquals(4, list.getCount());
        assertEquals("实验编号:180815_FLT_inquire", row(list, 0).get("title"));
        assertEquals("公共实验版本:B 锁定状态:未锁定", row(list, 0).get("info"));

        // The search matches parts of experiment codes: "FLT_i" keeps two of the four rows.
        tool.searchTextView.setText("FLT_i");
        assertEquals(2, list.getCount());
        // Clearing the search brings back the full list, so the position used below refers to the
        // unfiltered order.
        tool.searchTextView.setText("");

        // Item 7 of the long-press dialog locks the experiment at row 2 to version H. That
        // experiment moves to the top, and its lock state reads H.
        shadowOf(longPress(list, 2)).clickOnItem(7);
        assertEquals("实验编号:190108_FLT_intl_book", row(list, 0).get("title"));
        assertEquals("公共实验版本:C 锁定状态:H", row(list, 0).get("info"));
        assertEquals("H", AbTestMockManager.Companion.getOrCreateInstance().getMockVersion("190108_FLT_intl_book"));

        AlertDialog change = longPress(list, 0);
        // On a row that is already locked, item 7 becomes the entry that unlocks that version.
        assertEquals("取消锁定H版", shadowOf(change).getItems()[7].toString());
        shadowOf(change).clickOnItem(7);
        // After unlocking, the mock version reads as the empty string, not null, and the
        // experiment leaves the top; it shows unlocked at position 2.
        assertEquals("", AbTestMockManager.Companion.getOrCreateInstance().getMockVersion("190108_FLT_intl_book"));
        assertEquals("实验编号:180815_FLT_inquire", row(list, 0).get("title"));
        assertEquals("公共实验版本:C 锁定状态:未锁定", row(list, 2).get("info"));
    }

    @Test
    public void aLockedCodeAnswersTheLockedVersion() throws Exception {
        openMockTool();
        AbTestMockManager mock = AbTestMockManager.Companion.getOrCreateInstance();
        // Enabling the mock and locking a code directly on the manager, without using the switch,
        // is enough for lookups to return the locked version.
        mock.enableMock();
        mock.setMockVersion("181022_FLT_list_price", "E");
        CtripABTestingManager.CtripABTestResultModel locked = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("181022_FLT_list_price", null);
        assertEquals("E", locked.expVersion);
        // The locked version replaces both expVersion and expDefaultVersion.
        assertEquals("E", locked.expDefaultVersion);
        // The toast is posted to the main looper, so it only shows up after idling.
        idle();
        assertEquals("181022_FLT_list_price已经锁定为E", ShadowToast.getTextOfLatestToast());
        // A code without a lock still returns the version the app received.
        assertEquals("B", CtripABTestingManager.getInstance().getABTestResultModelByExpCode("180815_FLT_inquire", null).expVersion);
    }

    @Test
    public void locksAndTheSwitchSurviveARestart() throws Exception {
        openMockTool();
        AbTestMockManager mock = AbTestMockManager.Companion.getOrCreateInstance();
        mock.enableMock();
        mock.setMockVersion("190320_FLT_seat", "G");
        mock.setMockVersion("180815_FLT_inquire", "A");
        // removeMock after setMockVersion leaves that code unlocked, so only the seat lock should
        // come back after the restart.
        mock.removeMock("180815_FLT_inquire");

        // startHost clears the singletons and builds a new host, which acts as a restart: anything
        // that survives must be read back from storage.
        startHost();
        AbTestMockManager restarted = AbTestMockManager.Companion.getOrCreateInstance();
        idle();
        assertTrue(restarted.isMockActive());
        assertEquals("机票ABT Mock Tool 已启动", ShadowToast.getTextOfLatestToast());
        assertEquals("G", restarted.getMockVersion("190320_FLT_seat"));
        // A removed lock reads as "" after the restart.
        assertEquals("", restarted.getMockVersion("180815_FLT_inquire"));
        // Through the restarted mock, the manager still lists all four experiments.
        assertEquals(4, CtripABTestingManager.getInstance().getAbtestResultList().size());
    }

    @Test
    public void theBusActionOnlyTurnsTheMockOff() throws Exception {
        openMockTool();
        FlightDebugBusObject bus = new FlightDebugBusObject("flightDebug");
        AbTestMockManager.Companion.getOrCreateInstance().enableMock();
        // The same route is sent twice, and the mock is off both times: the action turns it off
        // and never switches it back on.
        bus.doDataJob(null, "flightDebug/flightDebugABTMockTool");
        assertFalse(AbTestMockManager.Companion.getOrCreateInstance().isMockActive());
        bus.doDataJob(null, "flightDebug/flightDebugABTMockTool");
        assertFalse(AbTestMockManager.Companion.getOrCreateInstance().isMockActive());
    }

    @Test
    public void debuggingFollowsTheEnvironmentSettings() {
        // The default test settings count as a debugging environment.
        assertTrue(AbTestMockManager.Companion.isDebugEnabled());
        // Each case lists the settings to flip from their defaults, and each case by itself must
        // turn debugging off.
        String[][] offCases = {
                {"isTestEnv"},
                {"isBaolei", "isMCDPackage"},
                {"isShowDebugFunc"},
        };
        for (String[] flip : offCases) {
            android.content.SharedPreferences env = CtripBaseApplication.getInstance().getSharedPreferences("ctrip_env", Context.MODE_PRIVATE);
            // Clearing first makes each case start from the defaults. commit writes synchronously,
            // so isDebugEnabled sees the change at once.
            env.edit().clear().commit();
            for (String key : flip) {
                // The default read here is true for isTestEnv and false for every other key, so
                // isTestEnv is set to false and the other named keys to true.
                env.edit().putBoolean(key, !env.getBoolean(key, key.equals("isTestEnv"))).commit();
            }
            assertFalse(String.join(",", flip), AbTestMockManager.Companion.isDebugEnabled());
        }
        // Outside a test environment, a product environment that allows the debug view, together
        // with isBaolei, still enables debugging.
        CtripBaseApplication.getInstance().getSharedPreferences("ctrip_env", Context.MODE_PRIVATE).edit().clear()
                .putBoolean("isTestEnv", false).putBoolean("canShowDebugViewForProductEnv", true).putBoolean("isBaolei", true).commit();
        assertTrue(AbTestMockManager.Companion.isDebugEnabled());
    }
}
