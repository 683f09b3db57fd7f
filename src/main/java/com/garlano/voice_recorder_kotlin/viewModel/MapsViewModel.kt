/*
 * Exposes the repository's live recording list and last phone location to the map screen; it keeps
 * no state of its own beyond the repository reference.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity

class MapsViewModel(val repository: Repository) : ViewModel() {

    val subscribedRecordings: LiveData<List<RecordingEntity>> = repository.liveRecordingEntities

    fun getLastPhoneLocation() = repository.lastPhoneLocation

}
