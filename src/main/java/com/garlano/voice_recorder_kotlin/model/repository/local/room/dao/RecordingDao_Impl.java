/*
 * Runs RecordingEntity reads and writes against Room. Four statement adapters and one shared
 * delete statement are built once per instance. Every write opens a transaction on the shared
 * database, runs its statement and commits only if nothing throws. bindEntity and readEntity are
 * the one translation between an entity and the five columns, so both insert modes, the update and
 * every query agree on column order and on how a missing location is stored. Queries read all rows
 * into a list and release cursor and statement in finally.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garlano.voice_recorder_kotlin.model.objects.RecordingLocation;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of RecordingDao over the RecordingEntity table, where the location is
 * stored as the latitude and longitude columns.
 */
public final class RecordingDao_Impl extends RecordingDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<RecordingEntity> insertOrReplaceAdapter;

    private final EntityInsertionAdapter<RecordingEntity> insertOrIgnoreAdapter;

    private final EntityDeletionOrUpdateAdapter<RecordingEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<RecordingEntity> updateAdapter;

    private final SharedSQLiteStatement deleteRecordingByPathStatement;

    public RecordingDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<RecordingEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns a fresh id.
                // With REPLACE, an entity whose path already exists replaces that row: id 0 with
                // an existing path deletes the old row and inserts one under a new id.
                return "INSERT OR REPLACE INTO `RecordingEntity` (`id`,`path`,`storedInDrive`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordingEntity value) {
                bindEntity(stmt, value);
            }
        };
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<RecordingEntity>(__db) {
            @Override
            public String createQuery() {
                // With IGNORE a duplicate path or id inserts nothing, and insertAndReturnId then
                // yields -1 instead of a row id.
                return "INSERT OR IGNORE INTO `RecordingEntity` (`id`,`path`,`storedInDrive`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordingEntity value) {
                bindEntity(stmt, value);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RecordingEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RecordingEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordingEntity value) {
                // Only the id matters for deletion; path and location are not bound.
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecordingEntity>(__db) {
            @Override
            public String createQuery() {
                // The id is written back to itself because position 6 binds the same id. OR ABORT
                // makes a path clash with another row throw, and the enclosing transaction rolls
                // back.
                return "UPDATE OR ABORT `RecordingEntity` SET `id` = ?,`path` = ?,`storedInDrive` = ?,`latitude` = ?,`longitude` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordingEntity value) {
                bindEntity(stmt, value);
                stmt.bindLong(6, value.getId());
            }
        };
        this.deleteRecordingByPathStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM RecordingEntity WHERE path = ?";
            }
        };
    }

    /**
     * Positions 1 to 5 follow the column list shared by both inserts and the first five
     * placeholders of the update. A null location or a null coordinate is stored as NULL per
     * column, so RecordingLocation(12.5, null) binds 12.5 and NULL. An id of 0 is bound as 0,
     * which the insert queries turn into NULL.
     */
    private static void bindEntity(SupportSQLiteStatement stmt, RecordingEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getPath());
        stmt.bindLong(3, value.getStoredInDrive() ? 1 : 0);
        final RecordingLocation location = value.getLocation();
        if (location == null || location.getLatitude() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindDouble(4, location.getLatitude());
        }
        if (location == null || location.getLongitude() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindDouble(5, location.getLongitude());
        }
    }

    // Same mapping as FavoriteDao_Impl: the location is null only when both coordinates are NULL.
    private static RecordingEntity readEntity(Cursor cursor) {
        // Column indexes are looked up by name on each row, so the mapping does not depend on the
        // order SELECT * returns; a missing column throws.
        final int indexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
        final int indexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
        final RecordingLocation location;
        if (cursor.isNull(indexOfLatitude) && cursor.isNull(indexOfLongitude)) {
            location = null;
        } else {
            // A row with latitude 1.0 and longitude NULL gives RecordingLocation(1.0, null), not a
            // null location.
            location = new RecordingLocation(
                    cursor.isNull(indexOfLatitude) ? null : cursor.getDouble(indexOfLatitude),
                    cursor.isNull(indexOfLongitude) ? null : cursor.getDouble(indexOfLongitude));
        }
        return new RecordingEntity(
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "path")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "storedInDrive")) != 0,
                location);
    }

    private List<RecordingEntity> queryList(final String sql) {
        // Only for SQL without arguments, since the statement is acquired with 0 bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Pre-sized to the row count; an empty table yields an empty list, never null.
            final List<RecordingEntity> _result = new ArrayList<RecordingEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                _result.add(readEntity(_cursor));
            }
            return _result;
        } finally {
            // The cursor and pooled statement are released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insertAndReplace(final RecordingEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // When the entity's id is 0 the returned id is newly assigned, so callers need the
            // return value to learn it.
            long l = insertOrReplaceAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
            return l;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndReplace(final List<? extends RecordingEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All entities go in under one transaction, so a failure on any one rolls back the
            // rest; ids come back in input order.
            List<Long> _result = insertOrReplaceAdapter.insertAndReturnIdsList(entities);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insert(final RecordingEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // A result of -1 means the row was skipped on conflict and the existing row was kept
            // unchanged.
            long l = insertOrIgnoreAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
            return l;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends RecordingEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            List<Long> _result = insertOrIgnoreAdapter.insertAndReturnIdsList(entities);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final RecordingEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Deleting by id also removes the recording's favorites and tag links, through the
            // cascades enabled when VoiceRecorderDatabase_Impl opens the database; an unknown id
            // deletes nothing.
            deleteAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final RecordingEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Matches by id; if no row has that id, nothing changes and no error is raised.
            updateAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends RecordingEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Every entity is updated in the same transaction, so one path clash rolls back the
            // whole batch.
            updateAdapter.handleMultiple(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsert(final RecordingEntity entity) {
        db.beginTransaction();
        try {
            // The inherited upsert runs inside this transaction, so the statements it issues
            // commit or roll back together; nested begin calls join this one.
            RecordingDao_Impl.super.upsert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsert(final List<? extends RecordingEntity> entities) {
        db.beginTransaction();
        try {
            // Same wrapping for the list: either every entity is upserted or none is.
            RecordingDao_Impl.super.upsert(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteRecordingByPath(final String path) {
        db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction starts and returned in finally, so
        // the next call can reuse it.
        final SupportSQLiteStatement _stmt = deleteRecordingByPathStatement.acquire();
        _stmt.bindString(1, path);
        db.beginTransaction();
        try {
            // A path with no row deletes nothing; a matching row loses its favorites and tag links
            // by cascade.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteRecordingByPathStatement.release(_stmt);
        }
    }

    @Override
    public List<RecordingEntity> getRecordingEntities() {
        return queryList("SELECT * FROM RecordingEntity");
    }

    @Override
    public List<RecordingEntity> getRecordingEntitiesStoredLocally() {
        // storedInDrive holds only 0 or 1 as written by bindEntity, so this query and the remote
        // one below split the table between them.
        return queryList("SELECT * FROM RecordingEntity WHERE storedInDrive = 0");
    }

    @Override
    public List<RecordingEntity> getRecordingEntitiesStoredRemotely() {
        return queryList("SELECT * FROM RecordingEntity WHERE storedInDrive = 1");
    }

    @Override
    public LiveData<List<RecordingEntity>> getRecordingEntitiesLiveData() {
        final String _sql = "SELECT * FROM RecordingEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-runs the query whenever RecordingEntity is invalidated; the statement is acquired
        // once and reused for each run.
        return db.getInvalidationTracker().createLiveData(new String[]{"RecordingEntity"}, false, new Callable<List<RecordingEntity>>() {
            @Override
            public List<RecordingEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final List<RecordingEntity> _result = new ArrayList<RecordingEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        _result.add(readEntity(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is released only when this Callable is garbage collected,
                // since every re-query needs it.
                _statement.release();
            }
        });
    }

    @Override
    public Long getRecordingIdByPath(final String path) {
        final String _sql = "SELECT id FROM RecordingEntity WHERE path = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, path);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Returns null when no row matches; the unique path index allows at most one row
            // anyway.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean recordingExists(final String path, final boolean storedInDrive) {
        // Both path and storedInDrive must match: a row at the same path with the other flag gives
        // false.
        final String _sql = "SELECT EXISTS(SELECT * FROM RecordingEntity WHERE path = ? AND storedInDrive = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, path);
        _statement.bindLong(2, storedInDrive ? 1 : 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // EXISTS always yields one row holding 0 or 1, so this is false only when no row
            // matched.
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public RecordingEntity getRecordingByPath(final String path) {
        final String _sql = "SELECT * FROM RecordingEntity WHERE path = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, path);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? readEntity(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
