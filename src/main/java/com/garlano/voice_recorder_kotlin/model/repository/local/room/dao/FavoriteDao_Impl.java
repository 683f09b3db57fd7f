/*
 * Records which recordings are favourites as FavoriteEntity rows, an id plus a recording_id, and
 * reads favourites back, including the full RecordingEntity rows they point to. Single-entity
 * writes use four adapters created once in the constructor, a full wipe uses a reusable shared
 * statement, and deleting a variable list of recordings builds its statement per call. Each write
 * sits in a transaction that commits only if setTransactionSuccessful runs before endTransaction.
 * Two reads return LiveData whose callables re-run their query whenever a watched table changes;
 * the join read watches both the favourite and the recording tables.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garlano.voice_recorder_kotlin.model.objects.RecordingLocation;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.FavoriteEntity;
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FavoriteDao_Impl extends FavoriteDao {
    /**
     * Every adapter, statement and transaction in this class uses this one database.
     */
    private final RoomDatabase db;

    private final EntityInsertionAdapter<FavoriteEntity> insertOrReplaceAdapter;

    private final EntityInsertionAdapter<FavoriteEntity> insertOrIgnoreAdapter;

    private final EntityDeletionOrUpdateAdapter<FavoriteEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<FavoriteEntity> updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public FavoriteDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // On a key conflict the existing favourite row is removed and this one inserted. An id of
        // 0 reaches the column as NULL through nullif, so 0 stands for "no id yet"; other ids are
        // written unchanged.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<FavoriteEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FavoriteEntity` (`id`,`recording_id`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getRecordingId());
            }
        };
        // Same binding as the replacing insert, but a clash keeps the stored row and skips the new
        // one, which then reports -1.
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<FavoriteEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `FavoriteEntity` (`id`,`recording_id`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getRecordingId());
            }
        };
        // Matches by id only; recording_id is not used in the delete.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FavoriteEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FavoriteEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Binding the id both as the new value and as the WHERE key keeps it fixed, so
        // recording_id is the only column an update can change.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavoriteEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FavoriteEntity` SET `id` = ?,`recording_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getRecordingId());
                stmt.bindLong(3, value.getId());
            }
        };
        // Removes every favourite row in one statement; RecordingEntity rows are not touched.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM FavoriteEntity";
                return _query;
            }
        };
    }

    @Override
    public long insertAndReplace(final FavoriteEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the insert; a thrown exception skips the
            // success mark, so endTransaction rolls back.
            long l = insertOrReplaceAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
            return l;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndReplace(final List<? extends FavoriteEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // One transaction covers the whole list, so a failure on any entity leaves none
            // written.
            List<Long> _result = insertOrReplaceAdapter.insertAndReturnIdsList(entities);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insert(final FavoriteEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // A favourite whose key already exists is not overwritten; its result is -1.
            long l = insertOrIgnoreAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
            return l;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends FavoriteEntity> entities) {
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
    public void delete(final FavoriteEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deleteAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final FavoriteEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends FavoriteEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All updates commit together or are rolled back together.
            updateAdapter.handleMultiple(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsert(final FavoriteEntity entity) {
        db.beginTransaction();
        try {
            // Runs the inherited upsert inside this transaction, so any transactions its calls
            // open nest here and all of its steps share one commit.
            FavoriteDao_Impl.super.upsert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsert(final List<? extends FavoriteEntity> entities) {
        db.beginTransaction();
        try {
            FavoriteDao_Impl.super.upsert(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The shared statement is acquired, run in a transaction and released in finally, so it is
     * returned for reuse even on failure.
     */
    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Returns 1 if any favourite row has this recording_id and 0 otherwise; with favourites for
     * recordings 4 and 9, isFavorite(9) gives 1 and isFavorite(5) gives 0.
     */
    @Override
    public int isFavorite(final long recordingId) {
        final String _sql = "SELECT EXISTS (SELECT * FROM FavoriteEntity WHERE recording_id = ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, recordingId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the values of the favourite rows' own id column, not their recording_id, and
     * recomputes whenever FavoriteEntity changes.
     */
    @Override
    public LiveData<List<Long>> getLiveFavouritesIdentifiers() {
        final String _sql = "SELECT id FROM FavoriteEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return db.getInvalidationTracker().createLiveData(new String[]{"FavoriteEntity"}, false, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Long _item;
                        // A NULL in the column becomes a null element instead of being skipped, so
                        // the list length equals the row count.
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getLong(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Watching both tables means adding a favourite or changing a recording re-runs the join. Only
     * recordings with at least one favourite row appear, and a recording referenced by two
     * favourite rows appears twice.
     */
    @Override
    public LiveData<List<RecordingEntity>> getLiveFavouriteRecordings() {
        final String _sql = "SELECT RecordingEntity.* FROM FavoriteEntity INNER JOIN RecordingEntity ON FavoriteEntity.recording_id = RecordingEntity.id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return db.getInvalidationTracker().createLiveData(new String[]{"FavoriteEntity","RecordingEntity"}, true, new Callable<List<RecordingEntity>>() {
            @Override
            public List<RecordingEntity> call() throws Exception {
                // The read runs in its own transaction so the join sees both tables in one
                // consistent state; it is marked successful only after every row has been copied.
                db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                    try {
                        // Columns are looked up by name once; a missing column throws before any
                        // row is read.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                        final int _cursorIndexOfStoredInDrive = CursorUtil.getColumnIndexOrThrow(_cursor, "storedInDrive");
                        final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                        final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                        final List<RecordingEntity> _result = new ArrayList<RecordingEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final RecordingEntity _item;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final String _tmpPath;
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                            final boolean _tmpStoredInDrive;
                            final int _tmp;
                            // storedInDrive is held as an integer: any non-zero value maps to
                            // true, so 1 gives true and 0 gives false.
                            _tmp = _cursor.getInt(_cursorIndexOfStoredInDrive);
                            _tmpStoredInDrive = _tmp != 0;
                            final RecordingLocation _tmpLocation;
                            // The location is null only when both coordinates are NULL. If just
                            // one is present a RecordingLocation is still built with the other as
                            // null, so latitude 45.0 with a NULL longitude gives
                            // RecordingLocation(45.0, null).
                            if (_cursor.isNull(_cursorIndexOfLatitude)&& _cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpLocation = null;
                            } else {
                                final Double _tmpLatitude;
                                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                    _tmpLatitude = null;
                                } else {
                                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                                }
                                final Double _tmpLongitude;
                                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                    _tmpLongitude = null;
                                } else {
                                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                                }
                                _tmpLocation = new RecordingLocation(_tmpLatitude,_tmpLongitude);
                            }
                            _item = new RecordingEntity(_tmpId,_tmpPath,_tmpStoredInDrive,_tmpLocation);
                            _result.add(_item);
                        }
                        db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed before the enclosing transaction ends, even when
                        // mapping a row throws.
                        _cursor.close();
                    }
                } finally {
                    db.endTransaction();
                }
            }

            // The query object lives as long as the callable, since the LiveData may re-run it
            // after any change to either table.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Because the number of ids varies per call, the SQL is built and compiled each time instead
     * of using a shared statement. For ids 3, 7 and 9 the text becomes "DELETE FROM FavoriteEntity
     * WHERE recording_id IN (?,?,?)" and every favourite row for any of them is removed.
     */
    @Override
    public void removeFavorite(final long... recordingId) {
        db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM FavoriteEntity WHERE recording_id IN (");
        final int _inputSize = recordingId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are numbered from 1, filled in the order the ids were passed.
        for (long _item : recordingId) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
