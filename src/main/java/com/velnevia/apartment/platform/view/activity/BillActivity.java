/*
 * Shows a collapsing-toolbar list screen whose load emits one value after a 500 ms delay, and
 * EmptyInputThrower turns that value into an ApiException, so the stream always fails. The
 * observer shows the loading state on start and the retry view on error, and its onSuccess leaves
 * the adapter untouched.
 */
package com.velnevia.apartment.platform.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.velnevia.apartment.platform.data.model.CommunityHouseModel;
import com.velnevia.apartment.platform.view.adapter.ButlerAdapter;

import app.ui.base.CollapsingToolbarActivity;

import app.data.ApiObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BillActivity extends CollapsingToolbarActivity {

    public ButlerAdapter adapter;

    @Override public void loadData() {
        super.loadData();

        // Any value that reaches EmptyInputThrower becomes an ApiException(-2) instead of a
        // result.
        Observable observable = Observable.just("").delay(500L, TimeUnit.MILLISECONDS).map(EmptyInputThrower.instance).observeOn(AndroidSchedulers.mainThread());
        // The observer gets the activity and toolbarTopMargin, and it is added to subscriptions so
        // it is tracked with the screen's other subscriptions.
        ApiObserver subscriber = new ApiObserver<List<? extends CommunityHouseModel>>(this.activity, toolbarTopMargin) {

            @Override public void onStart() {
                super.onStart();
                BillActivity.this.showLoading();
            }

            @Override public void onError() {
                showRetryView();
            }

            @Override public void onSuccess(List<? extends CommunityHouseModel> list) {
                // The result is not shown here
            }
        };
        // delay runs on RxJava's computation scheduler, and observeOn brings the result back to
        // the main thread for the UI callbacks.
        observable.subscribeWith(subscriber);
        this.subscriptions.add(subscriber);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(" 账单服务");
        this.adapter = new ButlerAdapter();
        RecyclerView recyclerView = this.getRecyclerView();
        recyclerView.setAdapter(this.adapter);
        // The load starts only after the adapter is attached to the RecyclerView.
        this.loadData();
    }
}
