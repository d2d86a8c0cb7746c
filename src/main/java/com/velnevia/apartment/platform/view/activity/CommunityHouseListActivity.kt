/*
 * Shows the houses of one community and lets the user narrow them by address. The community code
 * and a second value come from the launching intent; loadData fetches the list and hands it to the
 * adapter. A search header in the app bar supplies keywords in two ways: typed text after a 300 ms
 * pause, or the keyboard's search action. Both go through filterHouses, and every list shown after
 * the first load passes through displayHouses. displayHouses shows the refresh spinner and swaps
 * the adapter's items after a 700 ms delay.
 */
package com.velnevia.apartment.platform.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import app.data.ApiObserver
import app.data.repository.CommunityService
import app.platform.adapter.CommunityHouseAdapter
import app.ui.base.CollapsingToolbarActivity
import d.o.a.a.util.CommonUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.velnevia.apartment.platform.data.model.CommunityHouseModel
import com.velnevia.apartment.platform.xbzg.R
import com.xw.repo.XEditText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class CommunityHouseListActivity : CollapsingToolbarActivity() {

    private lateinit var adapter: CommunityHouseAdapter
    private var communityCode: String? = null
    private var appBarHeight = 0

    /**
     * Copy of the last loaded list, used as the source for every filter; it stays null until the
     * first response arrives, and filtering is skipped while it is null.
     */
    private var allHouses: List<CommunityHouseModel>? = null
    /**
     * Holds the matches of the latest keyword; filterHouses clears and refills it on each search.
     */
    private var filteredHouses = ArrayList<CommunityHouseModel>()
    /**
     * True only until the text pipeline's first check, which then sets it to false.
     */
    private var initialLoad = true

    override fun loadData() {
        super.loadData()
        // Sends communityCode and the intent's second value. appBarHeight is passed to the
        // observer, so onCreate assigns both values before calling this.
        subscriptions.add(CommunityService.getInstance()
                .getHouseList(communityCode, intent.getStringExtra("param_2"))
                .subscribeWith(object : ApiObserver<List<CommunityHouseModel>>(activity, appBarHeight) {
                    override fun onFinish() {
                        finishLoading()
                    }

                    override fun onRetry() {
                        startRefresh()
                    }

                    override fun onNext(models: List<CommunityHouseModel>) {
                        // Copies the response, so filters work on their own list rather than on
                        // the one handed to the adapter.
                        allHouses = ArrayList(models)
                        filteredHouses.addAll(models)
                        adapter.setItems(allHouses)
                    }
                }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "${intent.getStringExtra("param_2")}户型"

        val view = layoutInflater.inflate(R.layout.layout_search_header, appBarLayout, true)
        val editText = view.findViewById<XEditText>(R.id.search_edit)
        // The two filters run in order. The first drops the initial emission and anything that
        // arrives before data is loaded. The second handles cleared text. Only non-empty text
        // reaches filterHouses.
        RxTextView.textChanges(editText)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .filter {
                    // the first emission is the initial text, skip it
                    (!initialLoad && allHouses != null).also {
                        if (initialLoad) initialLoad = false
                    }
                }
                .filter {
                    // Clearing the field restores the full list instead of filtering on an empty
                    // keyword.
                    if (it.isEmpty()) {
                        displayHouses(allHouses!!)
                        return@filter false
                    }

                    return@filter true
                }
                .subscribe { filterHouses(it.toString()) }

        // Handles only the keyboard's search action and returns false for other actions. A blank
        // keyword is ignored, but the action is still consumed by returning true.
        editText.setOnEditorActionListener { _, actionId, _ ->
            run {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return@run false
                }

                val keyword = editText.trimmedString
                if (!TextUtils.isEmpty(keyword)) {
                    filterHouses(keyword)
                }

                return@run true
            }
        }

        // Must run before loadData, because loadData reads communityCode, and onNext calls the
        // lateinit adapter.
        communityCode = intent.getStringExtra("param_1")
        adapter = CommunityHouseAdapter(communityCode)
        recyclerView.adapter = adapter
        appBarHeight = CommonUtils.dp2px(120)
        loadData()
    }

    /**
     * Keeps the houses whose non-null address contains the keyword as a case-sensitive substring.
     * For example, with addresses "A-3" and "B-1", the keyword "3" leaves only "A-3". The method
     * does nothing when no houses are loaded.
     */
    private fun filterHouses(keyword: String) {
        if (allHouses.isNullOrEmpty()) {
            return
        }

        filteredHouses.clear()
        allHouses!!
                .filter { it.address != null && it.address!!.contains(keyword) }
                .forEach { filteredHouses.add(it) }
        displayHouses(filteredHouses)
    }

    private fun displayHouses(newHouses: List<CommunityHouseModel>) {
        // Shows the spinner when the observer starts. After 700 ms on the main thread it replaces
        // the adapter's items, then stops the loading state when the stream completes.
        Observable.just(newHouses)
                .delay(700, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<List<CommunityHouseModel>>() {
                    override fun onStart() {
                        swipeRefreshLayout.isRefreshing = true
                    }

                    override fun onComplete() {
                        finishLoading()
                    }

                    override fun onNext(data: List<CommunityHouseModel>) {
                        adapter.setItems(data)
                    }
                });
    }

    /**
     * Reports the search field's id through the base class's getTouchIgnoredIds hook.
     */
    override fun getTouchIgnoredIds(): IntArray? {
        return intArrayOf(R.id.search_edit)
    }
}
