package com.garlano.voice_recorder_kotlin.model.objects

/**
 * An Object that holds the values for the playback speed effect.
 */
data class PlaybackSpeedValuesHolder(val factor: Double)
