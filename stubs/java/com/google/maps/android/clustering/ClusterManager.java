package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for android-maps-utils' ClusterManager (its library needs the real Google Maps): on
 * cluster() and each time the camera comes to rest it groups the items that lie within 100 dp of
 * one another on screen; a group of four or more shows as one marker titled with its size, the
 * others as one marker per item. A tap on an item's marker goes to the item click listener.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private static final int MIN_CLUSTER_SIZE = 4;

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final Context context;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final List<Marker> markers = new ArrayList<>();
    private OnClusterItemClickListener<T> itemClickListener;
    private boolean animate = true;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    /** Markers here appear at once; the flag is only kept. */
    public void setAnimation(boolean animate) {
        this.animate = animate;
    }

    public boolean addItems(Collection<T> items) {
        return this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void cluster() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        itemMarkers.clear();
        Projection projection = map.getProjection();
        double span = 100 * context.getResources().getDisplayMetrics().density / 2;
        List<Point> points = new ArrayList<>();
        for (T item : items) {
            points.add(projection.toScreenLocation(item.getPosition()));
        }
        boolean[] taken = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (taken[i]) {
                continue;
            }
            List<Integer> group = new ArrayList<>();
            for (int j = i; j < items.size(); j++) {
                if (!taken[j] && Math.abs(points.get(j).x - points.get(i).x) <= span
                        && Math.abs(points.get(j).y - points.get(i).y) <= span) {
                    taken[j] = true;
                    group.add(j);
                }
            }
            if (group.size() >= MIN_CLUSTER_SIZE) {
                markers.add(map.addMarker(new MarkerOptions().position(items.get(i).getPosition())
                        .title(String.valueOf(group.size()))));
                continue;
            }
            for (int index : group) {
                T item = items.get(index);
                Marker marker = map.addMarker(new MarkerOptions().position(item.getPosition())
                        .title(item.getTitle()).snippet(item.getSnippet()));
                markers.add(marker);
                itemMarkers.put(marker, item);
            }
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = itemMarkers.get(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }
}
