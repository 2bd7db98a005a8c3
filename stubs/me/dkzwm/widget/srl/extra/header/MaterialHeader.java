// Stands in for me.dkzwm.widget.srl.extra.header.MaterialHeader: a material-style circle that draws
// an arc growing with the pull and spins while refreshing.
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import me.dkzwm.widget.srl.extra.IRefreshView;

public class MaterialHeader extends View implements IRefreshView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private float mProgress;
    private float mRotation;
    private boolean mRefreshing;

    public MaterialHeader(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setShadowLayer(2 * mDensity, 0, mDensity, 0x40000000);
        mArcPaint.setColor(0xFF2BAE66);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * mDensity);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (64 * mDensity));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = 20 * mDensity;
        float arcRadius = 11 * mDensity;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        mOval.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        canvas.save();
        canvas.rotate(mRotation, cx, cy);
        canvas.drawArc(mOval, 0, mRefreshing ? 270 : 270 * mProgress, false, mArcPaint);
        canvas.restore();
        if (mRefreshing) {
            mRotation = (mRotation + 10) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPositionChange(int offset, int headerHeight) {
        mProgress = headerHeight > 0 ? Math.min(1f, offset / (float) headerHeight) : 0;
        if (!mRefreshing) {
            mRotation = 180 * mProgress;
        }
        invalidate();
    }

    @Override
    public void onRefreshBegin() {
        mRefreshing = true;
        invalidate();
    }

    @Override
    public void onRefreshComplete() {
        mRefreshing = false;
        invalidate();
    }
}
