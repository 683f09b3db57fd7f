/*
 * Gives callers the banner and interstitial factories and the calls that set up the ad SDKs and
 * refresh remote config.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.usecase

import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.factory.BannerFactory
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.factory.InterstitialFactory

interface AdsUseCase {

    val bannerFactory: BannerFactory

    val interstitialFactory: InterstitialFactory

    fun initAdSdks()

    fun updateRemoteConfig()
}
