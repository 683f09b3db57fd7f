/*
 * Contract requiring two no-argument setup methods: one for observables, one for listeners.
 */
package com.garlano.voice_recorder_kotlin.view.interfaces

interface BaseActivityInterface {
    fun setObservables()
    fun setListeners()
}
