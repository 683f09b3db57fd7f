/*
 * Wraps the Firebase Remote Config client as a process-wide singleton. On creation it sets fetch
 * limits and XML defaults once. fetch starts background fetch-and-activate runs. raterRules and
 * interstitialRules turn two JSON string keys into rule objects built from the currently active
 * values, which are the defaults until a fetch activates.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase

import android.app.Activity
import android.content.Context
import android.util.Log
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.RaterRules
import com.garlano.voice_recorder_kotlin.model.objects.ads.InterstitialRulesRC
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FirebaseRemoteConfigManager {

    private var remoteConfig: FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()

    private val mutex = Mutex()

    /**
     * Fetched values are cached for an hour, and a fetch is abandoned after 15 seconds; the
     * default XML supplies values until a fetch is activated.
     */
    init {
        if (remoteConfig != null) {
            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .setFetchTimeoutInSeconds(15L)
                .build()

            remoteConfig!!.setConfigSettingsAsync(settings)
            remoteConfig!!.setDefaultsAsync(R.xml.remote_config_default)
        }
    }


    /**
     * Each call launches a new IO coroutine. The context must be an Activity or the cast throws
     * ClassCastException, and the completion listener is bound to that Activity's lifecycle.
     */
    fun fetch(context: Context) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            // The mutex serialises only starting the fetch and attaching the listener; the task
            // completes later, after the lock is released.
            mutex.withLock {
                try {

                    remoteConfig?.fetchAndActivate()?.addOnCompleteListener(context as Activity) { task ->
                        if (task.isSuccessful) {
                            Log.i("Success", "Fetched and activated remote config keys/values")
                        }
                    }

                } catch (e: FirebaseRemoteConfigFetchThrottledException) {
                    Log.e("Exception", "Remote config fetch throttling")
                }
            }
        }
    }

    private fun getLong(key: String): Long? {
        return remoteConfig?.getLong(key)
    }

    private fun getString(key: String): String? {
        return remoteConfig?.getString(key)
    }

    /**
     * The JSON is parsed again on every read: a missing or empty key gives null, and malformed
     * JSON makes Gson throw.
     */
    val raterRules: RaterRules?
        get() {
            val raterRulesJson = getString(APP_RATER_RULES)
            return if (raterRulesJson!=null && raterRulesJson.isNotEmpty()) {
                Gson().fromJson(raterRulesJson, RaterRules::class.java)
            } else null
        }


    /**
     * Same parsing rules as raterRules, applied to the interstitial_rules key.
     */
    val interstitialRules: InterstitialRulesRC?
        get() {
            val interstitialRulesJson = getString(INTERSTITIAL_RULES)
            return if (interstitialRulesJson != null && interstitialRulesJson.isNotEmpty()) {
                Gson().fromJson(interstitialRulesJson, InterstitialRulesRC::class.java)
            }else null
        }

    companion object {
        const val APP_RATER_RULES = "app_rater_rules"
        const val INTERSTITIAL_RULES = "interstitial_rules"
        @Volatile
        private var sInstance: FirebaseRemoteConfigManager? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked first check see a fully
         * built instance, and the locked second check stops two threads from each creating one.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager {
            if (sInstance == null) {
                synchronized(FirebaseRemoteConfigManager::class.java) {
                    if (sInstance == null) {
                        sInstance = FirebaseRemoteConfigManager()
                    }
                }
            }
            return sInstance!!
        }
    }
}
