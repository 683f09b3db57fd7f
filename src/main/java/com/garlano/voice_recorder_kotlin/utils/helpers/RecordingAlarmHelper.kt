/*
 * Schedules and cancels an exact wake-up alarm that broadcasts START_RECORDING_INTENT to
 * AlarmReceiver a given number of minutes ahead, and keeps the planned start time in Repository.
 * Scheduling and cancelling build the PendingIntent the same way, with request code 0,
 * AlarmReceiver and the same action, so a cancel matches the alarm set earlier.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import com.garlano.voice_recorder_kotlin.utils.broadcast_receivers.AlarmReceiver

import java.util.Calendar

class RecordingAlarmHelper(val context: Context) : RecordingAlarmInterface {

    val repository = Repository.getInstance(context)

    private var alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    override fun startRecordingAlarm(timeInMin: Int) {
        createRecordingAlarm(timeInMin, START_RECORDING_INTENT)

        // This time is computed separately from the alarm's time, so it can differ from the
        // trigger by a few milliseconds.
        val startDate = Calendar.getInstance().apply { add(Calendar.MINUTE, timeInMin) }

        repository.setStartAlarm(startDate.timeInMillis)
    }

    override fun cancelStartRecordingAlarm() {
        val pendingIntent = getRecordingPendingIntent(START_RECORDING_INTENT)

        alarmManager.cancel(pendingIntent)

        repository.deleteStartAlarm()
    }

    private fun getRecordingPendingIntent(intentAction: String): PendingIntent {
        // FLAG_UPDATE_CURRENT updates a matching existing PendingIntent. FLAG_IMMUTABLE is added
        // only from API 23, where it exists.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or  PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val intent = Intent(context, AlarmReceiver::class.java).also { it.action = intentAction }
        return PendingIntent.getBroadcast(context, 0, intent, flags)
    }

    private fun createRecordingAlarm(timeInMin: Int, intentAction: String) {
        val time = Calendar.getInstance().apply { add(Calendar.MINUTE, timeInMin) }
        val pendingIntent = getRecordingPendingIntent(intentAction)

        // From API 23 the alarm may fire during Doze. RTC_WAKEUP uses wall-clock time and wakes
        // the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.timeInMillis, pendingIntent)
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.timeInMillis, pendingIntent)
        }
    }
    companion object : SingletonHolder<RecordingAlarmHelper, Context>({ RecordingAlarmHelper(it) }) {
        const val START_RECORDING_INTENT = "START_RECORDING_INTENT"
    }
}
