/*
 * Drives the smart-lock screens through Robolectric against the running BackendServer. Each test
 * signs in and makes one house current in SessionStore, then moves from screen to screen by taking
 * the Intent the last screen started and building that activity from it. The static helpers share
 * one pattern: act, idle the main looper, then poll with waitUntil, so assertions run only after
 * asynchronous calls have returned. Gesture tests draw on GestureLockView with synthetic touch
 * events and read back the pattern saved in SpUtils through AesDecryptor. Later tests reuse
 * lockHome and withGesture to reach deeper screens.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.view.activity.DeviceListActivity;
import com.velnevia.apartment.platform.view.adapter.LockMemberLogAdapter;
import com.velnevia.apartment.platform.view.fragment.GestureSettingFragment;
import com.velnevia.apartment.platform.view.fragment.GestureValidateFragment;
import com.velnevia.apartment.platform.view.widget.GestureLockView;
import com.velnevia.apartment.platform.view.widget.TipsLayout;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import app.data.repository.ButlerHouseService;
import app.platform.adapter.LockExceptionAdapter.LockExceptionViewHolder;
import app.platform.adapter.LockLogAdapter.LockLogViewHolder;
import app.res.SessionStore;
import app.res.ViewIds;
import app.security.crypto.aes.AesDecryptor;
import app.ui.base.CollapsingToolbarActivity;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.SpUtils;

/** The smart lock: summary, gesture set/check/reset, lock home, logs and password. */
public class LockTest extends AppTest {

