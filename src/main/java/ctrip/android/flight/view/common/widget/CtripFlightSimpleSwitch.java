/*
 * A Switch that adds no behaviour; its two constructors let it be built in code or inflated from
 * layout XML with attributes.
 */
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The flight app's on/off switch.
 */
public class CtripFlightSimpleSwitch extends Switch {

    public CtripFlightSimpleSwitch(Context context) {
        super(context);
    }

    public CtripFlightSimpleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
