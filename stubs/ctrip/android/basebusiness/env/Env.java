package ctrip.android.basebusiness.env;

import android.content.Context;

import ctrip.base.component.CtripBaseApplication;

/**
 * Stand-in for the platform's environment flags. Each is read from the app's "ctrip_env"
 * settings; unset, the app runs as a test build.
 */
public class Env {

    public static boolean setting(String key, boolean defaultValue) {
        return CtripBaseApplication.getInstance().getSharedPreferences("ctrip_env", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static boolean isTestEnv() {
        return setting("isTestEnv", true);
    }

    public static boolean canShowDebugViewForProductEnv() {
        return setting("canShowDebugViewForProductEnv", false);
    }

    public static boolean isBaolei() {
        return setting("isBaolei", false);
    }
}
