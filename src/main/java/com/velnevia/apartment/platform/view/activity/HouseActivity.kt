/*
 * Lists the user's houses so one can be picked as the current house in SessionStore. loadData
 * marks the stored house as checked, or picks the first house when none is stored. When there are
 * more than 10 houses, it also adds a search bar that filters by house name. The bar uses the same
 * debounce and delay scheme as displayHouses. On back press the activity compares the checked item
 * with the house remembered at load time. It returns RESULT_OK when the selection changed or a
 * default was just chosen. onDestroy releases the shared ButlerHouseService.
 */
package com.velnevia.apartment.platform.view.activity

import android.app.Activity
import android.os.Bundle
import app.res.SessionStore
import app.data.ApiObserver
import app.data.repository.ButlerHouseService
import app.ui.base.CollapsingToolbarActivity
import d.o.a.a.util.SpUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.velnevia.apartment.platform.data.model.HouseModel
import com.velnevia.apartment.platform.view.adapter.HouseAdapter
import com.velnevia.apartment.platform.xbzg.R
import com.xw.repo.XEditText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * description: 选择房屋界面
 */
class HouseActivity : CollapsingToolbarActivity() {

    /**
     * Copy of the loaded list; it is only set when more than 10 houses arrive, and all searches
     * read it.
     */
    private var houses: List<HouseModel>? = null
    private var filteredHouses = ArrayList<HouseModel>()
    /**
     * True only until the search pipeline's first check, which then sets it to false.
     */
    private var initialLoad = true

    private lateinit var houseAdapter: HouseAdapter

    /**
     * Id of the session house at load time; onBackPressed compares the checked item against it.
     */
    private lateinit var currentHouseId: String
    /**
     * Set when loadData picked a default house, which makes onBackPressed report RESULT_OK.
     */
    private var defaultSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "选择物业地址"
        houseAdapter = HouseAdapter()
        recyclerView.itemAnimator = null
        recyclerView.adapter = houseAdapter
        loadData()
    }

    override fun loadData() {
        super.loadData()
        subscriptions.add(ButlerHouseService.getInstance()
                .houses
                .subscribeWith(object : ApiObserver<List<HouseModel>>(activity) {
                    override fun onComplete() {
                        super.onComplete()
                        finishLoading()
                    }

                    override fun onError() {
                        finishLoading()
                    }

                    override fun onNext(data: List<HouseModel>) {
                        // Marks the session house in the list and saves its building number under
                        // the gate-number key. When no house is stored, the first house becomes
                        // the session house and user.
                        var house = SessionStore.getHouse()
                        if (house != null) {
                            data.find { it.houseId == house.houseId }
                                    ?.also {
                                        it.isChecked = true
                                        SpUtils.putString(getString(R.string.key_gate_number), it.buildingNum)
                                    }
                        } else {
                            // nothing selected yet, default to the first house
                            house = data.first()
                                    .also {
                                        it.isChecked = true

                                        // Saving the default immediately means the session has a
                                        // house even if the user leaves without picking one.
                                        SessionStore.setHouse(it)
                                        SessionStore.setUser(it.getUser())
                                        defaultSelected = true
                                    }
                        }

                        // Taken from the session house, even when that house is absent from the
                        // returned list.
                        currentHouseId = house.houseId
                        houseAdapter.setItems(data)

                        // With 10 or fewer houses there is no search. With 11 or more, the list is
                        // copied for filtering and the search bar is added.
                        if (data.size <= 10) return
                        houses = ArrayList(data)
                        filteredHouses.addAll(data)
                        showSearchBar()
                    }
                }))
    }

    private fun showSearchBar() {
        // An app bar that already has more than one child is assumed to hold the header, so a
        // repeated load does not inflate a second one.
        if (appBarLayout.childCount > 1) return
        val view = layoutInflater.inflate(R.layout.layout_search_header, appBarLayout, true)
        val editText = view.findViewById<XEditText>(R.id.search_edit)
        editText.hint = "请输入关键字"
        // Skips the initial emission, restores the full list on empty text, and filters on any
        // other text.
        RxTextView.textChanges(editText)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .filter {
                    // the first emission is the initial text, skip it
                    (!initialLoad && houses != null).also {
                        if (initialLoad) initialLoad = false
                    }
                }
                .filter {
                    if (it.isEmpty()) {
                        displayHouses(houses!!)
                        return@filter false
                    }

                    return@filter true
                }
                .subscribe { filterHouses(it.toString()) }
    }

    /**
     * Matches houseName by case-sensitive substring. For example, the keyword "2" keeps "2栋" and
     * drops "5栋". Names that are null never match.
     */
    private fun filterHouses(keyword: String) {
        if (houses.isNullOrEmpty()) {
            return
        }

        filteredHouses.clear()
        houses!!
                .filter { it.houseName != null && it.houseName!!.contains(keyword) }
                .forEach { filteredHouses.add(it) }
        displayHouses(filteredHouses)
    }

    /**
     * Shows the spinner at start, replaces the adapter's items after 700 ms on the main thread,
     * and stops loading on completion.
     */
    private fun displayHouses(newHouses: List<HouseModel>) {
        Observable.just(newHouses)
                .delay(700, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<List<HouseModel>>() {
                    override fun onStart() {
                        swipeRefreshLayout.isRefreshing = true
                    }

                    override fun onComplete() {
                        finishLoading()
                    }

                    override fun onNext(data: List<HouseModel>) {
                        houseAdapter.setItems(data)
                    }
                });
    }

    /**
     * For example, if currentHouseId is "7" and the user checked "9", no item passes both checks,
     * so RESULT_OK is set before leaving.
     */
    override fun onBackPressed() {
        houseAdapter.getItems()
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    it.forEach {
                        // the selection is unchanged, leave without a result
                        if (it.isChecked && !defaultSelected) {
                            // The inline forEach lets this return exit onBackPressed itself, so
                            // super runs only once and no result is set.
                            if (it.houseId == currentHouseId) {
                                super.onBackPressed()
                                return
                            }
                        }
                    }
                    // Reached when the checked house differs from the loaded one, or when a
                    // default was auto-selected. With an empty or null item list, no result is
                    // set.
                    setResult(Activity.RESULT_OK)
                }

        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the service is released on every exit from this screen.
        ButlerHouseService.getInstance().release()
    }
}
