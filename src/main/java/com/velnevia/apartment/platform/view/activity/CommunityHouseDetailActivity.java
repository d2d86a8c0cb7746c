/*
 * Shows one rental room's detail screen: a photo pager with equipment tabs, rent and room facts, a
 * map marker and a butler contact. onCreate binds the views and wires throttled clicks that lay a
 * payment-type or room-equipment fragment over the content root. It also sizes the fading title
 * bar and hands the intent's three ids to the presenter. bindHouseDetail fills the sections from a
 * CommunityHouseDetailModel and stores the payment list and pager adapter that those click
 * handlers read, so the clicks do nothing until that data is in place. The two overlay fragment
 * fields are shared with onBackPressed, which lets them close first.
 */
package com.velnevia.apartment.platform.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.velnevia.apartment.platform.data.model.CommunityHouseDetailModel;
import app.client.core.main.presenter.CommunityHouseDetailPresenter;
import app.data.ClickConsumer;
import app.ui.base.BaseNavActivity;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.StatusBarUtils;
import com.velnevia.apartment.platform.view.fragment.PaymentTypeFragment;
import com.velnevia.apartment.platform.view.fragment.RoomEquipmentFragment;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.widget.BounceScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uoko.android.img.lib.option.ImageConfig;
import uoko.android.img.lib.preview.UltraImageView;

public class CommunityHouseDetailActivity extends BaseNavActivity {

    public View mTitleLayout;
    public View mTitleBgView;
    public View mStatusBgView;
    public AppCompatImageView mGoBackImg;

    public BounceScrollView mScrollView;
    public ViewPager mViewPager;
    public AppCompatImageView mIndicator;
    public TabLayout mTabLayout;
    public TextView mPriceText;
    public TextView mPriceTypeText;
    public TextView mPayTypeText;
    public TextView mRoomEquipmentText;
    public TextView mHouseTypeText;
    public TextView mHouseInfoText;
    public TextView mEquipmentText;

    public MapView mMapView;

    public TextView mButlerNameText;
    public UltraImageView mButlerAvatar;

    /**
     * Tint last applied to the back icon, kept so the scroll listener only calls setColorFilter
     * when the colour actually flips between black and white.
     */
    public int backgroundColor;

    /**
     * Copy of the model's payment list; it stays null when the model has none, and the pay-type
     * click filter relies on that null.
     */
    public ArrayList<CommunityHouseDetailModel.PaymentWay> paymentWays;

