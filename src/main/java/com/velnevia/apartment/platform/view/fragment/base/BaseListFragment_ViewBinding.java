/*
 * Sets BaseListFragment's two layout fields to views found by id in the inflated layout, and nulls
 * them again on unbind. findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.velnevia.apartment.platform.view.fragment.base;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.view.widget.SuperSwipeRefreshLayout;
import com.velnevia.apartment.platform.xbzg.R;

public class BaseListFragment_ViewBinding implements Unbinder {

    public BaseListFragment target;

    public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
        this.target = target;

        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.super_swipe_refresh_root_layout, "field 'mRootLayout'", FrameLayout.class);
        target.mSuperRefreshLayout = Utils.findRequiredViewAsType(source, R.id.super_swipe_refresh_layout, "field 'mSuperRefreshLayout'", SuperSwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        BaseListFragment target = this.target;
        // A second unbind throws, so it must run only once per bind, as onDestroyView does.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRootLayout = null;
        target.mSuperRefreshLayout = null;
    }
}
