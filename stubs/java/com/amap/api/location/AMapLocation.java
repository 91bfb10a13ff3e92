/* Amap stand-in (the served Amap jars need an Android-only native renderer, a device and Amap's servers): only the members the app calls. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String cityCode;

    public AMapLocation(double latitude, double longitude, int errorCode, String cityCode) {
        super("stand-in");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.errorCode = errorCode;
        this.cityCode = cityCode;
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
