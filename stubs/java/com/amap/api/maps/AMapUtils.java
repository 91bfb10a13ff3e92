/* Amap stand-in (the served Amap jars need an Android-only native renderer, a device and Amap's servers): only the members the app calls. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Places;

public class AMapUtils {
    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        return (float) Places.distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
