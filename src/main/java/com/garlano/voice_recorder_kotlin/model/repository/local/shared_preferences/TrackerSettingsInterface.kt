/*
 * Contract for session counts, session start and last-exit timestamps, and whether the rater is
 * consumed; only the signatures are declared, so how the values are stored is up to each
 * implementation.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences

/**
 * Session and rater bookkeeping; timestamps are Unix seconds.
 */
interface TrackerSettingsInterface {
    fun isRaterConsumed(): Boolean
    fun consumeRater()
    fun setSessionStartedTimestamp(timestamp: Long)
    fun setLastExitedAppTimestamp(timestamp: Long)
    fun incrementSessionCount()
    fun getSessionStartedTimestamp(): Long
    fun getLastExitedAppTimestamp(): Long
    fun getSessionsCount(): Int
    fun resetSessionsCount()
    fun resetConsumedRaterState()
}
