/*
 * Exercises the smart-lock screens reached from LockActivity (door cards, lock members and
 * temporary passwords) against the test server. UI taps are mixed with direct SmartLockService
 * calls that act as another device. open rebuilds the house, user and lock code that these screens
 * read from SessionStore, then launches LockActivity with the lock summary; next follows each
 * started intent. row forces a layout so RecyclerView rows exist to tap, and pick chooses a
 * bottom-sheet item by its text. Two tests wrap the service's api in a dynamic Proxy to watch
 * calls while passing them on, and undo the wrap afterwards. Cards and members a test adds are
 * removed before it ends, keeping the seeded counts for the others.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.data.model.LockCardModel;
import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.data.StatusView;
import com.velnevia.apartment.platform.data.model.LockSummaryModel;
import com.velnevia.apartment.platform.view.widget.picker.ULoopView;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.data.repository.ButlerHouseService;
import app.data.repository.SmartLockService;
import app.res.SessionStore;
import app.data.api.LockApi;
import app.widget.picker.DatePicker;
import uoko.android.img.lib.selector.PhotoSelectorActivity;

/** Cards, members and temporary passwords, from the lock screen. */
public class LockAccessTest extends AppTest {

    /**
     * Signs in, takes the first house as HomeFragment does, loads the lock as LockSummaryActivity
     * does, then opens the lock screen's entry.
     */
    private <T extends Activity> T open(String phone, int entry, Class<T> screen) {
        signIn(phone);
        // Each step repeats what a screen does: the first house and its user become current, then
        // the lock code from the summary.
        List<HouseModel> houses = new ArrayList<>();
        ButlerHouseService.getInstance().getHouses().subscribe(houses::addAll);
        // getHouses answers asynchronously; if the account had no house, this wait would never be
        // met.
        waitUntil(() -> !houses.isEmpty());
        SessionStore.setCurrentHouse(houses.get(0));
        SessionStore.setCurrentUser(houses.get(0).getUser());
        LockSummaryModel[] summary = new LockSummaryModel[1];
        SmartLockService.getInstance().getLockSummary().subscribe(s -> summary[0] = s);
        waitUntil(() -> summary[0] != null);
        SessionStore.setLockCode(summary[0].getLockCode());
        // LockActivity reads the summary from the obj_1 extra.
        Intent intent = new Intent().putExtra("obj_1", summary[0]);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        lock.findViewById(entry).performClick();
        return next(lock, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Unlike LoginTest's version, this one idles first, so a click just made has started its
        // activity before the queue is read.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row of the given adapter position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Until a measure and layout pass runs, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. 1080 by 1920 pixels gives the rows room.
        // A position that falls beyond what fits still gives null, and the helper then throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pick(String text) {
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(R.id.bottom_sheet_recycler_view);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            TextView t = row(items, i).findViewById(R.id.bottom_sheet_item_text);
            // Every row whose text matches is clicked; with no match nothing is clicked and the
            // field keeps its old value.
            if (text.equals(t.getText().toString())) t.performClick();
        }
        idle();
    }

    private LockPwdCardActivity openCards() {
        LockPwdCardActivity cards = open(PHONE, R.id.lock_door_card_layout, LockPwdCardActivity.class);
        // The seeded lock already has cards, and the first row is read right after.
        waitUntil(() -> cards.cardAdapter.getItems().size() > 0);
        return cards;
    }

    /** The confirm dialog's delete on the card's row. */
    private static View delete(LockPwdCardActivity cards, String remark) {
        List<LockCardModel> items = cards.cardAdapter.getItems();
        int at = 0;
        while (!remark.equals(items.get(at).getCardRemark())) at++;
        View button = row(cards.getRecyclerView(), at).findViewById(R.id.lock_delete_text);
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button is returned so a caller can check its enabled state after the request fails.
        return button;
    }

