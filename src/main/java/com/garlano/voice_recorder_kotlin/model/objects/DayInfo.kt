/*
 * Names a single calendar day by its day of the month, month and year.
 */
package com.garlano.voice_recorder_kotlin.model.objects

data class DayInfo(
    val dayOfTheMonth: Int,
    val month: Int,
    val year: Int
)
