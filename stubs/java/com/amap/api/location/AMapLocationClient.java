/* Amap stand-in (the served Amap jars need an Android-only native renderer, a device and Amap's servers): only the members the app calls. */
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

/**
 * Location without a device: the fixes are the points of the system property "amap.fixes"
 * ("lat,lng;lat,lng;..."), delivered on the main thread in order at the option's interval; the last
 * one repeats. With no points set, each delivery is an error (code 12, no location permission or source).
 */
public class AMapLocationClient {
    public static final String FIXES = "amap.fixes";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private int next;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(this::deliver);
    }

    private void deliver() {
        if (!started) return;
        String[] points = System.getProperty(FIXES, "").trim().isEmpty() ? new String[0]
                : System.getProperty(FIXES).trim().split(";");
        AMapLocation location;
        if (points.length == 0) {
            location = new AMapLocation(0, 0, 12, "");
        } else {
            String[] latLng = points[Math.min(next++, points.length - 1)].split(",");
            double lat = Double.parseDouble(latLng[0].trim()), lng = Double.parseDouble(latLng[1].trim());
            location = new AMapLocation(lat, lng, 0, Places.cityCodeNear(lat, lng));
        }
        if (listener != null) listener.onLocationChanged(location);
        if (option.isOnceLocation()) started = false;
        else handler.postDelayed(this::deliver, Math.max(option.getInterval(), 1000));
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }
}
