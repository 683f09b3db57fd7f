/*
 * Supplies the period, in milliseconds, between repeated rotation restarts.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.banners

interface BannerDynamicParameters {
    val restartTimeMillis: Long
}
