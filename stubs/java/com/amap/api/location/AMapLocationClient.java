// Stand-in for AMap's location client (the real SDK needs AMap's location servers, which can't be
// reached here): it reports the city set in the system property amap.location.city, on the main
// thread, once or every interval; with no city set it reports error 12 (no location found).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    public static final String CITY_PROPERTY = "amap.location.city";
    static final int ERROR_NO_LOCATION = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        started = true;
        handler.post(this::locate);
    }

    public void onDestroy() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void locate() {
        if (!started) return;
        String city = System.getProperty(CITY_PROPERTY, "");
        AMapLocation location = city.isEmpty() ? new AMapLocation(ERROR_NO_LOCATION, "")
                : new AMapLocation(0, option.needAddress ? city : "");
        for (AMapLocationListener listener : listeners) listener.onLocationChanged(location);
        // repeats every interval unless once, while someone listens
        if (option.onceLocation || listeners.isEmpty()) started = false;
        else handler.postDelayed(this::locate, option.interval);
    }
}
