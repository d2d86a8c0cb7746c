/*
 * Drives the "mine" tab: it loads the user's room data into the avatar, name, address and contract
 * views, and turns taps into navigation. onViewCreated calls loadRoomInfo, whose result fills the
 * views. The days-left bar and the start and end dates are filled only when contract info exists.
 * Returning from ProfileActivity with RESULT_OK refreshes the name from SessionStore at once and
 * then reloads the room data. Quit-rent and continue-rent taps only show a toast.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import app.res.SessionStore;
import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.repository.UserRepository;
import com.velnevia.apartment.platform.data.model.UserModel;
import com.velnevia.apartment.platform.data.model.UserRoomModel;
import com.velnevia.apartment.platform.view.activity.ProfileActivity;
import com.velnevia.apartment.platform.view.activity.SettingActivity;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.view.widget.IndicatorProgressBar;
import com.velnevia.apartment.platform.xbzg.R;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import uoko.android.img.lib.preview.UltraImageView;

public class MineFragment extends BaseFragment {

    public UltraImageView mAvatarImg;
    public AppCompatTextView mNameText;
    public IndicatorProgressBar mIndicatorProgressBar;

    public TextView mAddressText;
    public TextView beganDateText;
    public TextView endDateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The detail view and the detail text feed one merged stream, so throttleFirst treats a
        // tap on either as one click and ignores both for the next second.
        Observable.merge(
                RxView.clicks(rootView.findViewById(R.id.mine_go_detail_view)),
                RxView.clicks(rootView.findViewById(R.id.mine_go_detail_text))
        ).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void consume(Object o) {
                        // Request code 102 is matched in onActivityResult.
                        navigateForResult(102, ProfileActivity.class);
                    }
                });

        RxView.clicks(rootView.findViewById(R.id.mine_setting_text))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void consume(Object o) {
                        navigateTo(SettingActivity.class);
                    }
                });

        // Both rent entries share one throttled stream and only show a "not open yet" toast.
        Observable.merge(
                RxView.clicks(rootView.findViewById(R.id.mine_quit_rent_text)),
                RxView.clicks(rootView.findViewById(R.id.mine_continue_rent_text))
        ).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void consume(Object o) {
                        showToast("暂未开放此功能");
                    }
                });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRoomInfo();
    }

    public final void loadRoomInfo() {
        subscriptions.add(UserRepository.getInstance().getUserRoomInfo()
                .subscribeWith(new ApiObserver<UserRoomModel>(activity) {
                    @Override
                    public void onSuccess(UserRoomModel info) {
                        // The basic fields are set from every response. Contract fields change
                        // only when getContractInfo is non-null; otherwise the bar keeps its
                        // layout visibility.
                        mAvatarImg.load(info.getHeadPicUrl());
                        mNameText.setText(info.getNickName());
                        mAddressText.setText(info.getHouseName());
                        UserRoomModel.ContractInfoModel contractInfo = info.getContractInfo();
                        if (contractInfo != null) {
                            mIndicatorProgressBar.setVisibility(View.VISIBLE);
                            // Passes total days and days left, in that order.
                            mIndicatorProgressBar.setDaysLeft(contractInfo.TotalDays, contractInfo.LeftTotalDays);
                            beganDateText.setText(contractInfo.getBeganDateTrimmed());
                            endDateText.setText(contractInfo.getEndDateTrimmed());
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 102:
                // The name is set from the session user right away. loadRoomInfo then overwrites
                // every field, the name included, when its request returns.
                UserModel userModel = SessionStore.getCurrentUser();
                if (userModel != null) {
                    mNameText.setText(userModel.getNickName());
                }
                loadRoomInfo();
                break;
        }
    }

}
