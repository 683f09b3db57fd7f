/*
 * Context extensions used across the app: toasts that work from any thread, error toasts, a
 * progress dialog builder, and service starts that turn start failures into toasts. Others check
 * permissions by numeric id, give locale month and weekday names, and turn a drawable into a map
 * marker. No shared state is kept; every function works only from its receiver or the context
 * passed in.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.garlano.voice_recorder_kotlin.utils.isOnMainThread
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The string resource is resolved first; showing it, on this thread or via the main looper, is
 * left to the String overload.
 */
fun Context.toast(id: Int, length: Int = Toast.LENGTH_SHORT) = toast(getString(id), length)

/**
 * Posted to the main looper when called from another thread.
 */
fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    if (isOnMainThread()) {
        Toast.makeText(this, msg, length).show()
    } else {
        // The posted lambda holds this Context until the main looper runs it.
        Handler(Looper.getMainLooper()).post { Toast.makeText(this, msg, length).show() }
    }
}

/**
 * When the exception has no message, toString is shown instead, which still names the exception
 * class.
 */
fun Context.showErrorToast(e: Exception, length: Int = Toast.LENGTH_LONG) = toast(e.message ?: e.toString(), length)

/**
 * A non-cancelable spinner dialog with the message, not yet shown.
 */
fun Context.setProgressDialog(context: Context, message: String): AlertDialog {
    // The value is 48 raw pixels, not dp; it is used both for the outer padding and for the gap
    // between the spinner and the text.
    val padding = 48
    val layout = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding, padding, padding)
        addView(ProgressBar(context).apply { isIndeterminate = true; setPadding(0, 0, padding, 0) })
        addView(TextView(context).apply { text = message; textSize = 18f })
    }
    // The views and the builder use the context argument, not the receiver; setCancelable(false)
    // means back presses and outside taps do not close the dialog, so the caller must dismiss it.
    return AlertDialog.Builder(context).setCancelable(false).setView(layout).create()
}

fun Context.startForegroundServiceWithTryCatch(intent: Intent) {
    try {
        // ContextCompat calls startForegroundService from API 26 and startService below that; the
        // started service must then call startForeground.
        ContextCompat.startForegroundService(this, intent)
    } catch (e: IllegalStateException) {
        showErrorToast(e)
    } catch (e: SecurityException) {
        showErrorToast(e)
    }
}

fun Context.startServiceWithTryCatch(intent: Intent) {
    try {
        // Only IllegalStateException is caught here, which startService throws when a background
        // app starts a service on API 26 and above.
        startService(intent)
    } catch (e: IllegalStateException) {
        showErrorToast(e)
    }
}

fun Context.hasPermission(permId: Int) =
    ContextCompat.checkSelfPermission(this, getPermissionString(permId)) == PackageManager.PERMISSION_GRANTED

/**
 * Maps the app's numeric permission ids to manifest permission names.
 */
fun Context.getPermissionString(id: Int) = when (id) {
    2 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
    4 -> Manifest.permission.RECORD_AUDIO
    16 -> Manifest.permission.READ_PHONE_STATE
    17 -> Manifest.permission.ACCESS_FINE_LOCATION
    else -> ""
}

/**
 * month is 1-based.
 */
fun Context.getMonthNameByLocale(month: Int): String = DateFormatSymbols.getInstance(Locale.getDefault()).months[month - 1]

/**
 * dayOfWeek is Calendar.SUNDAY..Calendar.SATURDAY.
 */
fun Context.getWeekDayNameByLocale(dayOfWeek: Int): String = DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays[dayOfWeek]

fun Context.bitMapDescriptorFromDrawable(drawable: Drawable): BitmapDescriptor? {
    // A drawable with no intrinsic size, such as a plain color, returns null, since a bitmap
    // cannot be created with a zero or negative size.
    if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    // draw paints into the drawable's bounds, so they must match the bitmap or the image comes out
    // clipped or blank.
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    drawable.draw(Canvas(bitmap))
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
