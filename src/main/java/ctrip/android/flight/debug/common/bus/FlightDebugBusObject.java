/*
 * Bus endpoint for the flight debug module. doDataJob handles two action strings: one opens the
 * debug menu fragment over a caller's fragment, and the other turns off AB-test mocking. The URL
 * and async entry points do nothing, and every data action returns null.
 */
package ctrip.android.flight.debug.common.bus;

import android.content.Context;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.BusObject;
import ctrip.android.flight.debug.abtmock.AbTestMockManager;
import ctrip.android.flight.debug.fragment.FlightDebugMainFragment;
import ctrip.base.component.CtripBaseFragment;

public class FlightDebugBusObject extends BusObject {
    public FlightDebugBusObject(String busKey) {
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
        if ("flightDebug/getDebugEntranceFragment".equals(action)) {
            try {
                // params[0] must be a CtripBaseFragment. A missing or wrong argument throws here,
                // and the catch below only prints it.
                CtripBaseFragment fromFragment = (CtripBaseFragment) params[0];
                FlightDebugMainFragment flightDebugFragment = new FlightDebugMainFragment();
                // The menu fragment goes into the same container id as the caller, through the
                // caller's own FragmentManager, under the menu's TAG.
                CtripFragmentExchangeController.addFragment(fromFragment.getFragmentManager(),
                        flightDebugFragment, fromFragment.getId(), FlightDebugMainFragment.TAG);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("flightDebug/flightDebugABTMockTool".equals(action)) {
            // disableMock runs only while mocking is active, so sending this action while mocking
            // is off does nothing.
            if (AbTestMockManager.Companion.getOrCreateInstance().isMockActive()) {
                AbTestMockManager.Companion.getOrCreateInstance().disableMock();
            }
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener resultListener, Object... params) {

    }
}
