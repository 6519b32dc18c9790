package ctrip.android.bus;

import android.content.Context;

/**
 * Stand-in for the platform's bus: a module's entry object, created with its bus key, that answers
 * URL and data jobs by action name.
 */
public abstract class BusObject {
    public interface AsyncCallResultListener {
    }

    public BusObject(String busKey) {
    }

    public abstract void onBundleCreate();

    public abstract Object doURLJob(Context context, String action);

    public abstract void doAsyncURLJob(Context context, String action, AsyncCallResultListener resultListener);

    public abstract Object doDataJob(Context context, String action, Object... params);

    public abstract void doAsyncDataJob(Context context, String action, AsyncCallResultListener resultListener, Object... params);
}
