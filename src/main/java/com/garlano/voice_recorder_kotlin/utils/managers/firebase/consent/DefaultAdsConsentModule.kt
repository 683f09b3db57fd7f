package com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent

import android.content.Context

/**
 * No consent SDK: the user counts as outside the EEA, so personalized ads stay allowed.
 */
class DefaultAdsConsentModule(context: Context) : AdsConsentModule(context) {
    override fun onConsentAccepted() {}

    override fun onConsentRejected() {}

    override fun isUserInsideEea() = false
}
