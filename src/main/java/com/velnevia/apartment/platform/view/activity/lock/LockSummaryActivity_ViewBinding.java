/*
 * Binds the three summary text views of LockSummaryActivity by resource id and clears them on
 * unbind. Unbinding is allowed only once.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;

public class LockSummaryActivity_ViewBinding implements Unbinder {
    public LockSummaryActivity target;

    public LockSummaryActivity_ViewBinding(LockSummaryActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of the wrong type; the field
        // name text is used in that error.
        target.mPowerStatusText = Utils.findRequiredViewAsType(source, R.id.lock_power_status_text, "field 'mPowerStatusText'", AppCompatTextView.class);
        target.mLatestUnlockTimeText = Utils.findRequiredViewAsType(source, R.id.lock_latest_unlock_time_text, "field 'mLatestUnlockTimeText'", TextView.class);
        target.mUnusualUnlockTimesText = Utils.findRequiredViewAsType(source, R.id.lock_unusual_unlock_times_text, "field 'mUnusualUnlockTimesText'", TextView.class);
    }

    @Override
    public void unbind() {
        LockSummaryActivity target = this.target;
        // Because the target is cleared below, a second unbind fails here instead of touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPowerStatusText = null;
        target.mLatestUnlockTimeText = null;
        target.mUnusualUnlockTimesText = null;
    }
}
