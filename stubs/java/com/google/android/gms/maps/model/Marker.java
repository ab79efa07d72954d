package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Marker: a marker on the map stand-in; remove() takes it off. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;
    private Runnable onRemove;

    public Marker(MarkerOptions options, Runnable onRemove) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        if (onRemove != null) {
            onRemove.run();
            onRemove = null;
        }
    }
}
