/*
 * Exposes IDs, keys and secrets held in the native library "cipher" as static string getters. No
 * getter can run before the static block has loaded that library.
 */
package com.velnevia.apartment.platform;

public final class ApartNativeHelper {

    static {
        // Runs on first use of the class. If the library cannot be loaded, class initialisation
        // fails and every getter becomes unusable.
        System.loadLibrary("cipher");
    }

    public static native String getWeiXinAppId();

    public static native String getQQAppId();

    public static native String getEKey1();

    public static native String getEKey2();

    public static native String getEKey3();

    public static native String getBugglyAppId();

    public static native String getKiwiAppKey();

    public static native String getKiwiAppSecret();

    public static native String getTokenAppId();

    public static native String getTokenAppKey();
}
