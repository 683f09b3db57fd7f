/*
 * Starts the Google Mobile Ads SDK with the application context, then sets the app's ad volume to
 * 0.0 so ads play muted.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads

import android.content.Context
import com.google.android.gms.ads.MobileAds

object DefaultAdsSdkInitializer : AdsSdkInitializer {

    override fun initSdks(applicationContext: Context) {
        MobileAds.initialize(applicationContext)
        MobileAds.setAppVolume(0.0f)
    }

}
