/*
 * Groups recordings into calendar months and answers which recordings fall on a given day.
 * refreshRecordingsGroupedByMonth buckets the supplied list by a month-year string key, turns each
 * bucket into a CalendarMonthRecording and publishes the buckets sorted descending.
 * getRecordingsByDay reads that published list, so it returns an empty list until a refresh has
 * run. Both methods read timestamps as seconds and convert them with the device's default calendar
 * and time zone.
 */
package com.garlano.voice_recorder_kotlin.viewModel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.CalendarMonthRecording
import com.garlano.voice_recorder_kotlin.model.objects.DayInfo
import com.garlano.voice_recorder_kotlin.model.repository.Repository

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class CalendarViewModel(val context : Context, val repository: Repository) : ViewModel() {

    private val _allRecordingsGroupedByMonth = MutableLiveData<ArrayList<CalendarMonthRecording>>()
    val allRecordingsGroupedByMonth: LiveData<ArrayList<CalendarMonthRecording>>
        get() = _allRecordingsGroupedByMonth

    fun refreshRecordingsGroupedByMonth(recordingsStored : ArrayList<AdapterItem.Recording>){
        val mapMonthYearToListOfRecordings = HashMap<String,ArrayList<AdapterItem.Recording>>()

        recordingsStored.forEach {
            val cal = Calendar.getInstance()
            // The timestamp is treated as seconds and scaled to milliseconds, so 1625097600
            // becomes 1625097600000.
            cal.timeInMillis = it.timestamp*1000
            val year = cal.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so adding 1 turns July into 7 instead of 6. This
            // matches the key format and the month values that getRecordingsByDay compares
            // against.
            val month = cal.get(Calendar.MONTH) + 1
            val monthYearKey = getMonthYearKey(month, year)

            if(mapMonthYearToListOfRecordings.containsKey(monthYearKey)) {
                mapMonthYearToListOfRecordings[monthYearKey]?.add(it)
            } else {
                mapMonthYearToListOfRecordings[monthYearKey] = arrayListOf(it)
            }
        }
        val listCalendarMonthRecording = arrayListOf<CalendarMonthRecording>()
        // HashMap iteration order is unspecified, which is why the list is sorted before it is
        // published.
        for((key,listOfRecordings) in mapMonthYearToListOfRecordings){
            listCalendarMonthRecording.add(CalendarMonthRecording(getMonthFromKey(key), getYearFromKey(key), listOfRecordings))
        }
        // The order comes from CalendarMonthRecording's natural ordering, reversed. Setting value
        // directly requires calling this method on the main thread.
        _allRecordingsGroupedByMonth.value = ArrayList(listCalendarMonthRecording.sortedDescending())
    }

    /**
     * Finds the matching month bucket first, then filters that bucket down to the exact day. The
     * result is empty if nothing has been published or no bucket matches the day.
     */
    fun getRecordingsByDay(dayInfo: DayInfo): ArrayList<AdapterItem.Recording> {
        val listRecordings = ArrayList<AdapterItem.Recording>()

        val recordingsListArray = allRecordingsGroupedByMonth.value
        val calendarMonthRecording =  recordingsListArray?.firstOrNull {
            it.month == dayInfo.month && it.year == dayInfo.year
        }
        calendarMonthRecording?.let {
            it.listOfRecordingsOfMonth.forEach {
                val cal = Calendar.getInstance()
                cal.timeInMillis = it.timestamp*1000
                val year = cal.get(Calendar.YEAR)
                val month = cal.get(Calendar.MONTH) + 1
                val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)

                // Year and month are checked again here because the day-of-month alone would not
                // tie a recording to the requested date.
                if(year == dayInfo.year && month == dayInfo.month && dayOfMonth == dayInfo.dayOfTheMonth) {
                    listRecordings.add(it)
                }
            }
        }
        // Sorts newest first. Lists of zero or one element are returned as they are.
        if(listRecordings.size > 1){
            listRecordings.sortByDescending { it.timestamp }
        }
        return listRecordings
    }

    /**
     * Neither the month nor the year contains a dash, so splitting a key in getMonthFromKey and
     * getYearFromKey always yields the month first and the year last.
     */
    private fun getMonthYearKey(month:Int, year:Int) = "$month" + "-" + "$year"
    //example key: "7-2021"

    private fun getMonthFromKey(key:String) = key.split("-").first().toInt()

    private fun getYearFromKey(key:String) = key.split("-").last().toInt()
}
