/*
 * Builds the ad factories from the app's manifest metadata and starts the ad SDKs. Both factories
 * are created once, when the object is constructed. Each gets a premium and a regular AdMob
 * configuration, with the premium id placed first in its priority list. Ad unit ids come from the
 * metadata bundle under keys named by string resources. A missing bundle or key gives an empty
 * unit id, so the configuration still exists and its network id still passes order validation.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.usecase

import android.content.Context
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.VoiceRecorderApp
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.DefaultAdsSdkInitializer
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.factory.BannerFactory
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.factory.DefaultBannerFactory
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.factories.AdsConfiguration
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.factory.DefaultInterstitialFactory
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.factory.InterstitialFactory

class AdsUseCaseImpl(private val applicationContext: Context) : AdsUseCase {

    /**
     * These initializers run in declaration order during construction and read
     * VoiceRecorderApp.sInstance. That instance must therefore exist before this object is
     * created.
     */
    override val bannerFactory: BannerFactory = buildBannerFactory()

    override val interstitialFactory: InterstitialFactory = buildInterstitialFactory()

    override fun initAdSdks() {
        DefaultAdsSdkInitializer.initSdks(applicationContext)
    }

    private fun buildInterstitialFactory(): InterstitialFactory {
        val bundle = VoiceRecorderApp.sInstance.metadataBundle
        val admobPremiumKey = applicationContext.getString(R.string.manifest_key_pub_admob_interstitial_premium)
        val admobPremiumUnitId = bundle?.getString(admobPremiumKey) ?: ""

        // Network type 0 makes DefaultInterstitialFactory build an AdMobInterstitial for this id.
        val configPremium = AdsConfiguration(NETWORK_ADMOB_PREMIUM, DefaultInterstitialFactory.NETWORK_TYPE_ADMOB, admobPremiumUnitId)

        val admobKey = applicationContext.getString(R.string.manifest_key_pub_admob_interstitial)
        val config = AdsConfiguration(NETWORK_ADMOB,DefaultInterstitialFactory.NETWORK_TYPE_ADMOB,
            bundle?.getString(admobKey) ?: ""
        )

        // The configuration list holds both ids used in INTERSTITIAL_PRIORITIES, so any later
        // order made only of "admob" and "admob_2" passes validation.
        return DefaultInterstitialFactory(
            listOf(
                configPremium, config
            ), INTERSTITIAL_PRIORITIES
        )
    }

    private fun buildBannerFactory(): BannerFactory {
        val bundle = VoiceRecorderApp.sInstance.metadataBundle

        val admobPremiumKey = applicationContext.getString(R.string.manifest_key_pub_admob_banner_premium)
        val admobPremiumUnitId = bundle?.getString(admobPremiumKey) ?: ""
        // The interstitial factory's type constant is reused here, so both banner configurations
        // carry type 0.
        val configPremium = AdsConfiguration(NETWORK_ADMOB_PREMIUM, DefaultInterstitialFactory.NETWORK_TYPE_ADMOB, admobPremiumUnitId)

        val admobKey = applicationContext.getString(R.string.manifest_key_pub_admob_banner)

        val config = AdsConfiguration(NETWORK_ADMOB, DefaultInterstitialFactory.NETWORK_TYPE_ADMOB,
            bundle?.getString(admobKey) ?: ""
        )

        return DefaultBannerFactory(listOf(configPremium, config), BANNER_PRIORITIES)
    }

    /**
     * Currently a no-op.
     */
    override fun updateRemoteConfig() {
    }

    private companion object {
        /**
         * These ids must match the adNetworkId of the configurations above, because the factories
         * look up and validate network orders by exact string match.
         */
        const val NETWORK_ADMOB_PREMIUM = "admob"
        const val NETWORK_ADMOB = "admob_2"

        /**
         * The premium id comes first, so it heads the default network order.
         */
        private val INTERSTITIAL_PRIORITIES = arrayListOf(
            NETWORK_ADMOB_PREMIUM, NETWORK_ADMOB
        )

        private val BANNER_PRIORITIES = arrayListOf(
            NETWORK_ADMOB_PREMIUM, NETWORK_ADMOB
        )
    }
}
