/*
 * Looks up the ID field and the next-step text in the given view tree and stores them in
 * LockGestureResetActivity's fields, and unbind nulls them again.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

public class LockGestureResetActivity_ViewBinding implements Unbinder {
    public LockGestureResetActivity target;

    public LockGestureResetActivity_ViewBinding(LockGestureResetActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.mIdNumberEdit = Utils.findRequiredViewAsType(source, R.id.gesture_id_number_edit, "field 'mIdNumberEdit'", XEditText.class);
        target.mNextText = Utils.findRequiredViewAsType(source, R.id.gesture_next_text, "field 'mNextText'", TextView.class);
    }

    @Override
    public void unbind() {
        LockGestureResetActivity target = this.target;
        // The first unbind clears target, so a second call throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIdNumberEdit = null;
        target.mNextText = null;
    }
}
