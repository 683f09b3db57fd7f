/*
 * Repository forwards app requests to two collaborators obtained with the application context: a
 * preferences helper, used here only for the last viewed pager page, and a local repository that
 * handles tags, recording entities and the other settings. Every suspend method switches to
 * Dispatchers.IO with withContext before calling the local repository, so callers can invoke them
 * from the main thread. LiveData getters, plain getters and setters call straight through on the
 * caller's thread. synchronizeRecordings reads the stored entities, compares them with a freshly
 * listed set of recordings and hands both to the local repository. The companion SingletonHolder
 * supplies the shared instance.
 */
package com.garlano.voice_recorder_kotlin.model.repository

import android.content.Context

import androidx.lifecycle.LiveData

import com.garlano.voice_recorder_kotlin.model.StartAlarmPOJO
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.AdvancedRecordingOptions
import com.garlano.voice_recorder_kotlin.model.repository.local.LocalRepository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.SharedPreferenceAdvancedRecordingOptionLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferenceBooleanLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferenceLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferencesFloatLiveData
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.live_data.SharedPreferencesIntLiveData
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Repository(private val context: Context) {
    // this class is a sort of intermediary between every data handling class and the rest of the app, shared as a Singleton instance

    private val sharedPrefs: PreferencesHelper = PreferencesHelper.getInstance(context.applicationContext)
    /**
     * The context is kept as a property, but only its applicationContext is passed to either
     * collaborator.
     */
    private val localRepository: LocalRepository = LocalRepository.getInstance(context.applicationContext)

    //Audio Tags

    // liveData list of all ROOM saved AudioTagEntity data
    val audioTagsListLiveData: LiveData<List<AudioTagEntity>>
        get() = localRepository.getAudioTagsListLiveData()

    // List used in UI and no ID stuff
    fun getLiveTagsForRecording(recordingPath: String): LiveData<List<AudioTagEntity>> {
        // Tags are looked up by recording path here and returned as LiveData, so no dispatcher
        // switch is made; the query result is observed rather than read on this call.
        return localRepository.getLiveTagsForRecording(recordingPath)
    }

    /**
     * Unlike the LiveData variant, this looks tags up by recording id and returns a plain list
     * read on the IO dispatcher.
     */
    suspend fun getTagsForRecording(recordingId: Long): List<AudioTagEntity> {
        return withContext(Dispatchers.IO) {
            localRepository.getTagsForRecording(recordingId)
        }
    }

    suspend fun addTagAndAssociateWithRecording(recordingPath: String, tagName: String) {
        withContext(Dispatchers.IO){
            // The value of return@withContext is discarded, so the function returns Unit whatever
            // the local repository call yields.
            return@withContext localRepository.addTagAndAssociateWithRecording(recordingPath, tagName)
        }
    }

    suspend fun addTagToRecord(recordingPath: String, tagId: Long) {
        withContext(Dispatchers.IO) {
            return@withContext localRepository.addTagToRecord(recordingPath, tagId)
        }
    }

    suspend fun removeTagFromRecording(recordingPath: String, tagId: Long) {
        withContext(Dispatchers.IO) {
            return@withContext localRepository.removeTagFromRecording(recordingPath, tagId)
        }
    }

    // list used for operations and ID stuff
    suspend fun getAudioTagsEntities(): List<AudioTagEntity> {
        return withContext(Dispatchers.IO){
            return@withContext localRepository.getAudioTagsList()
        }
    }

    /**
     * Passes back the Long produced by localRepository.addAudioTag unchanged.
     */
    suspend fun addAudioTag(name: String): Long {
        return withContext(Dispatchers.IO){
            return@withContext localRepository.addAudioTag(name)
        }
    }

    /**
     * The id parameter is an Int here, while the tag-to-recording methods take tag ids as Long.
     */
    suspend fun removeAudioTag(id: Int) {
        withContext(Dispatchers.IO){
            localRepository.removeAudioTag(id)
        }
    }

    suspend fun removeAudioTagByName(tagName: String) {
        withContext(Dispatchers.IO){
            localRepository.removeAudioTagByName(tagName)
        }
    }

    //Recording Entity stuff to manage favorite recordings

    val liveFavorites: LiveData<List<RecordingEntity>>
        get() = localRepository.getLiveFavorites()

    suspend fun addRecording(path: String, isStoredInDrive: Boolean) {
        withContext(Dispatchers.IO){
            localRepository.addRecording(path, isStoredInDrive)
        }
    }

    /**
     * storedInDrive defaults to null and is passed through as null when omitted; how null is
     * treated is decided by the local repository.
     */
    suspend fun addCopyOfRecordingWithDifferentPath(oldPath: String, newPath: String, storedInDrive: Boolean? = null) {
        withContext(Dispatchers.IO){
            localRepository.addCopyOfRecordingWithDifferentPath(oldPath, newPath, storedInDrive)
        }
    }

    /**
     * Returns the Boolean reported by the local repository for this toggle, computed on the IO
     * dispatcher.
     */
    suspend fun addOrRemoveRecordingFromFavorites(path: String): Boolean {
        return withContext(Dispatchers.IO) {
            localRepository.addOrRemoveRecordingFromFavorites(path)
        }
    }

    suspend fun changeRecordingPath(oldPath: String, newPath: String, storedInDrive: Boolean) {
        withContext(Dispatchers.IO){
            localRepository.changeRecordingPath(oldPath, newPath, storedInDrive)
        }
    }

    suspend fun deleteRecordingByPath(path: String) {
        withContext(Dispatchers.IO){
            localRepository.deleteRecordingByPath(path)
        }
    }

    /**
     * A null or empty recordings list returns at once, so an empty listing never leads to stored
     * entities being removed. Example: stored entity paths a, b, c and recordings with paths a, c,
     * d give outdatedRecordings = [b]; the local repository then gets [b] plus all three
     * recordings.
     */
    suspend fun synchronizeRecordings(recordings: ArrayList<AdapterItem.Recording>?, fromDrive: Boolean) {
        withContext(Dispatchers.IO) {
            if (recordings.isNullOrEmpty()) return@withContext
            // getRecordingEntities switches to Dispatchers.IO itself; calling it while already on
            // IO just runs it there.
            val privateRecordingEntities = getRecordingEntities(fromDrive)
            // entities whose path no longer matches any of the given recordings
            val outdatedRecordings = ArrayList<RecordingEntity>()
            for (privateEntity in privateRecordingEntities) {
                // Matching is exact string equality on path and scans the whole recordings list
                // for each stored entity, so the cost grows with the product of both sizes.
                if (recordings.none { it.path == privateEntity.path }) {
                    outdatedRecordings.add(privateEntity)
                }
            }

            // Both the outdated entities and the full recordings list are passed together, so
            // removal and updating happen in a single local repository call.
            localRepository.removeOutDatedRecordingEntitiesAndUpdateNew(outdatedRecordings, recordings)
        }
    }

    suspend fun getRecordingEntities(fromDrive: Boolean): List<RecordingEntity> {
        return withContext(Dispatchers.IO) {
            localRepository.getRecordingEntities(fromDrive)
        }
    }

    /**
     * Observable form of the stored recording entities; it is not filtered by fromDrive like
     * getRecordingEntities.
     */
    val liveRecordingEntities: LiveData<List<RecordingEntity>>
        get() = localRepository.getRecordingEntitiesLiveData()

    /**
     * Deletes entities one at a time in list order, each in its own local repository call; an
     * empty list does nothing.
     */
    suspend fun removeOutdatedRecordingsEntities(recordings: List<RecordingEntity>) {
        withContext(Dispatchers.IO){
            for (recording in recordings) {
                localRepository.deleteRecordingEntity(recording)
            }
        }
    }

    //Settings

    /**
     * LAST VIEWED VIEWPAGER PAGE
     */
    val lastViewedViewPagerPage: Int
        get() = sharedPrefs.getLastUsedViewPagerPage()

    /**
     * This setting goes through the preferences helper directly instead of the local repository.
     */
    fun setLastUsedViewPagerPage(position: Int) {
        sharedPrefs.setLastUsedViewPagerPage(position)
    }

    /**
     * DEFAULT AUDIO FORMAT
     */
    val defaultAudioFormat: String
        get() = localRepository.getDefaultAudioFormat()!!

    fun subscribeAudioFormat(): SharedPreferenceLiveData<String> = localRepository.subscribeAudioFormat()

    /**
     * DEFAULT STORAGE LOCATION
     */
    val defaultStorageLocation: String
        get() = localRepository.getDefaultStorageLocation()!!

    // new kotlin way to make getters and setters
    var defaultFileName: String
        get() = localRepository.getDefaultFileName()!!
        set(filename) = localRepository.setDefaultFileName(filename)

    fun subscribeDefaultFileName(): SharedPreferenceLiveData<String> = localRepository.subscribeDefaultFileName()

    fun subscribeStorageLocation(): SharedPreferenceLiveData<String> = localRepository.subscribeStorageLocation()

    /**
     * The location is passed as an id string and stored as given; subscribeStorageLocation
     * observes the same value.
     */
    fun setDefaultStorageLocation(locationId: String) {
        localRepository.setDefaultStorageLocation(locationId)
    }

    /**
     * LAST MEASURED LOCATION
     */
    fun setLastPhoneLocation(latitude: Double, longitude: Double) {
        // Latitude and longitude are handed over as two separate Doubles; the lastPhoneLocation
        // getter returns them as a nullable Pair, so readers must handle null.
        localRepository.setLastPhoneLocation(latitude, longitude)
    }

    val lastPhoneLocation: Pair<Double, Double>?
        get() = localRepository.getLastPhoneLocation()

    /**
     * RATER AND RECORDING COUNTERS
     */
    val isRaterConsumed: Boolean
        get() = localRepository.isRaterConsumed()

    fun consumeRater() {
        localRepository.consumeRater()
    }

    /**
     * setResetState takes no argument, and resetState reads the stored flag back.
     */
    fun setResetState() {
        localRepository.setResetState()
    }

    val resetState: Boolean
        get() = localRepository.getResetState()

    /**
     * This counter is separate from numRecordingsSaved, and resetNumRecordingsAfterRaterReset
     * clears it on its own.
     */
    fun incrementNumRecordingsAfterRaterReset() {
        localRepository.incrementNumRecordingsAfterRaterReset()
    }

    val numRecordingsAfterRaterReset: Int
        get() = localRepository.getNumRecordingsAfterRaterReset()

    fun resetNumRecordingsAfterRaterReset() {
        localRepository.resetNumRecordingsAfterRaterReset()
    }

    fun incrementNumRecordingsSaved() {
        localRepository.incrementNumRecordingsSaved()
    }

    val numRecordingsSaved: Int
        get() = localRepository.getNumRecordingsSaved()

    /**
     * Returns an observable int for the saved-recordings counter, so the UI can follow changes
     * from incrementNumRecordingsSaved.
     */
    fun subscribeNumRecordingsSaved(): SharedPreferencesIntLiveData {
        return localRepository.subscribeNumRecordingsSaved()
    }

    fun resetNumRecordingsSaved() {
        localRepository.resetNumRecordingsSaved()
    }

    fun incrementRaterSessionCount() {
        localRepository.incrementRaterSessionCount()
    }

    /**
     * raterSessionsCount is read as Long while sessionsCount is read as Int.
     */
    val raterSessionsCount: Long
        get() = localRepository.getRaterSessionsCount()

    fun resetRaterSessionsCount() {
        localRepository.resetRaterSessionsCount()
    }

    val sessionsCount: Int
        get() = localRepository.getSessionsCount()

    fun resetSessionsCount() {
        localRepository.resetSessionsCount()
    }

    /**
     * The global counter has an increment and a subscription here but no reset, unlike
     * numRecordingsSaved.
     */
    fun incrementGlobalNumRecordingsSaved() {
        localRepository.incrementGlobalNumRecordingsSaved()
    }

    fun subscribeGlobalNumRecordingsSaved(): SharedPreferencesIntLiveData {
        return localRepository.subscribeGlobalNumRecordingsSaved()
    }

    /**
     * ADVANCED OPTIONS PREF
     */
    fun subscribeRecordingDurationOpt(): SharedPreferenceAdvancedRecordingOptionLiveData {
        // The duration option is exposed as LiveData of the advanced-option type; its active state
        // and its minutes are changed through two separate setters.
        return localRepository.subscribeRecordingDurationOpt()
    }

    fun changeRecordingDurationActiveState(isActive: Boolean) {
        localRepository.changeRecordingDurationActiveState(isActive)
    }

    fun changeRecordingDurationOpt(minutes: Int) {
        localRepository.changeRecordingDurationOpt(minutes)
    }

    /**
     * The start option follows the same pattern as the duration option: one subscription, plus
     * separate setters for active state and minutes.
     */
    fun subscribeStartRecordingOpt(): SharedPreferenceAdvancedRecordingOptionLiveData {
        return localRepository.subscribeStartRecordingOpt()
    }

    fun changeStartRecordingActiveState(isActive: Boolean) {
        localRepository.changeStartRecordingActiveState(isActive)
    }

    fun changeStartRecordingDuration(minutes: Int) {
        localRepository.changeStartRecordingDuration(minutes)
    }

    /**
     * The checkbox state written here is what isDbFilterActive and subscribeFilterDbState read
     * back.
     */
    fun changeDbFilterCheckBox(isActive: Boolean) {
        localRepository.changeDbFilterCheckBox(isActive)
    }

    val isDbFilterActive: Boolean
        get() = localRepository.isDbFilterActive()

    fun subscribeFilterDbState(): SharedPreferenceBooleanLiveData {
        return localRepository.subscribeFilterDbState()
    }

    /**
     * Both option getters return nullable AdvancedRecordingOptions, so callers must handle null.
     */
    val recordingDurationOpt: AdvancedRecordingOptions?
        get() = localRepository.getRecordingDurationOpt()

    val startRecordingOpt: AdvancedRecordingOptions?
        get() = localRepository.getStartRecordingOpt()

    /**
     * EXTRA
     */
    val startAlarm: StartAlarmPOJO?
        get() = localRepository.getStartAlarm()

    /**
     * Property access and assignment both forward to the local repository getter and setter; no
     * value is cached here.
     */
    var stopDuration: Int
        get() = localRepository.getStopDuration()
        set(min) {
            localRepository.setStopDuration(min)
        }

    /**
     * The alarm is set from a timestamp, and the startAlarm getter returns a nullable
     * StartAlarmPOJO.
     */
    fun setStartAlarm(startAtTimestamp: Long) {
        localRepository.setStartAlarm(startAtTimestamp)
    }

    /**
     * Expression body, so the return type is whatever localRepository.deleteStartAlarm returns.
     */
    fun deleteStartAlarm() = localRepository.deleteStartAlarm()

    fun removeStopRecordingCondition() {
        localRepository.removeStopRecordingCondition()
    }

    /**
     * Decibel threshold as a Float; subscribeDecibelThreshold observes the same stored value.
     */
    var decibelThreshold: Float
        get() = localRepository.getDecibelThreshold()
        set(newThreshold) {
            localRepository.setDecibelThreshold(newThreshold)
        }

    fun subscribeDecibelThreshold(): SharedPreferencesFloatLiveData {
        return localRepository.subscribeDecibelThreshold()
    }

    /**
     * The lambda passed to SingletonHolder builds a Repository from the Context it receives.
     */
    companion object : SingletonHolder<Repository, Context>({ Repository(it) })
}
