/*
 * Shows a list of recordings in a RecyclerView, grouped under day headers, and opens a playback
 * screen when a recording is tapped. Tapping a header collapses or expands its recordings.
 * Subclasses supply the empty-list message and the favorites flag, then pass recordings to
 * updateUiAndDbWithRecordings. The first call builds the adapter and later calls update it.
 * onActivityCreated gets the activity-scoped MainViewModel and registers this fragment on the
 * default EventBus, and onDestroy unregisters it. Deleted-file events are routed to the view model
 * according to where the recording is stored.
 */
package com.garlano.voice_recorder_kotlin.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.FragmentBaseAudioListBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.getMonthFromCalendar
import com.garlano.voice_recorder_kotlin.utils.isSameDay
import com.garlano.voice_recorder_kotlin.utils.extensions.beGone
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.extensions.dup
import com.garlano.voice_recorder_kotlin.utils.extensions.dupRecording
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.activities.PlayActivity
import com.garlano.voice_recorder_kotlin.view.adapters.RecordingsGroupedByDayAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.decorations.EqualHorizontalSpacingItemDecoration
import com.garlano.voice_recorder_kotlin.viewModel.MainViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Calendar

abstract class BaseRvRecordingsFragment : Fragment() {

    /**
     * Stays null until onActivityCreated, so onDestroy unregisters only when registration actually
     * happened.
     */
    protected var bus: EventBus? = null
    protected lateinit var binding: FragmentBaseAudioListBinding
    protected lateinit var sharedViewModel: MainViewModel

    /**
     * String resource shown in noRecordingsText whenever the shown list is empty.
     */
    abstract var noAudioMessageId: Int

    /**
     * Passed unchanged into the adapter's constructor when it is first created.
     */
    abstract val shouldConsiderFavorites: Boolean

    /**
     * The clicked view's tag must be a Pair of recording and playlist; any other tag makes the
     * click do nothing.
     */
    private val recordingClickListener = View.OnClickListener { view ->
        val item = (view.tag as? Pair<*, *>) ?: return@OnClickListener

        val recording = item.first

        val playList = item.second

        val playbackIntent = Intent(context, PlayActivity::class.java)
        playbackIntent.putExtra("extra_recording", Gson().toJson(recording))
        playbackIntent.putExtra("extra_playlist", Gson().toJson(playList))
        // Both counters are updated before the activity starts, so every tap that reaches here is
        // counted once.
        AdManager.getInstance(requireContext()).incrementNumPlays()
        FirebaseEventManager.getInstance(requireContext()).reportEvent("RECORDING_SCREEN")
        startActivity(playbackIntent)
    }

    /**
     * Toggles the clicked header's isExpanded inside originalList, then rebuilds the shown list
     * from originalList.
     */
    private val headerClickListener = View.OnClickListener { view ->
        val header = (view.tag as? AdapterItem.Header) ?: return@OnClickListener

        val recordingsAdapter = getRecordingsAdapter() ?: return@OnClickListener
        val currentList = recordingsAdapter.originalList
        // Nothing is toggled if either the full list or the shown list is empty.
        if (currentList.isEmpty() || recordingsAdapter.list.isEmpty()) return@OnClickListener

        val headerIdx = currentList.indexOf(header)
        if (headerIdx == -1) return@OnClickListener

        (currentList[headerIdx] as? AdapterItem.Header)?.let {
            it.isExpanded = !it.isExpanded

            val newList = arrayListOf<AdapterItem>()
            // Example: originalList [H1 expanded, R1, H2 collapsed, R2, R3] produces [H1, R1, H2],
            // because every header is kept but items after a collapsed header are skipped until
            // the next header.
            var collapse = false

            // Recordings under a collapsed header are left out of the shown list
            currentList.forEach { item ->
                if (item is AdapterItem.Header) {
                    newList.add(item)
                    collapse = !item.isExpanded
                } else {
                    if (!collapse) {
                        newList.add(item)
                    }
                }
            }

            recordingsAdapter.updateList(newList, newList.dup(), ::adapterComparisonFun)
        }
    }

    /**
     * Item identity used when diffing lists: two headers match on title, two recordings match on
     * id, and a header never matches a recording.
     */
    fun adapterComparisonFun(old: AdapterItem, new: AdapterItem): Boolean {
         return if (old is AdapterItem.Header && new is AdapterItem.Header) {
            old.title == new.title
        } else if (old is AdapterItem.Recording && new is AdapterItem.Recording) {
            old.id == new.id
        } else {
            false
        }
     }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit, so updateUiAndDbWithRecordings and deletedFile must run only after
        // this has executed.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_base_audio_list, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // We need to share the view model across all fragments.
        // Meaning, the view model is scoped to the parent activity.
        val repo = Repository.getInstance(requireContext())
        // The factory lambda runs only when the activity has no MainViewModel yet, so every
        // fragment of the activity shares one instance.
        val factory = BaseViewModelFactory { MainViewModel(requireContext(), repo) }
        val viewModelProvider = ViewModelProvider(requireActivity(), factory)
        sharedViewModel = viewModelProvider.get(MainViewModel::class.java)

