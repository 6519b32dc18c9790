/*
 * Reads and writes strings in the private "flight_sharepref" preferences file through one shared
 * instance.
 */
package ctrip.android.flight.data.file;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.component.CtripBaseApplication;

/**
 * The flight app's saved settings.
 */
public class FlightShareprefUtil {
    private static final FlightShareprefUtil instance = new FlightShareprefUtil();

    public static FlightShareprefUtil getIns() {
        return instance;
    }

    private SharedPreferences preferences() {
        // The preferences are fetched from the application on every call, so the helper needs no
        // setup before first use.
        return CtripBaseApplication.getInstance().getSharedPreferences("flight_sharepref", Context.MODE_PRIVATE);
    }

    /**
     * "" when nothing is saved under the key.
     */
    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a getString
        // right after already sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
