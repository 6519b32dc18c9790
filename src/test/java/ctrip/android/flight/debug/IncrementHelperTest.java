/*
 * Drives the increment helper opened from the debug hub. The tests cover the version list and
 * detail overlay before and after a refresh, and the refresh reading per-type versions from a
 * service file. They also cover resetting and exporting the flight database, and the data
 * assistant that filters, edits and deletes static rows. The shipped data has three types, with
 * local version 12 for type 1.
 */
package ctrip.android.flight.debug;

import static ctrip.android.flight.debug.DebugTestSupport.click;
import static ctrip.android.flight.debug.DebugTestSupport.openTool;
import static ctrip.android.flight.debug.DebugTestSupport.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.flight.bootstrap.IncrementDBUtil;
import ctrip.android.flight.util.FlightIncrementInspector;
import ctrip.android.flight.viewmodel.tablemodel.FlightStaticDataTableModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.orm.DbManage;

@RunWith(RobolectricTestRunner.class)
public class IncrementHelperTest {
    /**
     * Kept so that tapRow can find the overlay fragment that a row tap adds.
     */
    private FragmentActivity host;

    private View openHelper() throws Exception {
        host = startHost();
        Fragment helper = openTool(host, R.id.fun_increment_helper_btn, "FlightIncrementHelperFragment");
        return helper.getView();
    }

