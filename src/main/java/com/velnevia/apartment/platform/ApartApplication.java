/*
 * Sets up the app's global services when the process starts. It publishes the static instance and
 * registers activity tracking, then prepares image loading, push, the local database, the Dalronex
 * device SDK, Bugly crash reporting and GrowingIO analytics. The signed-in user is read once from
 * SessionStore and feeds two values: the push alias and the device key. With no user, no alias is
 * set and the fixed default key is used.
 */
package com.velnevia.apartment.platform;

import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import android.text.TextUtils;

import app.res.base.core.ActivityTracker;
import app.res.SessionStore;
import d.o.a.a.storage.DatabaseHelper;
import d.o.a.a.storage.SlaveManager;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.dalronex.sdk.DalronexDevice;
import com.tencent.bugly.Bugly;
import com.velnevia.apartment.platform.data.model.UserModel;

import uoko.android.img.lib.ImageLoader;

/**
 * Application entry point. onCreate publishes the static instance, then starts push, the local
 * database, the Dalronex device SDK, Bugly and GrowingIO, in that order.
 */
public final class ApartApplication extends MultiDexApplication {

    public static ApartApplication instance;

    static {
        // Runs once when the class loads, before any activity inflates a layout, so AppCompat can
        // resolve vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the other initialisation so code reached during the rest of startup can
        // already read ApartApplication.instance.
        instance = this;
        // Registered before any activity is created, so the tracker receives the callbacks of
        // every activity.
        registerActivityLifecycleCallbacks(new ActivityTracker());

        ImageLoader.getInstance().init(this);

        //初始化极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        UserModel userModel = SessionStore.getUser();
        if (userModel != null  &&  !TextUtils.isEmpty(userModel.getAccountId())) {
            // Example: account id ab-cd-1234 gives alias abcd1234. The 1 is the sequence number
            // JPush hands back with the result of the alias call.
            String alias = userModel.getAccountId().replace("-", "");
            JPushInterface.setAlias(this, 1, alias);
        }

        //初始化本地数据库
        new DatabaseHelper(this).getWritableDatabase();

        //初始化KiwikDevice，账号ID不足12位时使用默认值
        String key;
        // Ids shorter than 12 characters, counting dashes, fall back to the fixed default key.
        if (userModel == null  ||  TextUtils.isEmpty(userModel.getAccountId())  ||  userModel.getAccountId().length() < 12) {
            key = "12345678abcd";
        } else {
            String str = userModel.getAccountId().replace("-", "");
            // Dashes are stripped and at most the first 12 characters are kept. A 36-character id
            // in 8-4-4-4-12 groups becomes its first 12 non-dash characters.
            key = (str.length() > 12 ? str.substring(0, 12) : str);
        }
        // The key bytes use the platform default charset. The SDK also receives whatever
        // SlaveManager.loadSlaves returns for this context.
        DalronexDevice.getInstance().init(
                this,
                SlaveManager.getInstance().loadSlaves(this),
                ApartNativeHelper.getKiwiAppKey(),
                ApartNativeHelper.getKiwiAppSecret(),
                key.getBytes()
        );

        //初始化Bugly
        Bugly.init(this, ApartNativeHelper.getBugglyAppId(), false);

        //初始化GrowingIO
        GrowingIO.startWithConfiguration(
                this,
                new Configuration()
                        .useID()
                        .trackAllFragments()             //启用Fragment自动埋点功能
                        .setChannel("蒲公英")
        );
    }
}
