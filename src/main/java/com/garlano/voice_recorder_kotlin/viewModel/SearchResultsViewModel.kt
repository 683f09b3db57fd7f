/*
 * Searches recordings by title and publishes the matches through searchResults. Each query filters
 * the local recordings without regard to case. When a Drive helper is available, it then appends
 * matching Drive files before posting the combined list. The local source is the MediaStore list
 * on Q and later, and the legacy list otherwise. lastQuery keeps the most recent query string.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.utils.extensions.driveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import kotlinx.coroutines.launch
import java.util.Locale

class SearchResultsViewModel(val context: Context) : ViewModel() {

    private val _searchResults: MutableLiveData<ArrayList<AdapterItem.Recording>> = MutableLiveData()
    val searchResults: LiveData<ArrayList<AdapterItem.Recording>>
        get() = _searchResults

    var lastQuery: String? = null

    /**
     * Each call starts a new coroutine and builds a fresh list. Earlier calls are not cancelled,
     * so whichever finishes last sets searchResults.
     */
    fun query(queryString: String) {
        viewModelScope.launch {
            lastQuery = queryString
            ArrayList<AdapterItem.Recording>().run {
                val recordingsToFilterBy = if (VersionHelper.isQPlus()) {
                    LocalStorageManager.getInstance(context).mediaStoreRecordings
                } else {
                    LocalStorageManager.getInstance(context).legacyRecordings
                }
                // Both sides are lowercased with the default locale, so the query "Memo" matches
                // the title "Team memo 2".
                addAll(recordingsToFilterBy.filter {
                    it.title.lowercase(Locale.getDefault())
                        .contains(queryString.lowercase(Locale.getDefault()))
                })

                // Without a Drive helper only the local matches are posted
                context.driveServiceHelper?.searchDriveFiles(queryString)
                    ?.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            addAll(
                                task.result.map {
                                    // Drive files become Recording items with a rawPath under
                                    // voice_recorder_g_drive and dateModified in whole seconds
                                    // (5,250 ms becomes 5). Duration comes from the "duration"
                                    // property, or is -1 when that property is absent.
                                    AdapterItem.Recording(
                                        id = it.id,
                                        title = it.title,
                                        rawPath = "voice_recorder_g_drive/${it.title}",
                                        dateModified = it.modifiedDate.value / 1000,
                                        duration = it.properties?.find { property ->
                                            property.key == "duration"
                                        }?.value?.toInt() ?: -1,
                                        length = it.fileSize
                                    )
                                }
                            )
                        }
                        // This listener runs on both success and failure; after a failure the list
                        // holds only the local matches.
                        _searchResults.postValue(this@run)
                    }
                    ?.addOnFailureListener {
                        _searchResults.postValue(this@run)
                    }
                    ?: _searchResults.postValue(this@run)
            }
        }
    }
}
