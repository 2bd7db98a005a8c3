/*
 * Extends ListView with a header that grows as the user drags down at the top, and a footer that
 * loads more. onTouchEvent turns drag distance into header height. On release it starts a refresh
 * if the header passed mHeaderHeight, and mScroller with computeScroll animates the header to its
 * resting height. Loading more starts from a footer tap, or when scrolling settles at the last row
 * after an upward gesture. Callers end each phase with stopRefresh or stopLoadMore; until then the
 * mPullRefreshing and mPullLoading flags block repeat listener calls.
 */
package com.selvevan.hzh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.selvevan.orchard.R;

/**
 * ListView with a pull-to-refresh header (always at position 0) and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag distance is divided by this ratio, so a 90 px finger move grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private IXListViewListener mListener;
    private Scroller mScroller;
    /**
     * -1 means no gesture is in progress. onTouchEvent reseeds from whatever event arrives first,
     * even if it is not ACTION_DOWN.
     */
    private float mLastY = -1;
    private float mDownY;
    /**
     * Records whether the last gesture ended above where it began. onScrollStateChanged loads more
     * only after such an upward gesture.
     */
    private boolean mDraggedUp;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Refresh threshold, and the header's resting height while refreshing: 60 dp, or 180 px at
     * density 3.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private View mFooterContent;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Registering through super makes this view its own scroll listener, so
        // onScrollStateChanged sees idle states.
        super.setOnScrollListener(this);
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderContent = LayoutInflater.from(context).inflate(R.layout.ui_xlistview_header, header, false);
        // The header content starts at height 0 and stays hidden until a drag sets its layout
        // height, which getVisibleHeight reads back.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.ui_xlv_header_hint);
        mHeaderTime = (TextView) mHeaderContent.findViewById(R.id.ui_xlv_header_time);
        // The header is not selectable and always sits at position 0, so
        // getFirstVisiblePosition()==0 means the list is at its top.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterContent = LayoutInflater.from(context).inflate(R.layout.ui_xlistview_footer, footer, false);
        footer.addView(mFooterContent);
        mFooterHint = (TextView) mFooterContent.findViewById(R.id.ui_xlv_footer_hint);
        // The footer content stays gone until setPullLoadEnable(true).
        mFooterContent.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only visibility changes here. onTouchEvent checks mEnablePullRefresh itself, so the
        // header does not grow while refresh is disabled.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any loading state, so the footer can start a load again.
            mPullLoading = false;
            mFooterHint.setText("查看更多");
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // mPullRefreshing is now false, so resetHeaderHeight animates the header all the way
            // back to 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    public void setRefreshTimeGone() {
        mHeaderTime.setVisibility(View.GONE);
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Heights are clamped at 0, so an upward drag never gives a negative layout height.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight((int) delta + getVisibleHeight());
        if (!mPullRefreshing) {
            mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Holding the selection at 0 keeps the list at its top while the header changes height.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // Nothing to animate when the header is already collapsed. While refreshing, a header at
        // or below its full height stays where it is.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        // While refreshing the header settles at mHeaderHeight; otherwise it collapses to 0.
        // Example: height 240 with a 180 px header while refreshing scrolls by -60 over 400 ms.
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        // Scroller only computes values. computeScroll applies them as header heights frame by
        // frame, starting from this invalidate.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void startLoadMore() {
        // Blocks duplicate onLoadMore calls until stopLoadMore or setPullLoadEnable(true) clears
        // mPullLoading.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
            mDownY = mLastY;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header changes only at the top of the list, and shrinks only once it already
                // has height, so ordinary upward scrolling is left to ListView.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // This branch handles ACTION_UP, ACTION_CANCEL and every other action.
                mDraggedUp = ev.getRawY() < mDownY;
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only past the threshold. With a 180 px header at ratio 1.8,
                    // that takes more than 324 px of finger travel.
                    if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // postInvalidate keeps computeScroll running each frame until the scroller finishes.
            setVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this fires when the footer row is the
        // last one visible.
        if (scrollState == SCROLL_STATE_IDLE && mDraggedUp && !mPullRefreshing
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
