/*
 * Room queries on the recordings table. They give full listings, either blocking or as LiveData, a
 * split on the storedInDrive flag, and lookup or deletion by file path. The unique path index
 * makes the path a per-recording key.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity

@Dao
abstract class RecordingDao : BaseDao<RecordingEntity>() {
    @Query("SELECT * FROM recordings_table")
    abstract fun getRecordingEntities(): List<RecordingEntity>

    @Query("SELECT * FROM recordings_table")
    abstract fun getRecordingEntitiesLiveData(): LiveData<List<RecordingEntity>>

    /**
     * Booleans are stored as integers, so 0 selects rows whose storedInDrive is false, and the
     * next query's 1 selects true.
     */
    @Query("SELECT * FROM recordings_table WHERE storedInDrive = 0")
    abstract fun getRecordingEntitiesStoredLocally(): List<RecordingEntity>

    @Query("SELECT * FROM recordings_table WHERE storedInDrive = 1")
    abstract fun getRecordingEntitiesStoredRemotely(): List<RecordingEntity>

    /**
     * Returns null when no recording has this path.
     */
    @Query("SELECT id FROM recordings_table WHERE path = :path_arg LIMIT 1")
    abstract fun getRecordingIdByPath(path_arg: String): Long?

    @Query("SELECT EXISTS(SELECT * FROM recordings_table WHERE path = :path AND storedInDrive = :storedInDrive)")
    abstract fun recordingExists(path: String, storedInDrive: Boolean): Boolean

    /**
     * Deleting a recording also deletes its rows in recordings_audio_tags_cross_ref through that
     * table's cascading foreign key.
     */
    @Query("DELETE FROM recordings_table WHERE path = :path_arg")
    abstract fun deleteRecordingByPath(path_arg: String)

    /**
     * Returns null when no recording has this path.
     */
    @Query("SELECT * FROM recordings_table WHERE path = :path_arg LIMIT 1")
    abstract fun getRecordingByPath(path_arg: String): RecordingEntity?

}
