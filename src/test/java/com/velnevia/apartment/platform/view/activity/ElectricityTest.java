/*
 * Covers the electricity screens reached from Home's power menu after signing in: the meter
 * summary, recharge through a bottom sheet of pay methods, the paged recharge records with their
 * detail, and the seven-day usage trend. openFee is the common entry and waits until the meter id
 * is known; next() checks which screen an intent targets before building it. Alipay's outcome is
 * driven by the static PayTask.testPaid flag, which one test sets and the After method clears.
 * Records are read back from the server to check what the recharge attempts sent.
 */
package com.velnevia.apartment.platform.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.data.model.RechargeLogModel;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.res.SessionStore;

/** Electricity from Home's power menu: the meter, recharge, records and the 7-day trend. */
public class ElectricityTest extends AppTest {
    @After
    public void unpaid() {
        // testPaid is static, so leaving it true would make later Alipay payments succeed instead
        // of being cancelled.
        PayTask.testPaid = false;
    }

    /** Home's power menu opens the fee screen for the current house; waits for the meter. */
    private ElectricityFeeActivity openFee() {
        // Opens the screen the way a user does, signing in, waiting for the current house and
        // tapping Home's power entry, so the fee screen uses that house.
        signIn(PHONE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> SessionStore.getCurrentHouse() != null);
        main.findViewById(R.id.home_menu_power_text).performClick();
        ElectricityFeeActivity fee = Robolectric.buildActivity(ElectricityFeeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // meterId stays null until the meter lookup answers and becomes an empty string when the
        // house has none, so this wait covers both cases.
        waitUntil(() -> fee.meterId != null);
        return fee;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with a named screen mismatch before building the activity, instead of later with a
        // cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Charges the picked amount and taps the pay method in the bottom sheet. */
    private static void charge(ElectricityFeeActivity fee, int method) {
        // The sheet is detected as a new latest dialog by identity, since an earlier dialog may
        // still be recorded as latest.
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> {
            fee.mChargeBtn.performClick(); // the button takes one tap a second
            return ShadowDialog.getLatestDialog() != before;
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(method).performClick();
        // Choosing a pay method must close the sheet before the payment starts.
        assertFalse(sheet.isShowing());
    }

    private static ElectricityFeeBillActivity openRecords(ElectricityFeeActivity fee) {
        fee.optionMenuText.performClick();
        ElectricityFeeBillActivity bill = next(fee, ElectricityFeeBillActivity.class);
        // Records are read only after the first page is set and the refresh indicator has stopped.
        waitUntil(() -> bill.adapter.items != null && !bill.swipeRefreshLayout.isRefreshing());
        return bill;
    }

    @Test
    public void meterShowsBalanceThisMonthAndDegrees() {
        ElectricityFeeActivity fee = openFee();
        assertEquals("EM1001", fee.meterId);
        assertEquals("¥86.50", text(fee.findViewById(R.id.fee_balance_text)));
        assertEquals("¥50.13", text(fee.findViewById(R.id.fee_this_month_text)));
        assertEquals("96.4度", text(fee.findViewById(R.id.fee_degree_text)));
        assertTrue(fee.mChargeBtn.isEnabled());
    }

    @Test
    public void houseWithoutMeterSaysNoMeterAndCannotCharge() {
        HouseModel house = new HouseModel();
        house.houseId = "H-NO-METER";
        house.houseName = "无电表房间";
        // Saved before openFee, so the wait for a current house passes at once and the fee screen
        // looks up this house, which has no meter.
        SessionStore.saveHouse(house);
        ElectricityFeeActivity fee = openFee();
        // An empty id, not null, marks a finished lookup that found no meter, which disables both
        // charging and the records entry.
        assertEquals("", fee.meterId);
        assertEquals("该账号下未绑定电表", ShadowToast.getTextOfLatestToast());
        assertFalse(fee.mChargeBtn.isEnabled());
        assertFalse(fee.optionMenuText.isEnabled());
    }

    @Test
    public void rechargeTakesOneAmountAndPaysUnpaidByAlipayAndWeChat() {
        ElectricityFeeActivity fee = openFee();
        fee.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Amount options are single choice, so picking position 3 unchecks position 1, as the
        // checks after charging confirm.
        fee.mRecyclerView.findViewHolderForAdapterPosition(3).itemView.performClick(); // 200 replaces 50
        charge(fee, R.id.bottom_sheet_pay_zfb);
        assertFalse(fee.feeOptions.get(1).checked);
        assertFalse(((VectorCompatTextView) fee.mRecyclerView.findViewHolderForAdapterPosition(1).itemView).isChecked());
        // With testPaid false the Alipay result is a cancel, which re-enables charging and shows
        // the cancel toast.
        waitUntil(() -> fee.chargeEnabled && "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        charge(fee, R.id.bottom_sheet_pay_wx); // no WeChat here: its SDK does not send
        waitUntil(() -> fee.chargeEnabled);
        // No payment finished, so no result panel was created.
        assertNull(fee.paymentFragment);
        // the server keeps both orders unpaid, WeChat's sent in fen
        List<RechargeLogModel> orders = openRecords(fee).adapter.items;
        Set<String> types = new HashSet<>();
        // The two newest records are the two attempts above: one per pay method, each 200 and
        // still status 0.
        for (RechargeLogModel order : orders.subList(0, 2)) {
            types.add(order.getPayType());
            assertEquals(200, order.getNeedPayMoney(), 0.001);
            assertEquals(0, order.getStatus());
        }
        assertEquals(new HashSet<>(Arrays.asList("微信", "支付宝")), types);
    }

    @Test
    public void paidAlipayShowsTheResultPanel() {
        PayTask.testPaid = true;
        ElectricityFeeActivity fee = openFee();
        // With testPaid true the Alipay payment succeeds and the result panel is added; back
        // removes it without leaving the screen.
        fee.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        charge(fee, R.id.bottom_sheet_pay_zfb);
        waitUntil(() -> fee.paymentFragment != null && fee.paymentFragment.isAdded());
        fee.onBackPressed();
        idle();
        assertFalse(fee.paymentFragment.isAdded());
    }

    @Test
    public void recordsPageAndOpenTheirDetail() {
        ElectricityFeeBillActivity bill = openRecords(openFee());
        // The first page holds 10 records and loading more stays enabled.
        assertEquals(10, bill.adapter.items.size());
        assertTrue(bill.loadMoreEnabled);
        RecyclerView list = bill.getRecyclerView();
        int row = 0;
        while (!"E2024000037".equals(bill.adapter.items.get(row).getOrderNum())) row++;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ElectricityFeeBillDetailActivity detail = next(bill, ElectricityFeeBillDetailActivity.class);
        assertEquals("充值金额：¥50", text(detail.findViewById(R.id.mMoneyText)));
        assertEquals("支付状态：成功", text(detail.findViewById(R.id.mPayStatusText)));
        assertEquals("支付流水号：P202400007919", text(detail.findViewById(R.id.mBillStampText)));

        // Scrolling far past the end triggers the next page; after page 2 arrives loading more is
        // disabled, the footer hidden, and one scroll listener remains, so paging added none.
        list.scrollBy(0, 10000);
        waitUntil(() -> bill.page == 2 && bill.adapter.items.size() > 10 && !bill.adapter.footerVisible);
        assertFalse(bill.loadMoreEnabled);
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());
    }

    @Test
    public void trendChartsTheLastSevenDaysAndListsThemNewestFirst() {
        ElectricityFeeActivity fee = openFee();
        fee.findViewById(R.id.fee_trend_text).performClick();
        idle();
        ElectricityTrendActivity trend = next(fee, ElectricityTrendActivity.class);
        RecyclerView list = trend.findViewById(R.id.mRecyclerView);
        waitUntil(() -> list.getAdapter() != null);
        View chart = trend.findViewById(R.id.mChart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart's data is read through its field, giving the single data set's seven points
        // with the oldest first.
        List<Entry> points = ((LineData) ReflectionHelpers.getField(chart, "data")).getDataSets().get(0).getEntries();
        assertEquals(7, points.size());
        assertEquals(7.3f, points.get(0).getY(), 0.001); // oldest first
        assertEquals(7, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        // The list runs newest first and its top row is dated yesterday, printed in LocalDate's
        // ISO form after the fixed prefix.
        assertEquals("截至" + LocalDate.now().minusDays(1), text(newest.findViewById(R.id.used_date_text)));
        assertEquals("使用5.90度", text(newest.findViewById(R.id.used_text)));
    }
}
