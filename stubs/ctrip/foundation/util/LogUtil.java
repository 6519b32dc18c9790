package ctrip.foundation.util;

import android.util.Log;

/**
 * Stand-in for the platform's logger: Android's log.
 */
public class LogUtil {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
