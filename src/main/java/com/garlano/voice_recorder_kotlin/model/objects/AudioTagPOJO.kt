/*
 * Audio tag row carrying its id, name and checked state.
 */
package com.garlano.voice_recorder_kotlin.model.objects

data class AudioTagPOJO(val id: Long, val tagName: String, val isChecked: Boolean)