    private String state(ListView versions, int position) {
        // Asks the adapter for a new row view and joins its name and state texts with a space,
        // e.g. "国内城市(1) 未知".
        View row = versions.getAdapter().getView(position, null, versions);
        return ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.state)).getText();
    }

    private View tapRow(ListView list, int position, String overlayTag) {
        // performItemClick with a null view fires the item-click listener; idle lets the overlay's
        // transaction commit before the lookup by tag.
        list.performItemClick(null, position, position);
        DebugTestSupport.idle();
        return host.getSupportFragmentManager().findFragmentByTag(overlayTag).getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHelperListsEachTypeAndShowsItsDetail() throws Exception {
        View helper = openHelper();
        ListView versions = helper.findViewById(R.id.version_list);
        assertEquals(3, versions.getCount());
        // Before any refresh the service map is empty, so type 1 reads as Unknown.
        assertEquals("国内城市(1) 未知", state(versions, 0));

        View detail = tapRow(versions, 0, "IncrementVersion");
        assertEquals("未知", text(detail, R.id.viewContent));
        // The description is the state's desc followed by local version 12 and service version 0.
        // The copyable guide stays hidden while nothing needs an update.
        assertEquals("还未向服务查询版本,请刷新\n本地版本:\t12\n服务版本:\t0", text(detail, 2131624335));
        assertEquals(View.GONE, detail.findViewById(R.id.viewCopyableDesc).getVisibility());
        // Tapping this view closes the overlay and removes its fragment.
        click(detail.findViewById(2131624915));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("IncrementVersion"));

        // This refresh gives type 1 a service version above its local 12, since its state turns to
        // NeedUpdate.
        click(helper.findViewById(R.id.refresh));
        detail = tapRow(versions, 0, "IncrementVersion");
        assertEquals("需要更新", text(detail, R.id.viewContent));
        // For an outdated type, the copyable guide is visible and holds
        // getGuideWithTypeWhenError's text for that type.
        assertEquals(FlightIncrementInspector.getInstance().getGuideWithTypeWhenError(1), text(detail, R.id.viewCopyableDesc));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewCopyableDesc).getVisibility());
        // Tapping the container does not close the overlay.
        click(detail.findViewById(R.id.container));
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("IncrementVersion").isAdded());
    }

    @Test
    public void refreshAsksTheServiceForEachTypesVersion() throws Exception {
        View helper = openHelper();
        File service = new File(CtripBaseApplication.getInstance().getFilesDir(), "static_data_service.json");
        // Writes a JSON file in the app's files directory, keyed by type, from which the refresh
        // takes versions 12, 9 and 4.
        Files.write(service.toPath(), "{\"1\": 12, \"2\": 9, \"3\": 4}".getBytes("UTF-8"));
        click(helper.findViewById(R.id.refresh));
        ListView versions = helper.findViewById(R.id.version_list);
        // Type 1 (local 12 against 12) is Normal. Type 2 needs an update, so its local version is
        // below 9. Type 3 is Normal, so its local version is at least 4.
        assertEquals("国内城市(1) 正常", state(versions, 0));
        assertEquals("国际城市(2) 需要更新", state(versions, 1));
        assertEquals("航空公司(3) 正常", state(versions, 2));
    }

    @Test
    public void resetPutsTheShippedDataBackAndCopyExportsTheDatabase() throws Exception {
        View helper = openHelper();
        Map<String, Object> row = new HashMap<>();
        row.put("itemKey", "AirlineList");
        row.put("itemDataType", 3);
        // Deletes the AirlineList row of type 3 through a named query that takes itemKey and
        // itemDataType, leaving type 3 with no rows.
        DbManage.getInstance(DbManage.DBType.DB_Flight).excuteBySqlAndMapInTx("deleteFlightStaticData", row);
        assertEquals(0, IncrementDBUtil.getTableFlightStaticData(3).size());

        // Reset drops the database file; the next query rebuilds it from the shipped data, which
        // brings the airline row back.
        click(helper.findViewById(R.id.reset_db));
        assertEquals("CA,MU,CZ,HU", IncrementDBUtil.getTableFlightStaticData(3).get(0).itemContent);

        click(helper.findViewById(R.id.copy2sdcard));
        // The export goes to ctrip/ctrip_flight.db under external storage; equal lengths show the
        // whole file was copied.
        File copy = new File(Environment.getExternalStorageDirectory(), "ctrip/ctrip_flight.db");
        assertEquals(CtripBaseApplication.getInstance().getDatabasePath("ctrip_flight.db").length(), copy.length());
    }

    @Test
    public void theAssistantFiltersEditsAndDeletesStaticData() throws Exception {
        View helper = openHelper();
        click(helper.findViewById(R.id.check_data));
        View assistant = host.getSupportFragmentManager().findFragmentByTag("FlightIncrementDataAssistant").getView();
        EditText keyword = assistant.findViewById(R.id.keyword_et);
        EditText type = assistant.findViewById(R.id.datatype_et);
        ListView items = assistant.findViewById(R.id.items_lv);
        // With an empty keyword and type, filter_all shows all four static rows across the types.
        keyword.setText("");
        type.setText("");
        click(assistant.findViewById(R.id.filter_all));
        assertEquals(4, items.getCount());
        // Keyword "CITY" keeps three rows. Adding type 2 leaves one, and type 1 leaves two, so the
        // filter applies the keyword and the type together.
        keyword.setText("CITY");
        click(assistant.findViewById(R.id.filter));
        assertEquals(3, items.getCount());
        type.setText("2");
        click(assistant.findViewById(R.id.filter));
        assertEquals(1, items.getCount());
        type.setText("1");
        click(assistant.findViewById(R.id.filter));
        assertEquals(2, items.getCount());

        // Row 1 of the type-1 list is HotCityList, and its dialog's copyable field can be edited.
        View detail = tapRow(items, 1, "StaticDataDialog");
        assertEquals("HotCityList", text(detail, R.id.viewTitle));
        ((EditText) detail.findViewById(R.id.viewCopyableDesc)).setText("北京,上海");
        // Confirm saves the edit to the database and closes the dialog. Both the database listing
        // and the list show the new content at index 1.
        click(detail.findViewById(R.id.btnRow_Confirm));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("StaticDataDialog"));
        ArrayList<FlightStaticDataTableModel> saved = IncrementDBUtil.getTableFlightStaticData(1);
        assertEquals("北京,上海", saved.get(1).itemContent);
        assertEquals("北京,上海", ((FlightStaticDataTableModel) items.getItemAtPosition(1)).itemContent);

        detail = tapRow(items, 0, "StaticDataDialog");
        assertEquals("CityVersion", text(detail, R.id.viewTitle));
        // Delete removes CityVersion from both the list and the database, leaving one type-1 row.
        click(detail.findViewById(R.id.btnRow_delete));
        assertEquals(1, items.getCount());
        assertEquals(1, IncrementDBUtil.getTableFlightStaticData(1).size());
    }
}
