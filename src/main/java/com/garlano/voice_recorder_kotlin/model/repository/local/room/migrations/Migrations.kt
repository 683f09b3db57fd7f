/*
 * Migrations that bring older Room databases up to schema version 3. The 1 to 2 step only raises
 * the version number; the 2 to 3 step creates the recordings, favorites, tags and recording-tag
 * link tables with their indexes. Room checks the schema after migrating and refuses to open the
 * database on any difference, so these statements must match the tables it expects for version 3
 * exactly.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * No schema of version 1 is known, so moving to version 2 changes nothing.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {}
}

/**
 * Version 3 holds recordings, favorites and tags. Each table and index that an older database
 * lacks is created here; rows already stored stay as they are.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this step run over a database that already has some of these tables;
        // storedInDrive is an INTEGER flag and both coordinates may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecordingEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL, `storedInDrive` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL)")
        // A path can be stored only once; inserting a second row with the same path violates this
        // index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecordingEntity_path` ON `RecordingEntity` (`path`)")
        // ON DELETE CASCADE removes a recording's favorite rows when the recording is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recording_id` INTEGER NOT NULL, FOREIGN KEY(`recording_id`) REFERENCES `RecordingEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE TABLE IF NOT EXISTS `AudioTagEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)")
        // Tag names are unique, so the same name cannot be stored twice.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioTagEntity_name` ON `AudioTagEntity` (`name`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecordingAudioTagJoinEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recording_id` INTEGER NOT NULL, `audio_tag_id` INTEGER NOT NULL, FOREIGN KEY(`recording_id`) REFERENCES `RecordingEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`audio_tag_id`) REFERENCES `AudioTagEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The pair is unique, so a recording carries a given tag at most once; deleting either the
        // recording or the tag cascades to these link rows.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecordingAudioTagJoinEntity_recording_id_audio_tag_id` ON `RecordingAudioTagJoinEntity` (`recording_id`, `audio_tag_id`)")
        // Each foreign key column gets its own index, which backs lookups of a recording's tags
        // and of a tag's recordings.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_RecordingAudioTagJoinEntity_recording_id` ON `RecordingAudioTagJoinEntity` (`recording_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_RecordingAudioTagJoinEntity_audio_tag_id` ON `RecordingAudioTagJoinEntity` (`audio_tag_id`)")
    }
}
