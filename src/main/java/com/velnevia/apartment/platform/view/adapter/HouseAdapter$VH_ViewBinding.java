/*
 * Attaches the address text and the checked indicator of a house row to HouseAdapter.VH, and
 * unbind drops both references. Both ids are required in item_house_address; if either is missing,
 * the constructor throws.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

public class HouseAdapter$VH_ViewBinding implements Unbinder {
    public HouseAdapter.VH target;

    public HouseAdapter$VH_ViewBinding(HouseAdapter.VH target, View source) {
        this.target = target;

        target.mAddressText = Utils.findRequiredViewAsType(source, R.id.house_address_text, "field 'mAddressText'", TextView.class);
        target.mIndicatorCheck = Utils.findRequiredViewAsType(source, R.id.house_indicator_check, "field 'mIndicatorCheck'", CheckedTextView.class);
    }

    @Override
    public void unbind() {
        HouseAdapter.VH target = this.target;
        // A repeated unbind throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAddressText = null;
        target.mIndicatorCheck = null;
    }
}
