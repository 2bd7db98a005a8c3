// Stands in for me.dkzwm.widget.srl.MaterialSmoothRefreshLayout: the refresh layout with a
// material-style header.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.extra.header.MaterialHeader;

public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {

    public MaterialSmoothRefreshLayout(Context context) {
        super(context);
    }

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void materialStyle() {
        setHeaderView(new MaterialHeader(getContext()));
    }
}
