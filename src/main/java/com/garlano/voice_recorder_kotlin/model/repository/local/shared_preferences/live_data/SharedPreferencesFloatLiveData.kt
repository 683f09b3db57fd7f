/*
 * Float form of SharedPreferenceLiveData; getFloat returns defValue when the key is absent and
 * throws ClassCastException when it holds another type.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data

import android.content.SharedPreferences

class SharedPreferencesFloatLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Float) :
    SharedPreferenceLiveData<Float>(sharedPrefs, key, defValue) {
    override fun getValueFromPreferences(key: String, defValue: Float): Float = sharedPrefs.getFloat(key, defValue)
}