    /** Signs in and makes house H1001 (lock SL2401001) current, as HomeFragment does. */
    static void useHouse() {
        signIn(PHONE);
        // getHouses answers asynchronously, so the list is captured into a one-slot array that the
        // lambda can write through, and waitUntil polls until it is set.
        Object[] houses = new Object[1];
        ButlerHouseService.getInstance().getHouses().subscribe(l -> houses[0] = l);
        waitUntil(() -> houses[0] != null);
        // Only the house with id H1001 is saved; if the list lacks it, nothing is saved here.
        for (HouseModel h : (List<HouseModel>) houses[0]) if (h.getHouseId().equals("H1001")) SessionStore.saveHouse(h);
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Idling first lets a posted startActivity be recorded before it is read.
        idle();
        // getNextStartedActivity takes the Intent off the shadow's list, so a second call for the
        // same launch finds nothing.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // Building from the started Intent hands its extras to the target just as the app would.
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    static LockSummaryActivity summary() {
        // Assumes a current house has already been set; lockHome and withGesture call useHouse
        // first.
        LockSummaryActivity a = Robolectric.setupActivity(LockSummaryActivity.class);
        // summaryModel being non-null means the summary request has returned and been bound.
        waitUntil(() -> a.summaryModel != null);
        return a;
    }

    /** Lock home with the summary LockSummaryActivity loaded, as the gesture screens hand it on. */
    static LockActivity lockHome() {
        useHouse();
        // The summary model travels under the "obj_1" extra, the same way the gesture screens pass
        // it to LockActivity.
        return Robolectric.buildActivity(LockActivity.class, new Intent().putExtra("obj_1", summary().summaryModel)).setup().get();
    }

    static void tap(View v) {
        v.performClick();
        // Idling after the click runs any work the click posted.
        idle();
    }

    /** Taps again after the screens' one-second click throttle. */
    static void tapAgain(View v) throws InterruptedException {
        // This is real wall time: 1100 ms leaves 100 ms beyond the one-second throttle.
        Thread.sleep(1100);
        tap(v);
    }

    /** Draws through the cells' centres as a finger would. */
    static void draw(GestureLockView v, int... cells) {
        // Cells are picked by the MOVE events at each listed cell's centre, in the order given;
        // nodeRects must already be laid out, which activity setup has done.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int c : cells) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, v.nodeRects[c].centerX(), v.nodeRects[c].centerY(), 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String toast() {
        // String.valueOf turns "no toast yet" (null) into "null", so equals checks inside
        // waitUntil never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static String gesture(Activity a) throws Exception {
        // The stored value decrypts to the drawn cell indexes run together; for example, drawing
        // 0, 4, 8, 5 stores "0485".
        return new AesDecryptor(a).decrypt(SpUtils.getString(a.getString(R.string.key_gesture), null));
    }

    static String text(RecyclerView.ViewHolder h) {
        // The holder's type picks the field: userText for unlock logs, descText for exceptions,
        // mInfoText1 otherwise; any other holder type fails the cast.
        TextView t = h instanceof LockLogViewHolder ? ((LockLogViewHolder) h).userText
                : h instanceof LockExceptionViewHolder ? ((LockExceptionViewHolder) h).descText : ((LockMemberLogAdapter.LogVH) h).mInfoText1;
        return t.getText().toString();
    }

    static RecyclerView.ViewHolder row(CollapsingToolbarActivity a, int i) {
        // Waits until the adapter holds more than i items, so that position i exists.
        waitUntil(() -> a.getRecyclerView().getAdapter().getItemCount() > i);
        // Idling lets layout bind the row; findViewHolderForAdapterPosition returns null for a row
        // that has not been laid out.
        idle();
        return a.getRecyclerView().findViewHolderForAdapterPosition(i);
    }

    @Test
    public void summaryFromDeviceListShowsPowerLastUnlockAndFailures() {
        useHouse();
        DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
        tap(list.findViewById(ViewIds.mLockLayout));
        LockSummaryActivity a = next(list, LockSummaryActivity.class);
        waitUntil(() -> a.summaryModel != null);
        assertEquals("86%", a.mPowerStatusText.getText().toString());
        // The backend's latest unlock is at 08:42:10 today, so the expected date comes from
        // LocalDate.now().
        assertEquals(LocalDate.now() + " 08:42:10", a.mLatestUnlockTimeText.getText().toString());
        assertEquals("3次", a.mUnusualUnlockTimesText.getText().toString());
        assertEquals("SL2401001", SessionStore.getLockCode());

        HouseModel none = SessionStore.getHouse();
        // Changing the id on the saved house object makes the next summary load find no lock for
        // it.
        none.houseId = "H-none";
        SessionStore.saveHouse(none);
        LockSummaryActivity empty = Robolectric.setupActivity(LockSummaryActivity.class);
        // The no-lock toast comes from the asynchronous load, so it is polled for rather than
        // asserted once.
        waitUntil(() -> toast().equals("该房源暂未安装智能门锁"));
        tap(empty.findViewById(R.id.lock_go_auth_text));
        assertEquals("没有门锁数据", toast());
    }

    @Test
    public void firstGoAuthSetsGestureTwiceThenOpensLockHome() throws Exception {
        useHouse();
        LockSummaryActivity a = summary();
        tap(a.findViewById(R.id.lock_go_auth_text));
        GestureSettingFragment f = a.gestureSettingFragment;
        // Three cells are under the four-cell minimum, so the drawing is rejected with a hint.
        draw(f.mGestureLockView, 0, 1, 2);
        assertEquals("至少连接4个点", f.mGestureHintText2.getText().toString());
        draw(f.mGestureLockView, 0, 4, 8, 5);
        // A second drawing that differs from the first is refused. Drawing 0-4-8-5 again
        // afterwards still completes, so the first pattern is kept.
        draw(f.mGestureLockView, 0, 3, 6, 7);
        assertEquals("与上一次输入不一致，请重新绘制", f.mGestureHintText2.getText().toString());
        draw(f.mGestureLockView, 0, 4, 8, 5);
        assertEquals("设置成功", toast());
        assertEquals("0485", gesture(a));
        // Lock home shows the failure count from the summary it was handed.
        assertEquals("3次", next(a, LockActivity.class).mFailedCountText.getText().toString());
        assertTrue(a.isFinishing());
    }

    static LockSummaryActivity withGesture(String gesture) throws Exception {
        useHouse();
        LockSummaryActivity a = summary();
        // Saving an encrypted gesture before the tap makes go-auth show the validate fragment
        // instead of the setting one.
        SpUtils.putString(a.getString(R.string.key_gesture), new AesDecryptor(a).encrypt(gesture));
        tap(a.findViewById(R.id.lock_go_auth_text));
        return a;
    }

    @Test
    public void storedGestureIsCheckedBeforeLockHome() throws Exception {
        LockSummaryActivity a = withGesture("14785");
        GestureValidateFragment f = a.gestureValidateFragment;
        // A prefix of the stored 1-4-7-8-5 counts as wrong.
        draw(f.mGestureLockView, 1, 4, 7, 8);
        assertEquals("手势错误", f.mGestureHintText.getText().toString());
        draw(f.mGestureLockView, 1, 4, 7, 8, 5);
        next(a, LockActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void jumpsOverACellTakeItOnceOnAPaddedGrid() throws Exception {
        LockSummaryActivity a = withGesture("1203");
        GestureLockView v = a.gestureValidateFragment.mGestureLockView;
        // With 40 px padding on a 600 x 600 exact measure, the middle cell's centre lands at 300,
        // 300, so the grid is placed inside the padding on every side.
        v.setPadding(40, 40, 40, 40);
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        assertEquals(300, v.nodeRects[4].centerX(), 0.01);
        assertEquals(300, v.nodeRects[4].centerY(), 0.01);
        // The stored "1203" matches only if passing over cell 1 on the way from 2 to 0 does not
        // add it a second time.
        draw(v, 1, 2, 0, 3); // 2 to 0 over the taken 1
        next(a, LockActivity.class);

        LockSummaryActivity b = withGesture("3601");
        // The same check on a vertical jump: 6 to 0 passes over cell 3.
        draw(b.gestureValidateFragment.mGestureLockView, 3, 6, 0, 1); // 6 to 0 over the taken 3
        next(b, LockActivity.class);
    }

    @Test
    public void forgottenGestureIsResetAfterIdNumberCheck() throws Exception {
        LockSummaryActivity a = withGesture("14785");
        tap(a.findViewById(R.id.forgot_gesture_password_text));
        LockGestureResetActivity r = next(a, LockGestureResetActivity.class);
        r.mIdNumberEdit.setText("110105198805126547");
        tap(r.mNextText);
        // The first ID number does not match the account, so the check fails with a toast.
        waitUntil(() -> toast().equals("身份证号与本账号不符"));
        r.mIdNumberEdit.setText("51010719900307123x");
        // tapAgain waits out the click throttle; the second number is the one that matches the
        // account.
        tapAgain(r.mNextText);
        // The setting fragment appears only after the asynchronous ID check succeeds.
        waitUntil(() -> r.settingFragment != null && r.settingFragment.mGestureLockView != null);
        draw(r.settingFragment.mGestureLockView, 2, 4, 6, 3);
        // Two identical drawings complete the reset, which finishes the reset screen and stores
        // "2463".
        draw(r.settingFragment.mGestureLockView, 2, 4, 6, 3);
        assertEquals("设置成功", toast());
        assertTrue(r.isFinishing());
        assertEquals("2463", gesture(r));
    }

    @Test
    public void lockHomeShowsBatteryLastUnlockFailuresPasswordAndFirstTimeBubble() {
        LockActivity a = lockHome();
        assertEquals("86%", a.mPowerCapacityText.getText().toString());
        // The estimate must read between 200 and 399 days, with an optional fraction.
        assertTrue(a.mPowerLeftDaysText.getText().toString().matches("电量剩余约[23]\\d{2}(\\.\\d+)?天"));
        assertEquals("08:42:10", a.mLatestLogText.getText().toString());
        assertEquals("上次开锁时间  今天", a.mLatestLogHintText.getText().toString());
        assertEquals("3次", a.mFailedCountText.getText().toString());
        assertEquals(a.codeKey, a.mLockPwdText.getText().toString());
        // Idling lets the first-time tips fragment attach before its layout is measured.
        idle();
        TipsLayout tips = a.tipsFragment.getView().findViewById(R.id.tips_layout);
        int[] at = new int[2];
        a.mLockPwdText.getLocationOnScreen(at);
        // The bubble's clip starts 20 dp to the right of the password text's screen x, and its
        // circle centre lies half a radius inside that edge.
        assertEquals(at[0] + CommonUtils.dp2px(20), tips.getClipLeft());
        assertEquals(tips.getClipLeft() + tips.radius / 2, tips.circleX, 0.01);
        tap(tips);
        // Tapping the bubble removes the fragment tagged "tips".
        assertNull(a.getSupportFragmentManager().findFragmentByTag("tips"));
    }

    @Test
    public void unlockLogPagesAndLeadsToAMembersUnlocksOfToday() {
        LockActivity home = lockHome();
        tap(home.findViewById(R.id.lock_log_layout));
        LockLogActivity log = next(home, LockLogActivity.class);
        assertEquals(LocalDate.now() + " 08:42", ((LockLogViewHolder) row(log, 0)).timeText.getText().toString());
        assertEquals("林晓雨用密码解锁", text(row(log, 0)));
        assertEquals("林妈妈用离线密码解锁", text(row(log, 2)));
        // Loading more brings the list to 12 entries in all. Load-more is then switched off, since
        // the second page ends the log.
        log.swipeRefreshLayout.startLoadMore();
        waitUntil(() -> log.adapter.getItems().size() == 12);
        assertFalse(log.loadMoreEnabled);

        tap(log.findViewById(R.id.lock_log_header_text));
        LockMemberListActivity members = next(log, LockMemberListActivity.class);
        // Row 1 of the member list is the member whose single unlock today is at 00:00.
        tap(((LockMemberListActivity.LockMemberListAdapter.MemberViewHolder) row(members, 1)).nameText);
        LockMemberLogActivity today = next(members, LockMemberLogActivity.class);
        assertEquals("林妈妈", today.getTitle().toString());
        assertEquals("开锁时间：" + LocalDate.now() + " 00:00", text(row(today, 0)));
        assertEquals(1, today.logAdapter.getItemCount());
    }

    @Test
    public void exceptionLogNamesPasswordAndCardAttempts() {
        LockActivity home = lockHome();
        tap(home.findViewById(R.id.lock_failed_layout));
        LockExceptionActivity ex = next(home, LockExceptionActivity.class);
        assertEquals("有人用未授权门卡尝试解锁", text(row(ex, 0)));
        assertEquals("有人用密码尝试解锁", text(row(ex, 1)));
    }

    @Test
    public void passwordIsChangedToSixNewDigitsAndHandedBack() throws Exception {
        LockActivity home = lockHome();
        // Picking whichever candidate differs from the current code keeps the test valid whatever
        // password the lock already has.
        String old = home.codeKey, fresh = old.equals("246810") ? "975310" : "246810";
        tap(home.findViewById(R.id.lock_pwd_layout));
        LockPasswordActivity p = next(home, LockPasswordActivity.class);
        assertEquals(old, ((TextView) p.findViewById(ViewIds.mPasswordText)).getText().toString());
        // The new-password row stays hidden until a change succeeds.
        assertEquals(View.GONE, p.findViewById(ViewIds.mNewPasswordLayout).getVisibility());
        tap(p.findViewById(ViewIds.mModifyPwdBtn));
        Dialog d = ShadowDialog.getLatestDialog();
        TextView input = d.findViewById(R.id.dialog_password_input_view);
        View ok = d.findViewById(R.id.dialog_positive_btn);
        // Five digits are refused before any request is sent.
        input.setText("24681");
        tap(ok);
        assertEquals("请输入6位密码", toast());
        input.setText(old);
        // tapAgain is needed because the dialog button shares the one-second click throttle.
        tapAgain(ok);
        assertEquals("新旧密码不能相同", toast());
        input.setText(fresh);
        tapAgain(ok);
        waitUntil(() -> toast().equals("修改成功"));
        assertEquals(fresh, ((TextView) p.findViewById(ViewIds.mNewPasswordText)).getText().toString());
        assertEquals(View.VISIBLE, p.findViewById(ViewIds.mNewPasswordLayout).getVisibility());
        p.onBackPressed();
        // The two activities were built separately, so the result is passed to lock home by hand,
        // with request code 34.
        home.onActivityResult(34, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals(fresh, home.mLockPwdText.getText().toString());
    }
}
