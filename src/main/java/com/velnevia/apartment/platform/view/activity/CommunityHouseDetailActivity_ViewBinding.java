/*
 * Connects CommunityHouseDetailActivity's view fields to its layout. The constructor looks up each
 * field's view by resource id in the given root and assigns it, with ButterKnife's required-view
 * lookups failing when an id is absent; the typed lookups also check the view's class. unbind
 * nulls every one of those fields and the target reference, so the activity cannot reach its views
 * afterwards.
 */
package com.velnevia.apartment.platform.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.widget.BounceScrollView;

import uoko.android.img.lib.preview.UltraImageView;

public class CommunityHouseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  public CommunityHouseDetailActivity target;

  public CommunityHouseDetailActivity_ViewBinding(CommunityHouseDetailActivity target,
      View source) {
    this.target = target;

    // The string argument names the field in the error ButterKnife raises when this id is not
    // found under source.
    target.mTitleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mTitleBgView = Utils.findRequiredView(source, R.id.title_bg_view, "field 'mTitleBgView'");
    target.mStatusBgView = Utils.findRequiredView(source, R.id.status_bg_view, "field 'mStatusBgView'");
    target.mGoBackImg = Utils.findRequiredViewAsType(source, R.id.go_back_img, "field 'mGoBackImg'", AppCompatImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.room_scroll_view, "field 'mScrollView'", BounceScrollView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.room_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.room_indicator, "field 'mIndicator'", AppCompatImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.room_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mPriceText = Utils.findRequiredViewAsType(source, R.id.room_price_text, "field 'mPriceText'", TextView.class);
    target.mPriceTypeText = Utils.findRequiredViewAsType(source, R.id.room_price_type_text, "field 'mPriceTypeText'", TextView.class);
    target.mPayTypeText = Utils.findRequiredViewAsType(source, R.id.room_pay_type_text, "field 'mPayTypeText'", TextView.class);
    target.mRoomEquipmentText = Utils.findRequiredViewAsType(source, R.id.room_equipment_all_text, "field 'mRoomEquipmentText'", TextView.class);
    target.mHouseTypeText = Utils.findRequiredViewAsType(source, R.id.room_house_type_text, "field 'mHouseTypeText'", TextView.class);
    target.mHouseInfoText = Utils.findRequiredViewAsType(source, R.id.room_info_text, "field 'mHouseInfoText'", TextView.class);
    target.mEquipmentText = Utils.findRequiredViewAsType(source, R.id.room_equipment_text, "field 'mEquipmentText'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.room_map_view, "field 'mMapView'", MapView.class);
    target.mButlerNameText = Utils.findRequiredViewAsType(source, R.id.butler_name_text, "field 'mButlerNameText'", TextView.class);
    target.mButlerAvatar = Utils.findRequiredViewAsType(source, R.id.butler_avatar_img, "field 'mButlerAvatar'", UltraImageView.class);
  }

  @Override
  public void unbind() {
    CommunityHouseDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same fields the constructor assigned, in the same order.
    target.mTitleLayout = null;
    target.mTitleBgView = null;
    target.mStatusBgView = null;
    target.mGoBackImg = null;
    target.mScrollView = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mTabLayout = null;
    target.mPriceText = null;
    target.mPriceTypeText = null;
    target.mPayTypeText = null;
    target.mRoomEquipmentText = null;
    target.mHouseTypeText = null;
    target.mHouseInfoText = null;
    target.mEquipmentText = null;
    target.mMapView = null;
    target.mButlerNameText = null;
    target.mButlerAvatar = null;
  }
}
