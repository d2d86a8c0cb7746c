/*
 * Bottom-sheet picker with year, month and day columns whose entries are two-digit strings between
 * minDate (the time of construction) and a fixed maxDate. The constructor wires the columns, and
 * initColumns then fills years, months and days in that order. Moving the year column refills
 * months and then days, and moving the month column refills days. Each populate method resets the
 * shared index fields and string lists. On confirm the listener gets the three selected strings
 * and the sheet closes.
 */
package app.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.view.widget.picker.ULoopView;
import com.velnevia.apartment.platform.xbzg.R;

import app.ui.bottomsheet.ConfirmBottomSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年月日选择器
 */
@Instrumented
public class DatePicker {

    public final List<String> years = new ArrayList<>();
    public final List<String> months = new ArrayList<>();
    public final List<String> days = new ArrayList<>();

    public Date minDate, maxDate;

    /**
     * Every date helper clones this template, so reading a Date never changes it.
     */
    public Calendar calendar = Calendar.getInstance();

    public int currentYear;

    public ConfirmBottomSheet dialog;

    public ULoopView yearPicker, monthPicker, dayPicker;

    public int yearIndex, monthIndex, dayIndex;

    public OnDateSelectedListener listener;

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public DatePicker(Context context) {
        View customView = LayoutInflater.from(context).inflate(R.layout.layout_date_picker, null);

        ConfirmBottomSheet.Builder builder = new ConfirmBottomSheet.Builder();
        builder.setContext(context);
        builder.setTitle("选择日期");
        builder.setConfirmText("保存");
        builder.setCustomView(customView);
        // The strings come from each column's current selection, not from the index fields.
        builder.setOnConfirmListener(() -> {
            if (listener != null)
                listener.onDateSelected(yearPicker.getSelectedString(), monthPicker.getSelectedString(), dayPicker.getSelectedString());
            dialog.dismiss();
        });

        dialog = builder.build();

        yearPicker = customView.findViewById(R.id.bottom_sheet_picker_loop_view_1);
        monthPicker = customView.findViewById(R.id.bottom_sheet_picker_loop_view_2);
        dayPicker = customView.findViewById(R.id.bottom_sheet_picker_loop_view_3);

        yearPicker.setCanLoop(false);
        // Months are refilled before days because populateMonths resets monthIndex, and the days
        // call then reads it.
        yearPicker.setLoopListener(index -> {
            yearIndex = index;
            populateMonths(years.get(yearIndex));
            populateDays(years.get(yearIndex), months.get(monthIndex));
        });
        monthPicker.setLoopListener(index -> {
            monthIndex = index;
            populateDays(years.get(yearIndex), months.get(monthIndex));
        });
        dayPicker.setLoopListener(index -> dayIndex = index);

        // Cloning means that setting maxDate does not move the shared calendar.
        Calendar defaultCalendar = (Calendar) calendar.clone();
        currentYear = defaultCalendar.get(Calendar.YEAR);
        minDate = Calendar.getInstance().getTime();
        defaultCalendar.set(2050, 12, 31);
        maxDate = defaultCalendar.getTime();

        initColumns();
    }

    public final void populateYears() {
        years.clear();
        int maxYear = getYear(maxDate);
        int minYear = getYear(minDate);
        int yearCount = maxYear - minYear;
        // This adds maxYear minus minYear entries counting up from minYear; with 2024 and 2030
        // that is 2024 through 2029.
        for (int i = 0; i < yearCount; i++) {
            years.add(formatTwoDigits(minYear + i));
        }

        // The column starts on the last year only when the max year equals the current year;
        // otherwise it starts on the first.
        yearIndex = maxYear == currentYear ? years.size() - 1 : 0;
        yearPicker.setInitPosition(yearIndex);
        yearPicker.setDataList(years);
    }

    public void show() {
        // Because the local is typed Dialog, a non-null value always passes the instanceof test,
        // so the sheet is shown through VdsAgent.showDialog.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }
    }

    public final void initColumns() {
        populateYears();
        populateMonths(years.get(yearIndex));
        populateDays(years.get(yearIndex), months.get(monthIndex));
    }

    public final int getYear(Date date) {
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public final void populateMonths(String selectedYear) {
        months.clear();
        int year = Integer.parseInt(selectedYear);
        int maxYear = getYear(maxDate);
        int minYear = getYear(minDate);
        int minMonth = getMonth(minDate);
        int maxMonth = getMonth(maxDate);
        // When min and max share a year, the month count is the max month; otherwise the max year
        // gets its max month and every other year gets 12. For example, maxMonth 6 gives 01 to 06
        // in the max year.
        int monthCount = maxYear == minYear ? maxMonth : year == minYear ? 12 : year == maxYear ? maxMonth : 12;
        for (int i = 0; i < monthCount; i++) {
            months.add(formatTwoDigits(i + 1));
        }

        // The starting position is the min date's month whatever year is selected, for example
        // index 2 for March.
        monthIndex = minMonth - 1;
        monthPicker.setInitPosition(monthIndex);
        monthPicker.setCanLoop(months.size() > 4);
        monthPicker.setDataList(months);
    }

    public final int getMonth(Date date) {
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so January yields 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public final void populateDays(String selectedYear, String selectedMonth) {
        days.clear();
        int year = Integer.parseInt(selectedYear);
        int month = Integer.parseInt(selectedMonth);
        int maxYear = getYear(maxDate);
        int minYear = getYear(minDate);
        int minMonth = getMonth(minDate);
        int maxMonth = getMonth(maxDate);
        int maxDay = getDay(maxDate);
        int minDay = getDay(minDate);

        Calendar calendar = (Calendar) this.calendar.clone();
        // Day 1 is set before year and month, so a current day such as the 31st cannot roll the
        // date into the next month when a shorter month is set.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // This is the length of the chosen month, for example 29 for February 2024.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The day count is cut to maxDay in the max year's max month (in the shared-year case only
        // when that month differs from minMonth); other months keep their full length.
        if (maxYear == minYear) {
            dayCount = month == minMonth ? dayCount : month == maxMonth ? maxDay : dayCount;
        } else {
            dayCount = year == minYear ? dayCount : year == maxYear ? month == maxMonth ? maxDay : dayCount : dayCount;
        }

        for (int i = 0; i < dayCount; i++) {
            days.add(formatTwoDigits(i + 1));
        }

        // The starting position is the min date's day, for example index 14 for the 15th.
        dayIndex = minDay - 1;
        dayPicker.setCanLoop(days.size() > 5);
        dayPicker.setInitPosition(dayIndex);
        dayPicker.setDataList(days);
    }

    public final int getDay(Date date) {
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final String formatTwoDigits(int value) {
        // Single digits are padded, so 7 gives 07 and 12 stays 12.
        return value < 10 ? ("0" + value) : String.valueOf(value);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String selectedYear, String selectedMonth, String selectedDay);
    }
}
