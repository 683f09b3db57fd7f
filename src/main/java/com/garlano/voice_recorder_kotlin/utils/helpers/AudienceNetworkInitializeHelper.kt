/*
 * Starts the Audience Network ads SDK only when isInitialized reports it is not yet running,
 * passing a new instance of this class as listener, whose callback logs the SDK's result message.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import android.content.Context
import android.util.Log
import com.facebook.ads.AudienceNetworkAds

class AudienceNetworkInitializeHelper : AudienceNetworkAds.InitListener {
    companion object {
        fun initialize(context: Context) {
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds
                        .buildInitSettings(context)
                        .withInitListener(AudienceNetworkInitializeHelper())
                        .initialize()
            }
        }
    }

    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        Log.d("FBAudienceNetwork", result.message)
    }
}
