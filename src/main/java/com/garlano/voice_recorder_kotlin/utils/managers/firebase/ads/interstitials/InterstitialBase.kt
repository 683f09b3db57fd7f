/*
 * Defines the load, show and destroy contract for concrete interstitials and shares the type
 * string, host activity and keyword provider with subclasses.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials

import android.app.Activity
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider

/**
 * Base class for interstitial ad implementation.
 */
abstract class InterstitialBase(protected val mType : String,
                                protected val mActivity: Activity,
                                protected val adKeywordsProvider: AdKeywordsProvider) {

    /**
     * Records what triggered the interstitial and starts as None.
     */
    var origin: Origin = Origin.None

    abstract fun load(disablePersonalizedAds: Boolean, listener: InterstitialListener?)
    abstract fun show(): Boolean
    abstract fun destroy()

    enum class Origin {
        None,
        Timer
    }
}
