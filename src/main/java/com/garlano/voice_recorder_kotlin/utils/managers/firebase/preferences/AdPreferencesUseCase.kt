/*
 * Thin wrapper over PreferencesHelper that exposes ad-related settings: the personalized-ads
 * consent flag and two interstitial dismissal timestamps. Every getter and setter forwards
 * straight to the helper obtained in init, so no value is cached in this class.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.preferences

import android.content.Context
import android.content.res.Resources
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper

class AdPreferencesUseCase(val applicationContext: Context) {

    companion object {
        // Some constants for the preferences
        // to mark that the value has not been assigned yet
        const val UNASSIGNED_TIMESTAMP: Long = -1
    }

    private val resources: Resources
    private val settings: PreferencesHelper

    init {
        // The helper and resources are resolved once, when the instance is built, and the same
        // references are used for its whole lifetime.
        settings = PreferencesHelper.getInstance(applicationContext)
        resources = applicationContext.resources
    }

    ///////////////////////////
    ////////// Consent ////////
    ///////////////////////////
    fun hasUserConsentedPersonalizedAds(): Boolean {
        return settings.hasUserConsentedPersonalizedAds()
    }
    fun setUserConsentedPersonalizedAds(newValue: Boolean) {
        settings.setUserConsentedPersonalizedAds(newValue)
    }

    /**
     * There is no backing field here, so every read and write goes to settings rather than being
     * held in this object.
     */
    var timestampForLastTimedInterstitialDismissed: Long
        get() {
            return settings.getTimestampForLastTimedInterstitialDismissed()
        }
        set(timestampMillis) {
            settings.setTimestampForLastTimedInterstitialDismissed(timestampMillis)
        }

    /**
     * Kept separate from the timed interstitial timestamp above, so each can be set without
     * changing the other.
     */
    var timestampForLastInterstitialDismissed: Long
        get() {
            return settings.getTimestampForLastInterstitialDismissed()
        }
        set(timestampMillis) {
            settings.setTimestampForLastInterstitialDismissed(timestampMillis)
        }
}
