/*
 * Lets an implementer supply interstitial rules, which may be null.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials

import com.garlano.voice_recorder_kotlin.model.objects.ads.InterstitialRulesRC

interface InterstitialDynamicParameters {
    val interstitialsRules: InterstitialRulesRC?
}
