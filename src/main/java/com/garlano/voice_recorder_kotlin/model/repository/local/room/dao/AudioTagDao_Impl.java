/*
 * Maps AudioTagEntity rows, each an id and a name, to and from SQLite through Room. Writes go
 * through four adapters built once in the constructor, each pairing one SQL statement with a bind
 * routine, plus two shared delete statements that are acquired, bound, run and released on each
 * call. Every write runs in a transaction on the same database and is marked successful only after
 * its statement completes, so an exception rolls it back. Reads open a cursor, copy each row into
 * a new AudioTagEntity and close the cursor; one read returns LiveData that re-queries whenever
 * the table changes.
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

import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AudioTagDao_Impl extends AudioTagDao {
    /**
     * All adapters and shared statements below are bound to this database, and every transaction
     * in this class begins and ends on it.
     */
    private final RoomDatabase db;

    private final EntityInsertionAdapter<AudioTagEntity> insertOrReplaceAdapter;

    private final EntityInsertionAdapter<AudioTagEntity> insertOrIgnoreAdapter;

    private final EntityDeletionOrUpdateAdapter<AudioTagEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<AudioTagEntity> updateAdapter;

    private final SharedSQLiteStatement removeAudioTagStatement;

    private final SharedSQLiteStatement removeAudioTagByNameStatement;

    public AudioTagDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // On a key conflict SQLite removes the existing row and inserts this one. nullif turns a
        // bound id of 0 into NULL, so 0 means "no id yet" and the column receives NULL; any other
        // id is written as given.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<AudioTagEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AudioTagEntity` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioTagEntity value) {
                stmt.bindLong(1, value.getId());
                // A null name is bound as SQL NULL because bindString does not accept null.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
            }
        };
        // Same columns and binding as the replacing insert, but a conflicting existing row is kept
        // and the new row is skipped; for a skipped row the insert reports -1.
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<AudioTagEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `AudioTagEntity` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioTagEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
            }
        };
        // Rows are matched by id alone; the entity's name plays no part in the delete.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AudioTagEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `AudioTagEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioTagEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // The id is bound both as the new value and as the WHERE key, so an update never moves a
        // row to another id, and an entity whose id matches no row changes nothing. OR ABORT
        // undoes this statement and raises an error on a constraint failure.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AudioTagEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AudioTagEntity` SET `id` = ?,`name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioTagEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getId());
            }
        };
        // A shared statement is compiled once and reused: each caller acquires it, binds its
        // arguments, runs it and releases it.
        this.removeAudioTagStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "\n"
                        + "            DELETE FROM AudioTagEntity\n"
                        + "            WHERE id = ?\n"
                        + "        ";
                return _query;
            }
        };
        this.removeAudioTagByNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM AudioTagEntity WHERE name=?";
                return _query;
            }
        };
    }

    /**
     * Returns the row id SQLite reports for the inserted row. If the adapter throws,
     * setTransactionSuccessful is skipped and the endTransaction in finally rolls the insert back.
     */
    @Override
    public long insertAndReplace(final AudioTagEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long l = insertOrReplaceAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
            return l;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * All rows are written in one transaction, so a failure part way leaves none of them; ids come
     * back in the list's iteration order.
     */
    @Override
    public List<Long> insertAndReplace(final List<? extends AudioTagEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            List<Long> _result = insertOrReplaceAdapter.insertAndReturnIdsList(entities);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Unlike insertAndReplace, an existing row with a clashing key is left untouched and -1 is
     * returned for it.
     */
    @Override
    public long insert(final AudioTagEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long l = insertOrIgnoreAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
            return l;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends AudioTagEntity> entities) {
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
    public void delete(final AudioTagEntity entity) {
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
    public void update(final AudioTagEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each entity is updated by its own id inside one transaction, so either every update persists
     * or none does.
     */
    @Override
    public void update(final List<? extends AudioTagEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handleMultiple(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The inherited upsert runs inside this transaction; any transactions begun by the calls it
     * makes nest within this one, so its steps commit together or are all rolled back.
     */
    @Override
    public void upsert(final AudioTagEntity entity) {
        db.beginTransaction();
        try {
            AudioTagDao_Impl.super.upsert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsert(final List<? extends AudioTagEntity> entities) {
        db.beginTransaction();
        try {
            AudioTagDao_Impl.super.upsert(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The int id fills the statement's only placeholder. Release sits in finally so the statement
     * is returned for reuse even when execution throws.
     */
    @Override
    public void removeAudioTag(final int id) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = removeAudioTagStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            removeAudioTagStatement.release(_stmt);
        }
    }

    /**
     * A null tagName binds NULL, and "name = NULL" is never true in SQL, so a null name deletes
     * nothing. Otherwise every row whose name equals tagName exactly is removed.
     */
    @Override
    public void removeAudioTagByName(final String tagName) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = removeAudioTagByNameStatement.acquire();
        int _argIndex = 1;
        if (tagName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, tagName);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            removeAudioTagByNameStatement.release(_stmt);
        }
    }

    /**
     * A blocking read of the whole table; an empty table yields an empty list, never null.
     */
    @Override
    public List<AudioTagEntity> getAudioTagList() {
        final String _sql = "\n"
                + "            SELECT * \n"
                + "            FROM AudioTagEntity\n"
                + "        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws rather than reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // getCount only presizes the list; rows are appended in cursor order.
            final List<AudioTagEntity> _result = new ArrayList<AudioTagEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AudioTagEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item = new AudioTagEntity(_tmpId,_tmpName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The LiveData computes its value through this callable when observed and again whenever the
     * invalidation tracker reports a change to AudioTagEntity; the false flag means the query is
     * not wrapped in a transaction.
     */
    @Override
    public LiveData<List<AudioTagEntity>> getAudioTagsListLiveData() {
        final String _sql = "SELECT * FROM AudioTagEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return db.getInvalidationTracker().createLiveData(new String[]{"AudioTagEntity"}, false, new Callable<List<AudioTagEntity>>() {
            @Override
            public List<AudioTagEntity> call() throws Exception {
                // Each run opens and closes its own cursor but reuses the same statement, since
                // the query is re-run on every invalidation.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final List<AudioTagEntity> _result = new ArrayList<AudioTagEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AudioTagEntity _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item = new AudioTagEntity(_tmpId,_tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query object is released only when the callable is garbage-collected, because
            // the LiveData may re-run it at any time until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * EXISTS gives 1 when some row has this name and 0 otherwise. A null tagName always gives 0,
     * since comparing with NULL matches no row.
     */
    @Override
    public int alreadyExistsTag(final String tagName) {
        final String _sql = "SELECT EXISTS (SELECT * FROM AudioTagEntity WHERE name = ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (tagName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tagName);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            // A SELECT EXISTS query returns one row; the 0 branch covers only an empty cursor.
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
     * Returns the first matching row, or null when none matches or tagName is null. With no ORDER
     * BY, which row comes first among several with the same name is left to SQLite.
     */
    @Override
    public AudioTagEntity getAudioTagByName(final String tagName) {
        final String _sql = "SELECT * FROM AudioTagEntity WHERE name=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (tagName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tagName);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final AudioTagEntity _result;
            if(_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result = new AudioTagEntity(_tmpId,_tmpName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
