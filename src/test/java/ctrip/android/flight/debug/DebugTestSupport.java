/*
 * Test helpers that reset shared static state, start HostActivity through Robolectric, run pending
 * main-looper work, tap views and poll for conditions. startHost resets the singletons before
 * building the activity, so each caller gets a host that carries no state from earlier tests.
 */
package ctrip.android.flight.debug;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import ctrip.android.flight.debug.abtmock.AbTestMockManager;
import ctrip.android.flight.debug.abtmock.ReflectUtil;
import ctrip.android.flight.debug.component.RNCallNativeDevToolFloat;
import ctrip.android.flight.util.FlightIncrementInspector;
import ctrip.android.host.HostActivity;
import ctrip.android.service.abtest.CtripABTestingManager;

/**
 * Starts the host as the app does and drives its screens; clears the process-wide singletons that
 * Robolectric keeps from one test to the next.
 */
final class DebugTestSupport {

    /**
     * Clears the mock manager's instance so that getOrCreateInstance builds a new one.
     */
    static void resetSingletons() throws Exception {
        AbTestMockManager.Companion.setInstance(null);
        // Sets the "abTestingManager" field through ReflectUtil to a new CtripABTestingManager.
        ReflectUtil.setFieldValue(new CtripABTestingManager(), "abTestingManager", new CtripABTestingManager());
        // Passing null as the target works only on a static field; setting it to null makes the
        // next getInstance build a new float.
        Field floatInstance = RNCallNativeDevToolFloat.class.getDeclaredField("instance");
        floatInstance.setAccessible(true);
        floatInstance.set(null, null);
        // The map is cleared in place, keeping the singleton's own final map object, so every type
        // reads Unknown again.
        Field serviceVersions = FlightIncrementInspector.class.getDeclaredField("serviceVersions");
        serviceVersions.setAccessible(true);
        ((Map<?, ?>) serviceVersions.get(FlightIncrementInspector.getInstance())).clear();
    }

    static FragmentActivity startHost() throws Exception {
        resetSingletons();
        // setup() takes the activity through create, start and resume; idle then runs the posted
        // work, such as fragment transactions.
        FragmentActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Taps the hub button and answers the tool it put on top under the tag.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTool(FragmentActivity host, int buttonId, String tag) {
        click(host.findViewById(buttonId));
        return (T) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper each round.
        // When time runs out it returns quietly, so the caller's assertions report the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }
}
