/*
 * Holds a CustomEffectHolder built from 1.0, 0.5 and 20.0, and packs its current value into a new
 * PlaybackSpeedValuesHolder on each request.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.ViewModel

import com.garlano.voice_recorder_kotlin.model.objects.CustomEffectHolder
import com.garlano.voice_recorder_kotlin.model.objects.PlaybackSpeedValuesHolder

class PlaybackSpeedEffectViewModel: ViewModel() {
   val factor = CustomEffectHolder(1.0, 0.5, 20.0)

   fun getPlaybackSpeedValuesHolder() = PlaybackSpeedValuesHolder(factor.value)
}
