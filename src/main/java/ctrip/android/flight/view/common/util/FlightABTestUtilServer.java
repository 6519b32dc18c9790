package ctrip.android.flight.view.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ctrip.android.service.abtest.CtripABTestingManager;

/**
 * The flight app's view of its A/B experiments: the versions the app received, each replaced by a
 * version set for debugging.
 */
public class FlightABTestUtilServer {
    private static final FlightABTestUtilServer instance = new FlightABTestUtilServer();

    private final Map<String, String> debugVersions = new HashMap<>();

    public static FlightABTestUtilServer getInstance() {
        return instance;
    }

    /**
     * Experiment code to version.
     */
    public Map<String, String> getAbContainer() {
        Map<String, String> container = new LinkedHashMap<>();
        ArrayList<CtripABTestingManager.CtripABTestResultModel> results = CtripABTestingManager.getInstance().getAbtestResultList();
        if (results != null) {
            for (CtripABTestingManager.CtripABTestResultModel result : results) {
                container.put(result.expCode, result.expVersion);
            }
        }
        container.putAll(debugVersions);
        return container;
    }

    public void setDebugExpVersion(String expCode, String version) {
        debugVersions.put(expCode, version);
    }
}
