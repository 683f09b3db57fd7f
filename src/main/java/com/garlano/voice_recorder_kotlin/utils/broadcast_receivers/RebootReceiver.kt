package com.garlano.voice_recorder_kotlin.utils.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.helpers.RecordingAlarmHelper
import java.util.Calendar

class RebootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        // Only the boot-completed action is handled. Any other intent does nothing.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            val preferences = Repository.getInstance(context)
            val alarmTimers = preferences.startAlarm

            // With no stored start alarm, nothing is started or scheduled.
            alarmTimers?.let {
                val recordingAlarmHelper = RecordingAlarmHelper.getInstance(context.applicationContext)
                val now = Calendar.getInstance().timeInMillis
                // A future start is re-armed; a start that has passed is dropped.
                if (now <= alarmTimers.value) {
                    // Whole minutes until the stored time, truncated; 150000 ms gives 2.
                    val minutesRemaining = ((alarmTimers.value - now) / 60000).toInt()
                    recordingAlarmHelper.startRecordingAlarm(minutesRemaining)
                } else {
                    preferences.deleteStartAlarm()
                }
            }
        }
    }
}
