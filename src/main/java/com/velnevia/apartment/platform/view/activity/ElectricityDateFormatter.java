/*
 * Turns chart x-axis positions into date labels held in a SparseArray.
 */
package com.velnevia.apartment.platform.view.activity;

import android.util.SparseArray;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public final class ElectricityDateFormatter implements IAxisValueFormatter {
    public final SparseArray labels;

    public ElectricityDateFormatter(SparseArray labels) {
        this.labels = labels;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        // Truncates to int, so 2.0 and 2.7 both read key 2; a key with no entry yields null.
        return (String) (this.labels.get((int) value));
    }
}
