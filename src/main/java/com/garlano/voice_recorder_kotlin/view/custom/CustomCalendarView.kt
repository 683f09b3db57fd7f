/*
 * Shows one month of recordings as a calendar: the constructor inflates the layout with locale
 * weekday headers and an empty day grid, and updateCalendar rebuilds the grid from a
 * CalendarMonthRecording. That update groups the month's recordings by day of month, lays out 42
 * CalendarDayRecording cells with placeholder cells before and after the month's days, and
 * installs a fresh CalendarDayAdapter carrying the stored click listener. Because the listener is
 * handed over only when the adapter is created, setOnItemClickListener must be called before
 * updateCalendar for the grid to receive it.
 */
package com.garlano.voice_recorder_kotlin.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.CalendarItemBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.CalendarDayRecording
import com.garlano.voice_recorder_kotlin.model.objects.CalendarMonthRecording
import com.garlano.voice_recorder_kotlin.utils.extensions.getWeekDayNameByLocale
import com.garlano.voice_recorder_kotlin.view.adapters.CalendarDayAdapter

import java.util.Calendar

class CustomCalendarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var binding: CalendarItemBinding
    private var onItemClickListener: Any? = null

    init {
        initControl()
    }

    private fun initControl() {
        // Inflated without attaching, so the binding root is added once, explicitly, by addView at
        // the end.
        binding = DataBindingUtil.inflate((context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater), R.layout.calendar_item, this, false)
        binding.calendarGrid.adapter = CalendarDayAdapter(context, arrayListOf())

        binding.run {
            sundayTv.text = context.getWeekDayNameByLocale(Calendar.SUNDAY)
            mondayTv.text = context.getWeekDayNameByLocale(Calendar.MONDAY)
            tuesdayTv.text = context.getWeekDayNameByLocale(Calendar.TUESDAY)
            wednesday.text = context.getWeekDayNameByLocale(Calendar.WEDNESDAY)
            thursday.text = context.getWeekDayNameByLocale(Calendar.THURSDAY)
            fridayTv.text = context.getWeekDayNameByLocale(Calendar.FRIDAY)
            saturdayTv.text = context.getWeekDayNameByLocale(Calendar.SATURDAY)
        }
        addView(binding.root)
    }

    fun setOnItemClickListener(listener: Any?){
        onItemClickListener = listener
    }

    fun updateCalendar(calendarMonthRecording: CalendarMonthRecording) {
        val cal: Calendar = Calendar.getInstance()
        // month is 1-based here, so one is subtracted for Calendar's 0-based month field.
        cal.set(calendarMonthRecording.year, calendarMonthRecording.month - 1, 1)               // Set the date of the first day of the month
        val firstDayOfWeek: Int = cal[Calendar.DAY_OF_WEEK] - 1                                 // Offset of the first day of the month (0 = Sunday)
        val trailingEmptyCells: Int = 6 * 7 - cal.getActualMaximum(Calendar.DAY_OF_MONTH) - firstDayOfWeek    // Number of empty cells after the last day
                                                                                                // of the month in the 6x7 grid
        val map: HashMap<String, ArrayList<AdapterItem.Recording>?> = HashMap()

        //Saving all the audio recordings of the month in a map using day of month as key
        calendarMonthRecording.listOfRecordingsOfMonth.forEach {
            Calendar.getInstance().run {
                // Timestamps are treated as seconds, and the day of month is read in the default
                // time zone.
                timeInMillis = (it.timestamp) * 1000L
                get(Calendar.DAY_OF_MONTH).toString().also {key ->
                    if (map.containsKey(key)) {
                        map[key]?.add(it)
                    } else {
                        map[key] = arrayListOf(it)
                    }
                }
            }
        }

        val list: ArrayList<CalendarDayRecording> = arrayListOf()

        // Example: a 31-day month starting on a Wednesday gives firstDayOfWeek 3 and
        // trailingEmptyCells 8, so cells 3..33 hold days 1..31 and the rest are placeholders built
        // with only month and year.
        for (i in 0..41) {
            when (i) {
                in firstDayOfWeek..(41 - trailingEmptyCells) -> {
                    // Position of the numbers of the month
                    val day: Int = i - firstDayOfWeek + 1
                    // Days with no recordings get a null list from the map lookup.
                    list.add(CalendarDayRecording(calendarMonthRecording.month, calendarMonthRecording.year, day, map[day.toString()]))
                }
                else -> list.add(CalendarDayRecording(calendarMonthRecording.month, calendarMonthRecording.year))
            }
        }

        // A new adapter is built on every update rather than refilling the previous one.
        val adapter = CalendarDayAdapter(context, list)
        adapter.setOnItemClickListener(onItemClickListener)
        binding.calendarGrid.adapter = adapter

        // The count text is written only when the month has recordings, with a separate singular
        // string for exactly one.
        val numOfRecordings = calendarMonthRecording.listOfRecordingsOfMonth.size
        if (numOfRecordings > 0) {
            binding.numRecordingsTv.text = if(numOfRecordings > 1) context.getString(R.string.num_recordings_month, numOfRecordings.toString())
            else context.getString(R.string.only_one_num_recordings_month)
        }
        binding.monthYearTv.text = "${calendarMonthRecording.month}/${calendarMonthRecording.year}"
    }
}
