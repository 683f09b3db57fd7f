/*
 * Room queries over the audio tag table. They add lookup and deletion by id or by name to the
 * generic insert, update and delete inherited from BaseDao.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity

@Dao
abstract class AudioTagDao : BaseDao<AudioTagEntity>() {
    @Query("SELECT * FROM audio_tags_table")
    abstract fun getAudioTagList(): List<AudioTagEntity>

    /**
     * Same query as getAudioTagList, but Room re-runs it and emits a fresh list whenever
     * audio_tags_table changes.
     */
    @Query("SELECT * FROM audio_tags_table")
    abstract fun getAudioTagsListLiveData(): LiveData<List<AudioTagEntity>>

    /**
     * The unique name index means at most one row matches. Returns null when no tag has this name.
     */
    @Query("SELECT * FROM audio_tags_table WHERE name = :tagName")
    abstract fun getAudioTagByName(tagName: String): AudioTagEntity?

    @Query("SELECT id FROM audio_tags_table WHERE name = :tagName ")
    abstract fun alreadyExistsTag(tagName: String): Int

    @Query("DELETE FROM audio_tags_table WHERE id = :id ")
    abstract fun removeAudioTag(id: Int)

    @Query("DELETE FROM audio_tags_table WHERE name = :tagName ")
    abstract fun removeAudioTagByName(tagName: String)
}
