/*
 * Enables or disables a view and dims disabled ones to half opacity.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import android.view.View

fun View.setEnabledIf(value: Boolean) = if(value) this.enable() else this.disable()

fun View.enable() {
    isEnabled = true
    alpha = 1f
}

fun View.disable() {
    isEnabled = false
    alpha = 0.5f
}
