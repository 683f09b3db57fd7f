/*
 * Int form of SharedPreferenceLiveData; the key is read with getInt, which falls back to defValue
 * when the key is absent.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data

import android.content.SharedPreferences

class SharedPreferencesIntLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Int) :
    SharedPreferenceLiveData<Int>(sharedPrefs, key, defValue) {
    override fun getValueFromPreferences(key: String, defValue: Int): Int = sharedPrefs.getInt(key, defValue)
}
