/*
 * Lets content draw behind a transparent status bar, and pushes views down by the status bar
 * height when the window is laid out that way. setTransparent sets the window flags.
 * topMarginStatusBarHeight checks those flags before adding any margin, so calling it before
 * setTransparent leaves the view unchanged.
 */
package com.selvevan.hzh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setTransparent(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because it draws its own scrim, which would override the
        // transparent colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            // LIGHT_STATUS_BAR draws dark icons, for light backgrounds behind the bar.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void topMarginStatusBarHeight(Context context, View view) {
        if (!(context instanceof Activity) || view == null) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        boolean underStatusBar = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        if (underStatusBar && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The height is added to the existing margin, so calling this twice on the same view
            // shifts it twice. If the system dimension is not found, nothing is added.
            lp.topMargin += id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
            view.setLayoutParams(lp);
        }
    }

    // For the content block under a header: same shift, so it stays below the moved header.
    public static void topMarginStatusBarHeight2(Context context, View view) {
        // Delegates entirely, so the same conditions and additive margin apply.
        topMarginStatusBarHeight(context, view);
    }
}
