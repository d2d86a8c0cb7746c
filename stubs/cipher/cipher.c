/*
 * Stand-in for the native "cipher" library that ApartNativeHelper loads.
 * The real library's values are not known here and are never decoded: each method
 * returns a stand-in value that the stand-ins in stubs/ (backend, IR-code database)
 * are configured with. Built by gcc from the pom into target/libcipher.so.
 */
#include <jni.h>

#define VALUE(name, text) \
    JNIEXPORT jstring JNICALL Java_com_velnevia_apartment_platform_ApartNativeHelper_##name(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, text); \
    }

VALUE(getWeiXinAppId, "wx-standin-app-id")
VALUE(getQQAppId, "qq-standin-app-id")
VALUE(getEKey1, "standin-ekey-1")
VALUE(getEKey2, "standin-ekey-2")
VALUE(getEKey3, "standin-ekey-3")
VALUE(getBugglyAppId, "bugly-standin-app-id")
/* the IR-code database client takes 16 key bytes from offset key[0] % 16 ('0' % 16 = 0) */
VALUE(getKiwiAppKey, "0123456789abcdefstandinkiwiappkey")
VALUE(getKiwiAppSecret, "standin-kiwi-app-secret")
VALUE(getTokenAppId, "standin-app")
VALUE(getTokenAppKey, "standin-app-secret")
