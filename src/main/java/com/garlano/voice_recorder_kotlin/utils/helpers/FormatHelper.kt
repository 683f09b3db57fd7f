/*
 * Turns raw numbers into display text: byte counts into sized units, second-based timestamps into
 * date and time strings, and second counts into clock-style durations. Dates follow the user's
 * stored date format and 12/24-hour choice. PreferencesHelper is read on each call, so a changed
 * preference applies to the next format.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils

import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow

object FormatHelper {
    @SuppressLint("DefaultLocale")
    fun formatSize(size: Long): String {
        if (size <= 0) return ""
        val units = arrayOf("B", "kB", "MB", "GB", "TB")
        // digitGroups is the floor of log base 1024 of size, and it picks the unit. For example,
        // 1536 gives 1, so 1536 / 1024 = 1.5 and the result is "1.5 kB".
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(
            size / 1024.0.pow(digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    fun getTimeFormat(context: Context) =
        if (PreferencesHelper.getInstance(context).uses24HourFormat()) "HH:mm"
        else "hh:mm a"

    /**
     * A null format falls back to the stored date format or the preferred time pattern. The
     * timestamp is in seconds and is scaled to milliseconds before formatting.
     */
    fun formatDate(context: Context, timestamp: Long, dateFormat: String? = null, timeFormat: String? = null): String {
        val useDateFormat = dateFormat ?: PreferencesHelper.getInstance(context).dateFormat
        val useTimeFormat = timeFormat ?: getTimeFormat(context)

        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = timestamp * 1000
        return DateFormat.format("$useDateFormat, $useTimeFormat", cal).toString()
    }

    private fun isThisYear(date: Int): Boolean {
        val input = Calendar.getInstance(Locale.ENGLISH)
        val now = Calendar.getInstance(Locale.ENGLISH)
        input.time = Date(date * 1000L)
        now.time = Date()
        return input.get(Calendar.YEAR) == now.get(Calendar.YEAR)
    }

    /**
     * A timestamp that falls today shows only the time. Other days show the stored date format,
     * followed by the time unless hideTimeAtOtherDays is set.
     */
    fun formatDateOrTime(context: Context, time: Int, hideTimeAtOtherDays: Boolean): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = time * 1000L

        return if (DateUtils.isToday(cal.timeInMillis)) {
            DateFormat.format(getTimeFormat(context), cal).toString()
        } else {
            var dateFormat = PreferencesHelper.getInstance(context).dateFormat
            if (isThisYear(time)) {
                dateFormat = dateFormat.replace("", "").trim()
            }

            if (hideTimeAtOtherDays) {
                DateFormat.format(dateFormat, cal).toString()
            } else {
                DateFormat.format("$dateFormat, ${getTimeFormat(context)}", cal).toString()
            }
        }
    }

    /**
     * Hours appear only from 3600 seconds up, without padding, or as "0:" when forced. For
     * example, 3725 gives "1:02:05", and 125 with forceShowHours gives "0:02:05".
     */
    fun getFormattedDuration(forceShowHours: Boolean = false, value: Int): String {
        val sb = StringBuilder(8)
        val hours = value / 3600
        val minutes = value % 3600 / 60
        val seconds = value % 60

        if (value >= 3600) {
            sb.append(String.format(Locale.getDefault(), "%d", hours)).append(":")
        } else if (forceShowHours) {
            sb.append("0:")
        }

        sb.append(String.format(Locale.getDefault(), "%02d", minutes)).append(":")
                .append(String.format(Locale.getDefault(), "%02d", seconds))

        return sb.toString()
    }
}
