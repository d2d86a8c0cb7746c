/*
 * Shows lock log entries page by page, ten per request, with getLockLogs called with false as its
 * first argument, and adds an app-bar header that opens LockMemberListActivity. onCreate reads
 * lockId, builds the header and the adapter, turns on load-more and asks for the first page. A
 * successful result sets the items for the first page and adds them after it for later pages, and
 * loadMoreEnabled follows the returned page info.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.os.Bundle;

import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import app.ui.base.CollapsingToolbarActivity;
import app.platform.adapter.LockLogAdapter;

public class LockLogActivity extends CollapsingToolbarActivity {

    public String lockId;
    public LockLogAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("开锁记录");

        // Null when the intent has no param_1 extra. Here it is only forwarded to
        // LockMemberListActivity and is not part of the log query.
        lockId = getIntent().getStringExtra("param_1");

        // With attachToRoot true, inflate returns appBarLayout itself, so findViewById searches
        // the whole app bar for the header text.
        getLayoutInflater().inflate(R.layout.content_lock_log_header, appBarLayout, true)
                .findViewById(R.id.lock_log_header_text)
                .setOnClickListener(v -> navigateTo(LockMemberListActivity.class, lockId));

        adapter = new LockLogAdapter();
        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setAdapter(adapter);

        setupLoadMore();
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        subscriptions.add(SmartLockService.getInstance().getLockLogs(false, page, 10)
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
                    if (result != null) {
                        if (result.pageInfo != null) {
                            // loadMoreEnabled changes only when pageInfo is present. For example, page 3
                            // of 3 stops load-more.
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
