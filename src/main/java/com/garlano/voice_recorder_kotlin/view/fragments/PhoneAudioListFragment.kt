/*
 * Lists only the local recordings, ignoring favorites. Each new value of the shared
 * localRecordings LiveData is passed straight to the base class to update the UI and database.
 */
package com.garlano.voice_recorder_kotlin.view.fragments

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import java.util.ArrayList

class PhoneAudioListFragment : BaseRvRecordingsFragment() {
    override val shouldConsiderFavorites: Boolean
        get() = false
    override var noAudioMessageId: Int = R.string.no_recordings_text

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binding to viewLifecycleOwner stops these updates once the fragment's view is destroyed.
        sharedViewModel.localRecordings.observe(viewLifecycleOwner, Observer { recordings: ArrayList<AdapterItem.Recording> -> updateUiAndDbWithRecordings(recordings) })
    }
}
