package com.garlano.voice_recorder_kotlin.model

/**
 * Epoch milliseconds at which the scheduled recording starts.
 */
data class StartAlarmPOJO(val value: Long)
