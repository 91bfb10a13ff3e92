/* Amap stand-in (the served Amap jars need an Android-only native renderer, a device and Amap's servers): only the members the app calls. */
package com.amap.api.maps.model;

/** A marker on the stand-in map; the map shows it as a row that can be tapped, or long-pressed to drag it. */
public class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private Runnable onChange = () -> { };
    private Runnable onRemove = () -> { };

    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves this marker only; the options it was made from keep their position. */
    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public void remove() {
        onRemove.run();
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public int getIconResource() {
        return options.icon == null ? 0 : options.icon.resourceId;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        onChange.run();
    }

    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setOnRemove(Runnable onRemove) {
        this.onRemove = onRemove;
    }
}
