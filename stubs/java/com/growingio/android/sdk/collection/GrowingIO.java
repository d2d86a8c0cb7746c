// Stand-in for GrowingIO's entry point (analytics SDK): start only records the configuration.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    public static void startWithConfiguration(Application application, Configuration configuration) {
        AppState.getInstance().configuration = configuration;
    }
}
