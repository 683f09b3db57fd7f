/*
 * Connects four seek bars to the input gain, output gain, delay and decay values of a
 * fragment-scoped view model. Each drag reads the bar's progress as a percent, scales it by that
 * property's maxValue into a model value, then refreshes all four percent labels. When the
 * activity is created, the reverse conversion places every bar and label from the model. Delay is
 * handled in integer arithmetic, the other three in doubles.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.effects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.FragmentEchoEffectBinding
import com.garlano.voice_recorder_kotlin.viewModel.EchoEffectViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory

class EchoEffectFragment : Fragment() {

    private lateinit var binding: FragmentEchoEffectBinding
    /**
     * Set in onActivityCreated. Listeners attached earlier touch it only when a user change fires,
     * which must come after that assignment.
     */
    lateinit var viewModel: EchoEffectViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_echo_effect, container, false)

        setListeners()

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the stored effect values outlive view recreation and are
        // pushed back to the bars below.
        viewModel = ViewModelProvider(this, BaseViewModelFactory { EchoEffectViewModel() })
            .get(EchoEffectViewModel::class.java)

        // Passing true moves all four bars, which fires their listeners with fromUser false, so
        // nothing is written back.
        updateUiWithModelValues(true)
    }

    private fun setListeners() {
        binding.echoInputGainSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressAsInt: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Dividing by 100.0 keeps the result in floating point: progress 40 with
                    // maxValue 1.0 gives 0.4 rather than an integer result.
                    viewModel.inputGain.value = progressAsInt * viewModel.inputGain.maxValue / 100.0
                    updateUiWithModelValues(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.echoOutputGainSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressAsInt: Int, fromUser: Boolean) {
                if (fromUser) {
                    viewModel.outputGain.value = progressAsInt * viewModel.outputGain.maxValue / 100.0
                    updateUiWithModelValues(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.echoDelaySeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressAsInt: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Integer arithmetic, so multiplying before dividing avoids truncating early:
                    // with maxValue 2000, progress 55 gives 55 * 2000 / 100 = 1100.
                    viewModel.delay.value = progressAsInt * viewModel.delay.maxValue / 100
                    updateUiWithModelValues(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.echoDecaySeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressAsInt: Int, fromUser: Boolean) {
                if (fromUser) {
                    viewModel.decay.value = progressAsInt * viewModel.decay.maxValue / 100.0
                    updateUiWithModelValues(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    private fun updateUiWithModelValues(updateSeekbars: Boolean) {
        // Gains map back to a percent as value times 100, and toInt truncates any fraction.
        val inputGainInt = (viewModel.inputGain.value * 100.0).toInt()
        val outputGainInt = (viewModel.outputGain.value * 100.0).toInt()
        // Integer inverse of the delay listener: 1100 / (2000 / 100) = 55, the progress that
        // produced it.
        val delayInt = viewModel.delay.value / (viewModel.delay.maxValue / 100)
        val decayInt = (viewModel.decay.value / (viewModel.decay.maxValue / 100.0)).toInt()

        binding.echoInputGainValue.text = "$inputGainInt%"
        binding.echoOutputGainValue.text = "$outputGainInt%"
        binding.echoDelayValue.text = "$delayInt%"
        binding.echoDecayValue.text = "$decayInt%"

        // Skipped during a drag so the bar under the user's finger keeps its own position.
        if (updateSeekbars) {
            binding.echoInputGainSeekbar.progress = inputGainInt
            binding.echoOutputGainSeekbar.progress = outputGainInt
            binding.echoDelaySeekbar.progress = delayInt
            binding.echoDecaySeekbar.progress = decayInt
        }
    }
}
