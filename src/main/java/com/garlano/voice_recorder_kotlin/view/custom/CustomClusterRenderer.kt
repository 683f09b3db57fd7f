/*
 * Customises map marker clustering: any group of two or more items is drawn as a cluster, single
 * items get the pin_on drawable as their icon along with their title, and clusters get the same
 * pin with the item count drawn on it. Both the first-render and update hooks set the same icons,
 * so markers reused for other items or clusters stay consistent.
 */
package com.garlano.voice_recorder_kotlin.view.custom

import android.content.Context

import androidx.core.content.ContextCompat

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.utils.extensions.bitMapDescriptorFromDrawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

class CustomClusterRenderer<T : ClusterItem>(val context: Context,
                                             map: GoogleMap,
                                             clusterManager: ClusterManager<T>) : DefaultClusterRenderer<T>(context, map, clusterManager) {

    /**
     * Shared by every cluster icon, so getClusterIcon resets its background and padding on each
     * call.
     */
    private val mClusterIconGenerator: IconGenerator = IconGenerator(context)

    override fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean {
        return cluster.size > 1
    }

    /**
     * Falls back to the default marker when the drawable cannot be loaded.
     */
    private fun getSingleMarkerIcon() = ContextCompat.getDrawable(context, R.drawable.pin_on)?.let { context.bitMapDescriptorFromDrawable(it) } ?: BitmapDescriptorFactory.defaultMarker()

    override fun onBeforeClusterItemRendered(item: T?, markerOptions: MarkerOptions) {
        markerOptions.icon(getSingleMarkerIcon()).title(item?.title)
    }

    override fun onClusterItemUpdated(item: T?, marker: Marker) {
        marker.setIcon(getSingleMarkerIcon())
        marker.title = item?.title
    }

    override fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) {
        markerOptions.icon(getClusterIcon(cluster))
    }

    private fun getClusterIcon(cluster: Cluster<T>): BitmapDescriptor {
        val background = ContextCompat.getDrawable(context, R.drawable.pin_on)
        mClusterIconGenerator.setBackground(background)

        // Single-digit counts get more left padding than wider ones; for example 7 uses 40 and 42
        // uses 30.
        if (cluster.size < 10) mClusterIconGenerator.setContentPadding(40, 25, 0, 0)
        else mClusterIconGenerator.setContentPadding(30, 25, 0, 0)

        // From 100 items up, the count is replaced by "++".
        val text = if (cluster.size < 100) cluster.size.toString() else "++"
        return BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(text))
    }

    override fun onClusterUpdated(cluster: Cluster<T>, marker: Marker) {
        marker.setIcon(getClusterIcon(cluster))
    }
}
