/*
 * Gives a settings screen three preference-backed LiveData streams for the default file name,
 * storage location and audio format. It resets two of these settings through the repository. Each
 * stream is obtained once, when the ViewModel is constructed.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferenceLiveData
import kotlinx.coroutines.launch

class SettingsViewModel(val repository: Repository) : ViewModel() {

    val defaultFileName: SharedPreferenceLiveData<String> =
        repository.subscribeDefaultFileName()

    val subscribedStorageLocation: SharedPreferenceLiveData<String> =
        repository.subscribeStorageLocation()

    val subscribedAudioFormat: SharedPreferenceLiveData<String> =
        repository.subscribeAudioFormat()

    fun resetDefaultFileName() {
        viewModelScope.launch {
            repository.defaultFileName = "time"
        }
    }

    /**
     * Both resets run in viewModelScope, so they are cancelled if the ViewModel is cleared before
     * they run.
     */
    fun resetStorageLocation() {
        viewModelScope.launch {
            repository.setDefaultStorageLocation("mobile_phone")
        }
    }
}
