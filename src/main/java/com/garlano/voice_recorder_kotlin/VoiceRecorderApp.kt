/*
 * Application subclass that publishes itself as a global instance, starts Firebase, builds the ads
 * consent module and attaches a process-wide lifecycle observer backed by stored preferences, all
 * in onCreate.
 */
package com.garlano.voice_recorder_kotlin

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper
import com.garlano.voice_recorder_kotlin.utils.managers.AppUsageTrackerLifecycleObserver
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent.AdsConsentModule
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent.DefaultAdsConsentModule
import com.google.firebase.FirebaseApp

class VoiceRecorderApp : Application() {

    /**
     * Computed once on first access; falls back to the build-time version name when the package
     * manager reports none.
     */
    val versionName: String by lazy { packageManager.getPackageInfo(packageName, 0).versionName ?: BuildConfig.VERSION_NAME }

    val metadataBundle: Bundle? by lazy {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
    }

    /**
     * Assigned only in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var adsConsentModule: AdsConsentModule
        private set

    override fun onCreate() {
        super.onCreate()
        // Assigned first; reading the lateinit sInstance before this throws
        // UninitializedPropertyAccessException.
        sInstance = this
        FirebaseApp.initializeApp(this)
        adsConsentModule = DefaultAdsConsentModule(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            AppUsageTrackerLifecycleObserver(PreferencesHelper.getInstance(this)))
    }

    companion object {
        lateinit var sInstance: VoiceRecorderApp
    }
}
