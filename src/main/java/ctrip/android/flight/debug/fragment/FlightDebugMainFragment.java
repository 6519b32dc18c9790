/*
 * Debug menu screen with six buttons, each wired to this fragment's onClick, and each opening one
 * debug tool fragment. onClick picks the fragment and its tag from the clicked view's id, then
 * adds it through the hosting activity's support FragmentManager using
 * CtripFragmentExchangeController.
 */
package ctrip.android.flight.debug.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.debug.R;
import ctrip.base.component.CtripBaseFragment;

public class FlightDebugMainFragment extends CtripBaseFragment implements View.OnClickListener {
    public static final String TAG = "FlightDebugMainFragment";
    private Button xDebugButton;
    private Button rnDebugButton;
    private Button schemeUrlButton;
    private Button abtMockButton;
    private Button md5GenButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_debug_main_fragment, null);
        xDebugButton = (Button) view.findViewById(R.id.xDebuggerBtn);
        rnDebugButton = (Button) view.findViewById(R.id.rn_debugger_btn);
        xDebugButton.setOnClickListener(this);
        rnDebugButton.setOnClickListener(this);
        schemeUrlButton = (Button) view.findViewById(R.id.xLogoBtn);
        schemeUrlButton.setOnClickListener(this);
        abtMockButton = (Button) view.findViewById(R.id.abtMockButton);
        abtMockButton.setOnClickListener(this);
        md5GenButton = (Button) view.findViewById(R.id.md5GenButton);
        md5GenButton.setOnClickListener(this);
        View increDebugBtn = view.findViewById(R.id.fun_increment_helper_btn);
        increDebugBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener in onCreateView matches exactly one branch below, which
        // replaces these defaults.
        Fragment childFragment = null;
        String fragmentTag = "";
        if (v.getId() == R.id.xDebuggerBtn) {
            childFragment = new FlightXDebugFragment();
            fragmentTag = "FlightXDebugFragment";
        } else if (v.getId() == R.id.fun_increment_helper_btn) {
            childFragment = new FlightIncrementHelperFragment();
            fragmentTag = "FlightIncrementHelperFragment";
        } else if (v.getId() == R.id.rn_debugger_btn) {
            childFragment = new FlightRNDebugFragment();
            fragmentTag = "FlightRNDebugFragment";
        } else if (v.getId() == R.id.xLogoBtn) {
            childFragment = new FlightSchemeUrlFragment();
            fragmentTag = "FlightSchemeUrlFragment";
        } else if (v.getId() == R.id.abtMockButton) {
            childFragment = new FlightABTMockToolFragment();
            // This tool supplies its tag through its companion object instead of a string literal.
            fragmentTag = FlightABTMockToolFragment.Companion.getTag();
        }  else if (v.getId() == R.id.md5GenButton) {
            childFragment = new FlightMd5GenFragment();
            fragmentTag = "FlightMd5GenFragment";
        }
        // The host must be a CtripBaseActivity, or the cast throws. A fragment with no context
        // ignores the click.
        Context context = getContext();
        if (context != null) {
            // The tool is added to the activity's fragment manager, not to this fragment's child
            // manager.
            FragmentManager fragmentManager = ((CtripBaseActivity) context).getSupportFragmentManager();
            try {
                CtripFragmentExchangeController.addFragment(fragmentManager, childFragment, fragmentTag);
            } catch (Exception e) {
                // Failures from adding the fragment are only printed.
                e.printStackTrace();
            }
        }

    }
}
