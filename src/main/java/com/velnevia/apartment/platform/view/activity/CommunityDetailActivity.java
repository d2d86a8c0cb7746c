/*
 * Shows one community: a poster, an introduction, equipment, a map location and a list of house
 * types, fetched by id from CommunityService. onCreate reads the id, title and poster URL from
 * intent extras, sizes the transparent title bar around the status bar, and calls loadDetail; a
 * successful load hands the model to showDetail, which fills the views. Scrolling over the poster
 * fades the title bar in and switches its tint between white and black. The MapView's lifecycle is
 * forwarded by hand from onCreate, onSaveInstanceState and onDestroy.
 */
package com.velnevia.apartment.platform.view.activity;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;
import com.velnevia.apartment.platform.data.model.CommunityDetailModel;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.widget.BounceScrollView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import rx.bind.view.ViewClicks;
import app.data.ApiObserver;
import app.data.ClickConsumer;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.StatusBarUtils;
import media.image.loader.core.options.DisplayOptions;

import app.data.repository.CommunityService;
import app.ui.base.BaseNavActivity;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import uoko.android.img.lib.preview.UltraImageView;

public class CommunityDetailActivity extends BaseNavActivity {

    /**
     * These view fields are assigned by ButterKnife.bind in onCreate and set to null on unbind.
     */
    public View mTitleLayout;
    public View mTitleBgView;
    public View mStatusBgView;
    public AppCompatImageView mGoBackImg;
    public TextView mTitleText;
    public BounceScrollView mScrollView;
    public UltraImageView mPosterImg;
    public TextView mIntroductionText;
    public TextView mEquipmentText;
    public MapView mMapView;
    public LinearLayout mContainer;

    /**
     * Tint currently on the back arrow and title text; the scroll listener compares against it so
     * the color is only reapplied when alpha crosses 0.7.
     */
    public int titleColor;
    /**
     * Community id from the param_1 extra, used for the detail request and passed on when a house
     * type row is tapped.
     */
    public String communityId;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        // Binding has to follow setContentView so the required views exist, and setupTitleBar and
        // the extras below rely on the bound fields.
        ButterKnife.bind(this);

        StatusBarUtils.setStatusBarStyle(this, true, false);
        hideNavButton();
        setupTitleBar();

