/*
 * Stores, reads and deletes single values in the flight database's user-info table, each addressed
 * by user id, category and key. keyParams builds the three-part parameter map that the named
 * queries "setUserInfo", "getUserInfoByKey" and "deleteUserInfoItem" all receive. Writes go
 * through the transactional execute call and reads through the select call.
 */
package ctrip.android.flight.data.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.business.orm.DbManage;

/**
 * The flight database's user-info table: values kept under a key, per user and category.
 */
public class FlightDBUtils {

    public static class UserInfoModel {
        public String item_value;
    }

    /**
     * A new map is built on each call, so the itemValue entry that setUserInfo adds never reaches
     * another query's parameters.
     */
    private static Map<String, Object> keyParams(String uid, String category, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("category", category);
        params.put("itemKey", key);
        return params;
    }

    public static void setUserInfo(String uid, String category, String key, String value) {
        Map<String, Object> params = keyParams(uid, category, key);
        params.put("itemValue", value);
        DbManage.getInstance(DbManage.DBType.DB_Flight).excuteBySqlAndMapInTx("setUserInfo", params);
    }

    /**
     * null when nothing is kept under the key.
     */
    public static UserInfoModel getUserInfoByKey(String uid, String category, String key) {
        List<Map<String, String>> rows = DbManage.getInstance(DbManage.DBType.DB_Flight).selectBySqlAndMap("getUserInfoByKey", keyParams(uid, category, key));
        if (rows.isEmpty()) {
            return null;
        }
        UserInfoModel model = new UserInfoModel();
        // Only the first row is read; if the query returns several rows for the same uid, category
        // and key, the rest are ignored.
        model.item_value = rows.get(0).get("item_value");
        return model;
    }

    public static void deleteUserInfoItem(String uid, String category, String key) {
        DbManage.getInstance(DbManage.DBType.DB_Flight).excuteBySqlAndMapInTx("deleteUserInfoItem", keyParams(uid, category, key));
    }
}