    /**
     * Created in onCreate and released in onDestroy.
     */
    public CommunityHouseDetailPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_house_detail);
        // Binding must come before anything below, since every view field is null until
        // ButterKnife assigns it.
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarStyle(this, true, false);
        hideNavButton();

        // throttleFirst passes the first click and drops any further click in the next second, so
        // a quick double tap cannot stack two overlays.
        RxView.clicks(mPayTypeText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .filter(o -> paymentWays != null)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The field is overwritten on every accepted click, so onBackPressed only
                        // ever sees the most recently added payment overlay.
                        paymentTypeFragment = new PaymentTypeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("obj_1", paymentWays);
                        paymentTypeFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(android.R.id.content, paymentTypeFragment, "payment_type");
                        // commitAllowingStateLoss does not throw if the activity state has already
                        // been saved, at the cost that this overlay may not be restored
                        // afterwards.
                        transaction.commitAllowingStateLoss();
                    }
                });
        RxView.clicks(mRoomEquipmentText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The adapter only exists once bindHouseDetail has received a non-null
                        // equipment list; before that, or with an empty list, the click is
                        // ignored.
                        RoomEquipmentPagerAdapter adapter = (RoomEquipmentPagerAdapter) mViewPager.getAdapter();
                        if (adapter == null || adapter.getRoomEquipments() == null || adapter.getRoomEquipments().isEmpty())
                            return;
                        roomEquipmentFragment = new RoomEquipmentFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("obj_1", adapter.getRoomEquipments());
                        roomEquipmentFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(android.R.id.content, roomEquipmentFragment, "equipment");
                        transaction.commitAllowingStateLoss();
                    }
                });

        // Must run after binding, because it resizes the title views and registers a layout
        // listener on the pager.
        initTitleBar();

        // The map view has to receive the activity's lifecycle calls; the same happens in
        // onDestroy and onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Any of these extras may be null if the launching intent omits it; they are passed on
        // unchecked.
        String apartmentId = intent.getStringExtra("param_1");
        String roomId = intent.getStringExtra("param_2");
        String roomNo = intent.getStringExtra("param_3");
        presenter = new CommunityHouseDetailPresenter(this);
        presenter.loadDetail(apartmentId, roomId, roomNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        presenter.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Lays the title bar over the status bar: the outer layout spans the status height plus 56dp,
     * a status strip fills the top and a 56dp background sits below it. Both backgrounds start
     * fully transparent and fade in as the page scrolls.
     */
    public final void initTitleBar() {
        int statusHeight = CommonUtils.getStatusBarHeight();
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.height = statusHeight + CommonUtils.dp2px(56);
        mTitleLayout.setLayoutParams(titleParams);
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        mStatusBgView.setLayoutParams(statusParams);
        mStatusBgView.setAlpha(0);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(56));
        bgParams.topMargin = statusHeight;
        mTitleBgView.setLayoutParams(bgParams);
        mTitleBgView.setAlpha(0);
        // The existing params object is changed in place without setLayoutParams, so the new
        // margin takes effect at the next layout pass.
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) mGoBackImg.getLayoutParams();
        backParams.topMargin = statusHeight;
        mGoBackImg.setImageResource(R.drawable.abc_ic_ab_back_material);
        RxView.clicks(mGoBackImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        finish();
                    }
                });

        // Starting value only; no tint is applied until the first scroll callback, which at
        // scrollY 0 switches it to white.
        backgroundColor = Color.BLACK;
        FrameLayout.LayoutParams viewPagerParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        // Gives the pager a 5:4 width-to-height shape; the cast truncates before multiplying, e.g.
        // width 1080 gives 216 * 4 = 864 and width 1079 gives 215 * 4 = 860.
        viewPagerParams.height = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 5.) * 4;
        mViewPager.setLayoutParams(viewPagerParams);
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the scroll listener is installed a single time, using the
                // pager's height as measured in the first layout.
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewPagerHeight = mViewPager.getMeasuredHeight();
                // Fade the title bar in and tint the back icon as the header pager scrolls out of view
                mScrollView.setOnScrollListener((x, scrollY) -> {
                    // Clamping caps progress at 1.0. Example: height 864 and scrollY 432 give
                    // progress 0.5, so both backgrounds are half opaque.
                    if (scrollY > viewPagerHeight) {
                        scrollY = viewPagerHeight;
                    }
                    float progress = 1.0f * scrollY / viewPagerHeight;
                    if (progress > 1) {
                        if (mTitleBgView.getAlpha() != 1) {
                            mStatusBgView.setAlpha(1);
                            mTitleBgView.setAlpha(1);
                        }
                    } else if (progress == 0) {
                        if (mTitleBgView.getAlpha() != 0) {
                            mStatusBgView.setAlpha(0);
                            mTitleBgView.setAlpha(0);
                        }
                    } else {
                        mStatusBgView.setAlpha(progress);
                        mTitleBgView.setAlpha(progress);
                    }
                    // At 0.7 of the pager height (scrollY 605 of 864 gives about 0.7002) the back
                    // icon turns black over the now-solid bar; below that it stays white over the
                    // photo.
                    if (progress >= 0.7) {
                        if (backgroundColor != Color.BLACK) {
                            backgroundColor = Color.BLACK;
                            mGoBackImg.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                        }
                    } else {
                        if (backgroundColor != Color.WHITE) {
                            backgroundColor = Color.WHITE;
                            mGoBackImg.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                        }
                    }
                });
            }
        });
    }

    /**
     * Set by the click handlers and consulted by onBackPressed.
     */
    public PaymentTypeFragment paymentTypeFragment;
    public RoomEquipmentFragment roomEquipmentFragment;

    @Override
    public void onBackPressed() {
        // When removeSelf returns false, back is consumed here and the activity is not finished.
        if (paymentTypeFragment != null) {
            boolean removed = paymentTypeFragment.removeSelf();
            if (!removed) {
                return;
            }
        }
        if (roomEquipmentFragment != null) {
            boolean removed = roomEquipmentFragment.removeSelf();
            if (!removed) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Fills the screen from one detail model. Rent text, address and room facts need roomInfo; the
     * pager, tabs and equipment text need the equipment list; the map needs coordinates. Each
     * missing part only leaves its own section unchanged, except a missing payment list, which
     * also hides the pay-type link.
     */
    public void bindHouseDetail(CommunityHouseDetailModel detail) {
        CommunityHouseDetailModel.RoomInfo roomInfo = detail.roomInfo;
        if (roomInfo != null) {
            mPriceText.setText(CommonUtils.formatMoney(roomInfo.Rent));
            String payTypes = roomInfo.PayTypes;
            StringBuilder builder = new StringBuilder();
            // Yields "/月" alone when PayTypes is empty, or "/月（…）" with the pay types inside
            // full-width brackets.
            builder.append("/月");
            if (!TextUtils.isEmpty(payTypes))
                builder.append("（").append(payTypes).append("）");
            mPriceTypeText.setText(builder.toString());
            mHouseTypeText.setText(roomInfo.Address);
            StringBuilder sb = new StringBuilder();
            sb.append(CommonUtils.formatPrice(roomInfo.Area)).append("㎡，")
                    .append(roomInfo.Layoutinfo).append("，")
                    .append(roomInfo.FloorNumber).append("楼，")
                    .append(roomInfo.Towards);
            mHouseInfoText.setText(sb.toString());
        }
        if (detail.paymentWayList == null) {
            mPayTypeText.setVisibility(View.INVISIBLE);
        } else {
            // Copied into a new ArrayList because the value is handed to the overlay fragment
            // through putParcelableArrayList.
            paymentWays = new ArrayList<>();
            paymentWays.addAll(detail.paymentWayList);
        }
        List<CommunityHouseDetailModel.RoomEquipment> roomEquipments = detail.roomEquipmentList;
        if (roomEquipments != null) {
            mViewPager.setAdapter(new RoomEquipmentPagerAdapter(roomEquipments));
            // setupWithViewPager builds one tab per page, labelled by the adapter's getPageTitle.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reads from the model captured by this method, so pages map one-to-one onto
                    // detail.roomEquipmentList by index.
                    CommunityHouseDetailModel.RoomEquipment equipment = detail.roomEquipmentList.get(position);
                    StringBuilder sb = new StringBuilder();
                    sb.append(CommonUtils.formatPrice(equipment.Area)).append("㎡，")
                            .append(equipment.Towards);
                    String describe = equipment.Describe;
                    // The description is appended only when it contains ';'. For "a;b" the text
                    // gains "，a，b" after the area and direction; a description without any ';'
                    // adds nothing.
                    if (describe != null && describe.contains(";")) {
                        sb.append("，");
                        String[] strings = describe.split(";");
                        for (String s : strings) {
                            sb.append(s).append("，");
                        }
                        // Strips the single trailing "，" left by the loop.
                        if (sb.lastIndexOf("，") == sb.length() - 1) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                    }
                    mEquipmentText.setText(sb.toString());

                    // The first child of the TabLayout is taken as the strip that holds the tab
                    // views; the indicator image is moved to the selected tab's x position.
                    ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                    if (tabStrip != null) {
                        View tabView = tabStrip.getChildAt(position);
                        if (tabView != null) {
                            float x = tabView.getX();
                            mIndicator.setX(x);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Waits for the tabs' first layout, because measured widths are zero before that; the
            // indicator then takes the first tab's width and becomes visible.
            mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                    if (tabStrip != null) {
                        View tabView = tabStrip.getChildAt(0);
                        if (tabView != null) {
                            ViewGroup.LayoutParams layoutParams = mIndicator.getLayoutParams();
                            layoutParams.width = tabView.getMeasuredWidth();
                            mIndicator.setLayoutParams(layoutParams);
                            mIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // Fills the equipment text for page 0 up front, since onPageSelected does not fire for the
        // page that is initially shown. The text is built the same way as in that listener.
        List<CommunityHouseDetailModel.RoomEquipment> equipments = detail.roomEquipmentList;
        if (equipments != null && !equipments.isEmpty()) {
            CommunityHouseDetailModel.RoomEquipment equipment = equipments.get(0);
            StringBuilder sb = new StringBuilder();
            sb.append(CommonUtils.formatPrice(equipment.Area)).append("㎡，")
                    .append(equipment.Towards);
            String describe = equipment.Describe;
            if (describe != null && describe.contains(";")) {
                sb.append("，");
                String[] strings = describe.split(";");
                for (String s : strings) {
                    sb.append(s).append("，");
                }
                if (sb.lastIndexOf("，") == sb.length() - 1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            mEquipmentText.setText(sb.toString());
        }

        double latitude = detail.Latitude;
        double longitude = detail.Longitude;
        // The product is positive only when both coordinates are non-zero and share a sign, so a
        // 0/0 position from the model leaves the map untouched.
        if (latitude * longitude > 0) {
            AMap map = mMapView.getMap();
            LatLng position = new LatLng(latitude, longitude);
            map.moveCamera(CameraUpdateFactory.changeLatLng(position));
            // Centre first, then zoom level 17, both as instant camera moves.
            map.moveCamera(CameraUpdateFactory.zoomTo(17));
            UiSettings settings = map.getUiSettings();
            settings.setZoomControlsEnabled(false);
            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location)));
            map.addMarker(options);
        }

        mButlerNameText.setText(detail.HousekeeperName);
        mButlerAvatar.loadUrl(detail.keeperImgUrl);
        // Tapping the avatar dials OwnPhone, or shows a toast when the number is null or empty.
        mButlerAvatar.setOnClickListener(v -> {
            if (TextUtils.isEmpty(detail.OwnPhone)) {
                showToast("无效电话号码");
            } else {
                CommonUtils.dial(this, detail.OwnPhone);
            }
        });
    }

    /**
     * Pager over equipment entries, one cropped image per entry, with the page title taken from
     * TypeName.
     */
    public static class RoomEquipmentPagerAdapter extends PagerAdapter {

        public ArrayList<CommunityHouseDetailModel.RoomEquipment> roomEquipments;
        /**
         * Image views cached by position, so a page that is destroyed and later re-created reuses
         * its view and does not load its image again.
         */
        public SparseArray<UltraImageView> imageViews;

        public RoomEquipmentPagerAdapter(List<CommunityHouseDetailModel.RoomEquipment> data) {
            imageViews = new SparseArray<>();
            // The cast requires the caller to pass an ArrayList instance, not just any List.
            this.roomEquipments = (ArrayList<CommunityHouseDetailModel.RoomEquipment>) data;
        }

        public ArrayList<CommunityHouseDetailModel.RoomEquipment> getRoomEquipments() {
            return roomEquipments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the cache for instantiateItem to re-add.
            UltraImageView imageView = imageViews.get(position);
            container.removeView(imageView);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return roomEquipments == null ? 0 : roomEquipments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return roomEquipments.get(position).TypeName;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UltraImageView imageView = imageViews.get(position);
            if (imageView == null) {
                imageView = new UltraImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);

                ImageConfig config = ImageConfig.create();
                config.placeholder(R.drawable.ic_img_place_holder);
                config.error(R.drawable.ic_img_error);
                String url = roomEquipments.get(position).ImgUrl;
                // Only the first of several ';'-separated image urls is shown
                if (!TextUtils.isEmpty(url) && url.contains(";")) {
                    url = url.split(";")[0];
                }
                imageView.load(url, config);

                imageViews.put(position, imageView);
            }
            container.addView(imageView);
            // The view itself is the page key, which isViewFromObject compares by identity.
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
