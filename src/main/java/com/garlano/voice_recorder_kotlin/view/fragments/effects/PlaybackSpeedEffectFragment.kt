/*
 * Lets the user pick a playback speed factor with a 0..100 SeekBar and shows it as a label such as
 * "1.25x". onCreateView inflates the layout and attaches the listener. onActivityCreated then gets
 * the view model and copies its factor into both the label and the SeekBar. User drags write the
 * mapped factor to the view model and refresh only the label.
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
import com.garlano.voice_recorder_kotlin.databinding.FragmentPlaybackSpeedEffectBinding
import com.garlano.voice_recorder_kotlin.utils.extensions.round
import com.garlano.voice_recorder_kotlin.viewModel.PlaybackSpeedEffectViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory

/**
 * Effect:     PlaybackSpeedEffect
 * Parameters: factor
 */
class PlaybackSpeedEffectFragment: Fragment() {
    //region fields

    private lateinit var binding: FragmentPlaybackSpeedEffectBinding
    /**
     * Assigned in onActivityCreated, after onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PlaybackSpeedEffectViewModel

    //endregion

    //region overrides
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playback_speed_effect, container, false)
        // The listener reads viewModel only when it fires, so it can be attached before
        // onActivityCreated has assigned the view model.
        setListeners()
        return  binding.root
    }

    /**
     * Sets the SeekBar change listener, which maps the progress (0..100)
     * into the factor range of the model.
     */
    private fun setListeners() {
        binding.playbackSpeedFactorSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress set by updateUiWithModelValues(true) arrives with fromUser false;
                // skipping it stops the model value from being overwritten by its 1%-step SeekBar
                // position.
                if (fromUser) {
                    // Linear map: with minValue 0.5 and maxValue 2.0, progress 50 gives 0.5 + 50 ×
                    // 1.5 / 100 = 1.25.
                    viewModel.factor.value = viewModel.factor.minValue + progress * (viewModel.factor.maxValue - viewModel.factor.minValue)/100
                    updateUiWithModelValues(false)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, BaseViewModelFactory { PlaybackSpeedEffectViewModel() })
            .get(PlaybackSpeedEffectViewModel::class.java)
        updateUiWithModelValues(true)
    }
    //endregion

    //region handle UI

    /**
     * Update UI with model values. Doesn't need values return.
     *
     * @param updateSeekbars    true if UI SeekBars position need to be updated too.
     */
    private fun updateUiWithModelValues(updateSeekbars: Boolean) {
        val factorValue = viewModel.factor.value

        // Update UI texts
        binding.playbackSpeedFactorValue.text = "${factorValue.round(2)}x"

        // Update UI SeekBars
        if (updateSeekbars) {
            // Inverse of the listener's map, truncated by toInt: factor 1.25 in 0.5..2.0 gives
            // 0.75 / 0.015 = 50.
            binding.playbackSpeedFactorSeekbar.progress =
                ((factorValue - viewModel.factor.minValue) / ((viewModel.factor.maxValue - viewModel.factor.minValue)/100)).toInt()

        }
    }
    //endregion
}
