// Stand-in for com.wdullaer.materialdatetimepicker.time.RadialPickerLayout: only the type passed to onTimeSet.
package com.wdullaer.materialdatetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
