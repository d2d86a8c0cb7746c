/*
 * Shows a paged club list under a custom title bar and loads its pages from ClubService.
 * onViewCreated builds the header views, pushes the refresh layout down below them, sets up the
 * adapter and load-more, and then requests the first page. Each loadData call subscribes an
 * ApiObserver that replaces the list on the first page and appends on later pages. Its onFinish
 * copies hasMore into loadMoreEnabled, so load-more stays on only while the server reports further
 * pages. The adapter must exist before loadData runs, because onSuccess writes into it.
 */
package com.velnevia.apartment.platform.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.data.ApiObserver
import app.data.repository.ClubService
import d.o.a.a.util.CommonUtils
import com.velnevia.apartment.platform.data.model.ClubModel
import com.velnevia.apartment.platform.data.model.ModelListBridge
import com.velnevia.apartment.platform.view.adapter.ClubAdapter
import com.velnevia.apartment.platform.view.fragment.base.BaseListFragment
import com.velnevia.apartment.platform.view.widget.TitleTextView
import com.velnevia.apartment.platform.xbzg.R

class ClubFragment : BaseListFragment() {

    /**
     * Set in onViewCreated; touching it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: ClubAdapter

    /**
     * Asks for page `page` of the club list, 10 items per page, after the base cancellation runs.
     */
    override fun loadData () {
        super.loadData()
        // `page` and `isFirstPage` come from the base list fragment, and 10 is the page size sent
        // to the service.
        val observable = ClubService.getInstance().getClubList(page, 10)
        // mRootLayout and titleHeight are handed to the observer, presumably so its status or
        // error views can sit below the title bar.
        val observer = object : ApiObserver<ModelListBridge<ClubModel>>(activity, mRootLayout, titleHeight) {
            override fun onStart() {
                super.onStart()
                refreshData()
            }
            override fun onFinish() {
                loadMoreEnabled = hasMore
                finishLoading()
            }
            override fun onRetry() {
                // Retrying runs the whole request again for the same page.
                loadData()
            }
            override fun onSuccess(listBridge: ModelListBridge<ClubModel>) {
                // For example, page 2 of totalPage 3 gives hasMore true, while page 3 of 3 gives
                // false. If pageInfo is null, hasMore keeps its old value.
                listBridge.pageInfo?.let { hasMore = it.page < it.totalPage }
                if (isFirstPage) mAdapter.setItems(listBridge.data)
                else mAdapter.addItems(listBridge.data)
            }
        }
        observable.subscribeWith(observer)
        // Keeping the observer in subscriptions lets the base class dispose the request later.
        subscriptions.add(observer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the refresh layout's parent is a FrameLayout; the cast throws otherwise.
        val rootLayout = mSuperRefreshLayout.parent as FrameLayout
        val statusHeight = CommonUtils.getStatusBarHeight()
        // Below API 23, a status-bar-height view coloured colorPrimaryDark is inserted at index 0,
        // so it is drawn beneath everything else.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            val divStatusBar = View(context)
            val divStatusBarParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusHeight)
            divStatusBar.layoutParams = divStatusBarParams
            divStatusBar.setBackgroundResource(R.color.colorPrimaryDark)
            rootLayout.addView(divStatusBar, 0)
        }
        val titleText = TitleTextView(context)
        if (android.os.Build.VERSION.SDK_INT < 23) {
            // The Context-taking setTextAppearance is the form available below API 23.
            titleText.setTextAppearance(context, R.style.TextStyleTitle)
        } else {
            titleText.setTextAppearance(R.style.TextStyleTitle)
        }
        // The title covers both the status bar and the 80dp title area, and its text is pushed to
        // the bottom by Gravity.BOTTOM.
        val titleTextParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusHeight + titleHeight)
        titleText.layoutParams = titleTextParams
        titleText.gravity = Gravity.BOTTOM
        val p = CommonUtils.dp2px(16)
        // Horizontal padding is 16dp and vertical padding is half of that, about 8dp, since shr 1
        // halves p.
        titleText.setPadding(p, p shr 1, p, p shr 1)
        titleText.text = "俱乐部"
        rootLayout.addView(titleText)
        val layoutParams = mSuperRefreshLayout.layoutParams as FrameLayout.LayoutParams
        // The top margin equals the title view's height, so the list starts just below it.
        layoutParams.setMargins(0, statusHeight + titleHeight, 0, 0)
        mSuperRefreshLayout.layoutParams = layoutParams

        mAdapter = ClubAdapter()
        recyclerView.adapter = mAdapter

        // Load-more is configured before the first request starts.
        setupLoadMore()
        loadData()
    }

    companion object {
        /**
         * Worked out once, when the class is first used, and shared by the header layout and every
         * ApiObserver.
         */
        val titleHeight = CommonUtils.dp2px(80)
    }

}
