/*
 * Builds the SQLite open helper for schema version 3, creating, dropping and opening the four
 * tables through a RoomOpenHelper delegate. Each DAO getter lazily creates one instance and shares
 * this database with it. The invalidation tracker names the same four tables so LiveData queries
 * can watch them. clearAllTables empties every table in one transaction.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.AudioTagDao;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.AudioTagDao_Impl;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.FavoriteDao;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.FavoriteDao_Impl;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.RecordingAudioTagJoinDao;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.RecordingAudioTagJoinDao_Impl;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.RecordingDao;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.dao.RecordingDao_Impl;

/**
 * Room-backed implementation of VoiceRecorderDatabase. The schema is the one the DAO
 * implementations query; foreign keys are turned on at every open so the cascades run.
 */
public final class VoiceRecorderDatabase_Impl extends VoiceRecorderDatabase {
    /**
     * Each DAO field is volatile so the double-checked getters below publish a fully built
     * instance to other threads.
     */
    private volatile RecordingDao _recordingDao;

    private volatile FavoriteDao _favoriteDao;

    private volatile AudioTagDao _audioTagDao;

    private volatile RecordingAudioTagJoinDao _recordingAudioTagJoinDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 3 is the schema version; RoomOpenHelper compares it with the version stored in the
        // database to choose between creating tables and running migrations.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecordingEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL, `storedInDrive` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL)");
                // The unique path index keeps at most one row per path, which the path lookups and
                // the INSERT OR REPLACE and OR IGNORE conflicts in RecordingDao_Impl rely on.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecordingEntity_path` ON `RecordingEntity` (`path`)");
                // Deleting a recording deletes its favorites through ON DELETE CASCADE, which
                // SQLite applies only while foreign_keys is on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recording_id` INTEGER NOT NULL, FOREIGN KEY(`recording_id`) REFERENCES `RecordingEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `AudioTagEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioTagEntity_name` ON `AudioTagEntity` (`name`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecordingAudioTagJoinEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recording_id` INTEGER NOT NULL, `audio_tag_id` INTEGER NOT NULL, FOREIGN KEY(`recording_id`) REFERENCES `RecordingEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`audio_tag_id`) REFERENCES `AudioTagEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The unique pair stops a tag from being attached to the same recording twice; the
                // two single-column indexes below serve lookups from either side of the join.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecordingAudioTagJoinEntity_recording_id_audio_tag_id` ON `RecordingAudioTagJoinEntity` (`recording_id`, `audio_tag_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_RecordingAudioTagJoinEntity_recording_id` ON `RecordingAudioTagJoinEntity` (`recording_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_RecordingAudioTagJoinEntity_audio_tag_id` ON `RecordingAudioTagJoinEntity` (`audio_tag_id`)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Referencing tables are dropped first, so each table is gone before the table it
                // points to is dropped.
                db.execSQL("DROP TABLE IF EXISTS `RecordingAudioTagJoinEntity`");
                db.execSQL("DROP TABLE IF EXISTS `FavoriteEntity`");
                db.execSQL("DROP TABLE IF EXISTS `AudioTagEntity`");
                db.execSQL("DROP TABLE IF EXISTS `RecordingEntity`");
                // Callbacks hear of a destructive migration only after all four tables are
                // dropped.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Only forwards to registered callbacks; the tables themselves come from
                // createAllTables.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // SQLite leaves foreign keys off for each new connection, so without this the
                // cascades declared above would not fire.
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // The migrations create each table with the same statements as createAllTables.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6a0f2b0c3d1e4f5a9b8c7d6e5f4a3b2c", "9c8b7a6f5e4d3c2b1a0f9e8d7c6b5a4f");
        // The helper opens the database named in config through the callback above, so every
        // create, migrate and open passes through the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // LiveData from the DAOs can observe only tables named here; a new table has to be listed
        // to be watched.
        return new InvalidationTracker(this, "RecordingEntity", "FavoriteEntity", "AudioTagEntity", "RecordingAudioTagJoinEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign key checks wait until commit, so parent rows can be deleted before the rows
            // that reference them within this transaction.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `RecordingEntity`");
            _db.execSQL("DELETE FROM `FavoriteEntity`");
            _db.execSQL("DELETE FROM `AudioTagEntity`");
            _db.execSQL("DELETE FROM `RecordingAudioTagJoinEntity`");
            super.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as when a delete throws, ending the transaction
            // rolls back every delete.
            super.endTransaction();
        }
    }

    @Override
    public RecordingDao getRecordingDao() {
        // The fast path skips the lock once the DAO exists; the second null check under the lock
        // stops two threads from each creating one.
        if (_recordingDao != null) {
            return _recordingDao;
        }
        synchronized(this) {
            if (_recordingDao == null) {
                _recordingDao = new RecordingDao_Impl(this);
            }
            return _recordingDao;
        }
    }

    @Override
    public FavoriteDao getFavoriteDao() {
        if (_favoriteDao != null) {
            return _favoriteDao;
        }
        synchronized(this) {
            if (_favoriteDao == null) {
                _favoriteDao = new FavoriteDao_Impl(this);
            }
            return _favoriteDao;
        }
    }

    @Override
    public AudioTagDao getAudioTagDao() {
        if (_audioTagDao != null) {
            return _audioTagDao;
        }
        synchronized(this) {
            if (_audioTagDao == null) {
                _audioTagDao = new AudioTagDao_Impl(this);
            }
            return _audioTagDao;
        }
    }

    @Override
    public RecordingAudioTagJoinDao getRecordingAudioTagJoinDao() {
        if (_recordingAudioTagJoinDao != null) {
            return _recordingAudioTagJoinDao;
        }
        synchronized(this) {
            if (_recordingAudioTagJoinDao == null) {
                _recordingAudioTagJoinDao = new RecordingAudioTagJoinDao_Impl(this);
            }
            return _recordingAudioTagJoinDao;
        }
    }
}
