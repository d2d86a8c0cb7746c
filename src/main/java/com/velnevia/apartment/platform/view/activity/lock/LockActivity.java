/*
 * Shows a smart lock's summary screen from a LockSummaryModel passed in the launching Intent:
 * battery percent and an estimated days-left figure, the last unlock time, the failed-unlock count
 * and the lock password. Tapping a section opens a related lock screen, and repeat taps within one
 * second are dropped. keyId and codeKey are set in onCreate and are sent to LockPasswordActivity
 * under request code 34. onActivityResult takes the new code back, or reopens the set-password
 * dialog when no code comes back. If a key exists and the first-time flag is still set, a
 * TipsFragment2 bubble is placed at the password text's screen position, and back presses go to
 * that bubble first.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.support.v7.content.res.AppCompatResources;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.data.model.LockSummaryModel;
import com.velnevia.apartment.platform.view.fragment.TipsFragment2;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

import app.res.SessionStore;
import app.data.ClickConsumer;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.SpUtils;
import d.o.a.a.util.StatusBarUtils;
import app.ui.base.BaseNavActivity;
import app.widget.dialog.FullWidthDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Instrumented
public class LockActivity extends BaseNavActivity {

  public TextView         mPowerCapacityText;
  public TextView         mPowerLeftDaysText;
  public TextView         mLatestLogText;
  public VectorCompatTextView mLatestLogHintText;
  public TextView         mFailedCountText;
  public VectorCompatTextView mLockPwdText;

  /**
   * Placeholder shown while no key exists. It is replaced by the model's code only when keyId is
   * non-empty, and it is passed unchanged to the password screen.
   */
  public String codeKey = "- - -  - - -";
  /**
   * Never null after onCreate: a null key from the model becomes an empty string, and an empty key
   * is what marks "no password set".
   */
  public String keyId;
  /**
   * Created only when the first-time bubble is shown; onBackPressed checks it for null.
   */
  public TipsFragment2 tipsFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock);
    ButterKnife.bind(this);
    StatusBarUtils.setStatusBarStyle(this, true, false);
    adjustNavButtonMargin();
    setNavButtonTint(Color.WHITE);

    // Reads the model from the "obj_1" extra. Every later step dereferences it, so the launching
    // Intent must carry it.
    final LockSummaryModel summary = (LockSummaryModel) getIntent().getParcelableExtra("obj_1");

    String capacityStr = summary.getPowerPercentStr();
    SpannableString capacityString = new SpannableString(capacityStr);
    // Enlarges only the last character of the percent string to 20sp, converted to pixels with the
    // system display metrics. The string needs at least one character, or the span start becomes
    // -1.
    AbsoluteSizeSpan percentSpan20 = new AbsoluteSizeSpan((int)
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, Resources.getSystem().getDisplayMetrics()));
    capacityString.setSpan(percentSpan20, capacityStr.length() - 1, capacityStr.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    mPowerCapacityText.setText(capacityString);

    // 根据当天是周几来计算能供电多少天
    int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    // DAY_OF_WEEK runs from 1 to 7, so the multiplier runs from 3.1 to 3.7. For example, a power
    // percent of 0.5 on day 5 gives 0.5 * 100 * 3.5 = 175 before formatPrice.
    String text = "电量剩余约" +CommonUtils.formatPrice( summary.getPowerPercent() * 100.0 * ((week/10.0f)+3))+"天";
    mPowerLeftDaysText.setText(text);

    String lastUnlockTime = summary.getLastUnlockTime();
    if (!TextUtils.isEmpty(lastUnlockTime)){
      try {
        // Shows the part after the first space, which is the clock time for input in the
        // yyyy-MM-dd HH:mm:ss form parsed below. Input without a space throws and lands in the
        // catch.
        mLatestLogText.setText(lastUnlockTime.split(" ")[1]);

        //  判断是否是今天还是昨天
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(lastUnlockTime);
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(date);
        Calendar calendar = Calendar.getInstance();
        String unlockTimeText = "";
        // Today and yesterday are decided by DAY_OF_YEAR only within the same year. An unlock on
        // the last day of one year, seen on the first day of the next, falls to the else branch
        // and shows only the date part.
        if (calendar.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR)) {
          if (calendar.get(Calendar.DAY_OF_YEAR) - dateTime.get(Calendar.DAY_OF_YEAR) == 0) {
            unlockTimeText = "上次开锁时间" + "  今天";
          } else if (calendar.get(Calendar.DAY_OF_YEAR) - dateTime.get(Calendar.DAY_OF_YEAR) == 1) {
            unlockTimeText = "上次开锁时间" + "  昨天";
          } else {
            unlockTimeText = "上次开锁时间" + "  " + new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
          }
        } else {
          unlockTimeText = "  " + lastUnlockTime.split(" ")[0];
        }
        mLatestLogHintText.setText(unlockTimeText);
      } catch (Exception e) {
        // Any split or parse failure clears the time and leaves only the bare label.
        mLatestLogText.setText("");
        mLatestLogHintText.setText("上次开锁时间");
      }
    }

    text = summary.getErroUnlockCount()+"次";
    SpannableString string = new SpannableString(text);
    AbsoluteSizeSpan countSpan12 = new AbsoluteSizeSpan((int) TypedValue.applyDimension
            (TypedValue.COMPLEX_UNIT_SP, 12, Resources.getSystem().getDisplayMetrics()));
    // Shrinks the trailing unit character to 12sp. The count is always followed by that character,
    // so the text is never empty.
    string.setSpan(countSpan12, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mFailedCountText.setText(string);

    // 各项点击事件
    com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.lock_log_layout))
          .throttleFirst(1L, TimeUnit.SECONDS)
          .subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
              navigateTo(LockLogActivity.class);
            }
          });

    // Like the log section, each section below passes its first click and drops any others in the
    // following second, so a double tap opens one screen.
    com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.lock_failed_layout))
          .throttleFirst(1L, TimeUnit.SECONDS)
          .subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
              navigateTo(LockExceptionActivity.class);
            }
          });

    com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.lock_pwd_layout))
          .throttleFirst(1L, TimeUnit.SECONDS)
          .subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
              // Request code 34 is the code onActivityResult listens for. The current keyId and
              // codeKey are passed in that order.
              navigateForResult(34, LockPasswordActivity.class, new Object[]{keyId, codeKey});
            }
          });

    com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.lock_member_manage_layout))
          .throttleFirst(1L, TimeUnit.SECONDS)
          .subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
              navigateTo(LockMemberActivity.class);
            }
          });
    com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.lock_door_card_layout))
          .throttleFirst(1L, TimeUnit.SECONDS)
          .subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
              // Only this screen is given the lock id from the model.
              navigateTo(LockPwdCardActivity.class, new Object[]{summary.getLockId()});
            }
          });
    com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.lock_temp_pwd_layout))
          .throttleFirst(1L, TimeUnit.SECONDS)
          .subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
              navigateTo(LockTempPwdActivity.class);
            }
          });


    keyId = summary.getKeyId();
    if (keyId == null) keyId = "";

    // A key with a successful status has its code cached under the valid-lock-password key. A key
    // without success still shows its code but gets a warning icon at the end. With no key,
    // codeKey keeps its placeholder.
    if (!TextUtils.isEmpty(keyId) && summary.isSuccess()) {
      codeKey = summary.getCodeKey();
      // 缓存锁密码
      SpUtils.putString(R.string.key_valid_lock_password, summary.getCodeKey());

    } else if (!TextUtils.isEmpty(keyId) && !summary.isSuccess()) {
      codeKey = summary.getCodeKey();
      Drawable risk = AppCompatResources.getDrawable(this, R.drawable.vector_warning2);
      mLockPwdText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, risk, null);
    }

    mLockPwdText.setText(codeKey);

    if (TextUtils.isEmpty(keyId)) {
      // 没有密码时弹框提示去设置密码
      showSetPwdDialog();
    }

    // 第一次显示小气泡
    if (!TextUtils.isEmpty(keyId) &&
            SpUtils.getBoolean(R.string.key_first_time_set_lock_pwd, true)) {
      // The flag defaults to true, so the bubble appears until it has been placed once. The
      // location is read in a global-layout callback because the view has no screen position
      // before layout. The listener removes itself first, so the fragment is added only once.
      mLockPwdText.getViewTreeObserver().addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                  mLockPwdText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  int[] location = new int[2];
                  mLockPwdText.getLocationOnScreen(location);
                  tipsFragment = new TipsFragment2();
                  // 传入坐标
                  Bundle bundle = new Bundle();
                  bundle.putInt("param_1", location[0]);
                  bundle.putInt("param_2", location[1]);
                  tipsFragment.setArguments(bundle);
                  // 插入
                  getSupportFragmentManager().beginTransaction()
                          .add(android.R.id.content, tipsFragment, "tips")
                          .commitAllowingStateLoss();

                  // Cleared only after the bubble is added, so a screen closed before layout shows
                  // the bubble again next time.
                  SpUtils.putBoolean(getString(R.string.key_first_time_set_lock_pwd), false);
                }
              });
    }

    // Role 2 only enables member management here; for other roles the layout's own enabled state
    // stays.
    if (SessionStore.getUserInfo().getAccountRole() == 2) {
      findViewById(R.id.lock_member_manage_layout).setEnabled(true);
    }
  }

  @Override
  public void onBackPressed() {
    // While the bubble exists, back goes to dismissFragment first. A false result consumes the
    // press and the activity stays open.
    if (tipsFragment != null) {
      boolean ok = tipsFragment.dismissFragment();
      if (!ok) return;
    }
    super.onBackPressed();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results are handled. A cancelled password screen leaves the current code and
    // icon unchanged.
    if (resultCode != RESULT_OK) return;
    if (requestCode == 34) {
      String newCode = data.getStringExtra("param_1");
      // No returned code means no password was set, so the prompt reopens. A new code is shown
      // with the warning icon, as for an unsuccessful key in onCreate.
      if (TextUtils.isEmpty(newCode)) {
        showSetPwdDialog();
      } else {
        codeKey = newCode;
        mLockPwdText.setText(codeKey);
        Drawable risk = AppCompatResources.getDrawable(this, R.drawable.vector_warning2);
        mLockPwdText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, risk, null);
      }
    }
  }

  /**
   * Prompts the user to set a password. The negative button closes this screen along with the
   * dialog. The positive button opens the password screen under request code 34, and its result
   * returns to onActivityResult.
   */
  public final void showSetPwdDialog() {
    FullWidthDialog dialog = new FullWidthDialog(this);
    View contentView = dialog.inflateView(R.layout.layout_dialog_hint_need_set_pwd);
    contentView.findViewById(R.id.dialog_negative_btn)
                .setOnClickListener(v -> {
                  dialog.dismiss();
                  finish();
                }
                );
    contentView.findViewById(R.id.dialog_positive_btn)
                .setOnClickListener(v -> {
                  dialog.dismiss();

                  navigateForResult(34, LockPasswordActivity.class, new Object[]{keyId, codeKey});
                });
    VdsAgent.showDialog(dialog);
  }

}
