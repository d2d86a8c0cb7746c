/*
 * Finds the title, date and poster views of a club row, assigns them to a ClubAdapter.VH, and
 * clears them again on unbind. ClubAdapter.VH reaches this class only through ButterKnife.bind,
 * and only for view type 0.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

import uoko.android.img.lib.preview.UltraImageView;

public class ClubAdapter$VH_ViewBinding implements Unbinder {
    public ClubAdapter.VH target;

    public ClubAdapter$VH_ViewBinding(ClubAdapter.VH target, View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.club_title_text, "field 'mTitleText'", TextView.class);
        target.mDateText = Utils.findRequiredViewAsType(source, R.id.club_date_text, "field 'mDateText'", TextView.class);
        target.mPosterImg = Utils.findRequiredViewAsType(source, R.id.club_poster_img, "field 'mPosterImg'", UltraImageView.class);
    }

    @Override
    public void unbind() {
        ClubAdapter.VH target = this.target;
        // A repeated unbind throws, because the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleText = null;
        target.mDateText = null;
        target.mPosterImg = null;
    }
}
