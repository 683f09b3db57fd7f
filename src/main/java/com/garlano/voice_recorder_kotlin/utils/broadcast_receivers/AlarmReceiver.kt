/*
 * Receives the scheduled-recording broadcast and starts RecorderService as a foreground service.
 */
package com.garlano.voice_recorder_kotlin.utils.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlano.voice_recorder_kotlin.utils.extensions.startForegroundServiceWithTryCatch
import com.garlano.voice_recorder_kotlin.utils.helpers.RecordingAlarmHelper
import com.garlano.voice_recorder_kotlin.utils.services.RecorderService

/**
 * Starts the scheduled recording; RecorderService clears the stored alarm when it starts.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored, so the service starts only for START_RECORDING_INTENT.
        if (intent.action == RecordingAlarmHelper.START_RECORDING_INTENT) {
            // The intent is built on the application context; a failed start shows a toast instead
            // of crashing the receiver.
            context.startForegroundServiceWithTryCatch(Intent(context.applicationContext, RecorderService::class.java))
        }
    }
}
