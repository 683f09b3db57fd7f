/*
 * Keeps one interstitial ad moving through load, show and dismiss, driven by the activity
 * lifecycle. onStart stores the activity, loads from the first network in the factory's current
 * order and starts a 10-second retry timer that refetches whenever nothing is loaded. Load results
 * come back through the InterstitialListener callbacks: a failure moves on to the next network,
 * and after a full pass the timer waits and retries. forceShowInterstitial checks the dynamic
 * rules against the counters in the companion object, then shows the loaded ad or marks one still
 * loading to show once it is ready. A dismissal always fetches a fresh ad.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials

import android.app.Activity
import android.os.Handler
import android.util.Log

import com.garlano.voice_recorder_kotlin.model.objects.ads.EventLeadToInterstitial
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.factory.InterstitialFactory
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent.AdsConsentModule
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.preferences.AdPreferencesUseCase

class InterstitialWrapper(
        val mInterstitialFactory: InterstitialFactory,
        val mAdKeywordsProvider: AdKeywordsProvider,
        val mInterstitialDynamicParameters: InterstitialDynamicParameters,
        val mAdsConsentModule: AdsConsentModule,
        val mAdPreferencesUseCase: AdPreferencesUseCase
) : InterstitialListener {

    /**
     * Loading is set before the factory call and Loaded only in onLoadSuccess; the callbacks use
     * this state to ignore results that arrive at the wrong time.
     */
    private enum class LoadingState {
        NotLoaded, Loading, Loaded
    }

    /**
     * Index into mCurrentPrioritiesList of the network being tried; resetState sets it back to 0
     * and onLoadError advances it.
     */
    private var mCurrentTypeIndex: Int = 0
    private val mCurrentPrioritiesList = ArrayList<String>()

    private var mActivity: Activity? = null
    private var mInterstitial: InterstitialBase? = null
    private var mLoadingState = LoadingState.NotLoaded
    /**
     * Origin to apply when a load still in progress finishes; forceShowInterstitial sets it to
     * Timer only while Loading, and onLoadSuccess uses it up.
     */
    private var mNextToShowOrigin = InterstitialBase.Origin.None

    /**
     * True only between onStart and onStop/onDestroy; the retry loop, showing and forced shows all
     * do nothing while it is false.
     */
    private var mIsRunning = false
    private val mRetryHandler = Handler()

    fun setup(activity: Activity) {
        mActivity = activity
    }

    @Synchronized
    fun onCreate() {
        mIsRunning = false
    }

    @Synchronized
    fun onStart(activity: Activity) {
        setup(activity)
        mIsRunning = true
        // Passing false keeps an ad that is already Loaded, since onStop leaves the loaded ad in
        // place.
        fetchInterstitial(false)
        startRetryTimer()
    }

    @Synchronized
    fun onStop() {
        // Stopping keeps a loaded ad but clears the network index and any pending show; clearing
        // the handler ends the retry loop.
        resetState(false)
        mRetryHandler.removeCallbacksAndMessages(null)
        mIsRunning = false
    }

    @Synchronized
    fun onDestroy() {
        // Unlike onStop, this discards the ad and returns to NotLoaded.
        destroyInterstitial()
        resetState(true)
        mRetryHandler.removeCallbacksAndMessages(null)
        mIsRunning = false
    }

    private fun fetchInterstitial(destroyLoaded: Boolean) {

        // With destroyLoaded false, a ready ad is kept instead of being reloaded.
        if (mLoadingState == LoadingState.Loaded && mInterstitial != null && !destroyLoaded) {
            return
        }
        destroyInterstitial()
        resetState(destroyLoaded)
        mCurrentPrioritiesList.clear()
        // The order is copied again on every fetch, so a change in the factory's order applies
        // from the next fetch on.
        mCurrentPrioritiesList.addAll(mInterstitialFactory.currentNetworksOrder)
        load()
    }

    private fun startRetryTimer() {
        mRetryHandler.removeCallbacksAndMessages(null)
        // The runnable reschedules itself while running, so every RETRY_TIME ms an ad that is not
        // Loaded is discarded and loading restarts at index 0, including one still stuck in
        // Loading.
        mRetryHandler.postDelayed(object : Runnable {
            override fun run() {
                if (mIsRunning) {
                    if (mLoadingState != LoadingState.Loaded) {
                        fetchInterstitial(true)
                        Log.e("InterstitialWrapper", "Interstitial took to long to load. Retrying...")
                    }
                    startRetryTimer()
                }
            }
        }, RETRY_TIME)
    }

    /**
     * A rule counts as enabled when its count is not -1; with no rules at all, nothing is enabled.
     */
    private fun isRuleEnabledForEventReceived(event: EventLeadToInterstitial): Boolean {
        mInterstitialDynamicParameters.interstitialsRules?.let {
            return when (event) {
                EventLeadToInterstitial.PLAY -> it.playNo != -1
                EventLeadToInterstitial.RECORD -> it.recordNo != -1
                EventLeadToInterstitial.ALL -> it.allNo != -1
                EventLeadToInterstitial.OTHER -> it.othersNo != -1
            }
        }

        return false
    }

    @Synchronized
    fun forceShowInterstitial(event: EventLeadToInterstitial) {
        if (mActivity == null || !mIsRunning) {
            return
        }

        // Continues only once a priority list has been fetched and either the event's own rule or
        // the ALL rule is enabled.
        if (mCurrentPrioritiesList.isEmpty() || (!isRuleEnabledForEventReceived(event) && !isRuleEnabledForEventReceived(
                        EventLeadToInterstitial.ALL))) {
            return
        }

        val now = System.currentTimeMillis()
        mInterstitialDynamicParameters.interstitialsRules?.let { interstitialsRules ->
            val operator = interstitialsRules.operator
            val conditionsMet = ArrayList<Boolean>()

            val secsNeededToShowTimed = interstitialsRules.timer
            var timeLastTimedInterstitialDismissed: Long = mAdPreferencesUseCase.timestampForLastTimedInterstitialDismissed

            // if no previous value was set, starts counting from this moment
            // meaning that the first timed interstitial is shown after x secs since the timer was enabled
            if (timeLastTimedInterstitialDismissed == AdPreferencesUseCase.UNASSIGNED_TIMESTAMP) {
                timeLastTimedInterstitialDismissed = now
                mAdPreferencesUseCase.timestampForLastTimedInterstitialDismissed = now
            }

            if (secsNeededToShowTimed != -1L) {
                // timer is in seconds: with timer 60 and the last timed dismissal 45,000 ms ago,
                // 45000 >= 60000 is false.
                conditionsMet.add(now - timeLastTimedInterstitialDismissed >= secsNeededToShowTimed * 1000)
            }

            if (interstitialsRules.recordNo != -1) {
                // Each count rule is met on a multiple of its count: with recordNo 3 and
                // numRecordings 3, 3 % 3 == 0 adds true, while 0 recordings never counts.
                conditionsMet.add(numRecordings > 0 && (numRecordings % interstitialsRules.recordNo == 0))
            }

            if (interstitialsRules.playNo != -1) {
                conditionsMet.add(numPlays > 0 && (numPlays % interstitialsRules.playNo == 0))
            }

            if (interstitialsRules.othersNo != -1) {
                conditionsMet.add(numOthers > 0 && (numOthers % interstitialsRules.othersNo == 0))
            }

            if (interstitialsRules.allNo != -1) {
                conditionsMet.add(numAll > 0 && (numAll % interstitialsRules.allNo == 0))
            }

            // "and" needs every enabled rule to be met and any other operator needs just one; for
            // example, timer met with 2 of 3 recordings gives false under "and" and true
            // otherwise. With no enabled rules there is no show.
            val shouldForceShow = if (conditionsMet.isNotEmpty()) {
                when (operator) {
                    "and" -> !conditionsMet.contains(false)
                    else -> {
                        conditionsMet.contains(true)
                    }

                }
            } else {
                false
            }

            if (shouldForceShow) {
                // Loaded shows at once and is tagged Timer; NotLoaded only starts a load without
                // queuing a show; Loading queues Timer so onLoadSuccess shows it.
                when (mLoadingState) {
                    LoadingState.Loaded -> {
                        mNextToShowOrigin =  InterstitialBase.Origin.None
                        mInterstitial?.apply {
                            origin = InterstitialBase.Origin.Timer
                            showInterstitial(this)
                        }
                    }
                    LoadingState.NotLoaded -> {
                        mNextToShowOrigin =  InterstitialBase.Origin.None
                        load()
                    }
                    LoadingState.Loading -> mNextToShowOrigin = InterstitialBase.Origin.Timer
                }

                // reset states
                numRecordings = 0
                // The counters clear even when the ad was only queued or a load was only started,
                // so counting starts again from zero.
                numPlays = 0
                numOthers = 0
                numAll = 0
            }
        }
    }

    private fun showInterstitial(interstitial: InterstitialBase) {
        if (!mIsRunning) {
            return
        }

        // When show() reports failure, the ad is discarded and loading restarts from the first
        // network.
        if (!interstitial.show()) {
            // if something went wrong fetching a new one
            fetchInterstitial(true)
        }
    }

    private fun destroyInterstitial() {
        if (mInterstitial != null) {
            mInterstitial?.destroy()
            mInterstitial = null
        }
    }

    /**
     * Only destroyLoaded discards the ad and its Loaded state; the index and pending show are
     * always cleared.
     */
    private fun resetState(destroyLoaded: Boolean) {

        if (destroyLoaded) {
            destroyInterstitial()
            mLoadingState = LoadingState.NotLoaded
        }
        mCurrentTypeIndex = 0
        mNextToShowOrigin = InterstitialBase.Origin.None
    }

    private fun load() {
        // Refuses to replace a Loaded ad and needs an activity and a non-empty list, since
        // mCurrentTypeIndex indexes that list.
        if (mActivity != null &&
                !mCurrentPrioritiesList.isEmpty() && mLoadingState != LoadingState.Loaded) {

            destroyInterstitial()
            mLoadingState = LoadingState.Loading
            val toLoad = mCurrentPrioritiesList[mCurrentTypeIndex]
            // An exception from the factory or from load() is handled like a reported failure, so
            // the next network is tried.
            try {
                mActivity?.let {
                    mInterstitial = mInterstitialFactory.createInterstitial(toLoad, it, mAdKeywordsProvider)

                    mInterstitial?.load(mAdsConsentModule.arePersonalizedAdsDisabled(), this)
                }

            } catch (e: Exception) {
                Log.e(TAG, "Error when loading interstitial for ", e)
                onLoadError()
            }

        }
    }

    override fun onLoadError() {
        if (mActivity != null &&
                !mCurrentPrioritiesList.isEmpty() &&
                mLoadingState == LoadingState.Loading) {


            // The index wraps: with 3 networks, a failure at index 2 returns to 0.
            mCurrentTypeIndex = if (mCurrentTypeIndex < mCurrentPrioritiesList.size - 1) {
                mCurrentTypeIndex + 1
            } else {
                0
            }


            // A non-zero index means networks are left, so the next one loads at once with a fresh
            // timer; 0 means a full pass failed, and the timer retries after RETRY_TIME.
            if (mCurrentTypeIndex != 0) {
                startRetryTimer()
                load()
            } else {
                mLoadingState = LoadingState.NotLoaded
                startRetryTimer()
            }
        }
    }

    /**
     * A queued show runs only while running; otherwise the ad stays Loaded for a later forced
     * show.
     */
    override fun onLoadSuccess() {
        if (mActivity != null &&
                !mCurrentPrioritiesList.isEmpty() && mInterstitial != null) {

            mLoadingState = LoadingState.Loaded
            if (mNextToShowOrigin != InterstitialBase.Origin.None && mIsRunning) {
                mInterstitial?.apply {
                    origin = mNextToShowOrigin
                    showInterstitial(this)
                }
                mNextToShowOrigin = InterstitialBase.Origin.None
            }
        }
    }

    override fun onDismiss() {
        val now = System.currentTimeMillis()
        // Every dismissal is recorded; only shows tagged Timer reset the timer rule's reference
        // time.
        mAdPreferencesUseCase.timestampForLastInterstitialDismissed = now
        // A show forced by the rules starts the timer rule's wait again.
        if (mInterstitial?.origin == InterstitialBase.Origin.Timer) {
            mAdPreferencesUseCase.timestampForLastTimedInterstitialDismissed = now
        }
        // The shown ad is discarded and a new one loads from the first network.
        fetchInterstitial(true)
    }

    override fun onAdClicked() {
        // unused
    }

    companion object {

        private const val RETRY_TIME = 10000L
        private val TAG = InterstitialWrapper::class.java.simpleName

        /**
         * These counters live on the class, so all instances share them; they grow through the
         * increment functions below and are read and cleared by forceShowInterstitial.
         */
        var numRecordings = 0
        var numPlays = 0
        var numOthers = 0
        var numAll = 0

        fun incrementNumRecordings() {
            numRecordings++
        }

        fun incrementNumPlays() {
            numPlays++
        }

        fun incrementNumOthers() {
            numOthers++
        }

        fun incrementNumAll() {
            numAll++
        }
    }
}
