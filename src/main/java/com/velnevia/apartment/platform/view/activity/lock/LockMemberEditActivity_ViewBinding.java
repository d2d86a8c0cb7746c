/*
 * Looks up the avatar view and the remark and phone fields in the given view tree and stores them
 * in LockMemberEditActivity's fields, and unbind nulls them again.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.AvatarUploadView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

public class LockMemberEditActivity_ViewBinding implements Unbinder {
    public LockMemberEditActivity target;

    public LockMemberEditActivity_ViewBinding(LockMemberEditActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.lock_member_avatar_img, "field 'mAvatarImg'", AvatarUploadView.class);
        target.mRemarkEdit = Utils.findRequiredViewAsType(source, R.id.lock_member_remark_edit, "field 'mRemarkEdit'", XEditText.class);
        target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.lock_member_phone_edit, "field 'mPhoneEdit'", XEditText.class);
    }

    @Override
    public void unbind() {
        LockMemberEditActivity target = this.target;
        // target is cleared first, so calling unbind twice throws rather than clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarImg = null;
        target.mRemarkEdit = null;
        target.mPhoneEdit = null;
    }
}
