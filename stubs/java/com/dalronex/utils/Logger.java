// Stand-in for the IR SDK's Logger utility: writes to android.util.Log.
package com.dalronex.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
