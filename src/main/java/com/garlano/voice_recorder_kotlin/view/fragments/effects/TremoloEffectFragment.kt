/*
 * Lets the user set tremolo frequency and depth with two 0..100 SeekBars, showing frequency in Hz
 * and depth as a whole percent. The layout and both listeners are created in onCreateView.
 * onActivityCreated then fetches the view model and copies both values into the labels and
 * SeekBars. User drags write the mapped value to the view model and refresh only the labels,
 * leaving SeekBar positions as the user set them.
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
import com.garlano.voice_recorder_kotlin.databinding.FragmentTremoloEffectBinding
import com.garlano.voice_recorder_kotlin.utils.extensions.round
import com.garlano.voice_recorder_kotlin.viewModel.TremoloViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory

/**
 * Effect: Tremolo
 * Parameters: frequency, depth
 */
class TremoloEffectFragment: Fragment() {
    //region fields

    private lateinit var binding: FragmentTremoloEffectBinding
    /**
     * Set in onActivityCreated; the listeners read it only when the user moves a SeekBar.
     */
    lateinit var viewModel: TremoloViewModel

    //endregion

    //region overrides
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tremolo_effect, container, false)
        setListeners()
        return binding.root
    }

    /**
     * Sets the SeekBar change listeners, which map the progress (0..100)
     * into the parameter ranges of the model.
     */
    private fun setListeners() {


        binding.frequencySeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Ignores progress set by updateUiWithModelValues(true), so restoring the SeekBars
                // does not rewrite the model.
                if (fromUser) {
                    // Multiplies before dividing by 100: with min 1, max 11 and progress 30, this
                    // gives 1 + 10 × 30 / 100 = 4.
                    viewModel.frequency.value = viewModel.frequency.minValue + (viewModel.frequency.maxValue - viewModel.frequency.minValue) * progress/100
                    updateUiWithModelValues(false)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.depthSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Maps progress onto 0..maxValue without using minValue, so progress 0 always
                    // gives depth 0.
                    viewModel.depth.value = viewModel.depth.maxValue * progress/100
                    updateUiWithModelValues(false)                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, BaseViewModelFactory { TremoloViewModel() })
            .get(TremoloViewModel::class.java)
        updateUiWithModelValues(true)
    }
    //endregion

    //region handle UI

    /**
     * Update UI with model values. Doesn't need values return.
     *
     * @param updateSeekbars    true if UI SeekBars need to be updated too.
     */
    private fun updateUiWithModelValues(updateSeekbars: Boolean) {
        // Rounded to two decimals first, so both the label and the SeekBar position come from the
        // rounded value.
        val frequencyValue = viewModel.frequency.value.round(2)
        // Depth as a truncated percent of 1.0, e.g. 0.375 becomes 37; the same integer is reused
        // below as the SeekBar progress.
        val depthValue = ((viewModel.depth.value)*100.0).toInt()

        // Update UI texts
        binding.frequencyValue.text = "${frequencyValue}Hz"
        binding.depthValue.text = "$depthValue%"

        // Update UI SeekBar
        if (updateSeekbars) {
            // Position as a truncated percent of the frequency range: value 6 in 1..11 gives 5 /
            // 10 × 100 = 50.
            binding.frequencySeekbar.progress = (( (frequencyValue - viewModel.frequency.minValue) / (viewModel.frequency.maxValue - viewModel.frequency.minValue) * 100.0 ).toInt())
            binding.depthSeekbar.progress = depthValue
        }
    }

    //endregion
}
