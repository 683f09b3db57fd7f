/*
 * Exposes the repository's favorite recordings as live data of Room entities, obtained once during
 * construction for the UI to observe.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity

class FavoriteRecordingsViewModel(val repository: Repository) : ViewModel(){
    val subscribedFavoriteRecordings: LiveData<List<RecordingEntity>> =  repository.liveFavorites
}
