/*
 * Gets one AMap location fix, stores the resulting city name in shared preferences, broadcasts
 * that locating finished, and stops. start launches the service, and onStart builds the client and
 * its options and begins locating. The first callback resolves a name, falling back to the saved
 * city or a fixed default. It writes the name under key_city, sends action_located through
 * LocalBroadcastManager, unregisters itself and calls stopSelf. onDestroy then releases the client
 * and clears both fields.
 */
package com.velnevia.apartment.platform.view.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;
import com.velnevia.apartment.platform.xbzg.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import d.o.a.a.util.SpUtils;

public class LocationService extends IntentService {

    // 定位器
    public AMapLocationClient locationClient = null;
    // 定位配置
    public AMapLocationClientOption locationOption = null;

    public LocationService() {
        super("LocationService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    @Override
    public void onHandleIntent(Intent intent) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This is also reached after the listener calls stopSelf; nulling the fields lets a later
     * onStart build a fresh client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // All work is set up here rather than in onHandleIntent. super.onStart is not called, so
        // the intent never reaches onHandleIntent. A client still waiting from an earlier start is
        // destroyed first.
        if (locationClient != null) locationClient.onDestroy();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                VdsAgent.onLocationChanged(this, location);
                String cityName = "";
                // Only a non-null location whose getErrorCode() returns 0 supplies a name; anything
                // else falls through to the saved value below.
                if (location != null && location.getErrorCode() == 0) {
                    cityName = location.getCity();
                    Log.w("LocationService", "定位成功，" + cityName);
                    // replace removes every occurrence of the character, not only the trailing
                    // one; for "成都市" the result is "成都".
                    if (cityName.endsWith("市")) {
                        cityName = cityName.replace("市", "");
                    } else if (cityName.endsWith("县")) {
                        cityName = cityName.replace("县", "");
                    }
                }

                // An empty name also covers a successful fix whose city is empty, so that case
                // uses the saved or default city too.
                if (cityName.isEmpty()) {
                    // 定位失败
                    cityName = SpUtils.getString(getString(R.string.key_city), "");
                    if (cityName.isEmpty()) {
                        // 上一次定位信息也未获取到，就默认成都
                        cityName = "成都";
                        SpUtils.putString(getString(R.string.key_city), "成都");
                    }
                    Log.e("LocationService", "定位失败，上一次定位城市：" + cityName);
                }

                SpUtils.putString(getString(R.string.key_city), cityName);

                // 发送广播，通知前端此次定位完成
                LocalBroadcastManager.getInstance(LocationService.this).sendBroadcast(new Intent(getString(R.string.action_located)));

                // The options request repeated fixes every 2 s, so removing the listener and
                // stopping the service here keeps the result to the first callback.
                getLocationClient(LocationService.this).unRegisterLocationListener(this);

                // 关闭服务
                stopSelf();
            }
        });

        locationClient.startLocation();
    }

    /**
     * 设置定位参数
     */
    public final AMapLocationClientOption createLocationOption() {
        // High accuracy mode without GPS priority is used, with a 30 s HTTP timeout, address
        // information requested because the listener reads getCity, Wi-Fi scanning on, sensors off
        // and the location cache allowed.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 使用高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        locationOption.setHttpTimeOut(30000L);
        locationOption.setInterval(2000L);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(false);
        // setLocationProtocol is static, so it sets the protocol for every AMap client in the
        // process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        locationOption.setSensorEnable(false);
        locationOption.setWifiScan(true);

        locationOption.setLocationCacheEnable(true);
        return locationOption;
    }

    /**
     * Static accessor that the anonymous listener uses to reach this service's current client.
     */
    public static AMapLocationClient getLocationClient(LocationService self) {
        return self.locationClient;
    }
}
