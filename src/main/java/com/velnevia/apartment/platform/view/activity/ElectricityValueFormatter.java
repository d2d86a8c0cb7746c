/*
 * Formats chart point values as text through a default-locale NumberFormat; INSTANCE is the single
 * shared formatter the trend chart uses.
 */
package com.velnevia.apartment.platform.view.activity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.NumberFormat;

public final class ElectricityValueFormatter implements IValueFormatter {
    public static final ElectricityValueFormatter INSTANCE = new ElectricityValueFormatter();

    @Override
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Output follows the device locale, e.g. 1234.5 may become "1,234.5".
        return NumberFormat.getInstance().format(Float.valueOf(value));
    }
}
