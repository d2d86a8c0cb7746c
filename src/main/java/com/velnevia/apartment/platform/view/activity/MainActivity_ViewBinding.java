/*
 * Binds the bottom tab layout from MainActivity's root view into its mBottomTabLayout field.
 * unbind nulls that field and the target, and a second unbind throws IllegalStateException because
 * the target is already null.
 */
package com.velnevia.apartment.platform.view.activity;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.MainBottomTabLayout;
import com.velnevia.apartment.platform.xbzg.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mBottomTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_layout, "field 'mBottomTabLayout'", MainBottomTabLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomTabLayout = null;
    }
}
