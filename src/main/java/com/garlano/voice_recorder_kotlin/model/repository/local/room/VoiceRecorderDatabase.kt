/*
 * Defines the Room database over the recordings, favorites, audio tag and recording-tag join
 * tables, with one DAO getter per table. The instance is built through SingletonHolder from a
 * Context.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.AudioTagDao
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.FavoriteDao
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.RecordingAudioTagJoinDao
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.RecordingDao
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.FavoriteEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingAudioTagJoinEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.migrations.MIGRATION_1_2
import com.garlano.voice_recorder_kotlin.model.repository.local.room.migrations.MIGRATION_2_3
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder

/**
 * Room compares version 3 with the version stored on disk when it opens the file. A version 1 file
 * is upgraded by running MIGRATION_1_2 and then MIGRATION_2_3. Adding or changing an entity needs
 * a higher version and a matching migration.
 */
@Database(
    version = 3,
    entities = [RecordingEntity::class, FavoriteEntity::class, AudioTagEntity::class, RecordingAudioTagJoinEntity::class]
)
abstract class VoiceRecorderDatabase : RoomDatabase() {
    abstract fun getRecordingDao(): RecordingDao
    abstract fun getFavoriteDao(): FavoriteDao
    abstract fun getAudioTagDao(): AudioTagDao
    abstract fun getRecordingAudioTagJoinDao(): RecordingAudioTagJoinDao

    /**
     * The builder lambda passed to SingletonHolder takes it.applicationContext. This keeps the
     * database from holding the possibly short-lived context that the caller passed in.
     */
    companion object : SingletonHolder<VoiceRecorderDatabase, Context>({
        Room.databaseBuilder(
            it.applicationContext,
            VoiceRecorderDatabase::class.java, VoiceRecorderDatabase.LOCAL_DATABASE_NAME
        )
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .build()
    }) {
        // File name of the on-disk database. Changing it opens a different, empty database, not
        // the existing data.
        const val LOCAL_DATABASE_NAME: String = "voice_recorder_local_db"
    }
}
