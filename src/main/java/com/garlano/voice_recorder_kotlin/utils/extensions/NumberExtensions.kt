/*
 * Converts dp to pixels with the system display density and rounds numbers half-up.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import android.content.res.Resources
import java.math.RoundingMode

fun Int.toPx(): Float = this * Resources.getSystem().displayMetrics.density

/**
 * Rounding goes through the decimal string, so 2.675.round(2) gives 2.68 instead of following the
 * binary value.
 */
fun Double.round(decimals: Int): Double = toBigDecimal().setScale(decimals, RoundingMode.HALF_UP).toDouble()

fun Float.round(decimals: Int): Float = toBigDecimal().setScale(decimals, RoundingMode.HALF_UP).toFloat()
