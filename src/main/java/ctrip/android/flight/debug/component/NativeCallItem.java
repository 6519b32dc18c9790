/*
 * Pairs a call name, shown as a button label and used as a route suffix, with its JSON parameters.
 */
package ctrip.android.flight.debug.component;

import org.json.JSONObject;

public class NativeCallItem {
    private String name;
    private JSONObject params;

    public NativeCallItem(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public String getName(){
        return name;
    }

    public JSONObject getParams(){
        return params;
    }
}
