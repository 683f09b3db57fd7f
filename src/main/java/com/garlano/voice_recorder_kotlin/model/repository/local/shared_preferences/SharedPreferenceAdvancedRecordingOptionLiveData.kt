/*
 * Turns the JSON string stored under one preferences key into AdvancedRecordingOptions for the
 * lifecycle-aware reading done in SharedPreferenceLiveData.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences

import android.content.SharedPreferences
import com.garlano.voice_recorder_kotlin.model.objects.AdvancedRecordingOptions
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferenceLiveData
import com.google.gson.Gson

/**
 * Reads the option PreferencesHelper stores as Gson JSON under key; default while none is stored.
 */
class SharedPreferenceAdvancedRecordingOptionLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    default: AdvancedRecordingOptions
) : SharedPreferenceLiveData<AdvancedRecordingOptions>(sharedPrefs, key, default) {
    /**
     * Each read uses a fresh Gson; a missing or empty string gives defValue, and text that is not
     * valid JSON for the type makes fromJson throw.
     */
    override fun getValueFromPreferences(key: String, defValue: AdvancedRecordingOptions): AdvancedRecordingOptions {
        val json = sharedPrefs.getString(key, null)
        return if (json.isNullOrEmpty()) defValue else Gson().fromJson(json, AdvancedRecordingOptions::class.java)
    }
}
