/*
 * init captures the text, its pixel width and the view width; startScroll switches onDraw from
 * normal TextView drawing to the ticker, which draws, advances and requests the next frame. init
 * should run first, because the ticker draws its stored copy of the text, and that copy starts
 * empty.
 */
package com.selvevan.hzh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line ticker: the text runs from the right edge to the left and starts again.
 */
public class AutoScrollTextView extends TextView {

    private float textLength;
    private float viewWidth;
    private float step;
    private String text = "";
    private boolean isStarting;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text changes made after this call are not picked up until init runs again.
     */
    public void init(WindowManager windowManager) {
        text = getText().toString();
        textLength = getPaint().measureText(text);
        viewWidth = getWidth();
        // Before layout getWidth returns 0, so the display width stands in; onDraw replaces it
        // with the real width once that is known.
        if (viewWidth == 0) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        step = 0;
        invalidate();
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            super.onDraw(canvas);
            return;
        }
        if (getWidth() > 0) {
            viewWidth = getWidth();
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Ascent is negative, so height minus descent minus ascent, halved, gives a baseline that
        // puts the glyphs' middle at the view's middle.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        canvas.drawText(text, viewWidth - step, y, paint);
        step += getResources().getDisplayMetrics().density;
        // With viewWidth 1080, textLength 300 and density 3, step first exceeds 1380 at 1383 after
        // 461 frames, when the text lies fully past the left edge, and then resets to 0 at the
        // right edge.
        if (step > viewWidth + textLength) {
            step = 0;
        }
        // A redraw is requested every frame, so the ticker keeps moving while isStarting is true.
        invalidate();
    }
}
