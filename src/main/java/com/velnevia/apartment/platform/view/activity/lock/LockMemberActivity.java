/*
 * Lists the members returned by getLockMembers and lets the user add one through
 * LockMemberEditActivity. The list reloads whenever an opened screen returns RESULT_OK. Each load
 * replaces the adapter's items with the full list. Once a load returns 20 or more members, the add
 * option is replaced by one that opens a maximum-member hint dialog instead of the edit screen.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.view.adapter.LockMemberAdapter;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import app.ui.base.CollapsingToolbarActivity;
import app.widget.dialog.FullWidthDialog;

import java.util.List;

public class LockMemberActivity extends CollapsingToolbarActivity {

    public LockMemberAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("成员管理");

        // Request code 131 is not checked in onActivityResult, so any OK result triggers a reload.
        setOptionMenu("添加成员", v -> navigateForResult(131, LockMemberEditActivity.class));

        adapter = new LockMemberAdapter();
        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setAdapter(adapter);

        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        subscriptions.add(SmartLockService.getInstance().getLockMembers()
                .subscribeWith(new ApiObserver<List<LockMemberModel>>(this, toolbarTopMargin) {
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
                    public void onSuccess(List<LockMemberModel> lockMemberModels) {
                        // Nothing is paged here, so each load hands over the complete list.
                        adapter.setItems(lockMemberModels);

                        // For example, 19 members keeps the edit screen behind the option, while
                        // 20 or more switches it to the hint dialog.
                        if (lockMemberModels.size() >= 20) {
                            setOptionMenu("添加成员", v -> {
                                FullWidthDialog dialog = new FullWidthDialog(activity);
                                View contentView = dialog.inflateView(R.layout.layout_dialog_hint_max_member);
                                contentView.findViewById(R.id.dialog_positive_btn)
                                        .setOnClickListener(v1 -> dialog.dismiss());
                                VdsAgent.showDialog(dialog);
                            });
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        loadData();
    }
}
