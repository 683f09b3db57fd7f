/*
 * Callbacks a banner ad sends about its load result and clicks.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners

interface BannerListener {
    fun onLoadSuccess()
    fun onLoadError()
    fun onAdClicked()
}
