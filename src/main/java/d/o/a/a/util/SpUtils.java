/*
 * Wraps the app's default SharedPreferences in static getters and putters, keyed either by a
 * string or by a string resource id that is resolved through ApartApplication.instance. getPrefs
 * creates the preferences on first use and caches them in a static field, so the application
 * instance must exist before any call. Writes use apply, which updates memory at once and saves to
 * disk in the background.
 */
package d.o.a.a.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velnevia.apartment.platform.ApartApplication;

/**
 * <p/>
 * SharedPreferences
 */

public final class SpUtils {
    public static SharedPreferences sharedPreferences;

    public static SharedPreferences getPrefs() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApartApplication.instance);
        }
        return sharedPreferences;
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * The resource-id overloads look up the key text on every call, so the stored key is the
     * string resource's value for the current locale.
     */
    public static void putBoolean(int keyRes, boolean value) {
        getPrefs().edit().putBoolean(ApartApplication.instance.getString(keyRes), value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return getPrefs().getBoolean(key, defaultVal);
    }

    public static void putString(int keyRes, String value) {
        getPrefs().edit().putString(ApartApplication.instance.getString(keyRes), value).apply();
    }

    public static String getString(String key, String defaultVal) {
        return getPrefs().getString(key, defaultVal);
    }

    public static boolean getBoolean(int keyRes, boolean defaultVal) {
        return getPrefs().getBoolean(ApartApplication.instance.getString(keyRes), defaultVal);
    }

    public static String getString(int keyRes, String defaultVal) {
        return getPrefs().getString(ApartApplication.instance.getString(keyRes), defaultVal);
    }
}
