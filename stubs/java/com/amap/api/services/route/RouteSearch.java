/* Amap stand-in (the served Amap jars need an Android-only native renderer, a device and Amap's servers): only the members the app calls. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Driving routes without Amap's servers: the straight line between the two points, a duration at a
 * fixed average speed of 40 km/h, no tolls (code 1000).
 */
public class RouteSearch {
    public static final double AVERAGE_SPEED_KMH = 40.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
        float metres = (float) Places.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        long seconds = Math.round(metres / 1000.0 / AVERAGE_SPEED_KMH * 3600);
        List<LatLonPoint> line = new ArrayList<>(List.of(from, to));
        List<DriveStep> steps = new ArrayList<>(List.of(new DriveStep(line)));
        DriveRouteResult result = new DriveRouteResult(new ArrayList<>(List.of(new DrivePath(metres, seconds, steps))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, 1000);
        });
    }
}
