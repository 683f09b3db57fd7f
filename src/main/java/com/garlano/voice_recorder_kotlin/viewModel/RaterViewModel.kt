/*
 * Forwards rater events to the repository in viewModelScope. setResetState resets the rater state
 * and the recording count kept after a reset, but only while the repository reports the rater as
 * not consumed.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlano.voice_recorder_kotlin.model.repository.Repository

import kotlinx.coroutines.launch

class RaterViewModel(private val repository: Repository) : ViewModel() {

  fun consumeRaterEvent() {
    viewModelScope.launch {
      repository.consumeRater()
    }
  }

  fun setResetState() {
    viewModelScope.launch {
      if (!repository.isRaterConsumed) {
        repository.setResetState()
        repository.resetNumRecordingsAfterRaterReset()
      }
    }
  }


}
