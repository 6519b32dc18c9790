package ctrip.android.basebusiness.env;

/**
 * Stand-in for the platform's package flags, read from the app's "ctrip_env" settings.
 */
public class Package {

    public static boolean isMCDPackage() {
        return Env.setting("isMCDPackage", false);
    }
}
