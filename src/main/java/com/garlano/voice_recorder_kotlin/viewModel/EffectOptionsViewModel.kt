/*
 * Keeps the effect the user picked as observable state, plus a plain reference to the chosen
 * recording that nothing observes. It also asks the repository, in the background, to add a copy
 * of a recording under a new path.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.VoiceRecorderEffect
import com.garlano.voice_recorder_kotlin.model.repository.Repository

import kotlinx.coroutines.launch

class EffectOptionsViewModel(val repository: Repository): ViewModel() {

    private val _selectedEffect = MutableLiveData<VoiceRecorderEffect>()
    val selectedEffect: LiveData<VoiceRecorderEffect>
        get() = _selectedEffect

    var selectedRecording: AdapterItem.Recording? = null

    fun setSelectedEffect(effect: VoiceRecorderEffect) {
        // Setting value directly requires calling this method on the main thread.
        _selectedEffect.value = effect
    }

    fun addCopyOfRecordingWithDifferentPath(oldPath:String, newPath:String) {
        // Runs in viewModelScope, so the caller does not wait for the copy, and the copy is
        // cancelled if the view model is cleared first.
        viewModelScope.launch {
            repository.addCopyOfRecordingWithDifferentPath(oldPath, newPath)
        }
    }
}