        communityId = getIntent().getStringExtra("param_1");
        mTitleText.setText(getIntent().getStringExtra("param_2"));
        mPosterImg.loadImage(getIntent().getStringExtra("param_3"));
        // The map is given the saved state in onCreate, before showDetail moves its camera.
        mMapView.onCreate(savedInstanceState);
        loadDetail();
    }

    public final void setupTitleBar() {
        // The title layout is the 56dp bar plus the status bar; for example, a 72px status bar and
        // dp2px(56) = 168 give 240px.
        int statusBarHeight = CommonUtils.getStatusBarHeight();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = CommonUtils.dp2px(56) + statusBarHeight;
        mTitleLayout.setLayoutParams(params);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        mStatusBgView.setLayoutParams(params);
        // Both background views start fully transparent, and the scroll listener below raises
        // their alpha.
        mStatusBgView.setAlpha(0);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(56));
        params.topMargin = statusBarHeight;
        mTitleBgView.setLayoutParams(params);
        mTitleBgView.setAlpha(0);

        // Only the top margin changes here, so the title keeps its own size and sits below the
        // status bar.
        params = (FrameLayout.LayoutParams) mTitleText.getLayoutParams();
        params.topMargin = statusBarHeight;
        mTitleText.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) mGoBackImg.getLayoutParams();
        params.topMargin = statusBarHeight;
        mGoBackImg.setImageResource(R.drawable.abc_ic_ab_back_material);
        ViewClicks.clicks(mGoBackImg)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {

                    @Override public void onClick(Object o) {
                        onBackPressed();
                    }
                });

        // Starting at black means the first scroll event with alpha below 0.7 switches the tint to
        // white.
        titleColor = Color.BLACK;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPosterImg.getLayoutParams();
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The poster height is 4/5 of the screen width, and the division is truncated before
        // multiplying: a width of 1080px gives (int) 216.0 * 4 = 864px.
        layoutParams.height = (int) (displayWidth / 5.0) * 4;
        mPosterImg.setLayoutParams(layoutParams);
        mPosterImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override public void onGlobalLayout() {
                // The listener removes itself, so maxScroll is read once, from the first measured
                // poster height.
                mPosterImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int maxScroll = mPosterImg.getMeasuredHeight();
                mScrollView.setOnScrollListener((scrollX, scrollY) -> {
                    if (scrollY > maxScroll) {
                        scrollY = maxScroll;
                    }
                    // With scrollY capped at maxScroll, alpha tops out at 1; for example,
                    // maxScroll 864 and scrollY 432 give 0.5.
                    float alpha = scrollY * 1.0f / maxScroll;
                    if (alpha > 1) {
                        if (mTitleBgView.getAlpha() != 1) {
                            mStatusBgView.setAlpha(1);
                            mTitleBgView.setAlpha(1);
                            mTitleText.setAlpha(1);
                        }
                    } else if (alpha == 0) {
                        // Views that are already transparent are not set again on repeated
                        // zero-scroll events.
                        if (mTitleBgView.getAlpha() != 0) {
                            mStatusBgView.setAlpha(0);
                            mTitleBgView.setAlpha(0);
                            mTitleText.setAlpha(0);
                        }
                    } else {
                        mStatusBgView.setAlpha(alpha);
                        mTitleBgView.setAlpha(alpha);
                        mTitleText.setAlpha(alpha);
                    }

                    // At an alpha of 0.7 or more the tint becomes black, and below that it becomes
                    // white; MULTIPLY applies it to the back arrow.
                    if (alpha >= 0.7) {
                        if (titleColor != Color.BLACK) {
                            titleColor = Color.BLACK;
                            mGoBackImg.setColorFilter(titleColor, PorterDuff.Mode.MULTIPLY);
                            mTitleText.setTextColor(titleColor);
                        }
                    } else {
                        if (titleColor != Color.WHITE) {
                            titleColor = Color.WHITE;
                            mGoBackImg.setColorFilter(titleColor, PorterDuff.Mode.MULTIPLY);
                            mTitleText.setTextColor(titleColor);
                        }
                    }
                });
            }
        });
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map can keep its state across recreation.
        mMapView.onSaveInstanceState(outState);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The map is told of the activity's destruction here, because it only learns of lifecycle
        // events through these calls.
        mMapView.onDestroy();
    }


    /**
     * An error shows its message once.
     */
    public final void loadDetail() {
        Observable<CommunityDetailModel> observable = CommunityService.getInstance().getCommunityDetail(communityId);
        // Only onSuccess is overridden, so start and error handling fall to ApiObserver's own
        // behavior with just the activity.
        ApiObserver<CommunityDetailModel> subscriber = new ApiObserver<CommunityDetailModel>(activity) {

            @Override public void onSuccess(CommunityDetailModel detail) {
                showDetail(detail);
            }
        };
        observable.subscribeWith(subscriber);
        subscriptions.add(subscriber);
    }

    /**
     * Reloads the poster from the detail's URL, replacing the image taken from the intent extra.
     */
    public final void showDetail(CommunityDetailModel detail) {
        // 社区介绍图
        mPosterImg.loadImage(detail.getImgUrl());

        // 社区介绍文本
        mIntroductionText.setText(detail.getIntroduction());

        // 设施列表
        List<CommunityDetailModel.EquipmentModel> equipments = detail.getEquipment();
        // A null or empty list leaves the equipment text as it is; otherwise descriptions are
        // joined with newlines, so [A, B, C] becomes "A\nB\nC" with no trailing newline.
        if (equipments != null && !equipments.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int length = equipments.size();
            for (int i = 0; i < length; i++) {
                builder.append(equipments.get(i).description);
                if (i < length - 1) {
                    builder.append("\n");
                }
            }
            mEquipmentText.setText(builder.toString());
        }

        // 位置地图
        if (detail.getLatitude() * detail.getLongitude() > 0) {
            // Reached only when latitude times longitude is positive, so a zero coordinate or
            // coordinates with opposite signs skip the map; the camera centres on the point at
            // zoom 17 and a location marker is added.
            com.amap.api.maps2d.AMap mMapController = mMapView.getMap();
            LatLng center = new LatLng(detail.getLatitude(), detail.getLongitude());
            mMapController.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.changeLatLng(center));
            mMapController.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.zoomTo(17.0F));
            mMapController.getUiSettings().setZoomControlsEnabled(false);
            MarkerOptions builder = new MarkerOptions();
            builder.position(center);
            builder.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location)));
            mMapController.addMarker(builder);
        }

        // 房型列表
        List<CommunityDetailModel.HouseTypeModel> houseTypeList = detail.getHouseTypeList();
        if (houseTypeList != null && !houseTypeList.isEmpty()) {
            for (CommunityDetailModel.HouseTypeModel item : houseTypeList) {
                // Inflating with attachToRoot false gives the row layout params from mContainer,
                // and addView below then attaches it once.
                View view = getLayoutInflater().inflate(R.layout.item_house_type, mContainer, false);
                UltraImageView houseTypeImg = (UltraImageView) view.findViewById(R.id.house_type_img);
                DisplayOptions displayOptions = houseTypeImg.getOptions();
                displayOptions.setPlaceholder(R.drawable.ic_img_place_holder);
                displayOptions.setErrorImage(R.drawable.ic_img_error);
                displayOptions.setSize(getResources().getDimensionPixelSize(R.dimen.dp_96), getResources().getDimensionPixelSize(R.dimen.dp_64));
                houseTypeImg.loadImage(item.imgUrl, displayOptions);

                // For example, name "A", fee f and count 3 give "A户型", the formatted fee plus
                // "/月", and "3间待租".
                String houseTypeName = item.name + "户型";
                ((TextView) view.findViewById(R.id.house_type_name_text)).setText(houseTypeName);

                String houseTypePrice = CommonUtils.formatMoney(item.fee) + "/月";
                ((TextView) view.findViewById(R.id.house_type_price_text)).setText(houseTypePrice);

                String houseTypeRemind = item.count + "间待租";
                ((TextView) view.findViewById(R.id.house_type_remind_text)).setText(houseTypeRemind);

                // Tapping a row opens CommunityHouseListActivity with this community's id and the
                // house type name.
                view.setOnClickListener(v -> navigateTo(CommunityHouseListActivity.class, communityId, item.name));
                mContainer.addView(view);
            }
            // A trailing 24dp Space is added only when at least one house type row was added.
            Space margin = new Space(this);
            margin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(24)));
            mContainer.addView(margin);
        }
    }
}
