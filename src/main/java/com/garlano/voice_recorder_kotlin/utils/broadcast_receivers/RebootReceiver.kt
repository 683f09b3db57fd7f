/*
 * After the device boots, reads the stored start alarm from the repository and either starts the
 * recorder service at once or re-arms the alarm helper with the minutes left; other broadcasts and
 * a missing alarm do nothing.
 */
package com.garlano.voice_recorder_kotlin.utils.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.extensions.startForegroundServiceWithTryCatch
import com.garlano.voice_recorder_kotlin.utils.helpers.RecordingAlarmHelper
import com.garlano.voice_recorder_kotlin.utils.services.RecorderService
import java.util.Calendar

class RebootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            val repository = Repository.getInstance(context)
            val startAlarm = repository.startAlarm

            // With no stored alarm there is nothing to restore.
            startAlarm?.let {
                val recordingAlarmHelper = RecordingAlarmHelper.getInstance(context.applicationContext)
                // Epoch milliseconds, the unit that startAlarm.value is compared in and subtracted
                // from.
                val now = Calendar.getInstance().timeInMillis
                // If the stored time has passed, the recorder service starts right away.
                if (now >= startAlarm.value) {
                    val startIntent = Intent(context.applicationContext, RecorderService::class.java)
                    context.startForegroundServiceWithTryCatch(startIntent)
                } else {
                    // Whole minutes until the stored time, truncated; 150000 ms
                    // gives 2.
                    val minutesRemaining = ((startAlarm.value - now) / 60000).toInt()
                    // A start under one minute away yields 0, which is passed to the helper as is.
                    recordingAlarmHelper.startRecordingAlarm(minutesRemaining)
                }
            }
        }
    }
}
