package com.garlano.voice_recorder_kotlin.view.custom

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only when the resulting text is empty or an Int within [min, max].
 */
class InputFilterMinMax(min: String, max: String) : InputFilter {
    private val range = min.toInt()..max.toInt()

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        return if (result.isEmpty() || result.toIntOrNull()?.let { it in range } == true) null else ""
    }
}
