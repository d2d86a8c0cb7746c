/*
 * Fetches one house detail through CommunityService and hands it to the
 * CommunityHouseDetailActivity held as context. loadDetail replaces any pending request, and
 * release drops the context and disposes the subscriptions, after which loadDetail must not be
 * called.
 */
package app.client.core.main.presenter;

import android.content.Context;

import com.velnevia.apartment.platform.data.model.CommunityHouseDetailModel;
import com.velnevia.apartment.platform.view.activity.CommunityHouseDetailActivity;

import app.data.ApiObserver;
import app.data.repository.CommunityService;

/**
 * 社区房源详情业务逻辑
 */

public class CommunityHouseDetailPresenter extends PresenterBase {
    public CommunityHouseDetailPresenter(Context context) {
        super(context);
    }

    /**
     * 加载户型详情
     */
    public void loadDetail(final Object... params) {
        // Disposes any earlier request still running, so a retry or a repeated call leaves only
        // one subscription.
        disposables.clear();

        // params must hold at least three Strings; fewer throws an index error, and other types
        // throw a cast error.
        disposables.add(CommunityService.getInstance()
                .getHouseDetail((String)params[0], (String)params[1], (String)params[2])
                .subscribeWith(new ApiObserver<CommunityHouseDetailModel>(context) {
                    @Override
                    public void onRetry() {
                        loadDetail(params);
                    }

                    @Override
                    public void onSuccess(CommunityHouseDetailModel detail) {
                        if (context != null && detail != null) {
                            ((CommunityHouseDetailActivity)context).bindHouseDetail(detail);
                        }
                    }
                })
        );
    }

    /**
     * 释放业务对象
     */
    public void release() {
        if (context != null) context = null;
        disposables.dispose();
        disposables = null;
    }
}
