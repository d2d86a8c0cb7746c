/*
 * Binds LockEditCardActivity's eight views by id and routes clicks on the period, start and end
 * fields to its onViewClicked. The three clickable views are kept in fields, so that unbind can
 * remove their listeners after clearing the activity's view fields.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;
import com.xw.repo.XEditText;

public class LockEditCardActivity_ViewBinding implements Unbinder {
  public LockEditCardActivity target;

  /**
   * Kept only so that unbind can detach the listener.
   */
  public View timeLimitView;
  public View beginTimeView;
  public View endTimeView;

  public LockEditCardActivity_ViewBinding(LockEditCardActivity target, View source) {
    this.target = target;

    target.mCardNumText = Utils.findRequiredViewAsType(source, R.id.lock_card_num_text, "field 'mCardNumText'", TextView.class);
    target.mInputEdit = Utils.findRequiredViewAsType(source, R.id.lock_new_input_edit, "field 'mInputEdit'", EditText.class);

    // One lookup both fills mTimeLimitText and carries the click listener; castView throws if the
    // view is not a VectorCompatTextView.
    View view = Utils.findRequiredView(source, R.id.lock_new_time_limit_text, "field 'mTimeLimitText' and method 'onViewClicked'");
    target.mTimeLimitText = Utils.castView(view, R.id.lock_new_time_limit_text, "field 'mTimeLimitText'", VectorCompatTextView.class);
    timeLimitView = view;
    // ButterKnife's debouncing listener ignores a click that comes right after another one was
    // handled. It then passes the view to onViewClicked, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    target.mBeginTimeHintText = Utils.findRequiredViewAsType(source, R.id.lock_new_begin_time_hint_text, "field 'mBeginTimeHintText'", TextView.class);

    view = Utils.findRequiredView(source, R.id.lock_new_begin_time_text, "field 'mBeginTimeText' and method 'onViewClicked'");
    target.mBeginTimeText = Utils.castView(view, R.id.lock_new_begin_time_text, "field 'mBeginTimeText'", VectorCompatTextView.class);
    beginTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    target.mEndTimeHintText = Utils.findRequiredViewAsType(source, R.id.lock_new_end_time_hint_text, "field 'mEndTimeHintText'", TextView.class);

    view = Utils.findRequiredView(source, R.id.lock_new_end_time_text, "field 'mEndTimeText' and method 'onViewClicked'");
    target.mEndTimeText = Utils.castView(view, R.id.lock_new_end_time_text, "field 'mEndTimeText'", VectorCompatTextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // Not clickable; the activity watches its text for the count limit.
    target.mCountLimitEdit = Utils.findRequiredViewAsType(source, R.id.lock_new_count_limit_edit, "field 'mCountLimitEdit'", XEditText.class);
  }

  @Override
  public void unbind() {
    LockEditCardActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardNumText = null;
    target.mInputEdit = null;
    target.mTimeLimitText = null;
    target.mBeginTimeHintText = null;
    target.mBeginTimeText = null;
    target.mEndTimeHintText = null;
    target.mEndTimeText = null;
    target.mCountLimitEdit = null;

    // Detaching the listeners drops their hold on the activity, along with the cleared view
    // fields.
    timeLimitView.setOnClickListener(null);
    timeLimitView = null;
    beginTimeView.setOnClickListener(null);
    beginTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
