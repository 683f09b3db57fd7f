/*
 * Shows recordings grouped by month in a vertical list, and opens a dialog listing one day's
 * recordings when a day cell is tapped. Whenever either the drive or the local recording list in
 * the activity-scoped MainViewModel changes, the two are merged and handed to CalendarViewModel.
 * Its grouped-by-month LiveData then updates the adapter and refreshes any open day dialog.
 * EventBus deletion events remove the item from the matching MainViewModel list, which flows back
 * through the same path. onCreateView must run before onActivityCreated, because the month
 * observer casts the adapter installed there.
 */
package com.garlano.voice_recorder_kotlin.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.FragmentCalendarBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.CalendarMonthRecording
import com.garlano.voice_recorder_kotlin.model.objects.DayInfo
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.extensions.dupCalendarMonthRecording
import com.garlano.voice_recorder_kotlin.view.adapters.CalendarAdapter
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.DayRecordingsDialog
import com.garlano.voice_recorder_kotlin.viewModel.CalendarViewModel
import com.garlano.voice_recorder_kotlin.viewModel.MainViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalendarFragment : Fragment() {

    private lateinit var binding: FragmentCalendarBinding
    private lateinit var viewModel: CalendarViewModel
    private lateinit var mainViewModel: MainViewModel
    private var bus: EventBus? = null
    private var dialog: DayRecordingsDialog? = null
    /**
     * Remembers the last tapped day, so the month observer can reload that day's recordings into
     * the dialog.
     */
    private var currentDayInfo: DayInfo? = null

    /**
     * Day views carry their DayInfo in the view tag; clicks on views whose tag is null or not a
     * DayInfo do nothing.
     */
    private val calendarDayItemListener = View.OnClickListener {
        if (it.tag != null) {
            val dayInfo = it.tag as? DayInfo ?: return@OnClickListener
            this.currentDayInfo = dayInfo
            dialog = DayRecordingsDialog(dayInfo, viewModel.getRecordingsByDay(dayInfo))
            dialog?.show(childFragmentManager, "day_recordings_dialog")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calendar, container, false)

        val rv = binding.calendarRv

        // Starts empty; rows only arrive through updateList in the month observer.
        val adapter = CalendarAdapter(arrayListOf<CalendarMonthRecording>()).apply {
            changeOnItemClickListener(calendarDayItemListener)
        }
        rv.apply {
            layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL, false)
            setHasFixedSize(false)
            this.adapter = adapter
        }
        
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val repository = Repository(requireActivity().applicationContext)

        viewModel = ViewModelProvider(
            this,
            BaseViewModelFactory{ CalendarViewModel(requireContext(), repository) }
        ).get(CalendarViewModel::class.java)

        // Scoped to the activity, so its recording lists are shared with other fragments of that
        // activity, while the calendar view model above is scoped to this fragment.
        mainViewModel = ViewModelProvider(
            requireActivity(),
            BaseViewModelFactory { MainViewModel(requireContext(), repository) }
        ).get(MainViewModel::class.java)

        bus = EventBus.getDefault()
        bus?.register(this)

        // Each observer joins its new value with the other list's current value, so both sources
        // appear whichever updates first; a list with no value yet counts as empty.
        mainViewModel.driveRecordings.observe(viewLifecycleOwner, Observer {
            val newList = arrayListOf<AdapterItem.Recording>()
            newList.addAll(it)
            newList.addAll(mainViewModel.localRecordings.value ?: mutableListOf())
            refreshCalendarAdapter(newList)
        })

        mainViewModel.localRecordings.observe(viewLifecycleOwner, Observer {
            val newList = arrayListOf<AdapterItem.Recording>()
            newList.addAll(it)
            newList.addAll(mainViewModel.driveRecordings.value ?: mutableListOf())
            refreshCalendarAdapter(newList)
        })

        viewModel.allRecordingsGroupedByMonth.observe(viewLifecycleOwner, Observer {
            // A null or empty month list shows the placeholder text and hides the list; any other
            // list does the opposite.
            binding.noRecordingsText.beVisibleIf(it == null || it.isEmpty())
            binding.calendarRv.beVisibleIf(!it.isNullOrEmpty())
            val newMonthList = it
            val calendarAdapter = binding.calendarRv.adapter as CalendarAdapter
            // Two items count as unchanged only when month, year and their recordings list are all
            // equal; the duplicated list is passed alongside the new one.
            calendarAdapter.updateList(
                newList = newMonthList, dupList = newMonthList.dupCalendarMonthRecording(),
                callback = {oldItem,newItem-> oldItem.month == newItem.month && oldItem.year == newItem.year && oldItem.listOfRecordingsOfMonth == newItem.listOfRecordingsOfMonth }
            )
            // Only reached after a day has been tapped; the dialog, if still held, gets that day's
            // recordings from the freshly grouped data.
            if (currentDayInfo != null) {

                val dayInfo = this.currentDayInfo ?: return@Observer
                val recordings = viewModel.getRecordingsByDay(dayInfo)
                dialog?.updateRecordings(recordings)
            }
        })
    }

    private fun refreshCalendarAdapter(arrayList: ArrayList<AdapterItem.Recording>) {
        viewModel.refreshRecordingsGroupedByMonth(arrayList)
    }

    override fun onDestroy() {
        super.onDestroy()
        bus?.unregister(this)
    }

    /**
     * Runs on the main thread; isFromDrive of false or null sends the removal to the local list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deletedFile(event: Events.DeletedFile) {
        val id = event.id
        if (event.isFromDrive == true) {
            mainViewModel.removeFromDriveRecordings(id)
        } else {
            mainViewModel.removeFromLocalRecordings(id)
        }
    }
}
