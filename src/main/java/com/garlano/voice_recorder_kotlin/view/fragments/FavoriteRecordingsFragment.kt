/*
 * Shows the user's favorite recordings. It merges the local and drive recording lists held by the
 * shared view model, sorts them newest first, and keeps only those whose path matches a favorite
 * entity from this fragment's own view model. The list is rebuilt whenever any of those three
 * LiveData sources emits.
 */
package com.garlano.voice_recorder_kotlin.view.fragments

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.viewModel.FavoriteRecordingsViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory

class FavoriteRecordingsFragment : BaseRvRecordingsFragment() {
    private lateinit var viewModel: FavoriteRecordingsViewModel
    override val shouldConsiderFavorites: Boolean
        get() = true
    override var noAudioMessageId: Int = R.string.favorites_empty

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The factory lambda builds the view model over a Repository that uses the application
        // context.
        viewModel = ViewModelProvider(this, BaseViewModelFactory { FavoriteRecordingsViewModel(Repository(requireActivity().applicationContext)) })
                .get(FavoriteRecordingsViewModel::class.java)
        super.onActivityCreated(savedInstanceState)

        // Each of the three observers runs the same full rebuild, which reads the current value of
        // every source. The result therefore does not depend on which source fires first, and a
        // source that is still null adds nothing.
        viewModel.subscribedFavoriteRecordings.observe(viewLifecycleOwner, { updateRecordings() })
        sharedViewModel.apply {
            driveRecordings.observe(viewLifecycleOwner, { updateRecordings() })
            localRecordings.observe(viewLifecycleOwner, { updateRecordings() })
        }
    }

    fun updateRecordings() {
        val favoriteRecordings = getFavoriteRecordings()
        updateUiAndDbWithRecordings(favoriteRecordings)
    }

    private fun getFavoriteRecordings(): ArrayList<AdapterItem.Recording> {
        val favoriteRecordings = ArrayList<AdapterItem.Recording>()
        val recordings = sharedViewModel.localRecordings.value
        val driveBackupRecordings = sharedViewModel.driveRecordings.value
        val allRecordings = ArrayList<AdapterItem.Recording>()
        recordings?.let { allRecordings.addAll(it) }
        driveBackupRecordings?.let { allRecordings.addAll(it) }

        // Merged items are ordered by timestamp, newest first. For example, local a(5) and drive
        // b(9) become [b, a].
        if (allRecordings.size > 1) {
            allRecordings.sortByDescending { recording -> recording.timestamp }
        }

        val roomRecordings = viewModel.subscribedFavoriteRecordings.value
        // If no favorites are loaded or stored, an empty list is returned. Otherwise each merged
        // recording is kept when any favorite has the same path, so the sorted order is preserved.
        if (roomRecordings != null && roomRecordings.isNotEmpty()) {
            for (recording in allRecordings) {
                if (roomRecordings.any { recordingEntity -> recordingEntity.path == recording.path }) {
                    favoriteRecordings.add(recording)
                }
            }
        }

        return favoriteRecordings
    }
}
