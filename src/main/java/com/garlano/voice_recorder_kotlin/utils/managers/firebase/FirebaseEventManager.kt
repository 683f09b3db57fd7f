/*
 * Logs named events to Firebase Analytics, and the companion object holds the event names that
 * callers pass in. reportEvent sends a name with an empty parameter bundle and logs any failure
 * instead of throwing. reportRecordingNumberEvent turns a recording count into one of the
 * milestone names before calling reportEvent.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventManager(val context: Context) {

    /**
     * Obtained once per manager from the Context given at construction.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    companion object : SingletonHolder<FirebaseEventManager, Context>(::FirebaseEventManager) {
        const val RECORDER = "RECORDER"
        const val RECORDER_1 = "RECORDER_1"
        const val RECORDER_10 = "RECORDER_10"
        const val RECORDER_50 = "RECORDER_50"

        // Some constants send a string that differs from their own name. For example, REWIND is
        // sent as "RECORDING_LESS_10", so analytics shows the value, not the constant name.
        const val REWIND = "RECORDING_LESS_10"
        const val FAST_FORWARD = "RECORDING_MORE_10"

        const val PLAYLIST_PREVIOUS = "RECORDING_PREVIOUS"
        const val PLAYLIST_NEXT = "RECORDING_NEXT"

        const val RESTART = "RECORDING_RESTART"
        const val REPEAT = "RECORDING_REPEAT"
        const val STOP_AFTER = "RECORDING_STOP_AFTER"


        const val AUDIO_FORMAT_OGG = "AUDIO_FORMAT_OGG"
        const val AUDIO_FORMAT_M4A = "AUDIO_FORMAT_M4A"
        const val AUDIO_FORMAT_MP3 = "AUDIO_FORMAT_MP3"
        const val AUDIO_FORMAT_ACC = "AUDIO_FORMAT_ACC"

        const val DEFAULT_FILENAME_LOCATION = "DEFAULT_FILENAME_LOCATION"
        const val DEFAULT_FILENAME_TIME = "DEFAULT_FILENAME_TIME"
        const val DEFAULT_FILENAME_NEW_RECORDING = "DEFAULT_FILENAME_NEW_RECORDING"
        const val DEFAULT_FILENAME_TIME_LOCATION = "DEFAULT_FILENAME_TIME_LOCATION"
        const val STORAGE_LOCATION_PHONE = "STORAGE_LOCATION_PHONE"
        const val STORAGE_LOCATION_DRIVE = "STORAGE_LOCATION_DRIVE"

        const val CONVERT_TO = "CONVERT_TO"

        const val CROOP_KEEP = "CROOP_KEEP"
        const val CROOP_DELETE = "CROOP_DELETE"

        const val APPLY_EFFECT = "APPLY_EFFECT"
        const val PLAYBACK_RATE = "PLAYBACK_RATE"

        //screens
        const val RECORDING_SCREEN = "RECORDING_SCREEN"
        const val GOOGLE_DRIVE_SCREEN = "GOOGLE_DRIVE_SCREEN"
        const val CALENDAR_SCREEN = "CALENDAR_SCREEN"
        const val TAGS_SCREEN = "TAGS_SCREEN"
        const val ANDROID_PHONE_SCREEN = "ANDROID_PHONE_SCREEN"
        const val SETTINGS_SCREEN = "SETTINGS_SCREEN"

        const val SEARCH_SCREEN = "SEARCH_SCREEN"
        const val CONVERT_TO_SCREEN = "CONVERT_TO_SCREEN"
        const val ALL_EFFECTS_SCREEN = "ALL_EFFECTS_SCREEEN"
        const val FAVORITES_SCREEN = "FAVORITES_SCREEN"

        //more
        const val DELETE_ACTION = "DELETE"
        const val SHARE_FILE = "SHARE_FILE"
        const val DUPLICATE = "DUPLICATE"
        const val UPDATE_RECORDING_NAME = "UPDATE_RECORDING_NAME"
        const val UPLOAD_FILE = "UPLOAD_FILE"
    }

    /**
     * Catching Throwable keeps analytics failures from reaching the caller; the failure is then
     * only written to the log.
     */
    fun reportEvent(event: String) {
        try {
            firebaseAnalytics.logEvent(
                event,
                Bundle()
            )
        } catch (t: Throwable) {
            Log.e("FirebaseEventManager", t.message.toString())
        }
    }

    /**
     * Only the exact counts 1, 10 and 50 map to an event. A count of 10 logs RECORDER_10, while 11
     * or 0 leaves the name empty and logs nothing, so a milestone is reported only when the count
     * equals that value.
     */
    fun reportRecordingNumberEvent(numOps: Int) {
        var eventName = ""
        when (numOps) {
            1 -> {
                eventName = RECORDER_1
            }
            10 -> {
                eventName = RECORDER_10
            }
            50 -> {
                eventName = RECORDER_50
            }
        }

        // An empty name marks a count that is not a milestone.
        if (eventName.isNotEmpty()) {
            reportEvent(eventName)
        }
    }

}
