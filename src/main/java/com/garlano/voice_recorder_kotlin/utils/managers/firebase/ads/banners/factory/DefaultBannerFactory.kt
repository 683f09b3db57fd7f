/*
 * Builds banners by matching the selected id against the configurations list, and supports only
 * the AdMob network type. The matching configuration supplies the ad unit id that is passed to the
 * banner. An id without a supported configuration ends in IllegalArgumentException.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.factory

import android.app.Activity
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.AdMobBanner
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.BannerBase
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.BannerListener
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.factories.AdsConfiguration

class DefaultBannerFactory(
        configurations: List<AdsConfiguration>,
        defaultNetworksOrder: List<String>)
    : BannerFactory(configurations, defaultNetworksOrder) {

    companion object {
        /**
         * Value of AdsConfiguration.adNetworkType that selects AdMobBanner.
         */
        const val NETWORK_TYPE_ADMOB = 0
    }

    override fun createBanner(
            selectedAdNetworkId: String,
            activity: Activity,
            adKeywordsProvider: AdKeywordsProvider,
            width: Int,
            height: Int,
            listener: BannerListener
    ): BannerBase {

        // The first configuration with a matching id decides: if its type is unsupported, the
        // method throws at once, even when a later entry with the same id is AdMob.
        configurations.forEach { configuration ->
            if (configuration.adNetworkId == selectedAdNetworkId) {
                when (configuration.adNetworkType) {
                    NETWORK_TYPE_ADMOB -> {
                        return AdMobBanner(
                                selectedAdNetworkId, activity, adKeywordsProvider, width, height, listener, configuration.adUnitId)
                    }
                    else -> {
                        throw IllegalArgumentException(
                                "Network '$selectedAdNetworkId' with networkType=${configuration.adNetworkType} isn't supported by this factory")
                    }
                }
            }
        }
        // Reached only when no configuration has the selected id, which includes an empty
        // configurations list.
        throw IllegalArgumentException("Unknown network '$selectedAdNetworkId'")
    }
}
