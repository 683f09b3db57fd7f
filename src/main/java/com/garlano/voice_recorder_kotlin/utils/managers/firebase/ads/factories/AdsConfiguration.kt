package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.factories

/**
 * Ad configuration parameters matching a specific network.
 *
 * Ideally, the id of the network should be unique.
 */
data class AdsConfiguration(
        val adNetworkId:String,
        val adNetworkType: Int, // is 0 when AdMob
        val adUnitId: String)
