package com.garlano.voice_recorder_kotlin.model.objects

/**
 * An Object that holds the values for the contrast effect.
 */
data class ContrastValuesHolder(
    val factor: Int
)
