package ctrip.android.flight.bus;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import ctrip.android.bus.BusObject;

/**
 * Stand-in for the flight app's bus entry, whose handling of RN calls lies beyond this module: it
 * shows each call it gets, its action and params, in the log.
 */
public class FlightBusObject extends BusObject {

    public FlightBusObject(String busKey) {
        super(busKey);
    }

    @Override
    public void onBundleCreate() {
    }

    @Override
    public Object doURLJob(Context context, String action) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String action, AsyncCallResultListener resultListener) {
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener resultListener, Object... params) {
        Log.i("FlightBusObject", action + " " + Arrays.toString(params));
    }
}
