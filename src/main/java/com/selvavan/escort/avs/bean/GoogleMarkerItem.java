/*
 * Gives a map cluster manager a point to place: it implements ClusterItem with a fixed position
 * and a title and snippet that can change.
 */
package com.selvavan.escort.avs.bean;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class GoogleMarkerItem implements ClusterItem {
    /**
     * Final, so a marker cannot move; a new position needs a new item.
     */
    private final LatLng mPosition;
    private String mTitle;
    private String mSnippet;

    /**
     * Title and snippet start null here; setTitle and setSnippet can fill them later.
     */
    public GoogleMarkerItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
        mTitle = null;
        mSnippet = null;
    }
    public GoogleMarkerItem(double lat, double lng, String title, String snippet) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    /**
     * Returns null rather than a number, so no z-index value is supplied.
     */
    @Override
    public Float getZIndex() {
        return null;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }
}
