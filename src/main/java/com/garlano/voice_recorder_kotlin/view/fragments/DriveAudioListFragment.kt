/*
 * Lists the shared view model's drive recordings through the base recordings fragment, without
 * favorites and with its own empty message. While fetching, a progress indicator replaces the list
 * and empty text, and each new drive list goes to updateUiAndDbWithRecordings.
 */
package com.garlano.voice_recorder_kotlin.view.fragments

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf

class DriveAudioListFragment : BaseRvRecordingsFragment() {

    override val shouldConsiderFavorites = false
    override var noAudioMessageId = R.string.drive_recordings_empty

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedViewModel.fetchingDataState.observe(viewLifecycleOwner, Observer {
            binding.recordingsRv.beVisibleIf(!it)
            binding.noRecordingsText.beVisibleIf(!it)
            binding.fetchProgressIndicator.beVisibleIf(it)
        })

        sharedViewModel.driveRecordings.observe(viewLifecycleOwner, Observer {
            updateUiAndDbWithRecordings(it)
        })
    }

}
