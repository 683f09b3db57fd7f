package com.garlano.voice_recorder_kotlin.utils.extensions

import android.widget.Button

/**
 * Disabled buttons are also drawn at half opacity, so the state shows visually.
 */
fun Button.setEnabledIf(value: Boolean) = if(value) this.enable() else this.disable()

fun Button.enable() {
    isEnabled = true
    alpha = 1f
}

fun Button.disable() {
    isEnabled = false
    alpha = 0.5f
}
