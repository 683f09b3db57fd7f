// Stand-in for maps-utils' DefaultClusterRenderer: puts one marker per cluster or item on the map.
package com.google.maps.android.clustering.view;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private Map<Object, Marker> markers = new HashMap<>();
    private final Map<Marker, Object> shown = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= 4;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle());
    }

    protected void onClusterItemUpdated(T item, Marker marker) {
    }

    /**
     * Leaves the options bare, so a cluster gets a plain marker rather than the icon with the item
     * count that maps-utils draws.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
    }

    // Markers of clusters or items still shown are kept (and updated), the others removed.
    public void onClustersChanged(Set<Cluster<T>> clusters) {
        // Markers change at once on the calling thread; maps-utils works out the change off the
        // main thread.
        Map<Object, Marker> old = markers;
        markers = new HashMap<>();
        shown.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                Marker m = old.remove(cluster);
                if (m != null) onClusterUpdated(cluster, m);
                else {
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, options);
                    m = map.addMarker(options);
                }
                markers.put(cluster, m);
                shown.put(m, cluster);
            } else for (T item : cluster.getItems()) {
                Marker m = old.remove(item);
                if (m != null) onClusterItemUpdated(item, m);
                else {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    m = map.addMarker(options);
                }
                markers.put(item, m);
                shown.put(m, item);
            }
        }
        for (Marker m : old.values()) m.remove();
    }

    @SuppressWarnings("unchecked")
    public Cluster<T> getCluster(Marker marker) {
        Object o = shown.get(marker);
        return o instanceof Cluster ? (Cluster<T>) o : null;
    }

    @SuppressWarnings("unchecked")
    public T getClusterItem(Marker marker) {
        Object o = shown.get(marker);
        return o instanceof Cluster ? null : (T) o;
    }
}
