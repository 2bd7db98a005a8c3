/*
 * Renders each collectable amount as a round coloured TextView placed at one of ten fractional
 * slots, and floats collected drops upward while fading them out. setWaters rebuilds the children
 * and fills two lists, drops and waters, in step. A tap or collectAll leads into collect, which
 * notifies the listener, disables the drop and removes it once its animation ends. layoutDrops is
 * shared with WaterView2 and reads each child's Integer tag as its slot index.
 */
package com.selvevan.hzh.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Water;
import com.selvevan.orchard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's collectable points as drops. Tapping a drop collects it: the listener gets
 * getNum(amount, shopId), the drop floats away, then onCollectAnimationEnd() is called.
 */
public class WaterView extends FrameLayout {

    public interface WaterListener {
        void getNum(String num, String shopId);

        void onCollectAnimationEnd();
    }

    /** Drop centres as fractions of the view's width and height. */
    static final float[][] SLOTS = {{0.2f, 0.3f}, {0.5f, 0.18f}, {0.8f, 0.3f}, {0.15f, 0.65f}, {0.4f, 0.5f},
            {0.65f, 0.55f}, {0.85f, 0.72f}, {0.35f, 0.82f}, {0.6f, 0.85f}, {0.5f, 0.35f}};

    private WaterListener listener;
    /**
     * Single-tap gate: a tap clears it before collecting, so later taps on any drop do nothing
     * until the owner calls setIfcanClick(true). collectAll does not consult it.
     */
    private boolean ifcanClick = true;
    /**
     * drops and waters are filled together, so index i in one matches index i in the other.
     * collectAll relies on that pairing.
     */
    private final List<View> drops = new ArrayList<>();
    private final List<Water.MWater> waters = new ArrayList<>();

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaterListener(WaterListener listener) {
        this.listener = listener;
    }

    public void setIfcanClick(boolean ifcanClick) {
        this.ifcanClick = ifcanClick;
    }

    /**
     * Replaces every drop. The loop index becomes the view's tag, which layoutDrops maps to a slot
     * with a modulo, so the eleventh item (index 10) reuses slot 0.
     */
    public void setWaters(List<Water.MWater> list) {
        removeAllViews();
        drops.clear();
        waters.clear();
        for (int i = 0; i < list.size(); i++) {
            final Water.MWater water = list.get(i);
            final TextView drop = makeDrop(getContext(), water.getNum());
            drop.setTag(i);
            drop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ifcanClick) {
                        return;
                    }
                    ifcanClick = false;
                    collect(drop, water, true);
                }
            });
            drops.add(drop);
            waters.add(water);
            addView(drop);
        }
    }

    /** Collects every drop still shown. */
    public void collectAll() {
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < drops.size(); i++) {
            // A drop stays clickable until collect runs on it, so this keeps only the drops not
            // yet collected.
            if (drops.get(i).isClickable()) {
                left.add(i);
            }
        }
        for (int i = 0; i < left.size(); i++) {
            // Only the last remaining drop passes last=true, so onCollectAnimationEnd fires once
            // per collectAll, when that drop's animation ends. With three drops left, the first
            // two pass false and the third passes true.
            collect(drops.get(left.get(i)), waters.get(left.get(i)), i == left.size() - 1);
        }
    }

    private void collect(final View drop, Water.MWater water, final boolean last) {
        // Detaching the listener and clickability first keeps a second tap or a later collectAll
        // from collecting the same drop twice.
        drop.setOnClickListener(null);
        drop.setClickable(false);
        if (listener != null) {
            listener.getNum(water.getNum(), water.getShop());
        }
        // Moving up by the drop's bottom coordinate lifts it to at least the view's top edge.
        // removeView waits for the 800 ms fade to end.
        drop.animate().translationY(-drop.getBottom()).alpha(0f).setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(drop);
                        if (last && listener != null) {
                            listener.onCollectAnimationEnd();
                        }
                    }
                });
    }

    /**
     * Builds a 56 dp circle with centred white 12 sp text; at density 2.0 it is 112 px square. It
     * is package-visible so WaterView2 draws the same drop.
     */
    static TextView makeDrop(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView drop = new TextView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(context.getResources().getColor(R.color.app_color));
        drop.setBackground(bg);
        drop.setGravity(Gravity.CENTER);
        drop.setTextColor(Color.WHITE);
        drop.setTextSize(12);
        drop.setText(text);
        int size = (int) (56 * density);
        drop.setLayoutParams(new LayoutParams(size, size));
        return drop;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutDrops(this, right - left, bottom - top);
    }

    /**
     * Centres each child on its slot fraction, then clamps it inside w by h. Example: w=1000 with
     * a 112 px child at x fraction 0.85 gives 850-56=794, under the limit 888, so x=794. With
     * w=300 and fraction 0.15 the result is 45-56=-11, clamped to 0. Children without an Integer
     * tag use their child index.
     */
    static void layoutDrops(FrameLayout parent, int w, int h) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View c = parent.getChildAt(i);
            int slot = c.getTag() instanceof Integer ? (Integer) c.getTag() : i;
            float[] s = SLOTS[slot % SLOTS.length];
            int cw = c.getMeasuredWidth();
            int ch = c.getMeasuredHeight();
            int x = Math.max(0, Math.min((int) (w * s[0]) - cw / 2, w - cw));
            int y = Math.max(0, Math.min((int) (h * s[1]) - ch / 2, h - ch));
            c.layout(x, y, x + cw, y + ch);
        }
    }
}
