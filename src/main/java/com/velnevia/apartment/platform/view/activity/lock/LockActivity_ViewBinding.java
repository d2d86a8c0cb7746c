/*
 * Binds LockActivity's six views by id from the given source view and clears them again in unbind.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

public class LockActivity_ViewBinding implements Unbinder {
  public LockActivity target;

  public LockActivity_ViewBinding(LockActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the named type; the quoted
    // text names the field in that error.
    target.mPowerCapacityText = Utils.findRequiredViewAsType(source, R.id.lock_power_percent_text, "field 'mPowerCapacityText'", TextView.class);
    target.mPowerLeftDaysText = Utils.findRequiredViewAsType(source, R.id.lock_power_left_days_text, "field 'mPowerLeftDaysText'", TextView.class);
    target.mLatestLogText = Utils.findRequiredViewAsType(source, R.id.lock_latest_log_text, "field 'mLatestLogText'", TextView.class);
    target.mLatestLogHintText = Utils.findRequiredViewAsType(source, R.id.lock_latest_log_hint_text, "field 'mLatestLogHintText'", VectorCompatTextView.class);
    target.mFailedCountText = Utils.findRequiredViewAsType(source, R.id.lock_failed_count_text, "field 'mFailedCountText'", TextView.class);
    target.mLockPwdText = Utils.findRequiredViewAsType(source, R.id.lock_password_text, "field 'mLockPwdText'", VectorCompatTextView.class);
  }

  @Override
  public void unbind() {
    LockActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null and must not be touched.
    target.mPowerCapacityText = null;
    target.mPowerLeftDaysText = null;
    target.mLatestLogText = null;
    target.mLatestLogHintText = null;
    target.mFailedCountText = null;
    target.mLockPwdText = null;
  }
}
