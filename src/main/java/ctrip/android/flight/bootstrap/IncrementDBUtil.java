/*
 * Runs the flight database's named query "getTableFlightStaticData" for one data type. It turns
 * each returned row into a FlightStaticDataTableModel and keeps the order the query returns.
 */
package ctrip.android.flight.bootstrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.flight.viewmodel.tablemodel.FlightStaticDataTableModel;
import ctrip.business.orm.DbManage;

/**
 * Reads the static data that increment packages keep in the flight database.
 */
public class IncrementDBUtil {

    public static ArrayList<FlightStaticDataTableModel> getTableFlightStaticData(int dataType) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemDataType", dataType);
        ArrayList<FlightStaticDataTableModel> result = new ArrayList<>();
        for (Map<String, String> row : DbManage.getInstance(DbManage.DBType.DB_Flight).selectBySqlAndMap("getTableFlightStaticData", params)) {
            FlightStaticDataTableModel model = new FlightStaticDataTableModel();
            model.itemKey = row.get("item_key");
            // Integer.parseInt throws NumberFormatException on a null or non-numeric data_type, so
            // one such row fails the whole call instead of being skipped.
            model.itemDataType = Integer.parseInt(row.get("data_type"));
            model.itemContent = row.get("item_content");
            result.add(model);
        }
        return result;
    }
}
