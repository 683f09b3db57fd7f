package com.garlano.voice_recorder_kotlin.model.objects

/**
 * An Object that holds the values for the echo effect.
 */
data class EchoValuesHolder(
    val inputGain: Double,
    val outputGain: Double,
    val delay: Int,
    val decay: Double
)
