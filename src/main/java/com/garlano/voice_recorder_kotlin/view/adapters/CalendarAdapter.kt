/*
 * Shows one full month per list row: each row is a CustomCalendarView built in code, and binding
 * gives it that month's CalendarMonthRecording along with the adapter's onItemClickListener.
 */
package com.garlano.voice_recorder_kotlin.view.adapters

import android.view.View
import android.view.ViewGroup

import com.garlano.voice_recorder_kotlin.model.objects.CalendarMonthRecording
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseRecyclerViewAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseViewHolder
import com.garlano.voice_recorder_kotlin.view.custom.CustomCalendarView

class CalendarAdapter(calendarMonthInfo: java.util.ArrayList<CalendarMonthRecording>) : BaseRecyclerViewAdapter<CalendarMonthRecording, CalendarAdapter.CalendarViewHolder>(calendarMonthInfo) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        // No layout file is inflated here, so layout params are set in code to make each month
        // fill the list's width and wrap its own height.
        val customCalendarView = CustomCalendarView(parent.context)
        customCalendarView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CalendarViewHolder(customCalendarView)
    }

    inner class CalendarViewHolder(itemView: View) : BaseViewHolder<CalendarMonthRecording>(itemView) {

        override fun onBind(item: CalendarMonthRecording, pos: Int, listener: Any?) {
            // The as? cast makes binding skip the update, rather than throw, if the holder wraps
            // some other view.
            val customCalendarView = this.itemView as? CustomCalendarView
            // The listener comes from the adapter's onItemClickListener; the listener parameter of
            // onBind is not read.
            customCalendarView?.setOnItemClickListener(onItemClickListener)
            customCalendarView?.updateCalendar(item)
        }
    }

}