    @Test
    public void addedCardShowsInTheListAndDeleteRemovesIt() {
        LockPwdCardActivity cards = openCards();
        int before = cards.cardAdapter.getItems().size();
        assertEquals("有效时间：永久", text(row(cards.getRecyclerView(), 0), R.id.lock_time_limit_text));
        assertEquals("使用限制：无限次", text(row(cards.getRecyclerView(), 0), R.id.lock_count_limit_text));

        cards.optionMenuText.performClick();
        LockNewCardActivity newCard = next(cards, LockNewCardActivity.class);
        ((TextView) newCard.findViewById(R.id.mCardNumberEdit)).setText("77AA0001");
        View add = newCard.findViewById(R.id.mAddCardBtn);
        // A card number alone does not enable adding; the type must be picked too.
        assertFalse(add.isEnabled());
        newCard.findViewById(R.id.mCardTypeText).performClick();
        pick("门禁卡");
        assertTrue(add.isEnabled());
        add.performClick();
        LockEditCardActivity edit = next(newCard, LockEditCardActivity.class);
        edit.mInputEdit.setText("阿姨的卡");
        edit.mTimeLimitText.performClick();
        pick("自定义");
        // Each date is confirmed on the picker's initial value, which the later assertion expects
        // to be today, so the range reads today to today.
        for (View date : new View[]{edit.mBeginTimeText, edit.mEndTimeText}) {
            date.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_title_confirm_text).performClick();
            idle();
        }
        // 300 is typed here, yet the row is expected to show a limit of 255.
        edit.mCountLimitEdit.setText("300");
        edit.optionMenuText.performClick();
        waitUntil(edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Saving the edit also finishes the new-card screen behind it.
        assertTrue(newCard.isFinishing());

        waitUntil(() -> cards.cardAdapter.getItems().size() == before + 1);
        // The list reloads by itself, and the new card is expected at position before, the end of
        // the list.
        View added = row(cards.getRecyclerView(), before);
        assertEquals("阿姨的卡", text(added, R.id.lock_title_text));
        String today = LocalDate.now().toString();
        assertEquals("有效时间：" + today + " 至 " + today, text(added, R.id.lock_time_limit_text));
        assertEquals("使用限制：255次", text(added, R.id.lock_count_limit_text));

        delete(cards, "阿姨的卡");
        waitUntil(() -> cards.cardAdapter.getItems().size() == before);
    }

    /** A permanent card saved through the service, then the list reloaded with it. */
    private static void saveCard(LockPwdCardActivity cards, String number, String remark) {
        int count = cards.cardAdapter.getItems().size();
        LockCardModel card = new LockCardModel();
        card.setCardNumber(number);
        card.setCardRemark(remark);
        card.setValidTimeDescription("永久");
        Boolean[] done = {null};
        SmartLockService.getInstance().saveLockCard(card).subscribe(b -> done[0] = b);
        waitUntil(() -> done[0] != null);
        // The service call bypasses the screen, so the list is reloaded by hand and must then grow
        // by exactly one.
        cards.refresh();
        waitUntil(() -> cards.cardAdapter.getItems().size() == count + 1);
    }

    /** The card at the position deleted through the service, as another device would. */
    private static void deleteElsewhere(LockPwdCardActivity cards, int at) {
        Boolean[] done = {null};
        // The id comes from the adapter's item at that position. The list is not refreshed
        // afterwards, so the screen still shows the card.
        SmartLockService.getInstance().deleteLockCard(cards.cardAdapter.getItems().get(at).getId()).subscribe(b -> done[0] = b);
        waitUntil(() -> done[0] != null);
    }

