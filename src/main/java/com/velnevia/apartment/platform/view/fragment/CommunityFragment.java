/*
 * Shows a paged list of communities under a title bar built in code. onViewCreated adds the bar to
 * the FrameLayout holding the refresh layout, pushes that layout down by the same height, attaches
 * a CommunityAdapter and starts loading. Each loadData call requests the current page of ten
 * items. Its observer replaces the list on the first page, appends on later pages, and records
 * whether more pages remain.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velnevia.apartment.platform.data.model.CommunityModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.view.adapter.CommunityAdapter;
import com.velnevia.apartment.platform.view.fragment.base.BaseListFragment;
import com.velnevia.apartment.platform.view.widget.TitleTextView;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.ApiObserver;
import app.data.repository.CommunityService;
import d.o.a.a.util.CommonUtils;

public class CommunityFragment extends BaseListFragment {

    /**
     * Computed once when the class loads. It sets the title height, the list's top margin and the
     * value passed to ApiObserver.
     */
    public static final int titleBarHeight = CommonUtils.dp2px(80);

    public CommunityAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化标题栏
        FrameLayout frameLayout = (FrameLayout) mSuperRefreshLayout.getParent();
        // The refresh layout's parent must be a FrameLayout, or the cast above throws. The status
        // bar height is added to both the title height and the list's top margin.
        int statusBarHeight = CommonUtils.getStatusBarHeight();

        {
            // API 23 以下添加状态栏背景
            if (Build.VERSION.SDK_INT < 23) {
                // Below API 23, a colorPrimaryDark strip as tall as the status bar is inserted at
                // index 0, so it lies beneath the title view added later.
                View statusBar = new View(getContext());
                statusBar.setLayoutParams(
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, statusBarHeight));
                statusBar.setBackgroundResource(R.color.colorPrimaryDark);
                frameLayout.addView(statusBar, 0);
            }
        }

        {
            // 标题
            TitleTextView textView = new TitleTextView(getContext());
            // The single-argument setTextAppearance exists only from API 23; older devices use the
            // Context overload.
            if (Build.VERSION.SDK_INT < 23) {
                textView.setTextAppearance(getContext(), R.style.TextStyleTitle);
            } else {
                textView.setTextAppearance(R.style.TextStyleTitle);
            }

            // Example: if titleBarHeight is 240 px and the status bar is 72 px, the title is 312
            // px tall and the list gets the same 312 px top margin, so the two meet exactly.
            int layoutHeight = titleBarHeight + statusBarHeight;
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, layoutHeight));
            textView.setGravity(Gravity.BOTTOM);

            int pd = CommonUtils.dp2px(16);
            // Half of the side padding: if dp2px(16) is 48, the top and bottom padding are each
            // 24.
            int pdHalf = pd >> 1;
            textView.setPadding(pd, pdHalf, pd, pdHalf);
            textView.setText("找房");
            frameLayout.addView(textView);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSuperRefreshLayout.getLayoutParams();
        layoutParams.setMargins(0, titleBarHeight + statusBarHeight, 0, 0);
        mSuperRefreshLayout.setLayoutParams(layoutParams);

        adapter = new CommunityAdapter();
        getRecyclerView().setAdapter(adapter);

        // Loading starts here through loadData, which runs the superclass step and then
        // requests the current page.
        setupLoadMore();
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        // 加载当前页数据
        ApiObserver<ModelListBridge<CommunityModel>> subscriber =
                new ApiObserver<ModelListBridge<CommunityModel>>
                        (activity, mRootLayout, titleBarHeight) {
                    @Override
                    public void onError() {
                        super.onError();
                        finishLoading();
                    }

                    @Override
                    public void onCompleted() {
                        // hasMore, set in onNext, decides whether load-more stays on. onError
                        // leaves loadMoreEnabled as it was.
                        loadMoreEnabled = hasMore;
                        finishLoading();
                    }

                    @Override
                    public void onRetry() {
                        loadData();
                    }

                    @Override
                    public void onStart() {
                        refreshData();
                    }

                    @Override
                    public void onNext(ModelListBridge<CommunityModel> model) {
                        if (model != null) {
                            ModelListBridge<CommunityModel>.Page pageInfo = model.pageInfo;
                            if (pageInfo != null) {
                                // Example: page 2 of 3 leaves more to load, while page 3 of 3 does
                                // not. Without pageInfo, the previous hasMore is kept.
                                hasMore = pageInfo.page < pageInfo.totalPage;
                            }

                            // The first page replaces the adapter's items, which covers a refresh;
                            // later pages append.
                            if (isFirstPage()) {
                                adapter.setItems(model.data);
                            } else {
                                adapter.addItems(model.data);
                            }
                        }
                    }
                };
        // Requests the page held in page with a page size of 10. The observer is also added to
        // subscriptions.
        CommunityService.getInstance()
                .getCommunityPage(page, 10)
                .subscribeWith(subscriber);
        subscriptions.add(subscriber);
    }
}
