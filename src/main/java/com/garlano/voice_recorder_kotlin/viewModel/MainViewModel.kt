/*
 * Holds the main screen's state: Drive and local recording lists and a busy flag, all exposed as
 * read-only LiveData. Work that writes to the repository runs in viewModelScope coroutines, so it
 * ends when the ViewModel is cleared. A Drive fetch sets the busy flag, maps the returned files to
 * recordings and then posts both results. The local list is loaded synchronously from
 * LocalStorageManager. The remove methods edit the current list in place and then reassign it so
 * observers are notified.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.AdvancedRecordingOptions
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferencesIntLiveData
import com.garlano.voice_recorder_kotlin.utils.extensions.driveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.google.android.gms.maps.model.CameraPosition
import kotlinx.coroutines.launch

class MainViewModel constructor(
    val context: Context,
    val repository: Repository
) : ViewModel() {

    /**
     * The Drive list starts as an empty list. The local list starts null, so removing a local item
     * does nothing until updateLocalRecordings has run.
     */
    private val _driveRecordings: MutableLiveData<ArrayList<AdapterItem.Recording>> =
        MutableLiveData(ArrayList())
    private val _localRecordings: MutableLiveData<ArrayList<AdapterItem.Recording>> =
        MutableLiveData()
    private val _fetchingDataState: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Obtained once, when the ViewModel is built, and handed out unchanged by the getter below.
     */
    private val subscribedGlobalNumRecordingsSaved: SharedPreferencesIntLiveData =
        repository.subscribeGlobalNumRecordingsSaved()

    val driveRecordings: LiveData<ArrayList<AdapterItem.Recording>> = _driveRecordings
    val localRecordings: LiveData<ArrayList<AdapterItem.Recording>> = _localRecordings
    val fetchingDataState: LiveData<Boolean> = _fetchingDataState

    fun getSubscribedGlobalNumRecordingsSaved(): SharedPreferencesIntLiveData = subscribedGlobalNumRecordingsSaved

    var lastCameraPosition: CameraPosition? = null

    fun removeFromLocalRecordings(id: String) {
        // Reassigning the same edited instance is what notifies observers. Because it uses value,
        // this must run on the main thread. For example, with ids [a, b, c], removing "b" finds
        // index 1 and leaves [a, c].
        _localRecordings.value?.let { list ->
            val index = list.indexOfFirst {
                it.id == id
            }
            // An unknown id gives -1, so nothing changes and no update is sent.
            if (index >= 0) {
                list.removeAt(index)
                _localRecordings.value = list
            }
        }
    }

    fun removeFromDriveRecordings(id: String) {
        _driveRecordings.value?.let { list ->
            val index = list.indexOfFirst {
                it.id == id
            }
            if (index >= 0) {
                list.removeAt(index)
                _driveRecordings.value = list
            }
        }
    }

    fun addCopyOfRecordingWithDifferentPath(
        oldPath: String,
        newPath: String,
        storedInDrive: Boolean?
    ) {
        viewModelScope.launch {
            repository.addCopyOfRecordingWithDifferentPath(
                oldPath, newPath, storedInDrive
            )
        }
    }

    fun fetchRecordingsFromDrive() {
        // If the helper is null, the run branch below clears only the busy flag and leaves the
        // Drive list as it was.
        val driveService = context.driveServiceHelper
        _fetchingDataState.value = true

        // A missing "duration" property gives -1. Dividing the milliseconds timestamp by 1000
        // gives seconds, so 90500 ms becomes 90.
        driveService?.retrieveAllAppFiles()
            ?.addOnSuccessListener { driveFilesList ->
                val list = ArrayList(
                    driveFilesList.map { driveFile ->
                        // Drive timestamps are in milliseconds; recordings store seconds
                        AdapterItem.Recording(
                            driveFile.id,
                            driveFile.title,
                            "voice_recorder_g_drive/" + driveFile.title,
                            driveFile.modifiedDate.value / 1000,
                            driveFile.properties?.find { it.key == "duration" }?.value?.toInt()
                                ?: -1,
                            driveFile.fileSize
                        )
                    }
                )
                // postValue can be called from any thread, so these listener updates do not depend
                // on which thread the task calls back on.
                _fetchingDataState.postValue(false)
                _driveRecordings.postValue(list)
            }?.addOnFailureListener {
                // A failed or cancelled fetch empties the Drive list instead of keeping stale
                // items.
                _fetchingDataState.postValue(false)
                _driveRecordings.postValue(ArrayList())
            }?.addOnCanceledListener {
                _fetchingDataState.postValue(false)
                _driveRecordings.postValue(ArrayList())
            } ?: run {
            _fetchingDataState.postValue(false)
        }
    }

    fun updateLocalRecordings() {
        // On Android Q and above the list comes from MediaStore; on older versions it uses the
        // legacy source. It is set through value, so callers must be on the main thread.
        _localRecordings.value =
            if (VersionHelper.isQPlus()) {
                LocalStorageManager.getInstance(context).mediaStoreRecordings
            } else {
                LocalStorageManager.getInstance(context).legacyRecordings
            }
    }

    fun resetStorageLocation() {
        viewModelScope.launch {
            repository.setDefaultStorageLocation("mobile_phone")
        }
    }

    fun synchronizeRecordings(recordings: ArrayList<AdapterItem.Recording>, fromDrive: Boolean) {
        viewModelScope.launch {
            try {
                // Sync errors are only logged; callers get no failure signal.
                repository.synchronizeRecordings(recordings, fromDrive)
            } catch (e: Throwable) {
                Log.e("Syncronizing error", e.message.toString())
            }
        }
    }

    fun incrementGlobalNumRecordingsSaved() {
        viewModelScope.launch { repository.incrementGlobalNumRecordingsSaved() }
    }

    fun incrementNumRecordingsAfterRaterReset() {
        viewModelScope.launch { repository.incrementNumRecordingsAfterRaterReset() }
    }

    fun incrementNumRecordingsSaved() {
        viewModelScope.launch { repository.incrementNumRecordingsSaved() }
    }

    fun getRecordingDurationOpt(): AdvancedRecordingOptions? = repository.recordingDurationOpt

    fun getStartRecordingOpt(): AdvancedRecordingOptions? = repository.startRecordingOpt

    fun setStopDuration() {
        viewModelScope.launch {
            // Acts only if the option exists and is active. A null time falls back to 1.
            repository.recordingDurationOpt?.let {
                if (it.isActive) {
                    repository.stopDuration = it.time ?: 1
                }
            }
        }
    }

    fun removeStopRecordingCondition() {
        viewModelScope.launch { repository.removeStopRecordingCondition() }
    }
}
