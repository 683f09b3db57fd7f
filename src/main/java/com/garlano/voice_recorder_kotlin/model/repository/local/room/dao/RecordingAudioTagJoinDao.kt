/*
 * Room queries over the cross-reference table that links recordings to audio tags. They read a
 * recording's tags by id or by file path, and unlink one tag from a recording. Inserts go through
 * BaseDao, where the unique (recordingId, audioTagId) index turns a repeated link into an ignored
 * conflict.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingAudioTagJoinEntity

@Dao
abstract class RecordingAudioTagJoinDao : BaseDao<RecordingAudioTagJoinEntity>() {

    /**
     * Selects only id and name, which is all AudioTagEntity needs. Tags come back sorted by name,
     * and the list is empty when the recording has none.
     */
    @Transaction
    @Query(
        "SELECT audio_tags_table.id, audio_tags_table.name " +
                "FROM audio_tags_table " +
                "INNER JOIN recordings_audio_tags_cross_ref ON audio_tags_table.id = recordings_audio_tags_cross_ref.audioTagId " +
                "WHERE recordings_audio_tags_cross_ref.recordingId = :recording_id_provided " +
                "ORDER BY audio_tags_table.name ASC"
    )
    abstract fun getTagsForSpecifiedRecording(recording_id_provided : Long): List<AudioTagEntity>

    /**
     * Resolves the recording by its unique path through a second join. The LiveData re-queries
     * when any of the three joined tables changes.
     */
    @Transaction
    @Query(
        "SELECT audio_tags_table.id, audio_tags_table.name " +
                "FROM audio_tags_table " +
                "INNER JOIN recordings_audio_tags_cross_ref ON audio_tags_table.id = recordings_audio_tags_cross_ref.audioTagId " +
                "INNER JOIN recordings_table ON recordings_table.id = recordings_audio_tags_cross_ref.recordingId " +
                "WHERE recordings_table.path = :recordingPath " +
                "ORDER BY audio_tags_table.name ASC"
    )
    abstract fun getLiveTagsForSpecifiedRecording(recordingPath : String) : LiveData<List<AudioTagEntity>>


    /**
     * Removes only the link row. The recording and tag rows stay.
     */
    @Query("DELETE FROM recordings_audio_tags_cross_ref WHERE recordingId = :recordingIdArg AND audioTagId = :audioTagIdArg")
    abstract fun removeTagFromRecording(recordingIdArg: Long, audioTagIdArg: Long)
}
