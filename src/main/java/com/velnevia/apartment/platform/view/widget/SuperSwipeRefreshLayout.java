/*
 * Pull-to-refresh container that creates and hosts its own vertical RecyclerView and adds
 * scroll-triggered paging. A pull gesture reaches onRefresh, which forwards to the
 * OnRefreshAndLoadMoreListener. After setupLoadMore, scrolling down to the last item calls
 * startLoadMore, which shows the adapter's footer and asks the listener for more. loadState blocks
 * further paging until finishLoadMore. The caller must set the adapter before setupLoadMore and
 * must call stopRefresh and finishLoadMore when its work completes.
 */
package com.velnevia.apartment.platform.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import app.platform.adapter.base.LoadMoreAdapter;

import com.velnevia.apartment.platform.xbzg.R;

public class SuperSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public OnRefreshAndLoadMoreListener refreshListener;
    public LoadMoreAdapter loadMoreAdapter;
    public boolean loadMoreEnabled;
    public LinearLayoutManager layoutManager;

    private static final int STATE_COMPLETE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FINISHED = 2;
    /**
     * Only LOADING is tested, so both FINISHED and the initial COMPLETE allow another load.
     */
    public int loadState = STATE_COMPLETE;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.colorAccent));
        setProgressViewEndTarget(false, dpToPx(80));
        // The layout starts with the spinner showing, until stopRefresh is called. Setting it this
        // way does not call onRefresh.
        setRefreshing(true);
        setOnRefreshListener(this);

        recyclerView = new RecyclerView(context);
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final boolean canLoadMore() {
        return loadMoreEnabled && loadState != STATE_LOADING;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Throws IllegalArgumentException when no adapter is set. The footer and the onLoadMore call
     * need a LoadMoreAdapter; with any other adapter paging is marked enabled but startLoadMore
     * does neither. Each call adds one more scroll listener.
     */
    public void setupLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter == null) {
            throw new IllegalArgumentException("You must set an Adapter to RecyclerView before calling this method !");
        } else {
            if (adapter instanceof LoadMoreAdapter) {
                loadMoreAdapter = (LoadMoreAdapter) adapter;
            }

            loadMoreEnabled = true;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView v, int dx, int dy) {
                    super.onScrolled(v, dx, dy);

                    // 向下滚动到最后一项时加载更多
                    if (canLoadMore() && dy > 0 && layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.getItemCount()) {
                        // With 20 items, a last visible position of 19 gives 19 + 1 >= 20 and
                        // starts a load. The dy > 0 test ignores upward scrolls and passes with no
                        // movement.
                        startLoadMore();
                    }
                }
            });
        }
    }
    public boolean isLoadMoreEnabled() {
        return this.loadMoreEnabled;
    }

    /**
     * Turning this off stops the scroll listener from paging. Turning it on before setupLoadMore
     * does nothing, because no scroll listener exists yet.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnabled = loadMoreEnable;
    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public final void startLoadMore() {
        // The state is set before posting, so scroll events that arrive before the posted task
        // runs see LOADING and do not start a second load. It stays LOADING even without a
        // LoadMoreAdapter, which blocks paging until finishLoadMore.
        loadState = STATE_LOADING;

        if (loadMoreAdapter != null) {
            // Posting moves the footer change and the listener call to a later main-thread pass,
            // outside the scroll callback that triggered them.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.showFooter();

                    if (refreshListener != null) {
                        refreshListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void finishLoadMore() {
        // Reopens paging for the next scroll to the end. To stop paging for good, call
        // setLoadMoreEnable(false).
        loadState = STATE_FINISHED;
        if (loadMoreAdapter != null) {
            loadMoreAdapter.hideFooter();
        }
    }

    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Hides the spinner, both for pulls and for the refreshing state set in the constructor.
     */
    public void stopRefresh() {
        setRefreshing(false);
    }

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Any IndexOutOfBoundsException from the superclass's onLayoutChildren is dropped, and that
     * call then does nothing more.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // ignored
            }
        }
    }
}
