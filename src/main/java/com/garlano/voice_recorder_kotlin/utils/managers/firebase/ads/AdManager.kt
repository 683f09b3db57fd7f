/*
 * Keeps one process-wide coordinator for interstitial and banner ads that every activity drives
 * through onCreate, onStart, onStop and onDestroy. Counters of created and started activities make
 * teardown happen only when the last activity leaves. State moves from NotInitialized to
 * Initialized in onCreate, to Running in onStart, back to Initialized when the last activity
 * stops, and to NotInitialized when the last one is destroyed. User events show interstitials only
 * while Running. Remote config is set up on the first onCreate and fetched again in onStart, at
 * most once every 16 minutes.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.VoiceRecorderApp
import com.garlano.voice_recorder_kotlin.model.objects.ads.AppBanner
import com.garlano.voice_recorder_kotlin.model.objects.ads.EventLeadToInterstitial
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseRemoteConfigManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.BannerDynamicParameters
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.BannerWrapper
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.InterstitialDynamicParameters
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.InterstitialWrapper
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.usecase.AdsUseCase
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.usecase.AdsUseCaseImpl
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.preferences.AdPreferencesUseCase
import com.garlano.voice_recorder_kotlin.model.objects.ads.InterstitialRulesRC
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Random
import java.util.concurrent.TimeUnit

// forwards events from the app
class AdManager private constructor(): AdKeywordsProvider {

    /**
     * Activities that have called onCreate but not yet onDestroy; wrappers are torn down only when
     * this drops to zero.
     */
    private var createdCount = 0
    /**
     * Activities between onStart and onStop; state leaves Running only when the last one stops.
     */
    private var startedCount = 0

    /**
     * Gates showInterstitialForConditionMet, which forwards events only in Running.
     */
    private var state = State.NotInitialized

    /**
     * Taken from the first activity so the singleton keeps the application context, not an
     * activity.
     */
    private var applicationContext: Context? = null

    /**
     * Guarded by locking on the list itself in getRandomAppBanner.
     */
    private val mAppBanners = ArrayList<AppBanner>()

    private var interstitialWrapper : InterstitialWrapper? = null
    private var bannerWrapper : BannerWrapper? = null

    /**
     * Null until updateAdKeywords is first called; returned as-is through AdKeywordsProvider.
     */
    private var latestAdKeywords: List<String>? = null

    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    /**
     * Assigned in initRemoteConfig, which sets mFirebaseRemoteConfig at the same time;
     * firebaseRemoteConfigFetch returns early while that is null, so the listener is never read
     * before assignment.
     */
    private lateinit var mFirebaseOnCompleteListener: OnCompleteListener<Boolean>

    /**
     * Ad SDK init runs once per process, even after onDestroy clears the wrappers and a later
     * onCreate rebuilds them.
     */
    private var mInitializedAdSdks = false
    private var mAdsUseCase: AdsUseCase? = null


    /**
     * Each event raises its own counter and the shared total, then requests an interstitial tagged
     * with that event; the counters grow even when no ad is shown.
     */
    fun incrementNumRecordings() {
        InterstitialWrapper.incrementNumRecordings()
        InterstitialWrapper.incrementNumAll()
        showInterstitialForConditionMet(EventLeadToInterstitial.RECORD)
    }

    fun incrementNumPlays() {
        InterstitialWrapper.incrementNumPlays()
        InterstitialWrapper.incrementNumAll()
        showInterstitialForConditionMet(EventLeadToInterstitial.PLAY)
    }

    fun incrementNumOthers() {
        InterstitialWrapper.incrementNumOthers()
        InterstitialWrapper.incrementNumAll()
        showInterstitialForConditionMet(EventLeadToInterstitial.OTHER)
    }

    /**
     * Builds the wrappers lazily from the use case's factories, so they are rebuilt after a full
     * onDestroy, then binds them to this activity and moves state to Initialized.
     */
    @Synchronized
    fun onCreate(activity: Activity,
                 containerRes: Int? = null) {
        createdCount++

        if (applicationContext == null) {
            applicationContext = activity.applicationContext
        }

        if (!mInitializedAdSdks) {
            applicationContext?.let { context ->
                mAdsUseCase = AdsUseCaseImpl(context).also {
                    it.initAdSdks()
                }
            }

            mInitializedAdSdks = true
        }

        val adsConsentModule = VoiceRecorderApp.sInstance.adsConsentModule

        if (interstitialWrapper == null) {
            interstitialWrapper = mAdsUseCase?.interstitialFactory?.let {
                // applicationContext was set above, and mAdsUseCase is non-null only if it was.
                val adPreferencesUseCase = AdPreferencesUseCase(applicationContext!!)
                InterstitialWrapper(it, this, mInterstitialParameters, adsConsentModule, adPreferencesUseCase)
            }
        }
        interstitialWrapper?.onCreate()

        if (bannerWrapper == null) {
            bannerWrapper = mAdsUseCase?.bannerFactory?.let {
                BannerWrapper(it, this, mBannerParameters, adsConsentModule)
            }
        }
        bannerWrapper?.onCreate()

        adMobInitFinished(activity, containerRes)
    }

    /**
     * Outside Running, for example before any onStart or after the last onStop, the event is
     * dropped.
     */
    fun showInterstitialForConditionMet(event: EventLeadToInterstitial) {
        if (isRunning()) {
            interstitialWrapper?.forceShowInterstitial(event)
        }
    }

    private fun adMobInitFinished(activity: Activity, containerRes: Int?) {
        state = State.Initialized
        setupWrappers(activity, containerRes)
        // The state was just set, so this runs on every onCreate, but initRemoteConfig returns
        // early after the first time.
        if (isInitialized()) {
            initRemoteConfig()
        }
    }

    private fun isInitialized(): Boolean {
        return state == State.Initialized
    }

    @Synchronized
    private fun setupWrappers(activity: Activity, containerRes: Int? = null) {
        if (interstitialWrapper != null) {
            interstitialWrapper?.setup(activity)
        }

        // A banner is attached only when a container id is given and resolves to a ViewGroup in
        // this activity.
        if (containerRes != null) {
            (activity.findViewById<View>(containerRes) as? ViewGroup)?.let {
                bannerWrapper?.setup(activity, it)
            }
        }
    }

    private fun isRunning(): Boolean {
        return state == State.Running
    }

    private var adMobAppID: String? = null

    /**
     * Caches the id read from the app metadata bundle under the key held in a string resource; if
     * the bundle or the value is absent, null is returned and the lookup is retried on the next
     * call.
     */
    fun getAdMobID(): String? {
        adMobAppID?.let {
            return it
        }

        VoiceRecorderApp.sInstance.metadataBundle?.let {
            val adMobID = it.getString(VoiceRecorderApp.sInstance.getString(R.string.manifest_key_pub_admob_ad_id))
            adMobAppID = adMobID

            return adMobID
        }

        return null
    }

    /**
     * Marks Running, starts the interstitial with this activity, shows a banner in the container,
     * then may trigger a remote config fetch.
     */
    @Synchronized
    fun onStart(activity: Activity, containerRes: Int? = null) {
        startedCount++

        state = State.Running

        interstitialWrapper?.onStart(activity)

        if (containerRes != null) {
            // Because of the cast, only MainActivity gets a banner started here; for other
            // activities container stays null.
            val container = (activity as? MainActivity)
                ?.findViewById<View>(containerRes) as? ViewGroup

            if (!isRunning()) {
                container?.visibility = View.GONE
                return
            }

            if (bannerWrapper != null && container != null) {
                container.visibility = View.VISIBLE
                bannerWrapper?.onStart(activity, container)
            }
        }

        firebaseRemoteConfigFetch()
    }

    @Synchronized
    fun onDestroy() {
        // Pre-decrement: with two activities created, the first onDestroy turns 2 into 1 and
        // returns, keeping both wrappers.
        if (--createdCount > 0) { // other activities are still created
            return
        }

        state = State.NotInitialized

        interstitialWrapper?.let {
            it.onDestroy()
            // Cleared so the next onCreate builds a fresh wrapper.
            interstitialWrapper = null
        }
        bannerWrapper?.let {
            it.onDestroy()
            bannerWrapper = null
        }
    }

    @Synchronized
    fun onStop() {
        // Same pre-decrement rule as onDestroy, applied to started activities.
        if (--startedCount > 0) { // other activities are still started
            return
        }

        state = State.Initialized

        interstitialWrapper?.onStop()
        bannerWrapper?.onStop()
    }

    fun getRandomAppBanner(): AppBanner? {
        synchronized(mAppBanners) {
            if (mAppBanners.isEmpty()) {
                return null
            }

            // Uniform index in 0 until size; with three banners this gives 0, 1 or 2.
            val randomIndex = Random().nextInt(mAppBanners.size)
            return mAppBanners[randomIndex]
        }
    }

    override fun getAdKeywords(): List<String>? {
        return latestAdKeywords
    }

    fun updateAdKeywords(adKeywords: List<String>) {
        latestAdKeywords = adKeywords
    }

    private val mInterstitialParameters: InterstitialDynamicParameters =
        object : InterstitialDynamicParameters {
            // Read on every access, so new remote config rules reach the interstitial wrapper
            // without rebuilding it.
            override val interstitialsRules: InterstitialRulesRC? get() {
                return FirebaseRemoteConfigManager.getInstance().interstitialRules
            }

        }

    private val mBannerParameters: BannerDynamicParameters =
        object : BannerDynamicParameters {
            override val restartTimeMillis: Long get() {
                // 120000 ms, that is a two-minute banner restart interval.
                return 120000
            }
        }

    private fun initRemoteConfig() {
        if (mFirebaseRemoteConfig != null) return  // already init

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance() // store internally

        // Runs after each fetchAndActivate, on success or failure, logs the result and lets the
        // use case refresh from remote config.
        mFirebaseOnCompleteListener = object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                Log.d(TAG,"Firebase finished fetching -> SUCCESS=${task.isSuccessful}")

                mAdsUseCase?.updateRemoteConfig()
            }
        }

        // Refreshes right away from whatever values remote config already holds, before any fetch.
        mAdsUseCase?.updateRemoteConfig()
    }

    private fun firebaseRemoteConfigFetch() {
        val fb = mFirebaseRemoteConfig ?: return

        fb.info.let { info ->
            val lastFetchTime = info.fetchTimeMillis
            val currentTime = System.currentTimeMillis()

            // Fetches are throttled to one per 16 minutes (960000 ms); if the last fetch was 300 s
            // ago, 300 is logged and the call returns.
            if (currentTime - lastFetchTime <= TimeUnit.MINUTES.toMillis(16)) {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(currentTime - lastFetchTime)
                Log.d(TAG, String.format("FirebaseRemoteConfig last fetch call was %d seconds ago, ignoring fetch", seconds))
                return
            }
        }

        fb.fetchAndActivate().addOnCompleteListener(mFirebaseOnCompleteListener)
    }

    companion object {

        private val TAG = AdManager::class.java.toString()

        @Volatile
        private var sInstance: AdManager? = null

        @JvmStatic
        fun getInstance(context: Context): AdManager {
            // Double-checked locking: the @Volatile read skips the lock once created, and the
            // second check inside the lock stops two threads from each building an instance.
            return sInstance ?: synchronized(AdManager::class.java) {
                sInstance ?: AdManager().also {
                    sInstance = it
                }
            }
        }

        enum class State {
            NotInitialized,
            Initialized,
            Running
        }

    }

}
