/*
 * Connects MineFragment's view fields to views in an inflated layout, and later detaches them. The
 * constructor resolves six views by id under the source view and assigns them to the target.
 * unbind clears the same six fields and the stored target, and can succeed only once per binding.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.IndicatorProgressBar;
import com.velnevia.apartment.platform.xbzg.R;

import uoko.android.img.lib.preview.UltraImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind runs; null marks a binding that has already been cleared.
     */
    public MineFragment target;

    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing under source or
        // the view is not of the given class, so the layout must contain all six ids.
        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.mine_avatar, "field 'mAvatarImg'", UltraImageView.class);
        target.mNameText = Utils.findRequiredViewAsType(source, R.id.mine_name_text, "field 'mNameText'", AppCompatTextView.class);
        target.mAddressText = Utils.findRequiredViewAsType(source, R.id.mine_address_text, "field 'mAddressText'", TextView.class);
        target.mIndicatorProgressBar = Utils.findRequiredViewAsType(source, R.id.mine_indicator_progress_bar, "field 'mIndicatorProgressBar'", IndicatorProgressBar.class);
        target.beganDateText = Utils.findRequiredViewAsType(source, R.id.mine_rent_began_date_text, "field 'beganDateText'", TextView.class);
        target.endDateText = Utils.findRequiredViewAsType(source, R.id.mine_rent_end_date_text, "field 'endDateText'", TextView.class);
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind hits the check above and throws instead of
        // running twice.
        this.target = null;

        target.mAvatarImg = null;
        target.mNameText = null;
        target.mAddressText = null;
        target.mIndicatorProgressBar = null;
        target.beganDateText = null;
        target.endDateText = null;
    }
}
