/*
 * Lists the four audio effects; each carries the string resource id of its display name.
 */
package com.garlano.voice_recorder_kotlin.model.objects

import androidx.annotation.StringRes
import com.garlano.voice_recorder_kotlin.R

enum class VoiceRecorderEffect(@StringRes val effectNameId: Int) {
    PLAYBACK_SPEED(R.string.effect_playback_speed),
    ECHO(R.string.effect_echo),
    TREMOLO(R.string.effect_tremolo),
    CONTRAST(R.string.effect_contrast)
}
