package ctrip.android.host;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.debug.abtmock.AbTestMockManager;
import ctrip.android.flight.debug.common.bus.FlightDebugBusObject;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.base.component.CtripBaseFragment;

/**
 * Stand-in for the host app's page that opens the flight debug toolbox. As the app does at start,
 * it asks the A/B server for results, puts a fragment in a container and, where debugging is
 * enabled, has the flight debug bus add the toolbox there.
 */
public class HostActivity extends CtripBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtripABTestingManager.getInstance().sendGetABTestModels();
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        CtripBaseFragment fragment = new CtripBaseFragment();
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        if (AbTestMockManager.Companion.isDebugEnabled()) {
            new FlightDebugBusObject("flightDebug").doDataJob(this, "flightDebug/getDebugEntranceFragment", fragment);
        }
    }
}
