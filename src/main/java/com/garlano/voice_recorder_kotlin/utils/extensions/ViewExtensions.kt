/*
 * Visibility shorthands: the If forms pick GONE, which frees layout space, or INVISIBLE, which
 * keeps it, and isVisible checks only the view's own flag.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import android.view.View

infix fun View.beVisibleIf(visible: Boolean) = if (visible) beVisible() else beGone()

fun View.beGoneIf(gone: Boolean) = beVisibleIf(!gone)

fun View.beInvisibleIf(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

fun View.beVisible() {
    visibility = View.VISIBLE
}

fun View.beGone() {
    visibility = View.GONE
}

fun View.isVisible() = visibility == View.VISIBLE
