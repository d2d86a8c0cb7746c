/*
 * Shows the user's lock cards in a paged list and reloads it when a save event arrives. onCreate
 * registers with the ServiceHolder bus, reads the lock id, adds an "add card" menu item that opens
 * LockNewCardActivity with that id, attaches the adapter and loads the first page. loadData
 * fetches cards ten at a time, replacing the list on the first page and appending otherwise. It
 * updates loadMoreEnabled from the page info and shows the retry view on error. onDestroy
 * unregisters from the bus.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.velnevia.apartment.platform.data.model.LockCardModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import app.ui.base.CollapsingToolbarActivity;
import app.platform.adapter.LockCardAdapter;
import d.o.a.a.util.holder.ServiceHolder;

public class LockPwdCardActivity extends CollapsingToolbarActivity {
    /**
     * Used only as the argument for the add-card screen; the card query below does not take it.
     */
    public String lockId;
    public LockCardAdapter cardAdapter;

    @Override
    public void loadData() {
        super.loadData();

        // The request carries only the page and the page size, so the list does not depend on
        // lockId.
        subscriptions.add(SmartLockService.getInstance()
                        .getLockCards(page, 10)
                        .subscribeWith(new ApiObserver<ModelListBridge<LockCardModel>>(LockPwdCardActivity.this, CollapsingToolbarActivity.toolbarTopMargin) {
                            @Override
                            public void onError() {
                                showRetryView();
                            }

                            @Override
                            public void onNext(ModelListBridge<LockCardModel> model) {
                                if (null == model)
                                    return;

                                if (model.pageInfo != null)
                                    LockPwdCardActivity.this.loadMoreEnabled = model.pageInfo.page < model.pageInfo.totalPage;

                                // Page one replaces the adapter contents, so a refresh after a
                                // save does not duplicate cards.
                                if (!isFirstPage())
                                    cardAdapter.addItems(model.data);
                                else
                                    cardAdapter.setItems(model.data);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                finishLoading();
                            }
                        }));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate and unregistering in onDestroy keeps the subscriber active for
        // the whole life of the screen.
        ServiceHolder.getInstance().register(this);

        lockId = getIntent().getStringExtra("param_1");

        setTitle("门卡管理");

        setOptionMenu("添加门卡", v -> navigateTo(LockNewCardActivity.class, lockId));

        cardAdapter = new LockCardAdapter();

        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setAdapter(cardAdapter);

        setupLoadMore();

        loadData();
    }

    /**
     * LockEditCardActivity posts Marker(1) after a card is saved: the list loads again from page 1.
     */
    @Subscribe
    public void onCardSaved(ServiceHolder.Marker marker) {
        // Any Marker triggers a reload, whatever its value, and the page is reset so the refresh
        // starts from the first page.
        page = 1;
        startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops the bus from delivering events to a destroyed activity.
        ServiceHolder.getInstance().unregister(this);
    }

}
