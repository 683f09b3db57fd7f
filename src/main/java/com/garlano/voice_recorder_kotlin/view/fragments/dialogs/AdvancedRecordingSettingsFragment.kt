/*
 * A bottom sheet dialog for advanced recording options: a decibel filter with a slider, a
 * recording duration and a delayed start. User input goes from the checkboxes, text fields and
 * slider into the view model, and the view model's LiveData comes back to set checkbox states,
 * field text, enablement and visibility. onCreateView inflates the binding and hides controls by
 * API level. onActivityCreated then builds the view model, wires the listeners, sets up the slider
 * and only then starts observing. The host context must implement the nested interface, or
 * attaching throws.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.FragmentAdvancedRecordingSettingsBinding
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.extensions.beGone
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.extensions.round
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.view.custom.InputFilterMinMax
import com.garlano.voice_recorder_kotlin.viewModel.AdvanceRecordingSettingsViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider
import kotlin.jvm.JvmStatic

class AdvancedRecordingSettingsFragment : BottomSheetDialogFragment() {

    /**
     * Holds the host context from onAttach until onDetach, which clears it so the fragment drops
     * that reference once detached.
     */
    private var mListener: AdvancedRecordingListenerInterface? = null

    lateinit var binding: FragmentAdvancedRecordingSettingsBinding

    lateinit var viewModel: AdvanceRecordingSettingsViewModel

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): AdvancedRecordingSettingsFragment {
            // The bundle becomes the fragment's arguments, which the system keeps when it
            // recreates the fragment.
            return AdvancedRecordingSettingsFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_advanced_recording_settings, container, false)

        // On Android R and newer, the duration and delayed-start controls are all hidden, whatever
        // the view model later sends to them.
        if (VersionHelper.isRPlus()) {
            binding.apply {
                recordingDurationCb.beGone()
                recordingDurationEditText.beGone()
                recordingDurationTv.beGone()
                startRecordingCb.beGone()
                startRecordingEditText.beGone()
                startRecordingMaxTv.beGone()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val repository = Repository.getInstance(requireContext())
        // The factory lambda hands the shared repository to the view model, and scoping the
        // provider to this fragment keeps one instance across configuration changes.
        viewModel = ViewModelProvider(this, BaseViewModelFactory { AdvanceRecordingSettingsViewModel(repository) }).get(AdvanceRecordingSettingsViewModel::class.java)

        // These filters are set before the text watchers are added, bounding the delayed-start
        // field by "1" and "60" and the duration field by "1" and "600".
        binding.startRecordingEditText.filters = arrayOf(InputFilterMinMax("1", "60"))
        binding.recordingDurationEditText.filters = arrayOf(InputFilterMinMax("1", "600"))
        binding.filterDbCb.setOnCheckedChangeListener { _, b ->
            viewModel.changeDbFilterCheckBox(b)
        }

        // Drags only refresh the label here, and the view model is told only on touch release in
        // setUpDbFilteringUI. Changes made in code skip this branch because fromUser is false.
        binding.dbSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                changeDbValueUi(value)
            }
        }

        binding.recordingDurationCb.setOnCheckedChangeListener { _, b ->
            viewModel.changeRecordingDurationState(b)
        }

        binding.startRecordingCb.setOnCheckedChangeListener { _, b ->
            viewModel.changeStartRecordingActiveState(b)
        }

        binding.recordingDurationEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text is ignored, so clearing the field keeps the last value in the view model.
            // Text that fails toInt, such as a number too large for an Int, is dropped silently.
            // For example, typing "45" sends 45.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    try {
                        val durationInSeconds = s.toString().toInt()
                        viewModel.changeRecordingDurationOpt(durationInSeconds)
                    } catch (e: NumberFormatException) {
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        binding.startRecordingEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Works the same way as the duration watcher: empty text is skipped, text that fails
            // to parse is dropped, and otherwise the parsed seconds go to
            // changeStartRecordingDuration.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    try {
                        val durationInSeconds = s.toString().toInt()
                        viewModel.changeStartRecordingDuration(durationInSeconds)
                    } catch (e: NumberFormatException) {
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        setUpDbFilteringUI()
        setObservables()

    }

    /**
     * The field is rewritten only when it is empty or differs from the value, so a field showing
     * "30" with a value of 30 stays untouched. This stops setText from firing the text watcher
     * again and resetting the cursor while the user types. A null value leaves the field alone.
     */
    private fun replaceAdvancedSettingsIfDifferent(value: Int?, et: EditText) {
        if (value != null && (et.text.isEmpty() || et.text.toString().toInt() != value)) {
            et.setText(value.toString())
        }
    }

    private fun changeDbValueUi(newValue: Float) {
        // The label shows the value after round(2) with a "db" suffix. It is called both from user
        // drags and from the observed threshold.
        binding.actualDbFilterTv.text = "${newValue.round(2)}db"
    }

    private fun setObservables() {
        // The observers are bound to viewLifecycleOwner, so they stop once the view is destroyed.
        // Null emissions are skipped.
        viewModel.subscribeDbFilterValue.observe(viewLifecycleOwner, {
            if (it != null) {
                changeDbValueUi(it)
            }
        })

        viewModel.recordingDurationOptParams.observe(viewLifecycleOwner, { recordingDurationParams ->
            if (recordingDurationParams != null) {
                // Setting isChecked runs the checkbox listener, which echoes the same state back
                // to the view model, but only when the checked state actually changes.
                binding.recordingDurationCb.isChecked = recordingDurationParams.isActive
                replaceAdvancedSettingsIfDifferent(recordingDurationParams.time, binding.recordingDurationEditText)
                binding.recordingDurationEditText.isEnabled = recordingDurationParams.isActive
            }
        })

        viewModel.startRecordingOptParams.observe(viewLifecycleOwner, { startingRecordingDurationParam ->
            if (startingRecordingDurationParam != null) {
                binding.startRecordingCb.isChecked = startingRecordingDurationParam.isActive
                replaceAdvancedSettingsIfDifferent(startingRecordingDurationParam.time, binding.startRecordingEditText)
                binding.startRecordingEditText.isEnabled = startingRecordingDurationParam.isActive
            }
        })

        // One state drives the checkbox, the visibility of the slider and its three labels, and
        // whether the slider accepts input.
        viewModel.subscribedFilterDbState.observe(viewLifecycleOwner, { isFilteringActive ->
            if (isFilteringActive != null) {
                binding.filterDbCb.isChecked = isFilteringActive
                changeFilteringUiVisibility(isFilteringActive)
                binding.dbSlider.isEnabled = isFilteringActive
            }
        })
    }

    private fun changeFilteringUiVisibility(newState: Boolean) {
        binding.actualDbFilterTv.beVisibleIf(newState)
        binding.dbSlider.beVisibleIf(newState)
        binding.minDbTv.beVisibleIf(newState)
        binding.maxDbTv.beVisibleIf(newState)
    }

    private fun setUpDbFilteringUI() {
        // Below Nougat the whole filter section is hidden. Otherwise the slider spans -80 to 10,
        // and its range is set before the stored threshold is assigned, so the value is checked
        // against these bounds.
        if (VersionHelper.isNougatPlus()) {
            binding.apply {
                minDbTv.text = "-80.0 db"
                maxDbTv.text = "10.0 db"

                dbSlider.valueFrom = -80.0f
                dbSlider.valueTo = 10.0f
                dbSlider.value = viewModel.getDecibelThreshold()

                dbSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                    override fun onStartTrackingTouch(slider: Slider) {
                        // no op
                    }

                    // The threshold is committed once, when the finger lifts, rather than on every
                    // intermediate slider value.
                    override fun onStopTrackingTouch(slider: Slider) {
                        viewModel.changeDbFilter(slider.value)
                    }
                })
            }
        } else {
            binding.apply {
                filterDbCb.beGone()
                actualDbFilterTv.beGone()
                minDbTv.beGone()
                maxDbTv.beGone()
                dbSlider.beGone()
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the interface makes attach fail with a RuntimeException
        // naming the context.
        if (context is AdvancedRecordingListenerInterface) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement AdvancedRecordingListenerInterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Callback contract that the hosting context has to implement for onAttach to succeed.
     */
    interface AdvancedRecordingListenerInterface {
        fun onItemClick(item: String)
    }
}
