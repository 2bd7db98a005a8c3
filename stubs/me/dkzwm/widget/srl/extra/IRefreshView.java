// Stands in for the refresh-header type of SmoothRefreshLayout (me.dkzwm.widget.srl.extra.IRefreshView):
// a view the layout slides in from the top and tells about the pull.
package me.dkzwm.widget.srl.extra;

import android.view.View;

public interface IRefreshView {

    View getView();

    /** offset: how far the content is pulled down; headerHeight: the pull needed to refresh. */
    void onPositionChange(int offset, int headerHeight);

    void onRefreshBegin();

    void onRefreshComplete();
}
