package com.garlano.voice_recorder_kotlin.model.objects

/**
 * Stored as the latitude and longitude columns of RecordingEntity.
 */
data class RecordingLocation(val latitude: Double?, val longitude: Double?)
