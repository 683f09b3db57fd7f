/*
 * Wraps the app's default SharedPreferences in typed getters, setters and LiveData factories for
 * storage paths, date display, recording options, alarms, rater and session counters and ad state.
 * Every key string is loaded from string resources once in init. Each public accessor passes its
 * key and a default to one of the private typed helpers, which read directly or write through an
 * editor with apply(). Objects such as alarms and advanced recording options are stored as Gson
 * JSON strings, and doubles are stored as the raw bits of a Long. The subscribe methods hand the
 * same preferences, key and default to a LiveData wrapper, so a getter and its subscriber agree on
 * an unset value only while their two defaults are kept equal.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateFormat
import androidx.preference.PreferenceManager
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.StartAlarmPOJO
import com.garlano.voice_recorder_kotlin.model.objects.AdvancedRecordingOptions
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferenceBooleanLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferenceLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferencesFloatLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferencesIntLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferencesStringLiveData
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Implements TrackerSettingsInterface through the rater and session methods marked override. All
 * state lives in the default preferences of the context, so separate instances built on the same
 * application read and write the same stored values.
 */
class PreferencesHelper(
        val context: Context
): TrackerSettingsInterface {
    /**
     * The companion is a SingletonHolder built from the constructor reference, which takes a
     * Context as its argument.
     */
    companion object: SingletonHolder<PreferencesHelper, Context>(::PreferencesHelper)

    private val preferences: SharedPreferences
    /**
     * Every key field is assigned in init from a string resource, so the stored key is whatever
     * that resource holds. Changing a resource value leaves data saved under the old key
     * unreachable.
     */
    private val PREF_KEY_LAST_USED_VIEW_PAGER_PAGE: String
    private val PREF_KEY_SAVE_RECORDINGS: String
    private val PREF_KEY_INTERNAL_STORAGE_PATH: String
    private val PREF_KEY_SD_CARD_PATH: String
    private val PREF_KEY_OTG_PATH: String
    private val PREF_KEY_OTG_PARTITION: String
    private val PREF_KEY_EXTENSION: String
    private val PREF_KEY_TREE_URI: String
    private val PREF_KEY_OTG_TREE_URI: String
    private val PREF_KEY_HIDE_NOTIFICATION: String
    private val PREF_KEY_DATE_FORMAT: String
    private val PREF_KEY_USE_24_HOUR_FORMAT: String

    private val PREF_KEY_PHONE_LOCATION: String

    private val PREF_KEY_DEFAULT_AUDIO_FORMAT: String
    private val PREF_KEY_DEFAULT_STORAGE_LOCATION: String
    private val PREF_KEY_DEFAULT_FILE_NAME: String

    private val PREF_KEY_DECIBEL_THRESHOLD: String

    private val PREF_KEY_RECORDING_DURATION_OPT: String
    private val PREF_KEY_START_RECORDING_OPT: String

    private val PREF_KEY_ALARM_START_RECORDING: String
    private val PREF_KEY_STOP_RECORDING_TIME: String

    private val PREF_KEY_FILTER_DB_STATE: String

    /**
     * Unlike the keys above, these keys are public, so code outside the class can read the key
     * strings.
     */
    val PREF_KEY_CONSUMED_RATER: String
    val PREF_KEY_RESET_NUM_RECORDINGS: String
    val PREF_KEY_RESET_STATE: String
    val PREF_KEY_NUM_SESSIONS: String
    val PREF_KEY_NUM_RECORDINGS_SAVED_RATER: String

    val PREF_KEY_GLOBAL_NUM_RECORDINGS: String

    val PREF_KEY_RATER_SESSION_COUNT: String
    val PREF_KEY_SESSION_COUNT: String
    val PREF_KEY_SESSION_STARTED_TIME: String
    val PREF_KEY_SESSION_EXIT_TIME: String

    val PREF_KEY_OTHER_CONSENT_PERSONALIZED_ADS: String
    val PREF_KEY_OTHER_LAST_TIME_INTERSTITIAL_DISMISSED: String
    val PREF_KEY_OTHER_LAST_INTERSTITIAL_DISMISSED: String

    init {
        // Uses the default preferences file, which androidx preference screens also write to by
        // default, so a screen using one of these key strings shares its value with this class.
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        PREF_KEY_LAST_USED_VIEW_PAGER_PAGE = context.getString(R.string.last_used_view_pager_page)
        PREF_KEY_SAVE_RECORDINGS = context.getString(R.string.save_recordings_folder)
        PREF_KEY_INTERNAL_STORAGE_PATH = context.getString(R.string.internal_storage_path)
        PREF_KEY_SD_CARD_PATH = context.getString(R.string.sd_card_path)
        PREF_KEY_OTG_PATH = context.getString(R.string.otg_path)
        PREF_KEY_OTG_PARTITION = context.getString(R.string.otg_partition)
        PREF_KEY_EXTENSION = context.getString(R.string.extension)
        PREF_KEY_TREE_URI = context.getString(R.string.tree_ui)
        PREF_KEY_OTG_TREE_URI = context.getString(R.string.otg_tree_uri)
        PREF_KEY_HIDE_NOTIFICATION = context.getString(R.string.hide_notification)
        PREF_KEY_DATE_FORMAT = context.getString(R.string.date_format)
        PREF_KEY_USE_24_HOUR_FORMAT = context.getString(R.string.use_24_hour_format)

        PREF_KEY_PHONE_LOCATION = context.getString(R.string.phone_location_pref_key)

        PREF_KEY_DEFAULT_AUDIO_FORMAT = context.getString(R.string.default_audio_format_pref_key)
        PREF_KEY_DEFAULT_STORAGE_LOCATION = context.getString(R.string.storage_location_pref_key)
        PREF_KEY_DEFAULT_FILE_NAME = context.getString(R.string.default_filename_pref_key)

        PREF_KEY_DECIBEL_THRESHOLD = context.getString(R.string.decibel_threshold_pref_key)

        PREF_KEY_RECORDING_DURATION_OPT = context.getString(R.string.recording_duration_opt_pref_key)
        PREF_KEY_START_RECORDING_OPT = context.getString(R.string.start_recording_opt_pref_key)

        PREF_KEY_ALARM_START_RECORDING = context.getString(R.string.recording_start_alarm_pref_key)
        PREF_KEY_STOP_RECORDING_TIME = context.getString(R.string.recording_stop_time_pref_key)

        PREF_KEY_FILTER_DB_STATE = context.getString(R.string.filter_db_state_pref_key)

        PREF_KEY_CONSUMED_RATER = context.getString(R.string.pref_key_consumed_rated)
        PREF_KEY_RESET_NUM_RECORDINGS = context.getString(R.string.pref_key_reset_num_recordings)
        PREF_KEY_RESET_STATE = context.getString(R.string.pref_key_reset_state)
        PREF_KEY_NUM_SESSIONS = context.getString(R.string.num_sessions)
        PREF_KEY_NUM_RECORDINGS_SAVED_RATER = context.getString(R.string.num_recordings_saved)

        PREF_KEY_GLOBAL_NUM_RECORDINGS = context.getString(R.string.num_recordings_saved_globally)

        PREF_KEY_RATER_SESSION_COUNT = context.getString(R.string.pref_rater_session_count)
        PREF_KEY_SESSION_COUNT = context.getString(R.string.pref_key_session_count)
        PREF_KEY_SESSION_STARTED_TIME = context.getString(R.string.pref_key_session_started_timestamp)
        PREF_KEY_SESSION_EXIT_TIME = context.getString(R.string.pref_key_session_exit_timestamp)

        PREF_KEY_OTHER_CONSENT_PERSONALIZED_ADS = context.getString(R.string.pref_key_other_consent_personalized_ads)
        PREF_KEY_OTHER_LAST_TIME_INTERSTITIAL_DISMISSED = context.getString(R.string.pref_key_other_last_timed_interstitial_dismissed)
        PREF_KEY_OTHER_LAST_INTERSTITIAL_DISMISSED = context.getString(R.string.pref_key_other_last_interstitial_dismissed)
    }

    /**
     * Reads the key as a string with an empty default, so a missing key and an empty stored string
     * both give null; otherwise Gson decodes it into T. The reified T lets T::class.java be used,
     * but only the class object reaches Gson, so the type arguments of a generic T are lost.
     */
    private inline fun <reified T> getJsonSetting(key: String): T? {
        val gson = Gson()
        val json: String? = getStringSetting(key, "")
        return if (json.isNullOrEmpty()) null else gson.fromJson(json, T::class.java)
    }

    /**
     * Stores obj as a JSON string under key. Reading it back needs getJsonSetting with the same type,
     * and a Gson change to the class's fields changes what older stored JSON decodes to.
     */
    private fun<T> setJsonSetting(key: String, obj: T) {
        val editor = preferences.edit()
        val gson = Gson()
        val json:String? = gson.toJson(obj)
        editor.putString(key, json)
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after any setter here already sees the new value; every setter below follows
        // the same pattern.
        editor.apply()
    }

    /**
     * SharedPreferences typed getters throw ClassCastException when the key holds another type, so
     * each key must always be written and read with one type.
     */
    private fun getFloatSetting(key: String, default_value: Float): Float {
        return preferences.getFloat(key, default_value)
    }

    private fun setFloatSetting(key: String, value: Float) {
        val editor = preferences.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    private fun getLongSetting(key: String, default_value: Long): Long {
        return preferences.getLong(key, default_value)
    }

    private fun setLongSetting(key: String, value: Long) {
        val editor = preferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    private fun getStringSetting(key: String): String? {
        // Passes null as the default, so a missing key returns null.
        return getStringSetting(key, null)
    }

    private fun getStringSetting(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    private fun setStringSetting(key: String, value: String) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun getIntSetting(key: String, default_value: Int): Int {
        return preferences.getInt(key, default_value)
    }

    private fun setIntSetting(key: String, value: Int) {
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun getBooleanSetting(key: String, def_value: Boolean): Boolean {
        return preferences.getBoolean(key, def_value)
    }

    private fun setDoubleSetting(key: String, value: Double) {
        // Stores the IEEE 754 bit pattern of value in a Long; for example, 1.0 is written as
        // 4607182418800017408. The key then holds a Long and must be read back through
        // getDoubleSetting.
        setLongSetting(key, value.toRawBits())
    }

    private fun getDoubleSetting(key: String): Double {
        // A missing key yields the bits of 0.0, which decode back to 0.0.
        return Double.fromBits(getLongSetting(key, 0.0.toRawBits()))
    }

    private fun setBooleanSetting(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getLastUsedViewPagerPage(): Int {
        // Page 0 is returned until a page has been stored.
        return getIntSetting(PREF_KEY_LAST_USED_VIEW_PAGER_PAGE, 0)
    }

    fun setLastUsedViewPagerPage(page: Int) {
        setIntSetting(PREF_KEY_LAST_USED_VIEW_PAGER_PAGE, page)
    }

    fun getIsNotificationHidden(): Boolean {
        return getBooleanSetting(PREF_KEY_HIDE_NOTIFICATION, false)
    }

    fun setNotificationState(value: Boolean) {
        setBooleanSetting(PREF_KEY_HIDE_NOTIFICATION, value)
    }

    private fun getDefaultInternalPath(): String {
        // The default argument of getInternalStoragePath is evaluated before the lookup, so this
        // check skips asking LocalStorageManager when a stored value will be returned anyway. The
        // empty string is never returned to callers of getInternalStoragePath.
        return if (preferences.contains(PREF_KEY_INTERNAL_STORAGE_PATH)) {
            ""
        } else {
            LocalStorageManager.getInstance(context).internalStoragePath
        }
    }

    fun getInternalStoragePath(): String {
        // An absent key returns the LocalStorageManager path. The !! relies on that default and
        // the stored value being non-null.
        return getStringSetting(PREF_KEY_INTERNAL_STORAGE_PATH, getDefaultInternalPath())!!
    }

    fun setInternalStoragePath(newPath: String) {
        setStringSetting(PREF_KEY_INTERNAL_STORAGE_PATH, newPath)
    }

    fun getSavedRecordingsFolder(): String {
        // With nothing stored, the folder is the internal storage path, a slash, and the
        // app_name_without_spaces string. The internal path is still resolved on every call, even
        // when a folder is stored.
        return getStringSetting(PREF_KEY_SAVE_RECORDINGS, getInternalStoragePath() + "/" + context.getString(R.string.app_name_without_spaces))!!
    }

    fun setSavedRecordingsFolder(folder: String) {
        setStringSetting(PREF_KEY_SAVE_RECORDINGS, folder)
    }

    fun getOTGPath(): String {
        // Missing OTG path, partition and tree URIs default to an empty string, so callers test
        // for empty rather than null.
        return getStringSetting(PREF_KEY_OTG_PATH, "")!!
    }

    fun setOTGPath(newPath: String) {
        setStringSetting(PREF_KEY_OTG_PATH, newPath)
    }

    fun getOTGPartition(): String {
        return getStringSetting(PREF_KEY_OTG_PARTITION, "")!!
    }

    fun setOTGPartition(otgPartition: String) {
        setStringSetting(PREF_KEY_OTG_PARTITION, otgPartition)
    }

    fun getDefaultSDCardPath(): String {
        // Same guard as getDefaultInternalPath. Because this one is public, a direct call returns
        // an empty string whenever an SD card path is already stored.
        return if (preferences.contains(PREF_KEY_SD_CARD_PATH)) ""
        else LocalStorageManager.getInstance(context).getSDCardPath()
    }

    fun getSdCardPath(): String {
        return getStringSetting(PREF_KEY_SD_CARD_PATH, getDefaultSDCardPath())!!
    }

    fun setSdCardPath(path: String) {
        setStringSetting(PREF_KEY_SD_CARD_PATH, path)
    }

    fun getTreeUri(): String {
        return getStringSetting(PREF_KEY_TREE_URI, "")!!
    }

    fun setTreeUri(uri: String) {
        setStringSetting(PREF_KEY_TREE_URI, uri)
    }

    fun getOTGTreeUri(): String {
        return getStringSetting(PREF_KEY_OTG_TREE_URI, "")!!
    }

    fun setOTGTreeUri(uri: String) {
        setStringSetting(PREF_KEY_OTG_TREE_URI, uri)
    }

    // Maps the device's localized date pattern to one of the supported formats
    private fun getDefaultDateFormat(): String {
        // Takes the device's short date pattern and lowercases it, which folds month M and other
        // letters together before matching.
        val pattern = (DateFormat.getDateFormat(context) as SimpleDateFormat).toLocalizedPattern().lowercase(Locale.getDefault())
        // Spaces are dropped before matching. For example, a pattern d MMMM y becomes dmmmmy and
        // maps to d MMMM yyyy, and dd/MM/y becomes dd/mm/y and maps to dd/MM/yyyy. Any pattern not
        // listed, such as M/d/y, falls through to dd.MM.yyyy.
        return when (pattern.replace(" ", "")) {
            "y-mm-dd" -> "yyyy-MM-dd"
            "mm-dd-y" -> "MM-dd-yyyy"
            "dd-mm-y" -> "dd-MM-yyyy"
            "dd/mm/y" -> "dd/MM/yyyy"
            "mm/dd/y" -> "MM/dd/yyyy"
            "dmmmmy" -> "d MMMM yyyy"
            "mmmmdy" -> "MMMM d yyyy"
            else -> "dd.MM.yyyy"
        }
    }

    val dateFormat: String get() {
        // The device default is recomputed on every read until a format is stored, so it follows
        // changes to the system locale.
        return getStringSetting(PREF_KEY_DATE_FORMAT, getDefaultDateFormat())!!
    }

    fun setDateFormat(newFormat: String) {
        setStringSetting(PREF_KEY_DATE_FORMAT, newFormat)
    }

    fun uses24HourFormat(): Boolean {
        // Follows the system 24-hour setting until set24HourFormat stores a value, after which
        // system changes are ignored.
        return getBooleanSetting(PREF_KEY_USE_24_HOUR_FORMAT, DateFormat.is24HourFormat(context))
    }

    fun set24HourFormat(value: Boolean) {
        setBooleanSetting(PREF_KEY_USE_24_HOUR_FORMAT, value)
    }

    /*
        Record options
     */
    fun getDefaultAudioFormat(): String? {
        // The m4a default is repeated in subscribeAudioFormat, and both must match for observers
        // and direct reads to agree.
        return getStringSetting(PREF_KEY_DEFAULT_AUDIO_FORMAT, "m4a")
    }

    fun subscribeAudioFormat(): SharedPreferenceLiveData<String> {
        return SharedPreferencesStringLiveData(preferences, PREF_KEY_DEFAULT_AUDIO_FORMAT, "m4a")
    }

    fun getDefaultStorageLocation(): String? {
        // The mobile_phone default is repeated in subscribeStorageLocation.
        return getStringSetting(PREF_KEY_DEFAULT_STORAGE_LOCATION, "mobile_phone")
    }

    fun getDefaultFileName(): String? {
        // The time default is repeated in subscribeDefaultFileName.
        return getStringSetting(PREF_KEY_DEFAULT_FILE_NAME, "time")
    }

    fun setDefaultFileName(value: String) {
        setStringSetting(PREF_KEY_DEFAULT_FILE_NAME, value)
    }

    fun subscribeDefaultFileName(): SharedPreferenceLiveData<String> {
        return SharedPreferencesStringLiveData(preferences, PREF_KEY_DEFAULT_FILE_NAME, "time")
    }

    fun setDefaultStorageLocation(value: String) {
        setStringSetting(PREF_KEY_DEFAULT_STORAGE_LOCATION, value)
    }

    fun subscribeStorageLocation(): SharedPreferenceLiveData<String> {
        return SharedPreferencesStringLiveData(preferences, PREF_KEY_DEFAULT_STORAGE_LOCATION, "mobile_phone")
    }

    fun setLastPhoneLocation(latitude: Double, longitude: Double) {
        // Stored as latitude, slash, longitude using Double's toString. For example, 48.5 and 2.25
        // give 48.5/2.25, and readers must split on the slash.
        val location = "$latitude/$longitude"
        setStringSetting(PREF_KEY_PHONE_LOCATION, location)
    }

    fun getLastPhoneLocation(): String? {
        // Returns null until a location has been stored.
        return this.getStringSetting(PREF_KEY_PHONE_LOCATION, null)
    }

    /*
        Rater
     */
    override fun isRaterConsumed(): Boolean {
        // The same key is set by consumeRater and cleared by resetConsumedRaterState, so those
        // three methods form one flag.
        return getBooleanSetting(PREF_KEY_CONSUMED_RATER, false)
    }

    override fun consumeRater() {
        setBooleanSetting(PREF_KEY_CONSUMED_RATER, true)
    }

    fun setResetState() {
        setBooleanSetting(PREF_KEY_RESET_STATE, true)
    }

    fun getResetState(): Boolean {
        return getBooleanSetting(PREF_KEY_RESET_STATE, false)
    }

    fun incrementNumRecordingsAfterRaterReset() {
        // Reads the current count, with 0 when absent, and writes it back plus one. Because
        // apply() updates memory at once, two calls in a row on one thread go 0 to 1 to 2.
        setIntSetting(PREF_KEY_RESET_NUM_RECORDINGS, getNumRecordingsAfterRaterReset() + 1)
    }

    fun getNumRecordingsAfterRaterReset(): Int{
        return getIntSetting(PREF_KEY_RESET_NUM_RECORDINGS, 0)
    }

    fun resetNumRecordingsAfterRaterReset() {
        setIntSetting(PREF_KEY_RESET_NUM_RECORDINGS, 0)
    }

    fun incrementNumRecordingsSaved() {
        setIntSetting(PREF_KEY_NUM_RECORDINGS_SAVED_RATER, getNumRecordingsSaved() + 1)
    }

    fun getNumRecordingsSaved() : Int {
        return getIntSetting(PREF_KEY_NUM_RECORDINGS_SAVED_RATER, 0)
    }

    fun subscribeNumRecordingsSaved(): SharedPreferencesIntLiveData {
        return SharedPreferencesIntLiveData(preferences, PREF_KEY_NUM_RECORDINGS_SAVED_RATER, 0)
    }

    fun resetNumRecordingsSaved() {
        setIntSetting(PREF_KEY_NUM_RECORDINGS_SAVED_RATER, 0)
    }

    fun incrementRaterSessionCount() {
        // The rater session count is kept as a Long, while the general session count is an Int, so
        // each must stay with its own typed helpers.
        setLongSetting(PREF_KEY_RATER_SESSION_COUNT, getRaterSessionsCount() + 1)
    }

    fun getRaterSessionsCount() : Long{
        return getLongSetting(PREF_KEY_RATER_SESSION_COUNT, 0)
    }

    fun resetRaterSessionsCount() {
        setLongSetting(PREF_KEY_RATER_SESSION_COUNT, 0)
    }

    /*
        General tracker
     */
    override fun setSessionStartedTimestamp(timestamp: Long) {
        // Both timestamps read back as 0L until set.
        setLongSetting(PREF_KEY_SESSION_STARTED_TIME, timestamp)
    }

    override fun setLastExitedAppTimestamp(timestamp: Long) {
        setLongSetting(PREF_KEY_SESSION_EXIT_TIME, timestamp)
    }

    override fun incrementSessionCount() {
        // Same read-then-write increment as the rater counters, on the Int session count.
        setIntSetting(PREF_KEY_SESSION_COUNT, getSessionsCount() + 1)
    }

    override fun getSessionStartedTimestamp(): Long {
        return getLongSetting(PREF_KEY_SESSION_STARTED_TIME, 0L)
    }

    override fun getLastExitedAppTimestamp(): Long {
        return getLongSetting(PREF_KEY_SESSION_EXIT_TIME, 0L)
    }

    override fun getSessionsCount(): Int {
        return getIntSetting(PREF_KEY_SESSION_COUNT, 0)
    }

    override fun resetSessionsCount() {
        setIntSetting(PREF_KEY_SESSION_COUNT, 0)
    }

    override fun resetConsumedRaterState() {
        setBooleanSetting(PREF_KEY_CONSUMED_RATER, false)
    }

    /*
        Other
     */
    fun getTimestampForLastTimedInterstitialDismissed() : Long{
        // -1 means no dismissal time has been stored for this key.
        return getLongSetting(PREF_KEY_OTHER_LAST_TIME_INTERSTITIAL_DISMISSED, -1L)
    }

    fun setTimestampForLastTimedInterstitialDismissed(timestampMillis : Long){
        setLongSetting(PREF_KEY_OTHER_LAST_TIME_INTERSTITIAL_DISMISSED, timestampMillis)
    }

    fun getTimestampForLastInterstitialDismissed() : Long{
        return getLongSetting(PREF_KEY_OTHER_LAST_INTERSTITIAL_DISMISSED, -1L)
    }

    fun setTimestampForLastInterstitialDismissed(timestampMillis : Long){
        setLongSetting(PREF_KEY_OTHER_LAST_INTERSTITIAL_DISMISSED, timestampMillis)
    }

    fun hasUserConsentedPersonalizedAds() : Boolean{
        // Consent reads as granted until a value is stored.
        return getBooleanSetting(PREF_KEY_OTHER_CONSENT_PERSONALIZED_ADS, true)
    }

    fun setUserConsentedPersonalizedAds(newValue: Boolean) {
        return setBooleanSetting(PREF_KEY_OTHER_CONSENT_PERSONALIZED_ADS, newValue)
    }

    fun incrementGlobalNumRecordingsSaved() {
        setIntSetting(PREF_KEY_GLOBAL_NUM_RECORDINGS, getGlobalNumRecordingsSaved() + 1)
    }

    private fun getGlobalNumRecordingsSaved() : Int {
        // Private, so outside code sees this counter only through
        // subscribeGlobalNumRecordingsSaved.
        return getIntSetting(PREF_KEY_GLOBAL_NUM_RECORDINGS, 0)
    }

    fun subscribeGlobalNumRecordingsSaved(): SharedPreferencesIntLiveData {
        return SharedPreferencesIntLiveData(preferences, PREF_KEY_GLOBAL_NUM_RECORDINGS, 0)
    }

    /*
        Settings
     */
    fun getDecibelThreshold(): Float {
        // The -80 default is repeated in subscribeDecibelThreshold.
        return getFloatSetting(PREF_KEY_DECIBEL_THRESHOLD, -80.0f)
    }

    fun setDecibelThreshold(newThreshold: Float) {
        setFloatSetting(PREF_KEY_DECIBEL_THRESHOLD, newThreshold)
    }

    fun subscribeDecibelThreshold(): SharedPreferencesFloatLiveData {
        return SharedPreferencesFloatLiveData(preferences, PREF_KEY_DECIBEL_THRESHOLD, -80.0f)
    }

    fun deleteStartAlarm() {
        // Removes the key, so getStartAlarm then returns null through getJsonSetting.
        preferences.edit().remove(PREF_KEY_ALARM_START_RECORDING).apply()
    }

    fun deleteStopAlarm() {
        preferences.edit().remove(PREF_KEY_STOP_RECORDING_TIME).apply()
    }

    fun getStartAlarm(): StartAlarmPOJO? {
        // Decodes the stored JSON, and returns null if the key is missing or empty.
        return getAlarmRecording(PREF_KEY_ALARM_START_RECORDING)
    }

    fun getStopDuration(): Int {
        // Returns -1 when nothing is stored or after deleteStopAlarm. The stored value is the
        // minute count passed to setStopDuration.
        return getIntSetting(PREF_KEY_STOP_RECORDING_TIME, -1)
    }

    fun setStartAlarm(alarm: StartAlarmPOJO) {
        setAlarmRecording(PREF_KEY_ALARM_START_RECORDING, alarm)
    }

    fun setStopDuration(timeInMin: Int) {
        setIntSetting(PREF_KEY_STOP_RECORDING_TIME, timeInMin)
    }

    fun subscribeRecordingDurationOpt(): SharedPreferenceAdvancedRecordingOptionLiveData {
        // Observers of an unset option see AdvancedRecordingOptions(false, 1), while
        // getRecordingDurationOpt returns null for the same state.
        return SharedPreferenceAdvancedRecordingOptionLiveData(preferences, PREF_KEY_RECORDING_DURATION_OPT, AdvancedRecordingOptions(false, 1))
    }

    fun subscribeStartRecordingOpt(): SharedPreferenceAdvancedRecordingOptionLiveData {
        return SharedPreferenceAdvancedRecordingOptionLiveData(preferences, PREF_KEY_START_RECORDING_OPT, AdvancedRecordingOptions(false, 1))
    }

    fun getRecordingDurationOpt(): AdvancedRecordingOptions? {
        return this.getJsonSetting(this.PREF_KEY_RECORDING_DURATION_OPT)
    }

    fun changeRecordingDurationActiveState(state: Boolean) {
        // Keeps the stored time and replaces only the flag; for example, a stored (false, 30) with
        // state true becomes (true, 30). With nothing stored, the time is 1.
        val time: Int = getRecordingDurationOpt()?.time ?: 1
        val opt = AdvancedRecordingOptions(state, time)
        this.setJsonSetting(this.PREF_KEY_RECORDING_DURATION_OPT, opt)
    }

    fun changeRecordingDurationOpt(newDuration: Int) {
        // With nothing stored the option stays off, as the sheet shows it, while changing only the
        // active state keeps a default time of 1.
        val active: Boolean = getRecordingDurationOpt()?.isActive ?: false
        val opt = AdvancedRecordingOptions(active, newDuration)
        this.setJsonSetting(this.PREF_KEY_RECORDING_DURATION_OPT, opt)
    }

    fun getStartRecordingOpt(): AdvancedRecordingOptions? {
        return this.getJsonSetting(this.PREF_KEY_START_RECORDING_OPT)
    }

    fun changeStartRecordingActiveState(state: Boolean) {
        // Same flag-only update as changeRecordingDurationActiveState, applied to the start
        // option.
        val time: Int = getStartRecordingOpt()?.time ?: 1
        val opt = AdvancedRecordingOptions(state, time)
        this.setJsonSetting(this.PREF_KEY_START_RECORDING_OPT, opt)
    }

    fun changeStartRecordingDuration(newDuration: Int) {
        // Same rule as the recording duration: a first duration change with nothing stored leaves
        // the option off.
        val active: Boolean = getStartRecordingOpt()?.isActive ?: false
        val opt = AdvancedRecordingOptions(active, newDuration)
        this.setJsonSetting(this.PREF_KEY_START_RECORDING_OPT, opt)
    }

    fun changeDbFilterCheckBox(state: Boolean) {
        setBooleanSetting(PREF_KEY_FILTER_DB_STATE, state)
    }

    fun isDbFilterActive() : Boolean{
        // The decibel filter reads as off until a state is stored, matching the default in
        // subscribeFilterDbState.
        return getBooleanSetting(PREF_KEY_FILTER_DB_STATE, false)
    }

    fun subscribeFilterDbState(): SharedPreferenceBooleanLiveData {
        return SharedPreferenceBooleanLiveData(preferences, PREF_KEY_FILTER_DB_STATE, false)
    }

    private fun getAlarmRecording(key: String): StartAlarmPOJO? {
        // T is inferred as StartAlarmPOJO from the return type, so Gson decodes into that class.
        return this.getJsonSetting(key)
    }

    private fun setAlarmRecording(key: String, obj: StartAlarmPOJO) {
        this.setJsonSetting(key, obj)
    }
}
