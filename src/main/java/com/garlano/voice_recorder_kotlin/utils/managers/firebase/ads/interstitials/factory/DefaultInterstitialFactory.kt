/*
 * Builds an interstitial for a requested network id by scanning the configurations held by the
 * base factory. The first configuration whose id matches decides the result: network type 0 yields
 * an AdMobInterstitial built from that configuration's id and ad unit, and any other type throws.
 * When no configuration matches, it also throws, so callers must pass an id that appears in the
 * list.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.factory

import android.app.Activity
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.factories.AdsConfiguration
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.AdMobInterstitial
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.InterstitialBase

class DefaultInterstitialFactory(
    configurations: List<AdsConfiguration>,
    defaultNetworksOrder: List<String>
) : InterstitialFactory(configurations, defaultNetworksOrder) {

    override fun createInterstitial(
        selectedAdNetworkId: String,
        activity: Activity,
        adKeywordsProvider: AdKeywordsProvider
    ): InterstitialBase {
        for (configuration in configurations) {
            if (configuration.adNetworkId == selectedAdNetworkId) {
                // Only the type of the first matching configuration is checked, so a later entry
                // with the same id is never reached.
                return when (configuration.adNetworkType) {
                    NETWORK_TYPE_ADMOB -> AdMobInterstitial(
                        activity, configuration.adNetworkId,
                        adKeywordsProvider, configuration.adUnitId
                    )
                    else -> throw IllegalArgumentException(
                        "Network '$selectedAdNetworkId' with networkType=${configuration.adNetworkType} " +
                                "isn't supported by this factory"
                    )
                }
            }
        }
        // Reached only when no configuration id equals selectedAdNetworkId, including when the
        // list is empty.
        throw IllegalArgumentException("Unknown network '$selectedAdNetworkId'")
    }

    companion object {

        /**
         * The type value that configurations must carry for createInterstitial to build an
         * AdMobInterstitial.
         */
        const val NETWORK_TYPE_ADMOB = 0
    }
}
