/*
 * Defines four fixed event kinds; ALL is its own constant, not a combination of the others.
 */
package com.garlano.voice_recorder_kotlin.model.objects.ads

enum class EventLeadToInterstitial {
    RECORD,
    PLAY,
    OTHER,
    ALL
}
