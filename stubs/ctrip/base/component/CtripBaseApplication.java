package ctrip.base.component;

import android.app.Application;

/**
 * Stand-in for the platform's application class: the manifest's application, reachable from
 * anywhere through getInstance().
 */
public class CtripBaseApplication extends Application {
    private static CtripBaseApplication instance;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
