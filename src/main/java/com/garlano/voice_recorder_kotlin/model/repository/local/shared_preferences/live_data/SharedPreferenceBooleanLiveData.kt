/*
 * Boolean form of SharedPreferenceLiveData; getBoolean returns defValue for an absent key and
 * throws ClassCastException if the key holds another type.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data

import android.content.SharedPreferences

class SharedPreferenceBooleanLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Boolean) :
    SharedPreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {
    override fun getValueFromPreferences(key: String, defValue: Boolean): Boolean = sharedPrefs.getBoolean(key, defValue)
}
