// Stand-in for XRecyclerView (not served in the API the app calls): a RecyclerView that calls
// LoadingListener.onRefresh when pulled down at the top and onLoadMore when its last row comes
// into view (or the list is dragged up with the last row already showing). The caller's adapter is
// used as is, so its positions are the list positions.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    private static final float NO_PULL = Float.NaN;
    /** How far the list must be pulled down past its top, in dp, to refresh. */
    private static final int PULL_TO_REFRESH_DP = 60;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    /** Set when onRefresh is called, cleared by refreshComplete(). */
    private boolean mRefreshing;
    /** Set when onLoadMore is called, cleared by loadMoreComplete(). */
    private boolean mLoadingMore;
    private float mPullThreshold;
    private int mTouchSlop;
    private float mDownY;
    /** Where the finger was when the list was (or reached) its top during this gesture. */
    private float mPullStartY = NO_PULL;
    /** Position of the last row when it was last seen on screen, else NO_POSITION. */
    private int mShownLastRow = NO_POSITION;
    private boolean mLoadedThisGesture;

    public XRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPullThreshold = PULL_TO_REFRESH_DP * context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int shownLastRow = lastRowShown() ? getAdapter().getItemCount() - 1 : NO_POSITION;
                // Scrolling down brought the (current) last row into view.
                if (dy > 0 && shownLastRow != NO_POSITION && shownLastRow != mShownLastRow) {
                    loadMore();
                }
                mShownLastRow = shownLastRow;
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLoadedThisGesture = false;
                mPullStartY = canScrollVertically(-1) ? NO_PULL : y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canScrollVertically(-1)) {
                    mPullStartY = NO_PULL;
                } else if (Float.isNaN(mPullStartY)) {
                    mPullStartY = y;
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (!Float.isNaN(mPullStartY) && y - mPullStartY > mPullThreshold) {
                refresh();
            } else if (mDownY - y > mTouchSlop && !mLoadedThisGesture && lastRowShown()) {
                // Dragged up while the last row was already on screen.
                loadMore();
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mPullStartY = NO_PULL;
        }
        return handled;
    }

    private void refresh() {
        if (mLoadingListener != null && !mRefreshing) {
            mRefreshing = true;
            mLoadingListener.onRefresh();
        }
    }

    private void loadMore() {
        if (mLoadingListener != null && !mLoadingMore) {
            mLoadingMore = true;
            mLoadedThisGesture = true;
            mLoadingListener.onLoadMore();
        }
    }

    private boolean lastRowShown() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == last
                    && child.getTop() < getHeight() - getPaddingBottom()) {
                return true;
            }
        }
        return false;
    }
}
