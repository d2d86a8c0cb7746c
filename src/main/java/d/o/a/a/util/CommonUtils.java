/*
 * Stateless static helpers for money and price formatting, keyboard hiding, phone-number checks,
 * dp conversion, dialing and centred toasts. Both formatters build on formatDecimal. showToast and
 * dp2px use application-wide or system resources rather than a passed context, so
 * ApartApplication.instance must already be set when showToast is called.
 */
package d.o.a.a.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.ApartApplication;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 通用工具类
 */
@Instrumented
public final class CommonUtils {

    /**
     * Gives two-decimal amounts with a yen sign, and whole amounts lose their decimals: 12.0
     * becomes ¥12 and 3.456 becomes ¥3.46.
     */
    public static String formatMoney(double cash) {
        return "¥" + formatDecimal(cash, 2);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View currentFocusView = activity.getCurrentFocus();
        if (manager != null && currentFocusView != null) {
            manager.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                    InputMethodManager
                            .HIDE_NOT_ALWAYS);
        }
    }

    public static String nullToEmpty(String target) {
        if (target == null || target.length() == 0) {
            return "";
        } else {
            return target;
        }
    }

    public static String formatPrice(double price) {
        return formatDecimal(price, 1);
    }

    /**
     * Rounds half up to scale digits, then prints a whole result as a plain integer and any other
     * result with exactly scale digits in Locale.CHINA: at scale 2, 1.5 gives 1.50 and 2.0 gives
     * 2.
     */
    public static String formatDecimal(double source, int scale) {
        BigDecimal bigDecimal = new BigDecimal(source);
        double price = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (price % 1 == 0)
            return String.valueOf((long) price);
        else
            return String.format(Locale.CHINA, "%." + scale + "f", price);
    }

    /**
     * 获取状态栏高度 px
     */
    public static int getStatusBarHeight() {
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return Resources.getSystem().getDimensionPixelSize(resourceId);
    }

    /**
     * 判断是否为手机号
     */
    public static boolean isPhoneNumber(String input) {
        // Accepts exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits;
        // null or empty input returns false.
        return !TextUtils.isEmpty(input) && input.matches("[1][3456789]\\d{9}");
    }

    /**
     * 显示文字Toast
     */
    public static void showToast(String str) {
        Toast toast = Toast.makeText(ApartApplication.instance, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }

    }

    public static int dp2px(int dp) {
        // Uses the system display metrics rather than an activity's, and truncates the result: 108
        // dp at density 1.5 gives 162 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static void dial(Context context, String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(phoneIntent);
    }
}
