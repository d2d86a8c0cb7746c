/*
 * Shows the message list in a collapsing-toolbar screen, fetching it ten items per page. onCreate
 * sets up the adapter and load-more, then calls loadData, which requests the current page and
 * passes the result to the adapter. Each response clears the stored unread-message mark and works
 * out from its page info whether more pages remain. It replaces the list on the first page and
 * appends to it on later ones.
 */
package com.velnevia.apartment.platform.view.activity;

import android.os.Bundle;

import app.ui.base.CollapsingToolbarActivity;

import com.velnevia.apartment.platform.data.model.MessageModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.view.adapter.MessageAdapter;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.ApiObserver;
import d.o.a.a.util.SpUtils;

import app.data.repository.ClubService;

import io.reactivex.Observable;

public class MessageActivity extends CollapsingToolbarActivity {

    public MessageAdapter adapter;

    @Override
    public void loadData() {
        super.loadData();
        // page is the inherited page counter; 10 is the page size.
        Observable<ModelListBridge<MessageModel>> observable = ClubService.getInstance().getMessageList(page, 10);
        ApiObserver<ModelListBridge<MessageModel>> subscriber = new ApiObserver<ModelListBridge<MessageModel>>(this, toolbarTopMargin) {
                    @Override
                    public void onRetry() {
                        // A retry from the error view starts a refresh.
                        startRefresh();
                    }

                    @Override
                    public void onNext(ModelListBridge<MessageModel> result) {
                        //清除未读消息标记
                        SpUtils.putBoolean(R.string.key_show_unread_mark, false);
                        if (result != null) {
                            //判断是否还有下一页
                            if (result.pageInfo != null) {
                                // More pages exist while page < totalPage: page 2 of 3 enables
                                // load more, and page 3 of 3 disables it. With no page info the
                                // previous setting stays.
                                loadMoreEnabled = result.pageInfo.page < result.pageInfo.totalPage;
                            }
                            if (isFirstPage()) {
                                adapter.setItems(result.data);
                            } else {
                                adapter.addItems(result.data);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // finishLoading runs when the stream completes, after onNext has updated
                        // the adapter.
                        finishLoading();
                    }
                };
        observable.subscribeWith(subscriber);
        subscriptions.add(subscriber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        adapter = new MessageAdapter();
        getRecyclerView().setAdapter(adapter);
        // Load-more is set up before the first loadData call, so that call already finds it in
        // place.
        setupLoadMore();
        loadData();
    }
}
