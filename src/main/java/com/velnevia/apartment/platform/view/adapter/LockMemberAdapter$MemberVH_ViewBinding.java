/*
 * Wires a lock member row to LockMemberAdapter.MemberVH. It binds the clickable root layout as a
 * plain View, plus the avatar, name, authentication marker, phone and delete button. unbind sets
 * all six fields to null and marks the binding as used, so calling it twice throws.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

import uoko.android.img.lib.preview.UltraImageView;

public class LockMemberAdapter$MemberVH_ViewBinding implements Unbinder {
    public LockMemberAdapter.MemberVH target;

    public LockMemberAdapter$MemberVH_ViewBinding(LockMemberAdapter.MemberVH target, View source) {
        this.target = target;

        // mLayout needs no cast, so the untyped findRequiredView is used here. It still throws if
        // member_layout is absent.
        target.mLayout = Utils.findRequiredView(source, R.id.member_layout, "field 'mLayout'");
        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.member_avatar_img, "field 'mAvatarImg'", UltraImageView.class);
        target.mNameText = Utils.findRequiredViewAsType(source, R.id.member_name_text, "field 'mNameText'", TextView.class);
        // The authentication marker must be a CheckedTextView, because the adapter toggles its
        // checked state.
        target.mIfAuthText = Utils.findRequiredViewAsType(source, R.id.member_if_auth_text, "field 'mIfAuthText'", CheckedTextView.class);
        target.mPhoneText = Utils.findRequiredViewAsType(source, R.id.member_phone_text, "field 'mPhoneText'", TextView.class);
        target.mDeleteText = Utils.findRequiredViewAsType(source, R.id.member_delete_text, "field 'mDeleteText'", TextView.class);
    }

    @Override
    public void unbind() {
        LockMemberAdapter.MemberVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLayout = null;
        target.mAvatarImg = null;
        target.mNameText = null;
        target.mIfAuthText = null;
        target.mPhoneText = null;
        target.mDeleteText = null;
    }
}
