/*
 * Binds one seek bar to the factor value of a view model scoped to this fragment and shows that
 * value as a percentage label. When the activity is created, the model seeds the bar and the
 * label. After that, user drags write the raw progress into the model and refresh only the label.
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
import com.garlano.voice_recorder_kotlin.databinding.FragmentContrastEffectBinding
import com.garlano.voice_recorder_kotlin.viewModel.ContrastEffectViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory

class ContrastEffectFragment : Fragment() {

    private lateinit var binding: FragmentContrastEffectBinding
    /**
     * Assigned in onActivityCreated. The listener reads it only when it fires, so it must be set
     * before any user change arrives, or lateinit access throws.
     */
    lateinit var viewModel: ContrastEffectViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_contrast_effect, container, false)

        setListeners()

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the same instance and its factor survive recreation, and the
        // next call restores the bar from it.
        viewModel = ViewModelProvider(this, BaseViewModelFactory { ContrastEffectViewModel() })
            .get(ContrastEffectViewModel::class.java)

        updateUiWithModelValues(true)
    }

    private fun setListeners() {
        binding.contrastSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressAsInt: Int, fromUser: Boolean) {
                // Setting progress in code also calls this, with fromUser false. The check keeps
                // that from writing back into the model.
                if (fromUser) {
                    viewModel.factor.value = progressAsInt
                    updateUiWithModelValues(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    private fun updateUiWithModelValues(updateSeekbars: Boolean) {
        val factorInt = viewModel.factor.value
        binding.contrastValue.text = "$factorInt%"

        // Skipped during a drag so the bar the user is moving is not reset under them.
        if (updateSeekbars) {
            binding.contrastSeekbar.progress = viewModel.factor.value
        }
    }
}
