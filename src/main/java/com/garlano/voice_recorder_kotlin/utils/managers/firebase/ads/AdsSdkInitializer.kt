/*
 * Contract for starting the ad SDKs with an application context.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads

import android.content.Context

interface AdsSdkInitializer {

    fun initSdks(applicationContext: Context)

}
