/*
 * Connects the poster, title, address and price views of a community row to CommunityAdapter.VH,
 * and unbind releases them. All four lookups are required: item_community must hold each id with
 * the matching view class, or construction throws. Load-more footers never come here, because the
 * holder binds only for type 0.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

import uoko.android.img.lib.preview.UltraImageView;

public class CommunityAdapter$VH_ViewBinding implements Unbinder {
    public CommunityAdapter.VH target;

    public CommunityAdapter$VH_ViewBinding(CommunityAdapter.VH target, View source) {
        this.target = target;

        target.mPosterImg = Utils.findRequiredViewAsType(source, R.id.community_poster_img, "field 'mPosterImg'", UltraImageView.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.community_title_text, "field 'mTitleText'", TextView.class);
        target.mAddressText = Utils.findRequiredViewAsType(source, R.id.community_address_text, "field 'mAddressText'", TextView.class);
        target.mPriceText = Utils.findRequiredViewAsType(source, R.id.community_price_text, "field 'mPriceText'", TextView.class);
    }

    @Override
    public void unbind() {
        CommunityAdapter.VH target = this.target;
        // This guard makes a second unbind throw instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPosterImg = null;
        target.mTitleText = null;
        target.mAddressText = null;
        target.mPriceText = null;
    }
}
