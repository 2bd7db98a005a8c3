// Stands in for me.dkzwm.widget.srl.SmoothRefreshLayout: a layout around one content view. Pulling
// down while the content is at its top, past the header's height, calls onRefreshing; dragging up
// while the content cannot scroll further down calls onLoadingMore (off until setDisableLoadMore(false)).
// refreshComplete ends either state.
package me.dkzwm.widget.srl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.dkzwm.widget.srl.extra.IRefreshView;

/**
 * The real layout can also pull up a footer while loading more. Here onLoadingMore fires with
 * nothing pulled or shown, the pull follows half the finger's travel, and refresh begins only once
 * the offset reaches the full header height.
 */
public class SmoothRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefreshing();

        void onLoadingMore();
    }

    private final int mTouchSlop;
    private IRefreshView mHeader;
    private OnRefreshListener mListener;
    private boolean mDisableLoadMore = true;
    private boolean mDisableLoadMoreWhenContentNotFull;
    private boolean mDisableWhenAnotherDirectionMove;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mOffset;
    private int mDragStartOffset;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mGestureIgnored;
    private ValueAnimator mAnimator;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IRefreshView header) {
        mHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public void setDisableLoadMoreWhenContentNotFull(boolean disable) {
        mDisableLoadMoreWhenContentNotFull = disable;
    }

    public void setDisableWhenAnotherDirectionMove(boolean disable) {
        mDisableWhenAnotherDirectionMove = disable;
    }

    /**
     * Only this no-argument form exists here; the library also has forms that take a success flag
     * or a delay.
     */
    public void refreshComplete() {
        mLoadingMore = false;
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.onRefreshComplete();
        }
        if (!mDragging) {
            animateTo(0);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null || child != mHeader.getView()) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        View content = getContentView();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = l + lp.leftMargin;
            int ct = t + lp.topMargin + mOffset;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            int hb = t + mOffset;
            header.layout(l, hb - header.getMeasuredHeight(), l + header.getMeasuredWidth(), hb);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (!isEnabled() || content == null || mHeader == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mGestureIgnored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging && !mGestureIgnored) {
                    if (mDisableWhenAnotherDirectionMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mGestureIgnored = true;
                    } else if (dy > mTouchSlop && dy > Math.abs(dx) && !mRefreshing && !mLoadingMore
                            && !content.canScrollVertically(-1)) {
                        startDrag(ev);
                    } else if (-dy > mTouchSlop && -dy > Math.abs(dx)) {
                        tryLoadMore(content);
                    }
                }
                if (mDragging) {
                    moveTo(Math.max(0, mDragStartOffset + (int) ((ev.getY() - mDownY) / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mDownY = ev.getY();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDragStartOffset = mOffset;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void tryLoadMore(View content) {
        if (mDisableLoadMore || mRefreshing || mLoadingMore || content.canScrollVertically(1)) {
            return;
        }
        if (mDisableLoadMoreWhenContentNotFull && !content.canScrollVertically(-1)) {
            return;
        }
        mLoadingMore = true;
        if (mListener != null) {
            mListener.onLoadingMore();
        }
    }

    private void release() {
        int headerHeight = mHeader.getView().getHeight();
        if (headerHeight > 0 && mOffset >= headerHeight) {
            mRefreshing = true;
            animateTo(headerHeight);
            mHeader.onRefreshBegin();
            if (mListener != null) {
                mListener.onRefreshing();
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveTo(int offset) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        View header = mHeader.getView();
        header.offsetTopAndBottom(delta);
        mHeader.onPositionChange(offset, header.getHeight());
        invalidate();
    }
}
