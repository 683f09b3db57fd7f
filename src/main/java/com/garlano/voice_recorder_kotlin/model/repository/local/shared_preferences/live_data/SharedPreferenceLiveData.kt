/*
 * Mirrors one SharedPreferences key as LiveData: subclasses supply only the typed read, and the
 * change listener is registered only while observers are active.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * Emits the value stored under key while observed, and again whenever that key changes.
 */
abstract class SharedPreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    val key: String,
    val defValue: T
) : LiveData<T>() {

    /**
     * The listener is kept in a field because SharedPreferences holds its listeners weakly, and a
     * lambda passed inline could be garbage collected while still registered.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) value = getValueFromPreferences(key, defValue)
    }

    abstract fun getValueFromPreferences(key: String, defValue: T): T

    override fun onActive() {
        super.onActive()
        // The value is read before registering so observers get the current value, including any
        // change made while the LiveData was inactive.
        value = getValueFromPreferences(key, defValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onInactive()
    }
}
