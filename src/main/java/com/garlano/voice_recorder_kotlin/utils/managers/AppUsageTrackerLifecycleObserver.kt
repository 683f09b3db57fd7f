/*
 * Tracks app sessions from lifecycle callbacks. Stopping records the exit time, and starting after
 * a long enough gap counts a new session and stamps its start time. The tracker settings are the
 * only state shared between the two callbacks.
 */
package com.garlano.voice_recorder_kotlin.utils.managers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.TrackerSettingsInterface
import com.garlano.voice_recorder_kotlin.utils.getUnixTimeStamp

class AppUsageTrackerLifecycleObserver(
    private val trackerModule: TrackerSettingsInterface
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        val lastExitedApp = trackerModule.getLastExitedAppTimestamp()
        val now = getUnixTimeStamp()

        // A new session starts after more than 30 minutes in the background
        if (now - lastExitedApp > 1800) {
            // Example: an exit stamped at 1000 and a return at 2900 give 1900, which is above
            // 1800, so a session is counted. A return at 2500 gives 1500, and the old session
            // continues.
            trackerModule.incrementSessionCount()
            trackerModule.setSessionStartedTimestamp(now)
            trackerModule.setLastExitedAppTimestamp(0)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onEnterBackground() {
        val now = getUnixTimeStamp()
        trackerModule.setLastExitedAppTimestamp(now)
    }

}
