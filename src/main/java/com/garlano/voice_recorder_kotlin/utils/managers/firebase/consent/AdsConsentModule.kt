/*
 * Base for consent handling: subclasses supply the EEA check and their own accept and reject
 * reactions, while this class records the choice through AdPreferencesUseCase and fans it out to
 * registered listeners. Each public consent method calls the subclass hook first, then stores the
 * flag (except outside the EEA), then notifies listeners in registration order.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent

import android.content.Context
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.preferences.AdPreferencesUseCase

abstract class AdsConsentModule(context: Context) {
    protected val adPreferencesUseCase: AdPreferencesUseCase = AdPreferencesUseCase(context)

    abstract fun onConsentAccepted()
    abstract fun onConsentRejected()
    abstract fun isUserInsideEea() : Boolean

    fun hasUserConsentedPersonalizedAds(): Boolean = adPreferencesUseCase.hasUserConsentedPersonalizedAds()

    /**
     * True only for EEA users with no stored consent; for example, outside the EEA this is false
     * whatever the stored flag holds.
     */
    fun arePersonalizedAdsDisabled() : Boolean = isUserInsideEea() && !hasUserConsentedPersonalizedAds()

    private val consentListeners: MutableList<AdsConsentListener> = ArrayList()

    fun addListener(listener: AdsConsentListener) {
        // The contains check stops a listener added twice from being notified twice.
        if (!consentListeners.contains(listener)) {
            consentListeners.add(listener)
        }
    }

    fun removeListener(listener: AdsConsentListener) {
        consentListeners.remove(listener)
    }

    fun consentAcceptedOutsideEEA() {
        // Unlike consentAccepted, this leaves the stored consent flag untouched.
        onConsentAccepted()
        for (listener in consentListeners) { listener.onConsentAccepted() }
    }

    fun consentAccepted() {
        onConsentAccepted()
        adPreferencesUseCase.setUserConsentedPersonalizedAds(true)
        for (listener in consentListeners) { listener.onConsentAccepted() }
    }

    fun consentRejected() {
        onConsentRejected()
        adPreferencesUseCase.setUserConsentedPersonalizedAds(false)
        for (listener in consentListeners) { listener.onConsentRejected() }
    }

}
