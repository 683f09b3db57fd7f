/*
 * Turns coordinates into a one-line address through the platform Geocoder and builds Location
 * objects from optional coordinates; the companion creates instances from the application context.
 */
package com.garlano.voice_recorder_kotlin.utils.managers

import android.content.Context
import android.location.Geocoder
import android.location.Location
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import java.io.IOException
import java.util.Locale

class CustomLocationManager(private val context: Context) {

    /**
     * Blocking geocoder lookup; null when there is no address.
     */
    @Suppress("DEPRECATION")
    fun getAddress(latitude: Double, longitude: Double): String? = try {
        // At most one result is requested and its first address line is returned; an empty or null
        // result list also gives null.
        Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.getAddressLine(0)
    } catch (e: IOException) {
        null
    }

    fun createLocationObject(latitude: Double?, longitude: Double?): Location? {
        // If either coordinate is missing the result is null, so a Location is never left half
        // filled.
        if (latitude == null || longitude == null) return null
        return Location("").apply {
            this.latitude = latitude
            this.longitude = longitude
        }
    }

    companion object : SingletonHolder<CustomLocationManager, Context>({ CustomLocationManager(it.applicationContext) })
}
