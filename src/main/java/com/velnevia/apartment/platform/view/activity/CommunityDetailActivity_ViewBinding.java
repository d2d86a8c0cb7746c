/*
 * Binds the views of CommunityDetailActivity's layout to its public fields and clears them again.
 * The constructor looks up each view by id in source through ButterKnife's Utils, which raises an
 * error naming the field when a view is missing or, for typed lookups, has the wrong class. unbind
 * sets the activity's eleven view fields and its own target to null, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.velnevia.apartment.platform.view.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.widget.BounceScrollView;

import uoko.android.img.lib.preview.UltraImageView;

public class CommunityDetailActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are bound; it is null once unbind has run.
     */
    public CommunityDetailActivity target;

    public CommunityDetailActivity_ViewBinding(CommunityDetailActivity target, View source) {
        this.target = target;
        // The first three targets are plain View fields, so findRequiredView needs no type, while
        // the rest use findRequiredViewAsType with each field's class.
        target.mTitleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
        target.mTitleBgView = Utils.findRequiredView(source, R.id.title_bg_view, "field 'mTitleBgView'");
        target.mStatusBgView = Utils.findRequiredView(source, R.id.status_bg_view, "field 'mStatusBgView'");
        target.mGoBackImg = Utils.findRequiredViewAsType(source, R.id.go_back_img, "field 'mGoBackImg'", AppCompatImageView.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.community_scroll_view, "field 'mScrollView'", BounceScrollView.class);
        target.mPosterImg = Utils.findRequiredViewAsType(source, R.id.community_poster_img, "field 'mPosterImg'", UltraImageView.class);
        target.mIntroductionText = Utils.findRequiredViewAsType(source, R.id.community_introduction_text, "field 'mIntroductionText'", TextView.class);
        target.mEquipmentText = Utils.findRequiredViewAsType(source, R.id.community_equipment_text, "field 'mEquipmentText'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.community_map_view, "field 'mMapView'", MapView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.community_container, "field 'mContainer'", LinearLayout.class);
    }

    @Override public void unbind() {
        CommunityDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the binding no longer refers to the activity
        // after unbind even though the local copy is still used below.
        this.target = null;

        target.mTitleLayout = null;
        target.mTitleBgView = null;
        target.mStatusBgView = null;
        target.mGoBackImg = null;
        target.mTitleText = null;
        target.mScrollView = null;
        target.mPosterImg = null;
        target.mIntroductionText = null;
        target.mEquipmentText = null;
        target.mMapView = null;
        target.mContainer = null;
    }
}
