/*
 * Room row for a recording, keyed by a generated id and identified by a unique file path. It also
 * holds a Drive storage flag and an optional location.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.garlano.voice_recorder_kotlin.model.objects.RecordingLocation

@Entity(
    tableName = "recordings_table",
    indices = [Index(value = ["path"], unique = true)]
)
/**
 * storedInDrive is stored as the integer 0 or 1, which the storedInDrive queries in RecordingDao
 * compare against.
 */
data class RecordingEntity(
        @PrimaryKey(autoGenerate = true) val id: Long = 0,
        @ColumnInfo(name = "path") val path: String,
        @ColumnInfo(name = "storedInDrive") val storedInDrive: Boolean,
        @ColumnInfo(name = "location") val location: RecordingLocation?
)
