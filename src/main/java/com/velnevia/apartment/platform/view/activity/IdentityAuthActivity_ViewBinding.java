/*
 * Binds IdentityAuthActivity's four view fields by id from a source view when constructed; unbind
 * clears them so the activity no longer holds the views.
 */
package com.velnevia.apartment.platform.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.AvatarUploadView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

public class IdentityAuthActivity_ViewBinding implements Unbinder {
    public IdentityAuthActivity target;

    public IdentityAuthActivity_ViewBinding(IdentityAuthActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view is
        // of the wrong type.
        target.mNumberEdit = Utils.findRequiredViewAsType(source, R.id.id_number_edit, "field 'mNumberEdit'", XEditText.class);
        target.mFrontImg = Utils.findRequiredViewAsType(source, R.id.id_front_img, "field 'mFrontImg'", AvatarUploadView.class);
        target.mBackImg = Utils.findRequiredViewAsType(source, R.id.id_back_img, "field 'mBackImg'", AvatarUploadView.class);
        target.mPortraitImg = Utils.findRequiredViewAsType(source, R.id.id_portrait_img, "field 'mPortraitImg'", AvatarUploadView.class);
    }

    @Override
    public void unbind() {
        IdentityAuthActivity t = this.target;
        // target doubles as the bound flag: a second unbind finds it null and throws.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        t.mNumberEdit = null;
        t.mFrontImg = null;
        t.mBackImg = null;
        t.mPortraitImg = null;
    }
}
