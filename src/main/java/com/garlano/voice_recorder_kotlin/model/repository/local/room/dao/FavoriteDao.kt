/*
 * Room queries on the favorites table, which links favorite rows to recording ids. It joins the
 * table to recordings to expose favorite recordings and their ids as LiveData.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.FavoriteEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity

@Dao
abstract class FavoriteDao : BaseDao<FavoriteEntity>() {
    /**
     * SQLite EXISTS yields 1 when any favorite row refers to the recording, and 0 otherwise.
     */
    @Query("SELECT EXISTS(SELECT * FROM favorites_table WHERE recordingId = :recordingId)")
    abstract fun isFavorite(recordingId: Long): Int

    /**
     * Room expands the vararg ids into the IN list, so several favorites are removed in one
     * statement.
     */
    @Query("DELETE FROM favorites_table WHERE recordingId IN (:id)")
    abstract fun removeFavorite(vararg id: Long)

    @Query("DELETE FROM favorites_table")
    abstract fun deleteAll()

    /**
     * DISTINCT returns a recording once even if several favorite rows point at it. The LiveData
     * re-emits when either joined table changes.
     */
    @Transaction
    @Query("SELECT DISTINCT recordings_table.* FROM favorites_table INNER JOIN recordings_table ON favorites_table.recordingId = recordings_table.id")
    abstract fun getLiveFavouriteRecordings(): LiveData<List<RecordingEntity>>

    @Transaction
    @Query("SELECT DISTINCT recordings_table.id FROM favorites_table INNER JOIN recordings_table ON favorites_table.recordingId = recordings_table.id")
    abstract fun getLiveFavouritesIdentifiers(): LiveData<List<Long>>
}
