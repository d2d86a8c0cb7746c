/*
 * Attaches a LockMemberLogAdapter.LogVH to the views of one inflated log row, then detaches them.
 * The constructor fills the holder's four public view fields by id from the source view. unbind
 * nulls those fields and drops the holder reference.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

public class LockMemberLogAdapter$LogVH_ViewBinding implements Unbinder {
  public LockMemberLogAdapter.LogVH target;

  public LockMemberLogAdapter$LogVH_ViewBinding(LockMemberLogAdapter.LogVH target,
      View source) {
    this.target = target;

    // mTopLine is looked up as a plain View, while the other three are checked against ImageView
    // or TextView. A missing id or a wrong view type makes the lookup throw.
    target.mTopLine = Utils.findRequiredView(source, R.id.lock_log_today_top_line, "field 'mTopLine'");
    target.mMarkImg = Utils.findRequiredViewAsType(source, R.id.lock_log_today_mark_img, "field 'mMarkImg'", ImageView.class);
    target.mInfoText1 = Utils.findRequiredViewAsType(source, R.id.lock_log_today_info_text1, "field 'mInfoText1'", TextView.class);
    target.mInfoText2 = Utils.findRequiredViewAsType(source, R.id.lock_log_today_info_text2, "field 'mInfoText2'", TextView.class);
  }

  @Override
  public void unbind() {
    LockMemberLogAdapter.LogVH target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLine = null;
    target.mMarkImg = null;
    target.mInfoText1 = null;
    target.mInfoText2 = null;
  }
}
