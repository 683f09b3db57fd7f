/*
 * Backs a tag dialog for one recording. It holds a LiveData of that recording's tags and forwards
 * add and remove actions to the repository, keyed by the recording path. setSubscribeTags must be
 * called before subscribedTagsForRecording is observed, because the field stays null until then.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import kotlinx.coroutines.launch

class TagsDialogViewModel(
    val context: Context,
    val repository: Repository,
) : ViewModel() {

    var subscribedTagsForRecording: LiveData<List<AudioTagEntity>>? = null

    fun setSubscribeTags(recordingPath: String) {
        subscribedTagsForRecording = repository.getLiveTagsForRecording(recordingPath)
    }

    /**
     * Creates a tag from a name and links it to the recording, whereas addTagToRecord links an
     * existing tag by its id.
     */
    fun addTag(recordingPath: String, tagName: String) {
        viewModelScope.launch {
            repository.addTagAndAssociateWithRecording(recordingPath, tagName)
        }
    }

    fun removeTagFromRecord(recordingPath: String, tagId: Long) {
        viewModelScope.launch {
            repository.removeTagFromRecording(recordingPath, tagId)
        }
    }

    fun addTagToRecord(recordingPath: String, tagId: Long) {
        viewModelScope.launch {
            repository.addTagToRecord(recordingPath, tagId)
        }
    }
}
