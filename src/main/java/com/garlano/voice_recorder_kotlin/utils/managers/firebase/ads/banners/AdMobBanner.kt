/*
 * Wraps one AdMob AdView as a BannerBase and forwards the SDK's callbacks to the BannerListener
 * given at construction. Each load() destroys any earlier AdView and builds a fresh view and
 * request. getView() therefore returns null before the first load and again once destroy() has
 * run. A blank ad unit key fails at once through onLoadError and never reaches the SDK.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdMobTestDevices
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdMobBanner(
    type: String,
    activity: Activity,
    adKeywordsProvider: AdKeywordsProvider,
    width: Int, height: Int,
    manager: BannerListener,
    mKeyStringId: String
) : BannerBase(type, activity, adKeywordsProvider, width, height, manager) {

    private var mBannerView: AdView? = null
    private val mKeyStringId: String

    var mAdMobBannerKey: String? = null
    var adRequest: AdRequest.Builder? = null

    /**
     * Maps SDK events onto the listener: a loaded ad reports success, an opened ad counts as a
     * click, and every failure code becomes a single onLoadError.
     */
    private val mAdListener = object : AdListener() {
        override fun onAdLoaded() {
            mManagerListener?.onLoadSuccess()
        }

        override fun onAdOpened() {
            mManagerListener?.onAdClicked()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            mManagerListener?.onLoadError()
        }
    }

    init {
        mAdMobBannerKey = mKeyStringId
        this.mKeyStringId = mKeyStringId
    }

    override fun getView(): View? {
        return mBannerView
    }

    override fun load(disablePersonalizedAds: Boolean) {
        val size = AdSize.SMART_BANNER

        // The error goes through the listener instead of being thrown, so the listener can move on
        // to its next network.
        if (TextUtils.isEmpty(mAdMobBannerKey)) {
            mManagerListener?.onLoadError()
            return
        }

        // The old view is destroyed before it is replaced, so repeated loads don't keep earlier
        // AdViews alive.
        if (mBannerView != null) {
            mBannerView!!.destroy()
        }

        mBannerView = null
        mBannerView = AdView(mActivity)
        mBannerView!!.adListener = mAdListener
        mBannerView!!.adUnitId = mAdMobBannerKey
        mBannerView!!.adSize = size

        adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        for (testDevice in AdMobTestDevices.testDevices) {
            adRequest?.addTestDevice(testDevice)
        }

        // The npa=1 network extra asks AdMob for non-personalized ads.
        if (disablePersonalizedAds) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequest?.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        val adKeywords = mAdKeywordsProvider.getAdKeywords()
        if (adKeywords != null) {
            for (keyword in adKeywords) {
                adRequest?.addKeyword(keyword)
            }
        }


        mBannerView!!.loadAd(if (adRequest != null) adRequest!!.build() else null)
    }


    override fun destroy() {
        // The teardown is posted to the main looper, so getView() still returns the old view until
        // that runnable runs.
        Handler(Looper.getMainLooper()).post {
            if (mBannerView != null) {
                mBannerView?.destroy()
                mBannerView = null
            }
        }
    }
}
