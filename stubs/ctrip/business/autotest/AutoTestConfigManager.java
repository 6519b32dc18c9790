package ctrip.business.autotest;

import ctrip.android.basebusiness.env.Env;

/**
 * Stand-in for the platform's automated-test settings, read from the app's "ctrip_env" settings.
 */
public class AutoTestConfigManager {

    public static boolean isShowDebugFunc() {
        return Env.setting("isShowDebugFunc", false);
    }
}
