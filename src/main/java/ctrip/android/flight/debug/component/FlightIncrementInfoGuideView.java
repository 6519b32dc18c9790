/*
 * Dialog-like overlay view. The constructor inflates a layout into this FrameLayout, sends taps on
 * the background and overlay to a caller-supplied listener, and swallows taps on the inner
 * container. Callers fill the title, content and description text through the getters. The confirm
 * and delete buttons start hidden and appear only once a click listener is set on them, because
 * each setter re-runs the visibility check.
 */
package ctrip.android.flight.debug.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.flight.debug.R;
import ctrip.base.component.CtripBaseApplication;

public class FlightIncrementInfoGuideView extends FrameLayout {

    private TextView viewTitle;
    private TextView viewContent;
    private TextView viewDesc;
    private TextView viewCopyableDesc;
    private View descLayout;
    private View confirmBtn;
    private View deleteBtn;
    private View overlayView;

    private View rootView = null;

    /**
     * Null until setBackgroundClickListener is called, so background taps do nothing before then.
     */
    private OnClickListener backgroundClickListener = null;

    /**
     * A fixed forwarder registered once in the constructor, so the background listener can be
     * swapped later without registering views again.
     */
    private OnClickListener innerClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (backgroundClickListener != null) {
                backgroundClickListener.onClick(view);
            }
        }
    };

    /**
     * Empty until the constructor fills it, so the visibility loop has nothing to walk before the
     * buttons are looked up.
     */
    private View[] autoHideViews = new View[0];

    public FlightIncrementInfoGuideView(Context context) {
        super(context);
        // Because this view is passed as the parent, inflate attaches the layout to it and returns
        // this view, so rootView is this FrameLayout itself.
        rootView = ((LayoutInflater) CtripBaseApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flight_debug_component_context_v3, this);
        rootView.setOnClickListener(innerClickListener);
        // The no-op listener makes the container consume its own taps, so a tap inside the dialog
        // body never reaches the background handler on rootView.
        rootView.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * safe place for make sure click not go through dialog
                */
            }
        });

        viewTitle = (TextView) rootView.findViewById(R.id.viewTitle);
        viewContent = (TextView) rootView.findViewById(R.id.viewContent);
        viewDesc = (TextView) rootView.findViewById(R.id.viewDesc);
        viewCopyableDesc = (TextView) rootView.findViewById(R.id.viewCopyableDesc);
        descLayout = rootView.findViewById(R.id.descLayout);
        confirmBtn = rootView.findViewById(R.id.btnRow_Confirm);
        deleteBtn = rootView.findViewById(R.id.btnRow_delete);
        overlayView = rootView.findViewById(R.id.overlay);

        overlayView.setOnClickListener(innerClickListener);

        autoHideViews = new View[]{
                confirmBtn, deleteBtn
        };
        // Neither button has a listener yet, so both start GONE.
        refreshButtonVisibility();
    }

    public TextView getViewTitle() {
        return viewTitle;
    }

    public TextView getViewContent() {
        return viewContent;
    }

    public TextView getViewDesc() {
        return viewDesc;
    }

    public TextView getViewCopyableDesc() {
        return viewCopyableDesc;
    }

    public void setBackgroundClickListener(OnClickListener backgroundClickListener) {
        this.backgroundClickListener = backgroundClickListener;
    }

    private void refreshButtonVisibility() {
        for (View view : autoHideViews) {
            if (view != null) {
                // Passing null to a button setter clears that button's listener, and this check
                // then hides the button again.
                view.setVisibility(view.hasOnClickListeners() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setOnConfirmBtnClick(OnClickListener listener) {
        confirmBtn.setOnClickListener(listener);
        refreshButtonVisibility();
    }

    public void setOnDeleteBtnClick(OnClickListener listener) {
        deleteBtn.setOnClickListener(listener);
        refreshButtonVisibility();
    }
}
