/*
 * Edits a door card's name, validity period and unlock-count limit, then saves the card. A
 * LockCardModel is built from the card number in the Intent and starts as permanent. Text watchers
 * set the name and limit, the bottom sheet sets the period and clears the dates, and the two date
 * pickers set the start and end. The 完成 menu is enabled only while the name is non-empty, and it
 * checks both dates when the period is custom. It then submits through SmartLockService, and
 * success closes this screen and the new-card screen.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.data.model.LockCardModel;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;
import com.xw.repo.XEditText;

import app.res.base.core.ActivityTracker;
import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.repository.SmartLockService;
import d.o.a.a.util.holder.ServiceHolder;
import app.ui.base.BaseCollapsingActivity;
import app.widget.picker.DatePicker;
import app.ui.bottomsheet.ListBottomSheet;
import app.ui.bottomsheet.SelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 门卡编辑界面(设置门卡有效期和名称)
 */
@Instrumented
public class LockEditCardActivity extends BaseCollapsingActivity {

  public TextView      mCardNumText;
  public EditText      mInputEdit;
  public VectorCompatTextView mTimeLimitText;
  public TextView      mBeginTimeHintText;
  public VectorCompatTextView mBeginTimeText;
  public TextView       mEndTimeHintText;
  public VectorCompatTextView mEndTimeText;
  public XEditText mCountLimitEdit;

