/*
 * Lists lock log entries page by page, ten per request, with getLockLogs called with true as its
 * first argument. onCreate attaches the adapter to the inherited recycler view and turns on
 * load-more before asking for the first page. Each later loadData call requests whatever the
 * inherited page value holds. The observer shows the loading state on start and ends it on finish.
 * A successful result sets the items for the first page and adds them after it for later pages.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.os.Bundle;

import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import app.ui.base.CollapsingToolbarActivity;
import app.platform.adapter.LockExceptionAdapter;

public class LockExceptionActivity extends CollapsingToolbarActivity {

    public LockExceptionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("异常解锁");

        adapter = new LockExceptionAdapter();
        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setAdapter(adapter);

        setupLoadMore();
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        // Same request as LockLogActivity except for the first argument, which is true here and
        // false there.
        subscriptions.add(SmartLockService.getInstance().getLockLogs(true, page, 10)
            .subscribeWith(new ApiObserver<ModelListBridge<LockLogModel>>(this, toolbarTopMargin) {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onFinish() {
                    finishLoading();
                }

                @Override
                public void onSuccess(ModelListBridge<LockLogModel> result) {
                    // A null result changes neither the list nor loadMoreEnabled.
                    if (result != null) {
                        if (result.pageInfo != null) {
                            // loadMoreEnabled changes only when pageInfo is present and otherwise keeps
                            // its last value. For example, page 2 of 3 gives true and page 3 of 3
                            // gives false.
                            loadMoreEnabled = result.pageInfo.page < result.pageInfo.totalPage;
                        }

                        if (isFirstPage()) {
                            adapter.setItems(result.data);
                        } else {
                            adapter.addItems(result.data);
                        }
                    }
                }
            }));
    }

}
