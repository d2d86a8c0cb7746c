// Stand-in for GrowingIO's ViewVisitor, the interface of the in-tree page visitors.
package com.growingio.android.sdk.page;

import android.app.Activity;
import android.view.View;

import java.util.Stack;

public interface ViewVisitor {
    boolean handle(Activity activity, Object current, Stack<View> pageViewStack);

    boolean end();
}
