/*
 * Takes four views of a butler row from the given root view and stores them on a ButlerAdapter.VH,
 * and unbind later drops those references. ButterKnife.bind in the VH constructor finds this class
 * by the holder's class name plus _ViewBinding, so this constructor runs once for each holder.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

import uoko.android.img.lib.preview.UltraImageView;

public class ButlerAdapter$VH_ViewBinding implements Unbinder {
    /**
     * This is the holder being filled. unbind sets it to null, and after that this binding cannot
     * be used again.
     */
    public ButlerAdapter.VH target;

    public ButlerAdapter$VH_ViewBinding(ButlerAdapter.VH target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or holds a view of another type, and the
        // message names the field. So item_butler must contain all four ids.
        target.mNameText = Utils.findRequiredViewAsType(source, R.id.butler_name_text, "field 'mNameText'", TextView.class);
        target.mWorkTimeText = Utils.findRequiredViewAsType(source, R.id.butler_work_time_text, "field 'mWorkTimeText'", TextView.class);
        target.mServiceTimeText = Utils.findRequiredViewAsType(source, R.id.butler_service_time_text, "field 'mServiceTimeText'", TextView.class);
        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.butler_avatar_img, "field 'mAvatarImg'", UltraImageView.class);
    }

    @Override
    public void unbind() {
        ButlerAdapter.VH target = this.target;
        // A second unbind call finds null here and throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNameText = null;
        target.mWorkTimeText = null;
        target.mServiceTimeText = null;
        target.mAvatarImg = null;
    }
}
