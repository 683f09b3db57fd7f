package com.garlano.voice_recorder_kotlin.model.objects

/**
 * An Object that holds the values for the tremolo effect.
 */
data class TremoloValuesHolder(val frequency: Double, val depth: Double)
