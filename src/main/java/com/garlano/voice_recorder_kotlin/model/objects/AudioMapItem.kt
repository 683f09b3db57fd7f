package com.garlano.voice_recorder_kotlin.model.objects

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * Map marker of one recording with a location; the title is its file name.
 */
class AudioMapItem(
    private val lat: Double,
    private val lng: Double,
    val storedInDrive: Boolean,
    private val fileName: String,
    private val path: String
) : ClusterItem {
    override fun getPosition() = LatLng(lat, lng)
    override fun getTitle() = fileName
    override fun getSnippet() = path
}
