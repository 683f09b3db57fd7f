/*
 * Callback contract notified when ad consent is accepted or rejected.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent

interface AdsConsentListener {
    fun onConsentAccepted()
    fun onConsentRejected()
}
