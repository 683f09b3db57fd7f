/*
 * Gives the app one access point for its local data: a database of audio tags, recordings,
 * favorites and recording-to-tag links, plus a preferences helper for settings, counters and
 * alarms. Callers mostly identify a recording by its file path, which is resolved to a row id
 * through the recording DAO before favorite or tag-link rows are written against that id. Settings
 * and counter methods forward straight to the preferences helper. The last phone location kept in
 * preferences is parsed here and attached to recordings inserted through addRecording and
 * changeRecordingPath.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local

import android.content.Context
import android.util.Log

import com.garlano.voice_recorder_kotlin.model.StartAlarmPOJO
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.RecordingLocation
import com.garlano.voice_recorder_kotlin.model.repository.local.room.VoiceRecorderDatabase
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.FavoriteEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingAudioTagJoinEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder

class LocalRepository(applicationContext: Context) {

    /**
     * The companion hands the constructor reference to SingletonHolder, which builds the instance
     * from a Context.
     */
    companion object : SingletonHolder<LocalRepository, Context>(::LocalRepository)

    /**
     * Both the preferences helper and the database are obtained through their own getInstance
     * calls on the same application context.
     */
    private val sharedPreferences = PreferencesHelper.getInstance(applicationContext)
    private val localDb = VoiceRecorderDatabase.getInstance(applicationContext)

    private val audioTagDao = localDb.getAudioTagDao()
    private val recordingDao = localDb.getRecordingDao()

    private val favoriteDao = localDb.getFavoriteDao()
    private val recordingAudioTagJoinDao = localDb.getRecordingAudioTagJoinDao()


    /**
     * The plain list variant returns a one-off result, while the LiveData variant below lets
     * observers follow later changes to the tag table.
     */
    fun getAudioTagsList() = audioTagDao.getAudioTagList()

    fun getAudioTagsListLiveData() = audioTagDao.getAudioTagsListLiveData()

    /**
     * Returns whatever the DAO insert returns for the new tag row; the id is passed as 0 and the
     * name is stored exactly as given.
     */
    fun addAudioTag(name: String): Long {
        val tag = AudioTagEntity(
            0,
            name
        )
        return audioTagDao.insert(tag)
    }

    fun removeAudioTag(id: Int){
        audioTagDao.removeAudioTag(id)
    }
    fun removeAudioTagByName(name: String){
        audioTagDao.removeAudioTagByName(name)
    }

    /**
     * The LiveData variant is keyed by recording path, while getTagsForRecording below takes the
     * numeric recording id.
     */
    fun getLiveTagsForRecording(recordingPath: String) =
        recordingAudioTagJoinDao.getLiveTagsForSpecifiedRecording(recordingPath)

    fun getTagsForRecording(recordingId: Long) = recordingAudioTagJoinDao.getTagsForSpecifiedRecording(recordingId)

    /**
     * If no recording has this path, nothing is written, not even the tag.
     */
    fun addTagAndAssociateWithRecording(recordingPath: String, tagName: String) {
        val recordingId = recordingDao.getRecordingIdByPath(recordingPath)
        recordingId?.let { recId ->
            // create the tag first if it does not exist yet
            if (audioTagDao.alreadyExistsTag(tagName)==0) {
                addAudioTag(tagName)
            }
            // The tag is read back by name instead of using addAudioTag's return value, so the
            // same step serves both a tag that was just created and one that already existed.
            audioTagDao.getAudioTagByName(tagName)?.let {
                val join = RecordingAudioTagJoinEntity(recordingId = recId, audioTagId = it.id)
                recordingAudioTagJoinDao.insert(join)
            }


        }
    }

    /**
     * Unlike addTagAndAssociateWithRecording, this trusts the caller's tagId and does not create
     * or check the tag; an unknown path makes it a no-op.
     */
    fun addTagToRecord(recordingPath: String, tagId: Long){
        recordingDao.getRecordingIdByPath(recordingPath)?.let {
            val tagRecJoin = RecordingAudioTagJoinEntity(recordingId = it,
                audioTagId = tagId)
            recordingAudioTagJoinDao.insert(tagRecJoin)
        }
    }

    fun removeTagFromRecording(recordingPath: String, tagId: Long){
        recordingDao.getRecordingIdByPath(recordingPath)?.let {
            recordingAudioTagJoinDao.removeTagFromRecording(it, tagId)
        }
    }
  
    /**
     * Inserts a second row for newPath while leaving the row at oldPath in place; the new row gets
     * no explicit id and copies the old location. A null storedInDrive keeps the old flag, so
     * (null, old true) gives true, while (false, old true) gives false.
     */
    fun addCopyOfRecordingWithDifferentPath(
        oldPath: String,
        newPath:String,
        storedInDrive: Boolean?) {

        recordingDao.getRecordingByPath(oldPath)?.let { recordingEntity ->
            recordingDao.insert(
                RecordingEntity(
                    path = newPath,
                    storedInDrive = storedInDrive ?: recordingEntity.storedInDrive,
                    location = recordingEntity.location
                )
            )
        }
    }

    fun addRecording(path: String,
                     storedInDrive: Boolean,
                     shouldAddLocation: Boolean = true){
        // Duplicates are judged by path and storage flag together, so the same path with the other
        // flag value is inserted as a separate row.
        if (!recordingDao.recordingExists(
                path,
                storedInDrive
            )
        ) {
            // The stored location is read even when shouldAddLocation is false. When it is true
            // but no location is stored, the row gets RecordingLocation(null, null) rather than a
            // null location.
            val location = getLastPhoneLocation()
            recordingDao.insert(
                RecordingEntity(
                    path = path,
                    storedInDrive = storedInDrive,
                    location = if (shouldAddLocation) RecordingLocation(location?.first, location?.second) else null
                )
            )
        }
    }

    /**
     * Toggles favorite state and returns the new state: true means the recording was just added to
     * favorites, false means it was removed. A path with no recording throws instead of returning.
     */
    fun addOrRemoveRecordingFromFavorites(path: String): Boolean{
        recordingDao.getRecordingIdByPath(path)?.let {    recId ->
            return if (favoriteDao.isFavorite(recId) > 0) {
                favoriteDao.removeFavorite(recId)
                false
            } else {
                favoriteDao.insert(FavoriteEntity(recordingId = recId))
                true
            }
        } ?: throw Throwable("Recording not found")

    }

    fun getLiveFavorites() = favoriteDao.getLiveFavouriteRecordings()

    fun changeRecordingPath(oldpath: String, newPath: String, storedInDrive: Boolean)
    {
         // The lookup and the write run in one database transaction, so the existence check and
         // the update or insert see the same state.
         localDb.runInTransaction {

                recordingDao.getRecordingByPath(oldpath)?.let {
                    try {
                        // The row keeps its id, storage flag and location, and only the path
                        // changes; the storedInDrive argument is ignored on this branch.
                        recordingDao.update(RecordingEntity(it.id, newPath, it.storedInDrive, it.location))
                    } catch (ex: Exception) {
                        // A failed update is logged and swallowed, so the block returns normally
                        // and the transaction is not aborted by it.
                        Log.e("LocalRepository", ex.message.toString())
                    }
                } ?: run {
                    // With no row at oldpath, a new row is created at newPath using the caller's
                    // storage flag and a location that stays null when none is stored.
                    recordingDao.insert(
                        RecordingEntity(
                            path = newPath,
                            storedInDrive = storedInDrive,
                            location = getLastPhoneLocation()?.let { RecordingLocation(
                                it.first,
                                it.second
                            ) }
                        )
                    )
                }
            }
    }

    fun deleteRecordingByPath(path: String){
        recordingDao.deleteRecordingByPath(path)
    }

    fun deleteRecordingEntity(recordingEntity: RecordingEntity){
        recordingDao.delete(recordingEntity)
    }

    /**
     * The flag selects between the DAO queries for remotely and locally stored recordings.
     */
    fun getRecordingEntities(fromDrive: Boolean): List<RecordingEntity> {
        return if(fromDrive) recordingDao.getRecordingEntitiesStoredRemotely()
        else recordingDao.getRecordingEntitiesStoredLocally()
    }

    fun getRecordingEntitiesLiveData() = recordingDao.getRecordingEntitiesLiveData()
    
    fun getDefaultAudioFormat() = sharedPreferences.getDefaultAudioFormat()

    fun subscribeAudioFormat() = sharedPreferences.subscribeAudioFormat()

    fun getDefaultStorageLocation() = sharedPreferences.getDefaultStorageLocation()
    fun getDefaultFileName() = sharedPreferences.getDefaultFileName()
    fun setDefaultFileName(value: String) = sharedPreferences.setDefaultFileName(value)
    fun subscribeDefaultFileName() = sharedPreferences.subscribeDefaultFileName()


    fun setDefaultStorageLocation(value: String) = sharedPreferences.setDefaultStorageLocation(value)

    fun subscribeStorageLocation() = sharedPreferences.subscribeStorageLocation()

    fun setLastPhoneLocation(latitude: Double, longitude: Double)
            = sharedPreferences.setLastPhoneLocation(latitude, longitude)

    // stored as "latitude/longitude"
    fun getLastPhoneLocation() = sharedPreferences.getLastPhoneLocation()?.let {
        val latitudeAndLongitude = it.split("/")

        return@let Pair(latitudeAndLongitude[0].toDouble(), latitudeAndLongitude[1].toDouble())
    }
    
    /**
     * Deletes the listed entities first, then inserts each adapter recording without a location;
     * recordings whose path and storage flag already exist are skipped by addRecording.
     */
    fun removeOutDatedRecordingEntitiesAndUpdateNew(toRemoveRecordings: List<RecordingEntity>,
                                                    recordings: ArrayList<AdapterItem.Recording>){
        toRemoveRecordings.forEach {
            deleteRecordingEntity(it)
        }

        recordings.forEach { rec ->
            addRecording(rec.path, rec.isStoredInDrive, false)
        }
    }

    /**
     * The rater, session and recording counters from here on are plain pass-throughs to the
     * preferences helper.
     */
    fun isRaterConsumed() = sharedPreferences.isRaterConsumed()

    fun consumeRater() = sharedPreferences.consumeRater()


    fun setResetState() = sharedPreferences.setResetState()

    fun getResetState() = sharedPreferences.getResetState()

    fun incrementNumRecordingsAfterRaterReset() =
            sharedPreferences.incrementNumRecordingsAfterRaterReset()

    fun getNumRecordingsAfterRaterReset() =
            sharedPreferences.getNumRecordingsAfterRaterReset()

    fun resetNumRecordingsAfterRaterReset() =
            sharedPreferences.resetNumRecordingsAfterRaterReset()


    fun incrementNumRecordingsSaved() =
            sharedPreferences.incrementNumRecordingsSaved()

    fun getNumRecordingsSaved() =
            sharedPreferences.getNumRecordingsSaved()

    fun subscribeNumRecordingsSaved() =
            sharedPreferences.subscribeNumRecordingsSaved()

    fun resetNumRecordingsSaved() =
            sharedPreferences.resetNumRecordingsSaved()

    fun incrementRaterSessionCount() = sharedPreferences.incrementRaterSessionCount()

    fun getRaterSessionsCount() = sharedPreferences.getRaterSessionsCount()

    fun resetRaterSessionsCount() = sharedPreferences.resetRaterSessionsCount()

    fun getSessionsCount() = sharedPreferences.getSessionsCount()


    fun resetSessionsCount() = sharedPreferences.resetSessionsCount()

    fun incrementGlobalNumRecordingsSaved() =
            sharedPreferences.incrementGlobalNumRecordingsSaved()

    fun subscribeGlobalNumRecordingsSaved() =
            sharedPreferences.subscribeGlobalNumRecordingsSaved()

    /**
     * The recording-duration and start-recording options each pair a subscription with separate
     * setters for the active flag and the duration value.
     */
    fun subscribeRecordingDurationOpt() =
            sharedPreferences.subscribeRecordingDurationOpt()

    fun changeRecordingDurationActiveState(state: Boolean){
        sharedPreferences.changeRecordingDurationActiveState(state)
    }

    fun changeRecordingDurationOpt(newDuration: Int){
        sharedPreferences.changeRecordingDurationOpt(newDuration)
    }

    fun subscribeStartRecordingOpt() =
        sharedPreferences.subscribeStartRecordingOpt()

    fun changeStartRecordingActiveState(state: Boolean){
        sharedPreferences.changeStartRecordingActiveState(state)
    }

    fun changeStartRecordingDuration(newDuration: Int) =
        sharedPreferences.changeStartRecordingDuration(newDuration)

    fun getRecordingDurationOpt() = sharedPreferences.getRecordingDurationOpt()

    fun getStartRecordingOpt() = sharedPreferences.getStartRecordingOpt()

    /**
     * These three calls set, read and observe the state of the database filter checkbox.
     */
    fun changeDbFilterCheckBox(state: Boolean) =
            sharedPreferences.changeDbFilterCheckBox(state)

    fun isDbFilterActive() =
             sharedPreferences.isDbFilterActive()

    fun subscribeFilterDbState() = sharedPreferences.subscribeFilterDbState()

    fun getStartAlarm() = sharedPreferences.getStartAlarm()
    fun getStopDuration() = sharedPreferences.getStopDuration()
    fun deleteStartAlarm() = sharedPreferences.deleteStartAlarm()
    /**
     * Forwards to deleteStopAlarm on the preferences helper.
     */
    fun removeStopRecordingCondition() = sharedPreferences.deleteStopAlarm()
    fun setStopDuration(stopAfterXMin: Int) = sharedPreferences.setStopDuration(stopAfterXMin)

    /**
     * The timestamp is wrapped in a StartAlarmPOJO before it is passed to the preferences helper.
     */
    fun setStartAlarm(startAtTimeStamp: Long) = sharedPreferences
        .setStartAlarm(StartAlarmPOJO(startAtTimeStamp))

   /**
    * The decibel threshold is a Float that is read, written and observed through the preferences
    * helper.
    */
   fun getDecibelThreshold() = sharedPreferences.getDecibelThreshold()

   fun setDecibelThreshold(newThreshold: Float) = sharedPreferences.setDecibelThreshold(newThreshold)

   fun subscribeDecibelThreshold() = sharedPreferences.subscribeDecibelThreshold()

}
