/*
 * Lists recharge records in pages of 10 for the string extra param_1, using the base activity's
 * recycler view, load-more handling and page counter.
 */
package com.velnevia.apartment.platform.view.activity;

import android.os.Bundle;

import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.data.model.RechargeLogModel;
import com.velnevia.apartment.platform.view.adapter.ElectricityBillAdapter;

import app.data.ApiObserver;
import app.data.repository.ElectricityService;
import app.ui.base.CollapsingToolbarActivity;

import io.reactivex.Observable;

public class ElectricityFeeBillActivity extends CollapsingToolbarActivity {

    public ElectricityBillAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("充值记录");

        adapter = new ElectricityBillAdapter();
        getRecyclerView().setAdapter(adapter);

        // Load-more is wired before the first request so later pages can follow it.
        setupLoadMore();
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        // page comes from the base class and advances with load-more; 10 is the page size.
        final Observable<ModelListBridge<RechargeLogModel>> observable = ElectricityService.getInstance().getRechargeLogs(getIntent().getStringExtra("param_1"), page, 10);
        final ApiObserver<ModelListBridge<RechargeLogModel>> observer = new ApiObserver<ModelListBridge<RechargeLogModel>>(activity) {
            @Override
            public void onComplete() {
                super.onComplete();
                // Both completion and error end the loading state, so a failed page does not leave
                // it running.
                finishLoading();
            }

            @Override
            public void onError() {
                finishLoading();
            }

            @Override
            public void onSuccess(ModelListBridge<RechargeLogModel> listBridge) {
                if (listBridge != null) {
                    if (listBridge.pageInfo != null) {
                        // E.g. page 2 of 3 keeps load-more on, page 3 of 3 turns it off; without
                        // pageInfo the previous setting stays.
                        loadMoreEnabled = listBridge.pageInfo.page < listBridge.pageInfo.totalPage;
                    }
                    // The page number decides between appending a further page and replacing the list on
                    // the first load.
                    if (!isFirstPage()) adapter.addItems(listBridge.data);
                    else adapter.setItems(listBridge.data);
                }
            }
        };

        observable.subscribe(observer);

        subscriptions.add(observer);
    }
}
