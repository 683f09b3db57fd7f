/*
 * Holds playback state for a player screen: a playlist of recordings, the id of the current one,
 * the play speed, and the repeat and trim flags. The current recording is always found by matching
 * currRecordingId against the ids in the playlist. The index-based update methods therefore need
 * setPlaylist and changeCurrRecordingId to have run first. Database changes (renames, copies,
 * deletes, favorite toggles) are launched in viewModelScope. Callers are not made to wait for
 * them, and they are cancelled when the ViewModel is cleared.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager

import kotlinx.coroutines.launch

class PlayViewModel(val context: Context, val repository: Repository) : ViewModel() {


  /**
   * Starts as "0", so until changeCurrRecordingId runs, lookups match only a playlist entry whose
   * id is "0".
   */
  private var currRecordingId = "0"

  /**
   * Null until updateLiveTags or changeCurrRecordingId runs. Each call replaces the LiveData
   * object, so observers of the previous object must subscribe again to see the new recording's
   * tags.
   */
  var subscribedTagsForRecording: LiveData<List<AudioTagEntity>>? = null

  private var isTrimAudioActive = false
  private var repeatFeatureEnabled = false

  /**
   * Starts at 1.0. changePlaySpeed assigns value directly, which LiveData allows only on the main
   * thread.
   */
  private val _subscribePlaySpeed = MutableLiveData(1.0)
  val subscribePlaySpeed: LiveData<Double>
    get() = _subscribePlaySpeed

  fun changePlaySpeed(newValue: Double) {
    _subscribePlaySpeed.value = newValue
  }

  val subscribedFavoriteRecordings: LiveData<List<RecordingEntity>> = repository.liveFavorites

  val playlist = arrayListOf<AdapterItem.Recording>()

  val subscribedAudioTagsList: LiveData<List<AudioTagEntity>> = repository.audioTagsListLiveData

  fun updateLiveTags(path: String) {
    subscribedTagsForRecording = repository.getLiveTagsForRecording(path)
  }

  fun changeCurrRecordingId(recordingId: String, path: String) {
    subscribedTagsForRecording = repository.getLiveTagsForRecording(path)
    currRecordingId = recordingId
  }

  /**
   * Requires currRecordingId to match a playlist entry, because the index from
   * getActualRecordingIndex is used directly. The path and the title derived from it change, while
   * the id stays the same.
   */
  fun updateActualRecordingForDrive(newPath: String) {
    val actualRecordingIndex = getActualRecordingIndex()
    playlist[actualRecordingIndex].path = newPath
    playlist[actualRecordingIndex].title = getFilenameFromPath(newPath)
  }

  // Looks up the recording with the new path in local storage (MediaStore or legacy)
  // and copies its title, path and id into the current playlist entry
  fun updateActualRecordingForLocalStored(newPath: String) {
    val actualRecordingIndex = getActualRecordingIndex()
    val recordings = if (playlist[actualRecordingIndex].isStoredInMediaStore)
      LocalStorageManager.getInstance(context).mediaStoreRecordings else LocalStorageManager.getInstance(context).legacyRecordings
    // If no stored recording has exactly newPath, the playlist entry is left unchanged.
    val recording = recordings.firstOrNull { it.path == newPath }
    if (recording != null) {
      playlist[actualRecordingIndex].title = recording.title
      playlist[actualRecordingIndex].apply {
        title = recording.title
        path = recording.path
        id = recording.id
        // currRecordingId follows the new id so that later lookups still find this entry.
        currRecordingId = recording.id
      }
    }
  }

  /**
   * Replaces the contents rather than the list object, so existing references to playlist see the
   * new items. The current id is not reset.
   */
  fun setPlaylist(recordings: ArrayList<AdapterItem.Recording>) {
    playlist.clear()
    playlist.addAll(recordings)
  }


  fun isRepeatEnabled(): Boolean {
    return repeatFeatureEnabled
  }

  fun toggleRepeat() {
    repeatFeatureEnabled = !repeatFeatureEnabled
  }

  /**
   * Returns the position of the first entry whose id equals currRecordingId. For example, ids [a,
   * b, c] with current b give 1, and no match gives -1.
   */
  fun getActualRecordingIndex(): Int {
    var index = 0
    for (recording in playlist) {
      if (recording.id == currRecordingId) {
        return index
      }
      index++
    }
    return -1
  }

  fun getCurrentRecording(): AdapterItem.Recording? {
    for (recording in playlist) {
      if (recording.id == currRecordingId) {
        return recording
      }
    }
    return null
  }

  /**
   * Returns before the repository update finishes.
   */
  fun changeFileNameInDb(oldPath: String, newPath: String, storedInDrive: Boolean) {
    viewModelScope.launch {
      repository.changeRecordingPath(oldPath, newPath, storedInDrive)
    }
  }

  fun addCopyOfRecordingWithDifferentPath(oldPath: String, newPath: String) {
    viewModelScope.launch {
      repository.addCopyOfRecordingWithDifferentPath(oldPath, newPath)
    }
  }

  /**
   * The current recording is read before launching, so a later change of the current id does not
   * affect this call. The callback receives (false, false) when there is no current recording or
   * the repository call throws. Otherwise it receives (true, added), where added is the
   * repository's result for this path.
   */
  fun addOrRemoveFavorite(callback: (success: Boolean, added: Boolean) -> Unit) {
    val recording = getCurrentRecording()
    var wasAdded = false
    viewModelScope.launch {
      if (recording == null) {
        callback(false, wasAdded)
        return@launch
      }
      try {
        wasAdded = repository.addOrRemoveRecordingFromFavorites(recording.path)
      } catch (e: Throwable) {
        callback(false, false)
        return@launch
      }
      callback(true, wasAdded)
    }
  }

  fun changeTrimState(newState: Boolean) {
    isTrimAudioActive = newState
  }
  fun getTrimState() = isTrimAudioActive

  fun deleteRecordingFromDb(path: String) {
    viewModelScope.launch {
      repository.deleteRecordingByPath(path)
    }

  }
}
