/*
 * Runs a waterfall of banner networks inside one container, driven by activity lifecycle calls.
 * onStart() takes a snapshot of the factory's network order, creates a banner for the current
 * index and loads it. The BannerListener callbacks then either show that view or advance to the
 * next network. mHandler schedules single loads, while mResetHandler restarts the whole rotation
 * after 120 s and then every restartTimeMillis. mIsRunning, mActivity and mContainer gate each
 * step, so onStop() and onDestroy() halt rotation by clearing both handlers and destroying the
 * banner.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners.factory.BannerFactory
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.consent.AdsConsentModule

import java.util.Locale

class BannerWrapper(val mBannerFactory: BannerFactory, val mAdKeywordsProvider: AdKeywordsProvider, val mDynamicParameters: BannerDynamicParameters, val mAdsConsentModule: AdsConsentModule) : BannerListener {

    companion object {
        private val TAG = "BannerWrapper"

        /**
         * Milliseconds to wait before retrying the first network once every network in the list
         * has failed.
         */
        private val DEFAULT_REFRESH_TIME = 20000
        private val RESET_TIME =  120000

        @JvmField
        val DEFAULT_REFRESH_TIME_SECONDS = 20

        @JvmField
        val DEFAULT_RESTART_TIME_SECONDS = 120
    }

    /**
     * Both handlers use the looper of the constructing thread. loadNextBanner clears only
     * mHandler, which leaves the reset timer running.
     */
    private val mHandler: Handler = Handler()
    private val mResetHandler: Handler = Handler()

    /**
     * Snapshot of the factory's network order, refreshed on each load(). mCurrentType indexes into
     * it.
     */
    private val mCurrentPrioritiesList: MutableList<String> = mutableListOf()

    private var mActivity: Activity? = null

    private var mBanner: BannerBase? = null
    private var mCurrentType: Int = 0

    private var mIsRunning: Boolean = false
    private var mContainer: ViewGroup? = null

    @Synchronized
    fun setup(activity: Activity, container: ViewGroup) {
        mActivity = activity
        mContainer = container

    }

    @Synchronized
    fun onCreate() {
        mIsRunning = false
    }

    @Synchronized
    fun onStart(activity: Activity, container: ViewGroup) {
        setup(activity, container)
        mIsRunning = true
        load()
    }

    @Synchronized
    fun onStop() {
        mIsRunning = false
        stopAdRotation()
        destroyBanner()
    }

    @Synchronized
    fun onDestroy() {
        mIsRunning = false
        stopAdRotation()
        destroyBanner()
    }

    private fun load() {
        stopAdRotation()

        // The wrapper stays idle until setup() has supplied an activity and a container and
        // onStart() has marked it running.
        if (mActivity == null || mContainer == null || !mIsRunning) {
            return
        }

        destroyBanner()

        mCurrentPrioritiesList.clear()
        mCurrentPrioritiesList.addAll(mBannerFactory.currentNetworksOrder)

        loadNextBanner(delay = false)

        scheduleReset()
    }

    // Restarts the whole network rotation first after RESET_TIME, then periodically
    private fun scheduleReset() {
        mResetHandler.removeCallbacksAndMessages(null)
        mResetHandler.postDelayed(object : Runnable {
            override fun run() {
                Log.e(TAG, "BannerWrapper reset!")
                load()
                // load() posted a first-time reset; the configured period replaces it.
                mResetHandler.removeCallbacksAndMessages(null)
                mResetHandler.postDelayed(this, mDynamicParameters.restartTimeMillis)
            }
        }, RESET_TIME.toLong())
    }

    private fun stopAdRotation() {
        mHandler.removeCallbacksAndMessages(null)
        mResetHandler.removeCallbacksAndMessages(null)

        mCurrentType = 0
    }

    private fun destroyBanner() {
        if (mBanner != null) {
            mBanner?.destroy()
            mBanner = null
        }
    }

    @Synchronized
    private fun showBanner() {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mContainer == null || !mIsRunning) {
            stopAdRotation()
            return
        }

        val adView = mBanner?.getView()
        val bannerType = mBanner?.type

        if (adView != null) {
            Log.e(TAG, "showing $bannerType banner")

            (adView.parent as? ViewGroup)?.removeView(adView)

            Handler(Looper.getMainLooper()).post {
                mContainer?.removeAllViews()
                mContainer?.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                mContainer?.visibility = View.VISIBLE
                // A shown banner resets the index, so later errors count again from the first
                // network.
                mCurrentType = 0
            }
        } else {
            onLoadError()
        }
    }

    override fun onLoadError() {
        Log.e(TAG, String.format(Locale.US, "Error when showing %s banner.", if (mCurrentType < mCurrentPrioritiesList.size) mCurrentPrioritiesList.get(mCurrentType) else "INVALID"))
        // Advances one network and wraps to 0 after the last. With priorities [A, B]: A fails, the
        // index becomes 1 and B loads at once; B fails, the index becomes 0 and loadNextBanner
        // waits DEFAULT_REFRESH_TIME before retrying A. With an empty list the index stays 0 and
        // loadNextBanner stops rotation.
        mCurrentType = if (mCurrentType < mCurrentPrioritiesList.size - 1) mCurrentType + 1 else 0
        loadNextBanner(delay = true)
    }

    override fun onLoadSuccess() {
        showBanner()
    }

    override fun onAdClicked() {

    }

    @Synchronized
    private fun loadNextBanner(delay: Boolean) {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mContainer == null || !mIsRunning) {
            stopAdRotation()
            return
        }

        //destroy current banner
        mBanner?.destroy()
        mBanner = null

        try {
            // The banner receives the container's current size, which is 0 by 0 if the container
            // has not been laid out yet.
            mBanner = mActivity?.let { activity ->
                mContainer?.let { bannerContainer ->
                    mBannerFactory.createBanner(mCurrentPrioritiesList[mCurrentType], activity, mAdKeywordsProvider, bannerContainer.width, bannerContainer.height, this)
                }
            }

            mHandler.removeCallbacksAndMessages(null)
            // Exceptions from load() are routed into onLoadError, so a failing network advances
            // the waterfall instead of stalling it.
            mHandler.postDelayed({
                try {
                    mBanner?.load(mAdsConsentModule.arePersonalizedAdsDisabled())
                } catch (exception : Exception) {
                    Log.e(TAG, "Banner load exception", exception)
                    onLoadError()
                }
            }, if (mCurrentType == 0 && delay) DEFAULT_REFRESH_TIME.toLong() else 0)

            // Hides the container during the pause that follows a fully failed pass.
            if (mCurrentType == 0 && delay) {
                mContainer?.visibility = View.GONE
            }
        } catch (e: IllegalArgumentException) {
            onLoadError()
        }
    }
}
