/*
 * Contract for scheduling, in minutes, and cancelling a recording-start alarm.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

interface RecordingAlarmInterface {

    fun startRecordingAlarm(timeInMin: Int)

    fun cancelStartRecordingAlarm()
}
