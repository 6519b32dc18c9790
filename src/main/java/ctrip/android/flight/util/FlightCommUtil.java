package ctrip.android.flight.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON helpers of the flight app.
 */
public class FlightCommUtil {

    /**
     * The object at the index, or null where there is none.
     */
    public static JSONObject getFromJArray(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    /**
     * The value under the key, or null where it is absent or not of the type.
     */
    public static Object getFromJSON(JSONObject object, String key, Class<?> type) {
        Object value = object == null ? null : object.opt(key);
        return type.isInstance(value) ? value : null;
    }
}
