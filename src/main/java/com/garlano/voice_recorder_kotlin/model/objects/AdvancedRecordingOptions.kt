package com.garlano.voice_recorder_kotlin.model.objects

/**
 * One advanced recording option: whether it is on and its minutes.
 */
data class AdvancedRecordingOptions(val isActive: Boolean, val time: Int?)
