/*
 * Keeps tremolo frequency and depth holders in a ViewModel and bundles their current values on
 * demand.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.ViewModel
import com.garlano.voice_recorder_kotlin.model.objects.CustomEffectHolder
import com.garlano.voice_recorder_kotlin.model.objects.TremoloValuesHolder

class TremoloViewModel: ViewModel() {
    val frequency = CustomEffectHolder(20.0, 0.1, 100.0)
    val depth = CustomEffectHolder(0.5, 0.0,1.0)

    /**
     * Rebuilt on each read, so it always carries the current values.
     */
    val tremoloValuesHolder: TremoloValuesHolder
        get() = TremoloValuesHolder(
            frequency.value,
            depth.value
        )
}
