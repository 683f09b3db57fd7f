/*
 * Pairs a month and year with an optional day number and an optional list of recordings.
 */
package com.garlano.voice_recorder_kotlin.model.objects

data class CalendarDayRecording(
    val month: Int,
    val year: Int,
    val dayOfTheMonth: Int? = null,
    val dayRecordings: ArrayList<AdapterItem.Recording>? = null
)