  /**
   * Holds everything that is submitted; its period description decides whether the dates are
   * checked.
   */
  public LockCardModel cardModel;
  public DatePicker        beginDatePicker;
  public DatePicker        endDatePicker;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock_edit_card);
    ButterKnife.bind(this);

    setTitle("门卡设置");
    final String cardNum = getIntent().getStringExtra("param_1");
    mCardNumText.setText(cardNum);

    cardModel = new LockCardModel();
    cardModel.setCardNumber(cardNum);

    // Matches the first sheet item, so a card with no period chosen is saved as permanent without
    // dates.
    cardModel.setValidTimeDescription("永久");

    setOptionMenu("完成", false, v -> {
      // 1、判空检验
      if ("自定义".equals(cardModel.getValidTimeDescription())) {
        if (TextUtils.isEmpty(cardModel.getBeganDateTrimmed())) {
          showToast("请输入起效时间");
          return;
        }
        if (TextUtils.isEmpty(cardModel.getEndDateTrimmed())) {
          showToast("请输入失效时间");
          return;
        }
      }

      // 2、提交
      submitCard();
    });

    // 门卡名称
    com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mInputEdit).subscribe(new ClickConsumer<CharSequence>() {
      @Override
      public void onEvent(CharSequence charSequence) {
        // textChanges emits the current text on subscribe, so updateSubmitState runs once at start
        // and disables the menu while the name is empty.
        cardModel.setCardRemark(charSequence.toString());
        updateSubmitState();
      }
    });
    // 开锁次数限制
    com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mCountLimitEdit).subscribe(new ClickConsumer<CharSequence>() {
      @Override
      public void onEvent(CharSequence charSequence) {
        String text = charSequence.toString();
        if (!text.isEmpty()) {
          // Limits above 255 are capped, so "300" stores 255. Empty text stores 0, and text beyond
          // int range makes parseInt throw.
          int limit = Integer.parseInt(text);
          limit = limit > 255 ? 255 : limit;
          cardModel.setCountLimit(limit);
        } else {
          // 为空重置限制
          cardModel.setCountLimit(0);
        }
        updateSubmitState();
      }
    });
  }

  /**
   * Enables the menu from the name field alone; the limit and dates do not affect it.
   */
  public final void updateSubmitState() {
    String name = VdsAgent.trackEditTextSilent(mInputEdit).toString();
    setOptionMenuEnabled(!name.isEmpty());
  }

  // 选择期限
  public final void showTimeLimitPicker() {
    List<SelectableItem> items = new ArrayList<>();
    items.add(() -> "永久");
    items.add(() -> "自定义");
    new SelectableItem() {
      @Override public String displayString() {
        return "";
      }
    };
    ListBottomSheet.Builder builder = new ListBottomSheet.Builder();
    builder.setContext(this);
    builder.setItems(items);
    builder.setTitle("选择使用期限");
    // Each pick clears both dates, even when 自定义 is picked again, so the start and end must be
    // chosen again. 永久 disables and blanks the date fields.
    builder.setListener(selectedItem -> {
      // 设置结果
      String time = selectedItem.displayString();
      mTimeLimitText.setText(time);

      // 更新控件状态
      boolean useForever = "永久".equals(time);
      mBeginTimeText.setEnabled(!useForever);
      mEndTimeText.setEnabled(!useForever);
      mBeginTimeText.setText(!useForever ? "点击选择" : "");
      mEndTimeText.setText(useForever ? "" : "点击选择");
      mBeginTimeHintText.setEnabled(!useForever);
      mEndTimeHintText.setEnabled(!useForever);
      // 重置限制
      cardModel.setBeganDateTrimmed("");
      cardModel.setEndDateTrimmed("");
      // 设置模型
      cardModel.setValidTimeDescription(time);
      // 更新按钮状态
      updateSubmitState();
    });
    if (!((Object) builder instanceof Dialog)) {
      builder.show();
    } else {
      VdsAgent.showDialog((Dialog) (Object) builder);
    }
  }

  public final void submitCard() {
    // A false result from the service does nothing here and leaves the screen open. On success,
    // Marker(1) is posted through ServiceHolder before this screen finishes.
    ApiObserver<Boolean> observer = new ApiObserver<Boolean>(activity, "正在提交...") {
      @Override
      public void onSuccess(Boolean aBoolean) {
        if (aBoolean)

        {
          LockEditCardActivity.this.showToast("提交成功");
          // 结束新增门卡界面
          ActivityTracker.finishActivities(LockNewCardActivity.class);
          ServiceHolder.getInstance().post(new ServiceHolder.Marker(1));

          finish();
        }
      }
    };
    SmartLockService.getInstance().saveLockCard(cardModel).subscribeWith(observer);
    // Added to subscriptions so it is tracked with the activity's other requests.
    subscriptions.add(observer);
  }

  @Override
  public int[] getTouchIgnoredIds() {
    // Ids of the name and limit inputs, handed to the base class's touch handling.
    return new int[]{R.id.lock_new_input_edit, R.id.lock_new_count_limit_edit};
  }

  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.lock_new_time_limit_text:
        showTimeLimitPicker();
        break;
      case R.id.lock_new_begin_time_text:
        // Each picker is created on its first click and then reused. The start date gets 00:00:00
        // so the chosen day counts in full. Month and day are not zero-padded, so day 5 of month 3
        // becomes year + "-3-5 00:00:00".
        if (beginDatePicker == null) {
          beginDatePicker = new DatePicker(this);
          beginDatePicker.setOnDateSelectedListener((year, month, day) -> {
            String time = year + "年" + month + "月" + day + "日";
            mBeginTimeText.setText(time);
            String beginDateTrimmed = year + "-" + month + "-" + day + " 00:00:00";
            cardModel.setBeganDateTrimmed(beginDateTrimmed);
          });
        }
        if (!((Object) beginDatePicker instanceof Dialog)) {
          beginDatePicker.show();
        } else {
          VdsAgent.showDialog((Dialog) (Object) beginDatePicker);
        }
        break;
      case R.id.lock_new_end_time_text:
        if (endDatePicker == null) {
          endDatePicker = new DatePicker(this);
          endDatePicker.setOnDateSelectedListener((year, month, day) -> {
            String time = year + "年" + month + "月" + day + "日";
            mEndTimeText.setText(time);
            // Ends at 23:59:59, so the whole end day is included.
            String endDateTrimmed = year + "-" + month + "-" + day + " 23:59:59";
            cardModel.setEndDateTrimmed(endDateTrimmed);
          });
        }
        if (!((Object) endDatePicker instanceof Dialog)) {
          endDatePicker.show();
        } else {
          VdsAgent.showDialog((Dialog) (Object) endDatePicker);
        }
        break;
    }
  }
}
