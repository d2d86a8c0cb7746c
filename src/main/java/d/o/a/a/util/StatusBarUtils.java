/*
 * Sets an activity window's status bar style according to the API level, and on API 23 and up can
 * switch to dark status-bar icons, also trying a vendor-specific extra window flag found by
 * reflection. setTranslucentStatusBar is the shortcut that passes isTranslucent false and
 * isDarkMode true.
 */
package d.o.a.a.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p/>
 * 状态栏设置
 */

public final class StatusBarUtils {
    /**
     * 设置状态栏背景透明,前景黑色
     */
    public static void setTranslucentStatusBar(Activity activity) {
        setStatusBarStyle(activity, false, true);
    }

    /**
     * 设置状态栏样式
     *
     * @param isTranslucent 背景是否透明
     * @param isDarkMode    是否设置为暗色模式
     */
    public static void setStatusBarStyle(Activity activity, boolean isTranslucent, boolean isDarkMode) {
        // Below KitKat nothing changes. On API 19 and 20 only the translucent-status flag stays;
        // from Lollipop on it is cleared again and replaced by the layout flags below, which draw
        // the content behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = activity.getWindow();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.addFlags(bits);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                win.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // The colour is made transparent only when isTranslucent is set; otherwise the
                // window keeps its themed status bar colour, which is what setTranslucentStatusBar
                // gets.
                if (isTranslucent) {
                    win.setStatusBarColor(Color.TRANSPARENT);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isDarkMode) {
                        StatusBarUtils.setMiuiStatusBarDarkMode(activity, isDarkMode);
                        // This call replaces the earlier visibility value, so it repeats the two
                        // layout flags while adding the light-status-bar flag for dark icons; with
                        // isDarkMode false the icons are left as they were.
                        win.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // light StatusBar
                    }
                }
            }

        }
    }

    /**
     * 修改小米状态栏颜色(通过反射)
     *
     * @param darkmode 是否为暗色模式
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Reads a static int flag from a vendor LayoutParams class and passes it to the window's
        // setExtraFlags, as both value and mask to set it, or with value 0 to clear it. Where that
        // class or method is absent, the exception is swallowed and nothing happens; a null window
        // is skipped.
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                if (layoutParams != null) {
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    int darkModeFlag = field.getInt(layoutParams);
                    Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (darkmode) {
                        method.invoke(window, darkModeFlag, darkModeFlag);
                    } else {
                        method.invoke(window, 0, darkModeFlag);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
