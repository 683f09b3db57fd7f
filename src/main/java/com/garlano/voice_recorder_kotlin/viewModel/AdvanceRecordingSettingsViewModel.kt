/*
 * Exposes the repository's advanced recording settings to the UI and passes every change back to
 * the repository. The four live data properties are obtained from the repository once, when the
 * view model is constructed, and the UI observes them. The change methods only delegate to the
 * repository and keep no state of their own, so the repository holds every value these settings
 * read and write.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.ViewModel

import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.SharedPreferenceAdvancedRecordingOptionLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferenceBooleanLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferencesFloatLiveData

class AdvanceRecordingSettingsViewModel(val repository: Repository): ViewModel(){
    /**
     * Obtained during construction, so each view model instance keeps the same subscription object
     * for its whole lifetime.
     */
    val recordingDurationOptParams: SharedPreferenceAdvancedRecordingOptionLiveData =  repository.subscribeRecordingDurationOpt()
    val startRecordingOptParams: SharedPreferenceAdvancedRecordingOptionLiveData = repository.subscribeStartRecordingOpt()
    val subscribeDbFilterValue: SharedPreferencesFloatLiveData =  repository.subscribeDecibelThreshold()
    val subscribedFilterDbState: SharedPreferenceBooleanLiveData = repository.subscribeFilterDbState()

    fun changeRecordingDurationOpt(newDuration: Int){
        repository.changeRecordingDurationOpt(newDuration)
    }
    fun changeRecordingDurationState(state: Boolean){
        repository.changeRecordingDurationActiveState(state)
    }
    fun changeStartRecordingActiveState(state: Boolean){
        repository.changeStartRecordingActiveState(state)
    }
    fun changeStartRecordingDuration(newDuration: Int){
        repository.changeStartRecordingDuration(newDuration)
    }
    /**
     * Unlike the other setters, this assigns a repository property instead of calling a repository
     * method. getDecibelThreshold reads back that same property.
     */
    fun changeDbFilter(newValue: Float){
        repository.decibelThreshold = newValue
    }
    fun getDecibelThreshold() = repository.decibelThreshold
    fun changeDbFilterCheckBox(state: Boolean){
        repository.changeDbFilterCheckBox(state)
    }
}
