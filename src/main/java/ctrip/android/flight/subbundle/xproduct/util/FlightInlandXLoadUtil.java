package ctrip.android.flight.subbundle.xproduct.util;

/**
 * Loading of the inland X-product bundle.
 */
public class FlightInlandXLoadUtil {
    public static boolean sIsDebug = false;
}
