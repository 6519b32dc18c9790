package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the platform's H5 container: hands the URL on to whatever views it.
 */
public class CtripH5Manager {

    public static void openUrl(Activity activity, String url, String title) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, title));
    }
}
