// Stand-in for GrowingIO's AppState (analytics state), used by the in-tree page visitors.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.support.v4.view.ViewPager;

public class AppState {
    private static final AppState INSTANCE = new AppState();

    Configuration configuration;

    public static AppState getInstance() {
        return INSTANCE;
    }

    /** Pages of a pager are tracked once analytics started with trackAllFragments(). */
    public boolean isTrackCustomFragment(Activity activity, ViewPager pager) {
        return configuration != null && configuration.trackAllFragments;
    }
}
