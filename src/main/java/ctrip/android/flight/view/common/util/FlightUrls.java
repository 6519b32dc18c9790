/*
 * Static flags and RN page URLs that any code can reassign at run time; readers get whatever value
 * was set last.
 */
package ctrip.android.flight.view.common.util;

/**
 * The flight app's RN page URLs and debug flags.
 */
public class FlightUrls {
    public static boolean ENABLE_SHARE_RN_PASSENGER_DATA = false;
    public static boolean ENABLE_RN_DEBUG_URL = false;
    public static String FlightRNTestUrl = "http://localhost:8081/index.android.bundle?CRNModuleName=rn_flight&CRNType=1&platform=android";
    public static String FlightInquireXEntryRNUrl = "/rn_flight_xproduct/_crn_config?CRNModuleName=rn_flight_xproduct&CRNType=1&initialPage=inquireXEntry";
}
