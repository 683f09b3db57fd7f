/*
 * Holds the ad network configurations and an ordered list of network ids, and leaves it to
 * subclasses to turn a chosen id into a banner. Assigning currentNetworksOrder runs the new list
 * through validateNetworksOrder, so the stored order is either accepted whole or replaced by the
 * default order.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.factory

import android.app.Activity
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.BannerBase
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.BannerListener
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.factories.AdsConfiguration

abstract class BannerFactory(
        val configurations: List<AdsConfiguration>, val defaultNetworksOrder: List<String>) {

    init {
        // Each default network is looked up in the configurations, but a missing one is not enforced
        defaultNetworksOrder.forEach { networkId ->
            configurations.any { cfg -> cfg.adNetworkId == networkId }
        }
    }

    /**
     * Starts as defaultNetworksOrder without going through the setter, so the initial order is not
     * checked.
     */
    var currentNetworksOrder: List<String> = defaultNetworksOrder
        set(_value) {
            field = validateNetworksOrder(_value)
        }

    private fun validateNetworksOrder(newOrder: List<String>): List<String> {
        if (newOrder.isEmpty()) {
            return defaultNetworksOrder
        }
        // One unknown id rejects the whole list: with configured ids a and b, setting [b, c]
        // stores the default order, not [b].
        newOrder.forEach { networkId ->
            if (!configurations.any { cfg -> cfg.adNetworkId == networkId }) {
                return defaultNetworksOrder
            }
        }
        return newOrder //valid so accept
    }

    @Throws(IllegalArgumentException::class)
    abstract fun createBanner(
            selectedAdNetworkId: String, activity: Activity, adKeywordsProvider: AdKeywordsProvider,
            width: Int, height: Int, listener: BannerListener): BannerBase
}
