/*
 * Holds a single integer contrast factor and copies its current value into a new
 * ContrastValuesHolder each time one is requested.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.ViewModel

import com.garlano.voice_recorder_kotlin.model.objects.ContrastValuesHolder
import com.garlano.voice_recorder_kotlin.model.objects.CustomEffectHolder

class ContrastEffectViewModel(): ViewModel() {
    val factor = CustomEffectHolder<Int>(33, 0, 100)

    fun getContrastValuesHolder() : ContrastValuesHolder {
        return ContrastValuesHolder(
                factor = factor.value
        )
    }
}
