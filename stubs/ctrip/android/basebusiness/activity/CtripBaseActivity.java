package ctrip.android.basebusiness.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the platform's base activity: a support FragmentActivity.
 */
public class CtripBaseActivity extends FragmentActivity {
}
