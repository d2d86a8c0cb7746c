// Stand-in for MPAndroidChart's Description (chart library, not on Maven Central).
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
