/*
 * Callbacks an interstitial ad sends about its load result, dismissal and clicks.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials

interface InterstitialListener {
    fun onLoadSuccess()
    fun onLoadError()
    fun onDismiss()
    fun onAdClicked()
}
