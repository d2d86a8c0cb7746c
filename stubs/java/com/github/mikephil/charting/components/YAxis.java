// Stand-in for MPAndroidChart's YAxis (chart library, not on Maven Central).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
