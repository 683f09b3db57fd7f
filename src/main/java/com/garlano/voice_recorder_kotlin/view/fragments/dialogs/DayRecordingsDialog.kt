/*
 * Shows one day's recordings in a list inside an AlertDialog, and opens playback when an item is
 * tapped. onCreateDialog inflates the binding and sets the title from the day and month.
 * onCreateView then reuses that same binding to set up the RecyclerView, so it relies on
 * onCreateDialog having run first. updateRecordings swaps in a new list or closes the dialog, and
 * the click listener turns a tapped item's tag into PlayActivity extras.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.DialogRecordingListBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.DayInfo
import com.garlano.voice_recorder_kotlin.utils.extensions.getLifecycleActivity
import com.garlano.voice_recorder_kotlin.utils.getMonthFromIndex
import com.garlano.voice_recorder_kotlin.utils.extensions.dupRecording
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.activities.PlayActivity
import com.garlano.voice_recorder_kotlin.view.adapters.RecordingsRvAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.decorations.EqualHorizontalSpacingItemDecoration
import com.google.gson.Gson

class DayRecordingsDialog : DialogFragment {

    private val dayInfo: DayInfo
    private val recordings: ArrayList<AdapterItem.Recording>

    constructor(dayInfo: DayInfo, recordings: ArrayList<AdapterItem.Recording>) {
        this.dayInfo = dayInfo
        this.recordings = recordings
    }

    /**
     * Assigned only in onCreateDialog and read by onCreateView and updateRecordings; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogRecordingListBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return getLifecycleActivity()?.let {
            val builder = AlertDialog.Builder(getLifecycleActivity()!!)
            val inflater = it.layoutInflater

            // The root parent is null because the AlertDialog hosts this view through setView.
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_recording_list, null, false)
            builder.setView(binding.root)
                    .setNegativeButton(R.string.close) { dialog, _ -> dialog.cancel() }

            // For example, dayOfTheMonth 5 gives "5 " followed by whatever text getMonthFromIndex
            // returns for dayInfo.month.
            binding.dialogTitle.text = "${dayInfo.dayOfTheMonth} ${getMonthFromIndex(requireContext(), dayInfo.month)}"

            builder.create().apply {
                // Drops the window's default title, since the layout supplies its own title view.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter starts with the list given to the constructor.
        val adapter = RecordingsRvAdapter(recordings)
        adapter.changeOnItemClickListener(listener)

        // apply configures the RecyclerView, then let discards it and returns the whole dialog
        // layout root as the fragment's view.
        return binding.rvRecordingList.apply {
            layoutManager = LinearLayoutManager(this@DayRecordingsDialog.context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            addItemDecoration(
                    EqualHorizontalSpacingItemDecoration(this@DayRecordingsDialog.resources.getDimensionPixelSize(R.dimen.activity_margin)))
            this.adapter = adapter
        }.let { binding.root }
    }

    fun updateRecordings(newList: ArrayList<AdapterItem.Recording>) {
        // Si la liste est vide, on ferme le dialog
        if (newList.isEmpty()) {
            dismissAllowingStateLoss()
        } else {
            // If no RecordingsRvAdapter is set, the safe cast yields null and the update is
            // skipped.
            val adapter = binding.rvRecordingList.adapter as? RecordingsRvAdapter
            // Passes newList together with its dupRecording() result; an old and a new item count
            // as the same only when both path and id match.
            adapter?.updateList(
                    newList,
                    newList.dupRecording()
            ) { old, new -> old.path == new.path && old.id == new.id }
        }
    }

    /**
     * Acts only when the tapped view's tag is a Pair; any other tag, or none, is ignored. The
     * first element goes into "extra_recording" and the second into "extra_playlist", both as
     * JSON.
     */
    val listener = View.OnClickListener { v ->
        (v?.tag as? Pair<*, *>)?.let { pair ->
            val intent = Intent(context, PlayActivity::class.java).apply {
                putExtra("extra_recording", Gson().toJson(pair.first))
                putExtra("extra_playlist", Gson().toJson(pair.second))
            }
            // The event report and the play-count increment happen on every valid tap, before
            // PlayActivity starts.
            FirebaseEventManager.getInstance(requireContext())
                    .reportEvent("RECORDING_SCREEN")
            AdManager.getInstance(requireContext()).incrementNumPlays()
            startActivity(intent)
        }
    }
}
