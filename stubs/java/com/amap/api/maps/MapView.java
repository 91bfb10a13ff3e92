/* Amap stand-in (the served Amap jars need an Android-only native renderer, a device and Amap's servers): only the members the app calls. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.Places;

/**
 * A plain map view: no tiles; it lists the camera centre, the places around it (tap = POI click),
 * the markers (tap = marker click, long press = drag a draggable one to the centre) and the
 * polylines, so that a person or a test can use the map.
 */
public class MapView extends FrameLayout {
    private final LinearLayout rows;
    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(226, 236, 222));
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        addView(scroll);
        map = new AMap(context, this::render);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        render();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.stopLocation();
    }

    private void render() {
        rows.removeAllViews();
        LatLng target = map.getCameraPosition().target;
        row(String.format("地图中心 %.5f, %.5f", target.latitude, target.longitude), Color.DKGRAY, null);
        for (Places.Place place : Places.near(target.latitude, target.longitude, 3000)) {
            row("· " + place.name, Color.rgb(60, 90, 60),
                    () -> map.clickPoi(new Poi(place.name, new LatLng(place.latitude, place.longitude))));
        }
        for (Marker marker : map.getMapScreenMarkers()) {
            int color = marker.getIconResource() == 0 ? Color.rgb(200, 60, 40) : Color.rgb(30, 90, 200);
            row("◉ " + marker.getTitle() + " #" + marker.getIconResource(), color, () -> map.clickMarker(marker))
                    .setOnLongClickListener(v -> {
                        map.dragMarker(marker);
                        return marker.isDraggable();
                    });
        }
        for (int i = 0; i < map.getPolylines().size(); i++) {
            row("━ 路线 " + (i + 1) + ": " + map.getPolylines().get(i).getPoints().size() + " 点", Color.BLUE, null);
        }
    }

    private TextView row(String text, int color, Runnable onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setPadding(16, 8, 16, 8);
        if (onClick != null) row.setOnClickListener(v -> onClick.run());
        rows.addView(row);
        return row;
    }
}
