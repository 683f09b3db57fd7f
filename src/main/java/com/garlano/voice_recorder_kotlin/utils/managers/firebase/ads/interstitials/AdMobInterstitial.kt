/*
 * Loads and shows an AdMob interstitial for one ad unit id. load builds an AdRequest with test
 * devices, an optional extras bundle for non-personalized ads and keywords from
 * adKeywordsProvider. It then posts to the main looper, which creates the InterstitialAd on first
 * use and starts loading. Ad events are forwarded to the InterstitialListener.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdMobTestDevices
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdMobInterstitial(activity: Activity,type: String,
                        adKeywordsProvider: AdKeywordsProvider,
                        val mAddUnitId: String
) : InterstitialBase(type, activity, adKeywordsProvider) {

    /**
     * Created lazily on the main thread by the first load and reused by later loads.
     */
    internal var mInterstitialAdView: InterstitialAd? = null
    var adRequest: AdRequest.Builder? = null

    override fun load(disablePersonalizedAds:Boolean, listener: InterstitialListener?) {

        // An empty unit id reports a load error synchronously and builds no request.
        if(mAddUnitId.isEmpty()){
            listener?.onLoadError()
            return
        }

        adRequest = AdRequest.Builder()
        adRequest?.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")

        if (disablePersonalizedAds) {
            val extras = Bundle()
            extras.putString("npa", "1")

            adRequest
                    ?.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    ?.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        //Add Global Test Devices
        for (testDevice in AdMobTestDevices.testDevices) {
            adRequest?.addTestDevice(testDevice)
        }

        //Dynamic Ad Keywords
        val keywords = adKeywordsProvider.getAdKeywords()
        // A null keyword list leaves the request without keywords.
        if (keywords != null) {
            for (keyword in keywords) {
                adRequest?.addKeyword(keyword)
            }
        }

        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {

                // The listener is bound only when the ad object is first created, so callbacks
                // from later loads still go to the listener given to the first call.
                if (mInterstitialAdView == null) {
                    mInterstitialAdView = InterstitialAd(mActivity)
                    mInterstitialAdView?.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            listener?.onDismiss()
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            super.onAdFailedToLoad(errorCode)
                            listener?.onLoadError()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            listener?.onLoadSuccess()
                        }

                        override fun onAdClicked() {
                            listener?.onAdClicked()
                        }
                    }
                    mInterstitialAdView?.adUnitId = mAddUnitId
                }
                // The request is read from the field when the posted runnable runs, not at the
                // moment load was called.
                mInterstitialAdView?.loadAd(adRequest?.build())
            }
        })
    }

    override fun show(): Boolean {
        mInterstitialAdView?.show()
        // Returns true once a load has created the ad object, whether or not the ad has finished
        // loading, and false before that.
        return mInterstitialAdView != null
    }

    override fun destroy() {
    }
}
