/*
 * Checks the debug host. Starting it puts the hub into the host fragment's container, with all six
 * tool buttons shown and labelled. Each button opens its own tool fragment under its tag in
 * android.R.id.content. No hub appears when isTestEnv is false. The first test also renders the
 * window to a PNG.
 */
package ctrip.android.flight.debug;

import static ctrip.android.flight.debug.DebugTestSupport.click;
import static ctrip.android.flight.debug.DebugTestSupport.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ctrip.android.flight.debug.fragment.FlightABTMockToolFragment;
import ctrip.android.flight.debug.fragment.FlightDebugMainFragment;
import ctrip.android.flight.debug.fragment.FlightIncrementHelperFragment;
import ctrip.android.flight.debug.fragment.FlightMd5GenFragment;
import ctrip.android.flight.debug.fragment.FlightRNDebugFragment;
import ctrip.android.flight.debug.fragment.FlightSchemeUrlFragment;
import ctrip.android.flight.debug.fragment.FlightXDebugFragment;
import ctrip.base.component.CtripBaseApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostActivityTest {

    /** Also the README's start: saves the screen as target/host-screen.png. */
    @Test
    public void startShowsTheHubInTheHostFragmentsContainer() throws Exception {
        FragmentActivity host = startHost();
        // A fragment's id is its container id, so equal ids show the hub sits in the same
        // container as the host's first fragment.
        Fragment hub = host.getSupportFragmentManager().findFragmentByTag(FlightDebugMainFragment.TAG);
        Fragment hostFragment = host.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(hub);
        assertEquals(hostFragment.getId(), hub.getId());
        int[] buttons = {R.id.xDebuggerBtn, R.id.fun_increment_helper_btn, R.id.rn_debugger_btn, R.id.xLogoBtn, R.id.abtMockButton, R.id.md5GenButton};
        for (int id : buttons) {
            Button button = hub.getView().findViewById(id);
            // isShown is true only when the button and all its ancestors are visible and attached
            // to a window.
            assertTrue(button.isShown());
            assertFalse(button.getText().toString().isEmpty());
        }
        View screen = host.getWindow().getDecorView();
        // The NATIVE graphics mode makes draw produce real pixels; the size comes from the decor
        // view's measured width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "host-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void eachHubButtonOpensItsToolOnTop() throws Exception {
        // Each row holds a button id, the tag the tool is added under, and the tool's class.
        Object[][] tools = {
                {R.id.xDebuggerBtn, "FlightXDebugFragment", FlightXDebugFragment.class},
                {R.id.fun_increment_helper_btn, "FlightIncrementHelperFragment", FlightIncrementHelperFragment.class},
                {R.id.xLogoBtn, "FlightSchemeUrlFragment", FlightSchemeUrlFragment.class},
                {R.id.abtMockButton, "FlightABTMockToolFragment", FlightABTMockToolFragment.class},
                {R.id.md5GenButton, "FlightMd5GenFragment", FlightMd5GenFragment.class},
                {R.id.rn_debugger_btn, "FlightRNDebugFragment", FlightRNDebugFragment.class},
        };
        for (Object[] tool : tools) {
            // Each tool is opened from a freshly started host, so the hub is the only screen when
            // its button is tapped.
            FragmentActivity host = startHost();
            click(host.findViewById((Integer) tool[0]));
            Fragment opened = host.getSupportFragmentManager().findFragmentByTag((String) tool[1]);
            assertEquals(tool[2], opened.getClass());
            // The tool is added to the activity's root content view, not to the hub's container.
            assertEquals(android.R.id.content, opened.getId());
            assertTrue(opened.getView().isShown());
        }
    }

    @Test
    public void hostOpensNoToolboxWhereDebuggingIsOff() throws Exception {
        // Committed before startHost, so the host reads isTestEnv as false while it starts.
        CtripBaseApplication.getInstance().getSharedPreferences("ctrip_env", Context.MODE_PRIVATE).edit().putBoolean("isTestEnv", false).commit();
        FragmentActivity host = startHost();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(FlightDebugMainFragment.TAG));
    }
}
