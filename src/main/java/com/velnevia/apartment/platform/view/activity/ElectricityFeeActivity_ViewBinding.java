/*
 * Fills the activity's five view fields by id from the inflated layout, failing on any missing or
 * wrongly typed view; unbind nulls them again.
 */
package com.velnevia.apartment.platform.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

public class ElectricityFeeActivity_ViewBinding implements Unbinder {
  public ElectricityFeeActivity target;

  public ElectricityFeeActivity_ViewBinding(ElectricityFeeActivity target, View source) {
    this.target = target;

    target.mBalanceText = Utils.findRequiredViewAsType(source, R.id.fee_balance_text, "field 'mBalanceText'", TextView.class);
    target.mThisMonthText = Utils.findRequiredViewAsType(source, R.id.fee_this_month_text, "field 'mThisMonthText'", TextView.class);
    target.mDegreeText = Utils.findRequiredViewAsType(source, R.id.fee_degree_text, "field 'mDegreeText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fee_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mChargeBtn = Utils.findRequiredViewAsType(source, R.id.fee_charge_btn, "field 'mChargeBtn'", Button.class);
  }

  @Override
  public void unbind() {
    final ElectricityFeeActivity target = this.target;
    // target is nulled on the first unbind, so any second call throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mBalanceText = null;
    target.mThisMonthText = null;
    target.mDegreeText = null;
    target.mRecyclerView = null;
    target.mChargeBtn = null;
  }
}
