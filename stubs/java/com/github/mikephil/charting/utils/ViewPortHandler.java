// Stand-in for MPAndroidChart's ViewPortHandler (chart library): only a parameter type here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
