/*
 * Wraps a content view in a FrameLayout inside a title-less Dialog; callers set corner rounding,
 * size and a dismiss callback, and show applies them at the chosen gravity. Width and height are
 * read only in show, so their setters must run before it to take effect. In bottom position the
 * window fills the width and only the top corners are rounded.
 */
package com.selvevan.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Shows a content view in a dialog, centred or as a bottom sheet. A tap outside closes it.
 */
public class PopupLayout {

    /**
     * These are Gravity values passed straight to Window.setGravity.
     */
    public static final int POSITION_CENTER = Gravity.CENTER;
    public static final int POSITION_BOTTOM = Gravity.BOTTOM;

    public interface DismissListener {
        void onDismiss();
    }

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout frame;
    private boolean useRadius;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private DismissListener dismissListener;

    private PopupLayout(Context context, View content) {
        this.context = context;
        frame = new FrameLayout(context);
        frame.addView(content);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(frame);
        dialog.setCanceledOnTouchOutside(true);
        // Forwards every dismissal, whether from dismiss(), a back press or an outside tap, to the
        // listener when one is set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public static PopupLayout init(Context context, View content) {
        return new PopupLayout(context, content);
    }

    public void setUseRadius(boolean useRadius) {
        this.useRadius = useRadius;
    }

    public void setWidth(int width, boolean dpMode) {
        // With dpMode true the value is converted, so 300 at density 2.75 gives 825; pass dpMode
        // false for raw pixels or for layout constants such as MATCH_PARENT.
        this.width = dpMode ? dp(width) : width;
    }

    public void setHeight(int height, boolean dpMode) {
        this.height = dpMode ? dp(height) : height;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void show(int position) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removing the decor padding lets the content reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(position);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        if (useRadius) {
            float r = dp(10);
            if (position == POSITION_BOTTOM) {
                // The eight values are x and y radii for top-left, top-right, bottom-right and
                // bottom-left, so a bottom sheet is rounded only at the top.
                bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
            } else {
                bg.setCornerRadius(r);
            }
            // Clipping the frame to its outline keeps child views inside the rounded corners.
            frame.setClipToOutline(true);
        }
        frame.setBackground(bg);
        dialog.show();
        // Sizes are applied after show; in bottom position the stored width is ignored and
        // MATCH_PARENT is used instead.
        window.setLayout(position == POSITION_BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT : width, height);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, giving 28.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
