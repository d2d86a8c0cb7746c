// Stand-in for GrowingIO's ClassExistHelper, used by the in-tree page visitors.
package com.growingio.android.sdk.utils;

public class ClassExistHelper {

    public static boolean instanceOfSupportFragment(Object object) {
        return object instanceof android.support.v4.app.Fragment;
    }
}
