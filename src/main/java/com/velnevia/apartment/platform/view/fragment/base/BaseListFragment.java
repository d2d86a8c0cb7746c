/*
 * Base for list screens built on a SuperSwipeRefreshLayout, tracking the current page and routing
 * pull-to-refresh and load-more gestures into loadData. Pulling down resets page to 1 and calls
 * refresh. Pulling up, while the layout has load-more enabled, bumps page and calls loadMore. As
 * written, both refresh and loadMore reach loadData. After results arrive the subclass calls
 * finishLoading, which stops the matching indicator and re-applies loadMoreEnabled.
 */
package com.velnevia.apartment.platform.view.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.view.widget.SuperSwipeRefreshLayout;
import com.velnevia.apartment.platform.xbzg.R;

import io.reactivex.disposables.CompositeDisposable;

@Instrumented
public abstract class BaseListFragment extends Fragment {

    public Unbinder unbinder;
    public FragmentActivity activity;

    // region Butterknife
    public FrameLayout mRootLayout;
    public SuperSwipeRefreshLayout mSuperRefreshLayout;
    // endregion

    //是否开启加载更多
    public boolean loadMoreEnabled;

    public int page = 1;

    // http请求订阅
    public CompositeDisposable subscriptions = new CompositeDisposable();

    private static final String[] paramKeys = {"param_1", "param_2", "param_3"};
    private static final String[] objectKeys = {"obj_1", "obj_2"};

    /**
     * Uses page to choose which indicator to stop: page 1 means a pull-down refresh, and anything
     * higher means a load-more. For example, after two pulls up page is 3, so finishLoadMore runs.
     */
    public void finishLoading() {
        if (isFirstPage()) {
            mSuperRefreshLayout.stopRefresh();
        } else {
            mSuperRefreshLayout.finishLoadMore();
        }
        mSuperRefreshLayout.setLoadMoreEnable(loadMoreEnabled);
    }

    public RecyclerView getRecyclerView() {
        return mSuperRefreshLayout.getRecyclerView();
    }

    /**
     * 开启加载更多
     */
    public void setupLoadMore() {
        mSuperRefreshLayout.setupLoadMore();
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    public void loadData() {
        // Clearing disposes any request still in flight, so a late reply for an earlier page is
        // never delivered once a new load starts.
        subscriptions.clear();
    }

    public void loadMore() {
        loadData();
    }

    public void refresh() {
        loadData();
    }

    /**
     * Starts a refresh from code by resetting to page 1 and showing the spinner itself, because
     * loadData alone does not touch the layout.
     */
    public void beginRefresh() {
        page = 1;
        mSuperRefreshLayout.setRefreshing(true);

        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_super_swipe_refresh, container, false);
        // Binding fills mSuperRefreshLayout, which the listener setup below needs, so it must come
        // first.
        unbinder = ButterKnife.bind(this, view);

        // 设置上下拉刷新
        mSuperRefreshLayout.setOnRefreshAndLoadMoreListener(new SuperSwipeRefreshLayout.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refresh();
            }

            @Override
            public void onLoadMore() {
                if (mSuperRefreshLayout.isLoadMoreEnabled()) {
                    page++;
                    loadMore();
                }
            }
        });

        // The spinner shows from the first frame and stays until finishLoading calls stopRefresh.
        mSuperRefreshLayout.setRefreshing(true);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (FragmentActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁，取消Http请求
        subscriptions.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解绑butterknife
        if (null != unbinder) {
            unbinder.unbind();
        }
    }
}
