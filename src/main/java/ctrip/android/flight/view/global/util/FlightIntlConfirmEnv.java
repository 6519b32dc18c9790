/*
 * One shared instance holds the isOpenedByDebug flag, which starts false and any caller may set.
 */
package ctrip.android.flight.view.global.util;

/**
 * Settings of the international booking page.
 */
public class FlightIntlConfirmEnv {
    private static final FlightIntlConfirmEnv instance = new FlightIntlConfirmEnv();

    public boolean isOpenedByDebug = false;

    public static FlightIntlConfirmEnv getInstance() {
        return instance;
    }
}
