/*
 * Shows a friend's collectable amounts as drops labelled with the amount and the member name,
 * reusing WaterView's drop style and slot layout. Each drop collects itself on tap, with no gate
 * shared between drops. It reports to the listener, floats away and is removed. The end callback
 * runs once for each collected drop, not once per batch.
 */
package com.selvevan.hzh.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Water;

import java.util.List;

/**
 * A friend's drops: amount and member name. A tap reports getNum(amount, memname), the drop
 * floats away and onCollectAnimationEnd() is called.
 */
public class WaterView2 extends FrameLayout {

    public interface WaterListener {
        void onCollectAnimationEnd();

        void getNum(String integralCount, String memName);
    }

    private WaterListener listener;

    public WaterView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaterListener(WaterListener listener) {
        this.listener = listener;
    }

    public void setWaters(List<Water.MWater> waters) {
        removeAllViews();
        for (int i = 0; i < waters.size(); i++) {
            final Water.MWater water = waters.get(i);
            // A null member name shows as an empty second line. The listener still receives the
            // raw getMemname() value, null included.
            String memname = water.getMemname() == null ? "" : water.getMemname();
            final TextView drop = WaterView.makeDrop(getContext(), water.getNum() + "\n" + memname);
            // The newline splits the label into two lines: the amount above and the name below.
            drop.setMaxLines(2);
            // The index tag picks the slot in WaterView.layoutDrops.
            drop.setTag(i);
            drop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaching the listener and clickability before the animation stops repeat
                    // taps on a drop that is already floating away.
                    drop.setOnClickListener(null);
                    drop.setClickable(false);
                    if (listener != null) {
                        listener.getNum(water.getNum(), water.getMemname());
                    }
                    drop.animate().translationY(-drop.getBottom()).alpha(0f).setDuration(800)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    removeView(drop);
                                    if (listener != null) {
                                        listener.onCollectAnimationEnd();
                                    }
                                }
                            });
                }
            });
            addView(drop);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the same clamped slot layout as WaterView, so both views place drops identically.
        WaterView.layoutDrops(this, right - left, bottom - top);
    }
}
