/*
 * Helpers for time stamps, month names, day comparison, duration text and moving work off the main
 * thread; each one stands alone and keeps no shared state.
 */
package com.garlano.voice_recorder_kotlin.utils

import android.content.Context
import android.os.Looper
import android.text.format.DateUtils
import com.garlano.voice_recorder_kotlin.utils.extensions.getMonthNameByLocale
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun getCurrentFormattedDateTime(): String {
    val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
    return sdf.format(Date(System.currentTimeMillis()))
}

/**
 * Calendar.MONTH is zero-based, so January (0) is passed on as 1.
 */
fun getMonthFromCalendar(context: Context, calendar: Calendar) = getMonthFromIndex(context, calendar.get(Calendar.MONTH) + 1)

fun getMonthFromIndex(context: Context, monthIndex: Int) = context.getMonthNameByLocale(monthIndex)

fun getUnixTimeStamp(): Long = System.currentTimeMillis() / 1000

/**
 * Starts a new thread only when called on the main thread; elsewhere callback runs synchronously
 * before this returns.
 */
inline fun ensureBackgroundThread(crossinline callback: () -> Unit) {
    if (isOnMainThread()) {
        Thread {
            callback()
        }.start()
    } else {
        callback()
    }
}

fun isOnMainThread() = Looper.myLooper() == Looper.getMainLooper()

/**
 * An empty array also returns true.
 */
fun isArrayFullOfZeros(array: IntArray): Boolean {
    for (value in array)
    {
        if (value != 0)
            return false
    }
    return true
}

/**
 * Both calendars use the default time zone.
 */
fun isSameDay(timestampOne: Long, timestampTwo: Long): Boolean {
    val calendar1 = Calendar.getInstance()
    calendar1.timeInMillis = timestampOne

    val calendar2 = Calendar.getInstance()
    calendar2.timeInMillis = timestampTwo

    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
            calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
}

/**
 * Below a minute the bare count is returned, so 45 gives "45"; from 60 on DateUtils gives clock
 * form, so 75 gives "1:15".
 */
fun formatDuration(seconds: Long): String {
    return if (seconds < 60) {
        seconds.toString()
    } else {
        DateUtils.formatElapsedTime(seconds)
    }
}
