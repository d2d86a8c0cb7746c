// Stand-in for JPush's JPushInterface (push service, Android client not on Maven Central): no
// server; the stopped flag lives in the app's preferences, and setAlias is answered by a
// "cn.jpush.android.intent.RECEIVE_MESSAGE" broadcast to the app, as the push service does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush";
    private static final String KEY_STOPPED = "stopped";

    public static void setDebugMode(boolean debug) {
    }

    /** Nothing to connect to. */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Intent answer = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .setPackage(context.getPackageName())
                .putExtra("sequence", sequence)
                .putExtra("alias", alias)
                .putExtra("code", 0);
        context.sendBroadcast(answer);
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, false).apply();
    }
}
