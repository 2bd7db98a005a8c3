// Stands in for me.dkzwm.widget.srl.MaterialSmoothRefreshLayout: the refresh layout with a
// material-style header. Every caller sets its own MaterialHeader right after materialStyle(), so
// materialStyle() has nothing to add.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;

public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void materialStyle() {
    }
}
