/*
 * String form of SharedPreferenceLiveData; the elvis turns the platform-typed result of getString
 * into a non-null String, falling back to defValue.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data

import android.content.SharedPreferences

class SharedPreferencesStringLiveData(sharedPrefs: SharedPreferences, key: String, defValue: String) :
    SharedPreferenceLiveData<String>(sharedPrefs, key, defValue) {
    override fun getValueFromPreferences(key: String, defValue: String): String =
        sharedPrefs.getString(key, defValue) ?: defValue
}
