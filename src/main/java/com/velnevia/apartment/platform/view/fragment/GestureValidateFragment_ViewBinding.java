/*
 * Connects GestureValidateFragment's three view fields to views in the inflated layout and clears
 * them again. The constructor looks each view up by id and type and fails if one is missing.
 * unbind nulls the fields and may run only once.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.GestureLockView;
import com.velnevia.apartment.platform.xbzg.R;

public class GestureValidateFragment_ViewBinding implements Unbinder {
    public GestureValidateFragment target;

    public GestureValidateFragment_ViewBinding(GestureValidateFragment target, View source) {
        this.target = target;

        target.mAddressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'mAddressText'", TextView.class);
        target.mGestureHintText = Utils.findRequiredViewAsType(source, R.id.gesture_hint_text, "field 'mGestureHintText'", TextView.class);
        target.mGestureLockView = Utils.findRequiredViewAsType(source, R.id.gesture_lock_view, "field 'mGestureLockView'", GestureLockView.class);
    }

    @Override
    public void unbind() {
        GestureValidateFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddressText = null;
        target.mGestureHintText = null;
        target.mGestureLockView = null;
    }
}