    @Test
    public void failedCardDeleteKeepsTheRowAndItsButton() {
        LockPwdCardActivity cards = openCards();
        int count = cards.cardAdapter.getItems().size();
        saveCard(cards, "77AA0002", "旧卡");
        // another device deletes it meanwhile
        deleteElsewhere(cards, count);

        // The card is still on screen but gone from the server, so this UI delete fails.
        View button = delete(cards, "旧卡");
        waitUntil(() -> "门卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete re-enables the button and leaves the row in the adapter.
        assertTrue(button.isEnabled());
        assertEquals(count + 1, cards.cardAdapter.getItems().size());
    }

    @Test
    public void aDeletedCardsRowShowsTheNextCardWithItsDeleteOn() {
        LockPwdCardActivity cards = openCards();
        int count = cards.cardAdapter.getItems().size();
        saveCard(cards, "77AA0004", "旧卡一");
        delete(cards, "旧卡一");
        waitUntil(() -> cards.cardAdapter.getItems().size() == count);
        saveCard(cards, "77AA0005", "新卡");
        // Rows 0 to count include the new card at count. A row shown after a delete must still
        // have its delete button enabled.
        for (int i = 0; i <= count; i++) {
            assertTrue(row(cards.getRecyclerView(), i).findViewById(R.id.lock_delete_text).isEnabled());
        }
        // Removes the new card so the count stays as seeded.
        deleteElsewhere(cards, count);
    }

    @Test
    public void cardEditorListsThePickedMonthsDaysAndAPermanentCardSendsNoDates() {
        LockPwdCardActivity cards = openCards();
        int count = cards.cardAdapter.getItems().size();
        List<Map<?, ?>> sent = new ArrayList<>();
        LockApi api = SmartLockService.getInstance().api;
        // Every call is passed on unchanged; for addICKey, its second argument, the request map,
        // is also recorded.
        SmartLockService.getInstance().api = (LockApi) Proxy.newProxyInstance(LockApi.class.getClassLoader(), new Class<?>[]{LockApi.class}, (p, m, args) -> {
            if (m.getName().equals("addICKey")) sent.add((Map<?, ?>) args[1]);
            return m.invoke(api, args);
        });
        // Opened directly with the card number as param_1, skipping the new-card screen.
        LockEditCardActivity edit = Robolectric.buildActivity(LockEditCardActivity.class, new Intent().putExtra("param_1", "77AA0003")).setup().get();
        edit.mInputEdit.setText("钟点工的卡");
        edit.mTimeLimitText.performClick();
        pick("自定义");
        edit.mBeginTimeText.performClick();
        DatePicker picker = edit.beginDatePicker;
        picker.calendar.set(2024, Calendar.JANUARY, 31); // picked on a 31st
        // Turns the month wheel from its current value to February: from 1 it moves one row down,
        // and from 5 it moves three rows up.
        turn(picker.monthPicker, 2 - Integer.parseInt(picker.monthPicker.getSelectedString()));
        // February's length in the wheel's year, 29 in a leap year such as 2024 and 28 otherwise.
        // The day list must end there and not keep 31 from the picked date.
        int february = YearMonth.of(Integer.parseInt(picker.yearPicker.getSelectedString()), 2).lengthOfMonth();
        assertEquals(String.valueOf(february), picker.days.get(picker.days.size() - 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_title_confirm_text).performClick();
        idle();
        edit.mTimeLimitText.performClick();
        // Switching back to permanent after a date was picked; the request must then carry an
        // empty BTime.
        pick("永久");
        edit.optionMenuText.performClick();
        waitUntil(edit::isFinishing);
        // Restored before the assertions, so a failing one does not leave the proxy in place for
        // later tests.
        SmartLockService.getInstance().api = api;
        assertEquals("", sent.get(0).get("BTime"));
        waitUntil(() -> cards.cardAdapter.getItems().size() == count + 1);
        deleteElsewhere(cards, count);
    }

    /** Drags a wheel by whole rows, on down the list for positive rows. */
    private static void turn(ULoopView wheel, int rows) {
        // One row is 40dp in pixels plus 1%, so the drag does not fall just short of a whole row;
        // at density 2.0, for example, that is 80.8 pixels.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, wheel.getResources().getDisplayMetrics()) * 1.01f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 1; i <= Math.abs(rows); i++) {
            // Each step moves one row further from the down point at y 0, upward for positive
            // rows; rows = 2 ends at y = -2 × row.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -Integer.signum(rows) * i * row, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void memberEditorKeepsTheRealNameFlagAndRetriesAFailedSubmit() {
        LockMemberActivity members = open(PHONE, R.id.lock_member_manage_layout, LockMemberActivity.class);
        waitUntil(() -> members.adapter.getItemCount() > 0);
        int count = members.adapter.getItemCount();
        // The owner's authenticated flag has to survive the parcelled intent that edit builds.
        assertEquals(Boolean.TRUE, edit(members, 0).member.getAuthenticated());

        LockMemberModel m = new LockMemberModel();
        m.setMemberName("小吴");
        m.setPhone("13700001999");
        // One slot for the add and one for the later remove, each set when its call completes.
        Boolean[] done = {null, null};
        SmartLockService.getInstance().updateLockMember(m).subscribe(b -> done[0] = b);
        waitUntil(() -> done[0] != null);
        // The member was added through the service, so the list is reloaded by hand.
        members.loadData();
        waitUntil(() -> members.adapter.getItemCount() == count + 1);
        LockMemberEditActivity edit = edit(members, count);
        // another device removes the member meanwhile
        SmartLockService.getInstance().removeSubUser(edit.member.getMemberId()).subscribe(b -> done[1] = b);
        waitUntil(() -> done[1] != null);
        edit.mRemarkEdit.setText("吴师傅");
        // Submitted twice; each round resets the toast so the wait sees a fresh one. Both rounds
        // must reach the server and show the same error, so a first failure must not block the
        // retry.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            edit.optionMenuText.performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("成员不存在", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The member's row tapped; the editor gets the intent through a parcel, as from the system. */
    private static LockMemberEditActivity edit(LockMemberActivity members, int at) {
        row(members.getRecyclerView(), at).findViewById(R.id.member_layout).performClick();
        idle();
        Parcel parcel = Parcel.obtain();
        // The intent goes through a Parcel and back, as it would across processes.
        shadowOf(members).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader, reading the LockMemberModel extra back from the parcel could not
        // find the model class.
        intent.setExtrasClassLoader(LockMemberModel.class.getClassLoader());
        return Robolectric.buildActivity(LockMemberEditActivity.class, intent).setup().get();
    }

    @Test
    public void memberAddedWithAvatarEditedDeletedAndLimitShown() throws Exception {
        LockMemberActivity members = open(PHONE, R.id.lock_member_manage_layout, LockMemberActivity.class);
        waitUntil(() -> members.adapter.getItemCount() > 0);
        int before = members.adapter.getItemCount();
        View owner = row(members.getRecyclerView(), 0);
        assertEquals("林晓雨 已实名 13800138000", text(owner, R.id.member_name_text) + " " + text(owner, R.id.member_if_auth_text) + " " + text(owner, R.id.member_phone_text));

        members.optionMenuText.performClick();
        LockMemberEditActivity add = next(members, LockMemberEditActivity.class);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A three-byte file in the public Pictures directory gives the photo selector one item to
        // list.
        Files.write(new File(pictures, "friend.png").toPath(), new byte[]{1, 2, 3});
        add.mAvatarImg.performClick();
        idle();
        Intent pick = shadowOf(add).getNextStartedActivity();
        Activity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        // The first child of the selector's content view is taken to be the photo list.
        ListView photos = (ListView) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(photos).performItemClick(0);
        // The selector's result is handed back to the editor, as the system would.
        shadowOf(add).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        waitUntil(() -> add.avatarPath != null);
        add.mRemarkEdit.setText("小周");
        // 12345678901 must fail the phone check, while 13712345678 below must pass.
        add.mPhoneEdit.setText("12345678901");
        add.optionMenuText.performClick();
        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
        add.mPhoneEdit.setText("13712345678");
        submit(members, add);
        waitUntil(() -> members.adapter.getItemCount() == before + 1);
        // The avatar path chosen in the editor must reach the list's model.
        assertEquals(add.avatarPath, members.adapter.getItems().get(before).getAvatar());
        assertEquals("未实名", text(row(members.getRecyclerView(), before), R.id.member_if_auth_text));

        row(members.getRecyclerView(), before).findViewById(R.id.member_layout).performClick();
        LockMemberEditActivity edit = next(members, LockMemberEditActivity.class);
        assertEquals("13712345678", edit.mPhoneEdit.getTrimmedString());
        edit.optionMenuText.performClick();
        // Submitting without a change is refused with a toast and sends nothing.
        assertEquals("成员资料无更新", ShadowToast.getTextOfLatestToast());
        edit.mRemarkEdit.setText("周师傅");
        submit(members, edit);
        waitUntil(() -> "周师傅".equals(text(row(members.getRecyclerView(), before), R.id.member_name_text)));

        // Unlike cards, no confirm dialog is clicked here; the row's delete alone removes the
        // member.
        row(members.getRecyclerView(), before).findViewById(R.id.member_delete_text).performClick();
        waitUntil(() -> members.adapter.getItemCount() == before);

        // up to 20 members through the app's service; the add action then shows the limit
        List<String> extra = new ArrayList<>();
        // Adds members at positions before through 19 so the list holds exactly 20. Phones stay
        // distinct: i = 5 gives 1370000 + 1005, which is 13700001005.
        for (int i = before; i < 20; i++) {
            LockMemberModel m = new LockMemberModel();
            m.setMemberName("成员" + i);
            m.setPhone("1370000" + (1000 + i));
            // Each success appends an entry, so the size of extra counts finished calls.
            SmartLockService.getInstance().updateLockMember(m).subscribe(ok -> extra.add(""));
        }
        waitUntil(() -> extra.size() == 20 - before);
        members.loadData();
        waitUntil(() -> members.adapter.getItemCount() == 20);
        members.optionMenuText.performClick();
        // At 20 members, the add action shows a dialog instead of opening the editor.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn));
        for (LockMemberModel m : members.adapter.getItems().subList(before, 20)) {
            // The added members are the ones after the original rows. Each removal takes one entry
            // off extra, so an empty list means all of them are done.
            SmartLockService.getInstance().removeSubUser(m.getMemberId()).subscribe(ok -> extra.remove(0));
        }
        waitUntil(extra::isEmpty);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Done on the editor, then its result back to the member list. */
    private static void submit(LockMemberActivity members, LockMemberEditActivity edit) {
        edit.optionMenuText.performClick();
        waitUntil(edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass the editor's result to the list by itself, so it is delivered
        // here.
        shadowOf(members).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void tempPasswordsSharedByQqWeChatAndSmsShowInTheHistoryWithTheirFlow() throws Exception {
        LockTempPwdActivity temp = open(PHONE, R.id.lock_temp_pwd_layout, LockTempPwdActivity.class);
        // More than one item means the history has loaded beyond row 0, the header with the
        // channels.
        waitUntil(() -> temp.mAdapter.getItemCount() > 1);
        int before = temp.mAdapter.getItems().size();
        RecyclerView list = temp.getRecyclerView();
        // The header's remaining-time text is kept to check that it changes after a share.
        String left = text(row(list, 0), R.id.temp_left_time_text);

        share(temp, R.id.temp_qq_text, "小王");
        // What the QQ share received is read back from Tencent.lastShared.
        assertEquals("临时开门密码", Tencent.lastShared.getString("title"));
        assertTrue(Tencent.lastShared.getString("summary").startsWith("小王，您的临时开门密码为"));
        // The newest history entry is row 1, under the header.
        View newest = row(list, 1);
        assertEquals("小王", text(newest, R.id.temp_remark_text));
        // A fresh password must read 24:00 or 23:59, which allows for a minute passing.
        assertTrue((text(newest, R.id.temp_hour_text) + ":" + text(newest, R.id.temp_minute_text)).matches("24:00|23:59"));
        assertFalse(left.equals(text(row(list, 0), R.id.temp_left_time_text)));

        share(temp, R.id.temp_wx_text, "小李"); // no WeChat here: the SDK declines the request
        assertEquals("小李", text(row(list, 1), R.id.temp_remark_text));

        row(list, 0).findViewById(R.id.temp_msg_text).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        ((TextView) sms.findViewById(R.id.dialog_remark_edit)).setText("小张");
        sms.findViewById(R.id.dialog_confirm_btn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((TextView) sms.findViewById(R.id.dialog_phone_edit)).setText("13712345678");
        Thread.sleep(1100);
        sms.findViewById(R.id.dialog_confirm_btn).performClick();
        // Three shares were made (QQ, WeChat and SMS), so the history must have grown by three.
        waitUntil(() -> temp.mAdapter.getItems().size() == before + 3);
        assertEquals("系统正在向接收人发送短信", ShadowToast.getTextOfLatestToast());

        // Row 1 is the SMS entry; tapping it opens its flow dialog.
        row(list, 1).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != sms);
        ViewGroup flow = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder stages = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView stage = flow.getChildAt(i).findViewById(R.id.temp_stage_text), time = flow.getChildAt(i).findViewById(R.id.temp_time_text);
            if (stage != null) stages.append(stage.getText()).append(' ').append(time.getText()).append(';');
        }
        // Two stages in order, the second masking the phone as 137****5678. The \1 back-reference
        // requires both stages to carry the same timestamp.
        assertTrue(stages.toString(), stages.toString().matches("已生成临时密码 (\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d);短信已发送至137\\*{4}5678 \\1;"));
    }

    /** The header's channel, the remark, confirm: a new row tops the history. */
    private static void share(LockTempPwdActivity temp, int channel, String remark) {
        row(temp.getRecyclerView(), 0).findViewById(channel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_remark_edit)).setText(remark);
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        // Items index 0 is the newest log, shown as row 1 under the header; the wait ends once it
        // carries this remark.
        waitUntil(() -> remark.equals(temp.mAdapter.getItems().get(0).ReceiveName));
    }

    @Test
    public void aShareAfterPageTwoShowsFirstWithNoDuplicateRows() {
        // This account has 12 logs: 10 on page one and 2 on page two.
        LockTempPwdActivity temp = open("13700137001", R.id.lock_temp_pwd_layout, LockTempPwdActivity.class);
        waitUntil(() -> temp.mAdapter.getItems().size() == 10);
        temp.swipeRefreshLayout.startLoadMore();
        waitUntil(() -> temp.mAdapter.getItems().size() == 12);
        share(temp, R.id.temp_qq_text, "小赵");
        // After a share the list is back at page one: 10 rows, each with its own LogId.
        assertEquals(10, temp.mAdapter.getItems().stream().map(log -> log.LogId).distinct().count());
        assertEquals(10, temp.mAdapter.getItems().size());
    }

    @Test
    public void emptyHistoryShowsTheEmptyStateOnce() throws Exception {
        // Counts the history requests, so the test can check the empty state comes from one load.
        int[] loads = {0};
        LockApi api = SmartLockService.getInstance().api;
        SmartLockService.getInstance().api = (LockApi) Proxy.newProxyInstance(LockApi.class.getClassLoader(), new Class<?>[]{LockApi.class}, (p, m, args) -> {
            if (m.getName().equals("getTempKeyShareLogs")) loads[0]++;
            return m.invoke(api, args);
        });
        LockTempPwdActivity temp = open("13900139000", R.id.lock_temp_pwd_layout, LockTempPwdActivity.class);
        ViewGroup content = temp.findViewById(android.R.id.content);
        waitUntil(() -> content.getChildAt(0) instanceof StatusView);
        // Half a second more lets any repeated load run, so the count below would catch a second
        // request.
        Thread.sleep(500);
        idle();
        assertEquals(0, ((StatusView) content.getChildAt(0)).getStatus());
        assertEquals(1, loads[0]);
        // Clearing the singleton drops the proxied service instead of restoring the field.
        SmartLockService.instance = null;
    }
}
