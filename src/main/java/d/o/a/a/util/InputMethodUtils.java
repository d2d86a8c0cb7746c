/*
 * Uses reflection to clear view references that the input method manager holds in three internal
 * fields, when those views belong to the given context, so that the context can be garbage
 * collected.
 */
package d.o.a.a.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * <p/>
 * 输入框工具类
 */
public class InputMethodUtils {
    /**
     * 清除 InputMethodManager 中属于该 context 的 View 引用，避免内存泄漏
     */
    public static void fixInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] annoyingReferences = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String fieldName : annoyingReferences) {
            try {
                Field f = imm.getClass().getDeclaredField(fieldName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object value = f.get(imm);
                if (value != null && value instanceof View) {
                    // A field holding a view from a different context ends the whole method, and
                    // the fields after it are not checked; a missing field or an access failure is
                    // printed and the loop moves on.
                    if (((View) value).getContext() == context) {
                        f.set(imm, null);
                    } else {
                        return;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
