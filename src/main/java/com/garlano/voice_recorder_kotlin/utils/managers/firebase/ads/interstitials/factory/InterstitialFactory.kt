/*
 * Holds the ad network configurations and the order in which networks are tried, and leaves
 * building the interstitial to subclasses. The order starts as defaultNetworksOrder. Each later
 * assignment to currentNetworksOrder passes through validateNetworksOrder, which falls back to the
 * default for an empty list or one with an unknown id.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.factory

import android.app.Activity
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.factories.AdsConfiguration
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.InterstitialBase

abstract class InterstitialFactory(
    val configurations: List<AdsConfiguration>,
    val defaultNetworksOrder: List<String>
) {

    /**
     * A Kotlin property initializer skips the setter, so the starting default is not validated;
     * only later assignments are.
     */
    var currentNetworksOrder: List<String> = defaultNetworksOrder
        set(value) {
            field = validateNetworksOrder(value)
        }

    abstract fun createInterstitial(
        selectedAdNetworkId: String, activity: Activity,
        adKeywordsProvider: AdKeywordsProvider
    ): InterstitialBase

    init {
        for (s in defaultNetworksOrder) {
            if (configurations.isEmpty()) continue
            var found = false

            for (c in configurations) {
                if (c.adNetworkId == s) {
                    found = true
                }
            }
        }
    }

    /**
     * With configurations "admob" and "admob_2", the input ["admob_2"] is kept, while ["admob_2",
     * "x"] or [] becomes defaultNetworksOrder. Duplicate ids pass.
     */
    private fun validateNetworksOrder(newOrder: List<String>): List<String> {
        var newOrder = newOrder
        if (newOrder.isEmpty()) {
            newOrder = defaultNetworksOrder
        } else {
            //check ids
            var allValid = true
            for (newOrderId in newOrder) {
                var found = false
                for (config in configurations) {
                    if (config.adNetworkId == newOrderId) {
                        found = true
                        break
                    }
                }
                // A non-short-circuit and keeps the loop running, but one missing id is enough to
                // make the whole list invalid.
                allValid = allValid and found

            }

            if (!allValid) newOrder = defaultNetworksOrder
        }
        return newOrder
    }
}
