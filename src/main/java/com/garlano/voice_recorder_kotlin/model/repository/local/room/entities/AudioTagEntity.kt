package com.garlano.voice_recorder_kotlin.model.repository.local.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Name is unique, so inserting a name that already exists conflicts, and the IGNORE insert returns
 * -1.
 */
@Entity(tableName = "audio_tags_table", indices = [Index(value = ["name"], unique = true)])
data class AudioTagEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    @ColumnInfo(name = "name") val name: String
)
