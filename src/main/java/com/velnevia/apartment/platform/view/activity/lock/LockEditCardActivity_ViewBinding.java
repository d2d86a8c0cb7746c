package com.velnevia.apartment.platform.view.activity.lock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import c.c.b_2;
import c.c.c_2;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;
import com.xw.repo.XEditText;

/**
 * Assigns LockEditCardActivity's views by id from the given source view. Its three time views
 * route clicks to onViewClicked.
 */
public class LockEditCardActivity_ViewBinding implements Unbinder {
  public LockEditCardActivity target;

  public View timeLimitView;
  public View beginTimeView;
  public View endTimeView;

  public LockEditCardActivity_ViewBinding(LockEditCardActivity target, View source) {
    this.target = target;

    target.mCardNumText = c_2.b(source, R.id.lock_card_num_text, "field 'mCardNumText'", TextView.class);
    target.mInputEdit = c_2.b(source, R.id.lock_new_input_edit, "field 'mInputEdit'", EditText.class);

    View view = c_2.a(source, R.id.lock_new_time_limit_text, "field 'mTimeLimitText' and method 'onViewClicked'");
    target.mTimeLimitText = c_2.a(view, R.id.lock_new_time_limit_text, "field 'mTimeLimitText'", VectorCompatTextView.class);
    // The clickable views are kept in fields so unbind can detach their click listeners.
    timeLimitView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });

    target.mBeginTimeHintText = c_2.b(source, R.id.lock_new_begin_time_hint_text, "field 'mBeginTimeHintText'", TextView.class);

    view = c_2.a(source, R.id.lock_new_begin_time_text, "field 'mBeginTimeText' and method 'onViewClicked'");
    target.mBeginTimeText = c_2.a(view, R.id.lock_new_begin_time_text, "field 'mBeginTimeText'", VectorCompatTextView.class);
    beginTimeView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });

    target.mEndTimeHintText = c_2.b(source, R.id.lock_new_end_time_hint_text, "field 'mEndTimeHintText'", TextView.class);

    view = c_2.a(source, R.id.lock_new_end_time_text, "field 'mEndTimeText' and method 'onViewClicked'");
    target.mEndTimeText = c_2.a(view, R.id.lock_new_end_time_text, "field 'mEndTimeText'", VectorCompatTextView.class);
    endTimeView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });

    target.mCountLimitEdit = c_2.b(source, R.id.lock_new_count_limit_edit, "field 'mCountLimitEdit'", XEditText.class);
  }

  @Override
  public void unbind() {
    LockEditCardActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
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

    // Removing the listeners stops clicks from reaching the activity after unbind. Each view
    // reference is then dropped.
    timeLimitView.setOnClickListener(null);
    timeLimitView = null;
    beginTimeView.setOnClickListener(null);
    beginTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
