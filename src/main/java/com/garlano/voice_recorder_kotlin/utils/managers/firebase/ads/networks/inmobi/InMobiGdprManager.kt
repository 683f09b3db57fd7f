/*
 * Works out a GDPR consent state for InMobi from the consent module. On construction it computes
 * "accepted" as true outside the EEA or when personalized ads are consented. The two public
 * methods force the state to accepted or rejected.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.networks.inmobi

import android.util.Log
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent.AdsConsentModule
import org.json.JSONException
import org.json.JSONObject

internal const val TAG = "InMobiGdprManager"

class InMobiGdprManager(private val adsConsentModule: AdsConsentModule) {

    init {
        updateSdkConsent(!adsConsentModule.isUserInsideEea() || adsConsentModule.hasUserConsentedPersonalizedAds())
    }

    fun updateConsentAccepted() {
        updateSdkConsent(true)
    }

    fun updateConsentRejected() {
        updateSdkConsent(false)
    }

    /**
     * Builds a JSON object whose "gdpr" field is "1" inside the EEA and "0" outside. A
     * JSONException is logged, not rethrown.
     */
    private fun updateSdkConsent(consentAccepted: Boolean) {
        val consent = JSONObject()
        try {
            consent.put("gdpr", if (isInGdprRegion()) "1" else "0")
        } catch (e: JSONException) {
            Log.e(TAG, "Error while changing consent", e)
        }
    }

    private fun isInGdprRegion(): Boolean {
        return adsConsentModule.isUserInsideEea()
    }
}
