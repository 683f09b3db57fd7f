/*
 * Holds four echo parameters, three Double and one Int. getEchoValuesHolder reads each holder's
 * value at the moment it is called and packs the four values into a new EchoValuesHolder.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.ViewModel

import com.garlano.voice_recorder_kotlin.model.objects.CustomEffectHolder
import com.garlano.voice_recorder_kotlin.model.objects.EchoValuesHolder

class EchoEffectViewModel(): ViewModel() {
    val inputGain = CustomEffectHolder<Double>(0.6, 0.0, 1.0)
    val outputGain = CustomEffectHolder<Double>(0.3, 0.0, 1.0)
    val delay = CustomEffectHolder<Int>(1000, 0, 9000)
    val decay = CustomEffectHolder<Double>(0.5, 0.0, 1.0)

    fun getEchoValuesHolder() : EchoValuesHolder {
        return EchoValuesHolder(
                inputGain = inputGain.value,
                outputGain = outputGain.value,
                delay = delay.value,
                decay = decay.value,
        )
    }
}
