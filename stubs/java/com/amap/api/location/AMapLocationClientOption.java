// Stand-in for AMap's location options: the stand-in client uses needAddress, onceLocation and
// interval; the rest only concern how a real device locates.
package com.amap.api.location;

/**
 * The empty setters here ignore their arguments, and only needAddress, onceLocation and interval
 * are kept; AMap's option class stores every setting.
 */
public class AMapLocationClientOption {
    boolean needAddress = true;
    boolean onceLocation;
    long interval = 2000;

    public enum AMapLocationMode {Hight_Accuracy}

    public enum AMapLocationProtocol {HTTP}

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setHttpTimeOut(long timeout) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}
