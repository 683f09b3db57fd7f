/*
 * Room row marking a recording as favorite by its id. The id defaults to 0, so Room generates it
 * on insert.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites_table")
data class FavoriteEntity(
        @PrimaryKey(autoGenerate = true) val id: Long = 0,
        @ColumnInfo(name = "recordingId") val recordingId: Long
)
