/*
 * Groups a list of recordings under a month and year, and orders instances by year first, then
 * month.
 */
package com.garlano.voice_recorder_kotlin.model.objects

data class CalendarMonthRecording(
    val month: Int,
    val year: Int,
    val listOfRecordingsOfMonth: ArrayList<AdapterItem.Recording>
): Comparable<CalendarMonthRecording> {
    override fun compareTo(other: CalendarMonthRecording): Int {
        // Packs each date as year*100+month, so year 1 month 12 gives 112 and sorts before year 2
        // month 1 at 201.
        return (year * 100 + month) - (other.year * 100 + other.month)
    }
}
