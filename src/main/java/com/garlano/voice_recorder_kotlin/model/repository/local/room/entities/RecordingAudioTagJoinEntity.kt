/*
 * Room row linking one recording to one tag. It has its own generated id, foreign keys to both
 * parent tables, and a unique index on the pair.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * CASCADE deletes a link whenever its recording or its tag is deleted. Inserting a link to a
 * missing recording or tag fails the foreign key check.
 */
@Entity(
    tableName = "recordings_audio_tags_cross_ref",
    foreignKeys = [
        ForeignKey(
            entity = RecordingEntity::class,
            parentColumns = ["id"],
            childColumns = ["recordingId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = AudioTagEntity::class,
            parentColumns = ["id"],
            childColumns = ["audioTagId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["recordingId", "audioTagId"], unique = true),
        // Must provide index manually in order to do not get a warning
        Index(value = ["recordingId"]),
        Index(value = ["audioTagId"])
    ]
)
/**
 * The id defaults to 0 so Room generates it. Callers supply only the two parent ids.
 */
data class RecordingAudioTagJoinEntity (
        @PrimaryKey(autoGenerate = true) val id : Int = 0,
        @ColumnInfo(name = "recordingId") val recordingId: Long,
        @ColumnInfo(name = "audioTagId") val audioTagId : Long
)
