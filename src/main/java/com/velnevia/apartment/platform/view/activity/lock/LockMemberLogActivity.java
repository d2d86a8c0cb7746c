/*
 * Loads lock log records for one member page by page into a list adapter. onCreate reads the
 * member id, fixes the query window, attaches the adapter, enables load-more and then calls
 * loadData. Every loadData call, whether the first, a retry or a further page, queries
 * SmartLockService with the same window and the inherited page number. The observer replaces or
 * appends the adapter items and updates loadMoreEnabled. It ends the loading state on completion
 * and shows the retry view on error.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.os.Bundle;

import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.view.adapter.LockMemberLogAdapter;

import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import app.ui.base.CollapsingToolbarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lists lock log records for one lock member, from midnight today until the moment this screen was
 * created, 10 records per page.
 */
public class LockMemberLogActivity extends CollapsingToolbarActivity {
    /**
     * Taken from the "param_2" extra and passed unchanged to every page query.
     */
    public String memberId;
    /**
     * Both bounds are fixed once in onCreate, so later pages still query the same window even as
     * time passes.
     */
    public String queryStartTime;
    public String queryEndTime;
    public LockMemberLogAdapter logAdapter;

    @Override
    public void loadData() {
        super.loadData();

        // The subscription goes into the inherited subscriptions collection rather than being held
        // by this class.
        subscriptions.add(
                SmartLockService.getInstance()
                        .getLockLogsByRange(memberId, queryStartTime, queryEndTime, page, 10)
                        .subscribeWith(new ApiObserver<ModelListBridge<LockLogModel>>(LockMemberLogActivity.this, CollapsingToolbarActivity.toolbarTopMargin) {
                            @Override
                            public void onError() {
                                showRetryView();
                            }

                            @Override
                            public void onNext(ModelListBridge<LockLogModel> result) {
                                if (null == result)
                                    return;

                                if (result.pageInfo != null)
                                    LockMemberLogActivity.this.loadMoreEnabled = result.pageInfo.page < result.pageInfo.totalPage;

                                // The first page replaces the list, so a reload does not duplicate
                                // rows; later pages are appended.
                                if (!isFirstPage())
                                    logAdapter.addItems(result.data);
                                else
                                    logAdapter.setItems(result.data);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // Only the completion path calls finishLoading here; the error
                                // path shows the retry view instead.
                                finishLoading();
                            }
                        })
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra("param_1"));
        memberId = getIntent().getStringExtra("param_2");

        // A fixed locale keeps the digit layout stable, which the substring below depends on.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        queryEndTime = dateTimeFormat.format(new Date());
        // The first 10 characters are the yyyy-MM-dd part, so "yyyy-MM-dd 14:05:33" becomes
        // "yyyy-MM-dd 00:00:00", the start of the same day.
        queryStartTime = queryEndTime.substring(0, 10) + " 00:00:00";

        logAdapter = new LockMemberLogAdapter();

        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setAdapter(logAdapter);

        // Load-more is set up before the first request so that paging is ready when page one
        // arrives.
        setupLoadMore();

        loadData();
    }

}