        bus = EventBus.getDefault()
        // Registration comes after sharedViewModel is assigned, so deletedFile can always use it.
        bus!!.register(this)
    }

    protected fun updateUiAndDbWithRecordings(recordings: ArrayList<AdapterItem.Recording>) {
        binding.fetchProgressIndicator.beGone()
        // Exactly one of the empty-message text and the list is made visible, depending on whether
        // recordings is empty.
        binding.noRecordingsText beVisibleIf recordings.isEmpty()
        binding.recordingsRv beVisibleIf recordings.isNotEmpty()
        if (recordings.isEmpty()) {
            binding.noRecordingsText.text = getString(noAudioMessageId)
        }

        val recordingsAdapter = getRecordingsAdapter()
        if (recordingsAdapter == null) {
            // Create the adapter
            val list = arrayListOf<AdapterItem>()
            groupListOfRecordings(list, recordings)
            // This branch runs only while the RecyclerView has no adapter of this type, so the
            // layout manager and decoration are set up once.
            val newRecordingsAdapter = RecordingsGroupedByDayAdapter(recordings, list.dup(), list, shouldConsiderFavorites).apply {
                setOnItemClickListener(recordingClickListener)
                setOnHeaderClickListener(headerClickListener)
            }

            binding.recordingsRv.apply {
                layoutManager = LinearLayoutManager(this@BaseRvRecordingsFragment.context)
                addItemDecoration(EqualHorizontalSpacingItemDecoration(this@BaseRvRecordingsFragment.resources.getDimensionPixelSize(R.dimen.activity_margin)))
                adapter = newRecordingsAdapter
            }
        } else {
            // Adapter already created, update it with the new list
            val list = arrayListOf<AdapterItem>()
            groupListOfRecordings(list, recordings)
            // The shown list, the original list and the recordings list are each replaced, so any
            // collapsed state is lost and every group is shown again.
            recordingsAdapter.updateList(list, list.dup(), ::adapterComparisonFun)
            recordingsAdapter.updateOriginalList(list.dup())
            recordingsAdapter.updateRecordingsList(recordings.dupRecording())
        }
    }

    /**
     * Builds a flat list with a "day month" header before each run of recordings that fall on the
     * same day. Each recording is compared only with the one before it, so unsorted input can
     * produce two headers for one day. For example, recordings on days 5, 5 and 6 give [Header 5,
     * R, R, Header 6, R]. Empty input adds nothing.
     */
    private fun groupListOfRecordings(adapterList: ArrayList<AdapterItem>, recordings: ArrayList<AdapterItem.Recording>) {
        val groupRecordingByDate = {calendar: Calendar, timestamp: Long, recording: AdapterItem.Recording ->
            calendar.timeInMillis = timestamp
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val monthName = getMonthFromCalendar(requireContext(), calendar)
            adapterList.add(AdapterItem.Header("$day $monthName"))
            adapterList.add(recording)
        }

        if (recordings.isNotEmpty()) {
            // Timestamps are treated as seconds and converted to milliseconds; the 1000L keeps the
            // multiplication in Long.
            var lastTimestamp = recordings.first().timestamp * 1000L
            val calendar = Calendar.getInstance()
            groupRecordingByDate(calendar, lastTimestamp, recordings.first())

            for (i in recordings.indices) {
                // The first recording and its header were already added above.
                if (i == 0) continue
                val r = recordings[i]
                val recordingTimestamp = r.timestamp * 1000L
                if (isSameDay(lastTimestamp, recordingTimestamp)) {
                    adapterList.add(r)
                } else {
                    groupRecordingByDate(calendar, recordingTimestamp, r)
                }
                // Updated on every iteration, so grouping always compares a recording with its
                // direct predecessor.
                lastTimestamp = recordingTimestamp
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bus?.unregister(this)
    }

    /**
     * Returns null when no adapter is set yet or the adapter is of another type.
     */
    private fun getRecordingsAdapter() = binding.recordingsRv.adapter as? RecordingsGroupedByDayAdapter

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deletedFile(event: Events.DeletedFile) {
        getRecordingsAdapter()?.let {
            val id = event.id
            // Only recordings held by this fragment's adapter are acted on, so other fragments
            // receiving the same event ignore ids they don't show.
            val index = it.recordingList.indexOfFirst { r -> r.id == id }
            if (index != -1) {
                val recording = it.recordingList[index]
                // Removal is sent to the drive list or the local list according to where the
                // recording is stored.
                if (recording.isStoredInDrive) {
                    sharedViewModel.removeFromDriveRecordings(id)
                } else {
                    sharedViewModel.removeFromLocalRecordings(id)
                }
            } // Else; the recording isn't in this list, do nothing
        }
        // A missing adapter counts as empty. Only the message text is set here; the visibility of
        // the message and the list is left unchanged.
        if (getRecordingsAdapter()?.list.isNullOrEmpty()) {
            binding.noRecordingsText.text = getString(noAudioMessageId)
        }
    }
}
