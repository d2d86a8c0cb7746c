/*
 * Lists the user's butlers from ButlerHouseService in a collapsing-toolbar RecyclerView that
 * supports load-more. Each load shows the loading state, shows the retry view on error, and on
 * success either replaces the adapter's items for the first page or appends them for later pages.
 */
package com.velnevia.apartment.platform.view.activity;

import android.os.Bundle;

import com.velnevia.apartment.platform.data.model.ButlerModel;
import com.velnevia.apartment.platform.view.adapter.ButlerAdapter;

import app.ui.base.CollapsingToolbarActivity;

import app.data.repository.ButlerHouseService;

import app.data.ApiObserver;

import io.reactivex.Observable;

import java.util.List;

/**
 * 我的管家
 */
public class ButlerActivity extends CollapsingToolbarActivity {

    public ButlerAdapter adapter;

    @Override public void loadData() {
        super.loadData();
        Observable<List<ButlerModel>> observable = ButlerHouseService.getInstance().getButlerList();
        ApiObserver<List<ButlerModel>> subscriber = new ApiObserver<List<ButlerModel>>(activity, toolbarTopMargin) {
            @Override public void onStart() {
                super.onStart();
                ButlerActivity.this.showLoading();
            }

            @Override public void onError() {
                showRetryView();
            }

            @Override public void onSuccess(List<ButlerModel> result) {
                // isFirstPage from the base activity decides between replace and append, so
                // reloading the first page swaps the whole list instead of adding to it.
                if (ButlerActivity.this.isFirstPage()) {
                    adapter.setItems(result);
                } else {
                    adapter.addItems(result);
                }
            }
        };
        observable.subscribeWith(subscriber);
        subscriptions.add(subscriber);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的管家");

        adapter = new ButlerAdapter();
        getRecyclerView().setAdapter(adapter);
        // Fixed size tells the RecyclerView that adapter changes don't alter its own dimensions,
        // so it can skip relayout requests on item changes.
        getRecyclerView().setHasFixedSize(true);
        // Load-more is wired before the first loadData call.
        setupLoadMore();
        loadData();
    }
}
