/*
 * Fills a month grid with one cell per CalendarDayRecording: the day number and, when the day has
 * recordings, their count. Days with recordings get the calendar background and primary-coloured
 * text; all other cells are dimmed. Only cells that have both a day number and recordings are
 * clickable. Those cells carry a DayInfo tag and get the listener stored by
 * setOnItemClickListener, so that call must come before the cells are drawn for clicks to attach.
 */
package com.garlano.voice_recorder_kotlin.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.CalendarDayRecording
import com.garlano.voice_recorder_kotlin.model.objects.DayInfo

class CalendarDayAdapter(private val context: Context, private val calendarDaysInfo: java.util.ArrayList<CalendarDayRecording>) : BaseAdapter() {
    /**
     * These point at the views of whichever cell getView filled last, because every call reassigns
     * them.
     */
    private lateinit var dayNumberTextView: TextView
    private lateinit var numRecordingsTextView: TextView
    private lateinit var dayCalendarContainer: View
    /**
     * Stored as Any and applied to cells only when it is a View.OnClickListener.
     */
    private var onItemClickListener: Any? = null
    private var layoutInflater: LayoutInflater? = null

    override fun getCount() = calendarDaysInfo.size

    override fun getItem(position: Int): Any = calendarDaysInfo[position]

    /**
     * Every position reports the same id.
     */
    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        // The inflater is looked up once and reused for all later cells.
        if (layoutInflater == null) {
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        // A recycled view is reused as it is; otherwise a new cell is inflated with no parent.
        val convertView = view ?: layoutInflater!!.inflate(R.layout.calendar_day_item, null)
        dayNumberTextView = convertView.findViewById(R.id.day_number_tv)!!
        numRecordingsTextView = convertView.findViewById(R.id.num_recordings_per_day_tv)!!
        dayCalendarContainer = convertView.findViewById(R.id.calendar_day_item_container)!!
        val calendarFullDay = calendarDaysInfo[position]
        dayNumberTextView.text = calendarFullDay.dayOfTheMonth?.toString() ?: ""
        val recordingsPerDay = calendarFullDay.dayRecordings
        // A day with three recordings shows "3", while a null or empty list shows nothing.
        numRecordingsTextView.text = if (recordingsPerDay == null || recordingsPerDay.isEmpty()) "" else "" + calendarFullDay.dayRecordings.size
        if (recordingsPerDay != null && recordingsPerDay.isNotEmpty()) {
            dayCalendarContainer.background = ContextCompat.getDrawable(context, R.drawable.background_calendar)
            numRecordingsTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            dayNumberTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            dayCalendarContainer.background = null
            numRecordingsTextView.setTextColor(ContextCompat.getColor(context, R.color.lightTextColor))
            dayNumberTextView.setTextColor(ContextCompat.getColor(context, R.color.lightTextColor))
        }
        // Padding cells with a null day number and days without recordings stay unclickable. For
        // example, day 12 with two recordings is clickable, but day 13 with none is not.
        if (calendarFullDay.dayOfTheMonth == null || (recordingsPerDay == null || recordingsPerDay.isEmpty())) {
            convertView.isClickable = false
        } else {
            convertView.isClickable = true
            // The tag gives the click handler the day, month and year of the tapped cell.
            convertView.tag = DayInfo(calendarFullDay.dayOfTheMonth, calendarFullDay.month, calendarFullDay.year)
            (onItemClickListener as? View.OnClickListener)?.let { convertView.setOnClickListener(it) }
        }
        return convertView
    }

    fun setOnItemClickListener(listener: Any?) {
        this.onItemClickListener = listener
    }

}
