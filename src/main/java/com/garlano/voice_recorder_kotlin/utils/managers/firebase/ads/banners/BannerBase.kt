/*
 * Shared contract for one network's banner. Subclasses receive the container's width and height,
 * report outcomes through the optional listener, and expose their view through getView().
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners

import android.app.Activity
import android.view.View

import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdKeywordsProvider

abstract class BannerBase protected constructor(
    val type: String,
    protected val mActivity: Activity,
    protected val mAdKeywordsProvider: AdKeywordsProvider,
    protected val mWidth: Int,
    protected val mHeight: Int,
    protected val mManagerListener: BannerListener?
) {

    abstract fun getView(): View?

    abstract fun load(disablePersonalizedAds: Boolean)

    abstract fun destroy()

}
