// Stand-in for AMap's location result: an error code (0 = located) and the city.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String city;

    AMapLocation(int errorCode, String city) {
        this.errorCode = errorCode;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }
}
