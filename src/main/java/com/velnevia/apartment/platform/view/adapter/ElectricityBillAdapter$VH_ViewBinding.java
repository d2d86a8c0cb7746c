/*
 * Binds the name, paid-time, fee and status text views of an electricity bill row onto
 * ElectricityBillAdapter.VH, and clears them on unbind. A missing or mistyped id in
 * item_electricity_bill makes the constructor throw with the field name in the message. Only
 * holders of view type 0 get here.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

public class ElectricityBillAdapter$VH_ViewBinding implements Unbinder {
    public ElectricityBillAdapter.VH target;

    public ElectricityBillAdapter$VH_ViewBinding(ElectricityBillAdapter.VH target, View source) {
        this.target = target;

        target.mNameText = Utils.findRequiredViewAsType(source, R.id.bill_name_text, "field 'mNameText'", TextView.class);
        target.mPaidTimeText = Utils.findRequiredViewAsType(source, R.id.bill_paid_time_text, "field 'mPaidTimeText'", TextView.class);
        target.mFeeText = Utils.findRequiredViewAsType(source, R.id.bill_fee_text, "field 'mFeeText'", TextView.class);
        target.mPaidStatusText = Utils.findRequiredViewAsType(source, R.id.bill_paid_status_text, "field 'mPaidStatusText'", TextView.class);
    }

    @Override
    public void unbind() {
        ElectricityBillAdapter.VH target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNameText = null;
        target.mPaidTimeText = null;
        target.mFeeText = null;
        target.mPaidStatusText = null;
    }
}
