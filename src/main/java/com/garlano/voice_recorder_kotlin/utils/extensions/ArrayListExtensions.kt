/*
 * Copies lists element by element with copy(), so the returned ArrayList holds new element objects
 * (shallow copies) and the original list is left unchanged.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.AudioTagPOJO
import com.garlano.voice_recorder_kotlin.model.objects.CalendarMonthRecording

fun ArrayList<AdapterItem>.dup(): ArrayList<AdapterItem> {
    val copy = this.map {
        (it as? AdapterItem.Header)?.copy() ?: (it as AdapterItem.Recording).copy()
    }
    return ArrayList(copy)
}

fun ArrayList<AdapterItem.Recording>.dupRecording(): ArrayList<AdapterItem.Recording> {
    val copy = this.map({ it.copy() })
    return ArrayList(copy)
}

fun ArrayList<AudioTagPOJO>.dupAudioEntity(): ArrayList<AudioTagPOJO> {
    val copy = this.map { it.copy() }
    return ArrayList(copy)
}

fun ArrayList<CalendarMonthRecording>.dupCalendarMonthRecording(): ArrayList<CalendarMonthRecording> {
    val copy = this.map { it.copy() }
    return ArrayList(copy)
}
