/*
 * Stores and reads the links between recordings and audio tags in SQLite through a RoomDatabase.
 * The constructor builds the insert, delete, update and pair-delete statements once, and the DAO
 * methods reuse them. Each write runs inside a transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction in the finally block. The read methods
 * join the link table with AudioTagEntity to build AudioTagEntity objects. One looks them up by
 * recording id. The other finds them by the recording's path, through a third join to
 * RecordingEntity, and returns a LiveData that is refreshed when those tables change.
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
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingAudioTagJoinEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class RecordingAudioTagJoinDao_Impl extends RecordingAudioTagJoinDao {
  /**
   * Database that every statement, transaction and LiveData query below runs against.
   */
  private final RoomDatabase __db;

  /**
   * Backs insertAndReplace: when the new row's key conflicts, SQLite drops the existing row and
   * writes this one.
   */
  private final EntityInsertionAdapter<RecordingAudioTagJoinEntity> __insertionAdapterOfRecordingAudioTagJoinEntity;

  /**
   * Backs insert: a conflicting row is skipped instead of replacing the stored one, and
   * executeInsert then reports -1 for it.
   */
  private final EntityInsertionAdapter<RecordingAudioTagJoinEntity> __insertionAdapterOfRecordingAudioTagJoinEntity_1;

  private final EntityDeletionOrUpdateAdapter<RecordingAudioTagJoinEntity> __deletionAdapterOfRecordingAudioTagJoinEntity;

  private final EntityDeletionOrUpdateAdapter<RecordingAudioTagJoinEntity> __updateAdapterOfRecordingAudioTagJoinEntity;

  /**
   * One reusable statement for removeTagFromRecording; each call must acquire it and then release
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveTagFromRecording;

  public RecordingAudioTagJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordingAudioTagJoinEntity = new EntityInsertionAdapter<RecordingAudioTagJoinEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so SQLite can pick the key. For example, entity
        // (0, 5, 2) links recording 5 to tag 2 under a new id, while (7, 5, 2) targets row 7 and
        // replaces it if that row exists.
        return "INSERT OR REPLACE INTO `RecordingAudioTagJoinEntity` (`id`,`recording_id`,`audio_tag_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordingAudioTagJoinEntity value) {
        // Binding positions follow the column list in the query above, so the query and these
        // three binds must change together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRecordingId());
        stmt.bindLong(3, value.getAudioTagId());
      }
    };
    this.__insertionAdapterOfRecordingAudioTagJoinEntity_1 = new EntityInsertionAdapter<RecordingAudioTagJoinEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `RecordingAudioTagJoinEntity` (`id`,`recording_id`,`audio_tag_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordingAudioTagJoinEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRecordingId());
        stmt.bindLong(3, value.getAudioTagId());
      }
    };
    this.__deletionAdapterOfRecordingAudioTagJoinEntity = new EntityDeletionOrUpdateAdapter<RecordingAudioTagJoinEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone. The recording and tag ids of the passed entity play no
        // part in which row is deleted.
        return "DELETE FROM `RecordingAudioTagJoinEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordingAudioTagJoinEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRecordingAudioTagJoinEntity = new EntityDeletionOrUpdateAdapter<RecordingAudioTagJoinEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, so the enclosing transaction ends without
        // being marked successful and is not committed.
        return "UPDATE OR ABORT `RecordingAudioTagJoinEntity` SET `id` = ?,`recording_id` = ?,`audio_tag_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordingAudioTagJoinEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRecordingId());
        stmt.bindLong(3, value.getAudioTagId());
        // The fourth parameter is the WHERE key, taken from the same getId as the first, so the
        // update never moves a row to a new id. If no row has that id, nothing changes.
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfRemoveTagFromRecording = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecordingAudioTagJoinEntity WHERE recording_id=? AND audio_tag_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insertAndReplace(final RecordingAudioTagJoinEntity entity) {
    // Checks that no suspending transaction is active, then wraps the insert so that it commits
    // only if insertAndReturnId returns normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRecordingAudioTagJoinEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAndReplace(final List<? extends RecordingAudioTagJoinEntity> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go through one transaction, so an exception on any row rolls back the rows
      // already written. Ids come back in list order.
      List<Long> _result = __insertionAdapterOfRecordingAudioTagJoinEntity.insertAndReturnIdsList(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final RecordingAudioTagJoinEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRecordingAudioTagJoinEntity_1.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends RecordingAudioTagJoinEntity> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows skipped because of a conflict show up as -1 at their position in the returned list.
      List<Long> _result = __insertionAdapterOfRecordingAudioTagJoinEntity_1.insertAndReturnIdsList(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecordingAudioTagJoinEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecordingAudioTagJoinEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecordingAudioTagJoinEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecordingAudioTagJoinEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends RecordingAudioTagJoinEntity> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple applies the update to each entity inside this single transaction.
      __updateAdapterOfRecordingAudioTagJoinEntity.handleMultiple(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final RecordingAudioTagJoinEntity entity) {
    __db.beginTransaction();
    try {
      // The parent class holds the upsert steps. This wrapper makes all of them commit together or
      // not at all.
      super.upsert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<? extends RecordingAudioTagJoinEntity> entities) {
    __db.beginTransaction();
    try {
      super.upsert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeTagFromRecording(final long recordingId, final long audioId) {
    __db.assertNotSuspendingTransaction();
    // The arguments are bound before the transaction opens. The release in finally hands the
    // statement back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveTagFromRecording.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, recordingId);
    _argIndex = 2;
    // audioId is bound to audio_tag_id. Every link row for this pair is deleted, and if no row
    // matches, nothing is deleted and no error is raised.
    _stmt.bindLong(_argIndex, audioId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveTagFromRecording.release(_stmt);
    }
  }

  @Override
  public List<AudioTagEntity> getTagsForSpecifiedRecording(final long recordingId) {
    // Returns one AudioTagEntity per matching link row, so a pair stored twice yields the tag
    // twice.
    final String _sql = "SELECT AudioTagEntity.* FROM RecordingAudioTagJoinEntity INNER JOIN AudioTagEntity ON audio_tag_id == AudioTagEntity.id WHERE recording_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, and a missing column throws before any row is read.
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
      // Closing the cursor and releasing the query happen even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<AudioTagEntity>> getLiveTagsForSpecifiedRecording(
      final String recordingPath) {
    final String _sql = "SELECT AudioTagEntity.* FROM RecordingAudioTagJoinEntity INNER JOIN AudioTagEntity ON audio_tag_id == AudioTagEntity.id INNER JOIN RecordingEntity ON RecordingAudioTagJoinEntity.recording_id = RecordingEntity.id WHERE RecordingEntity.path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL. The comparison path = NULL matches no row, so the list comes back
    // empty.
    if (recordingPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordingPath);
    }
    // A change to any of these three tables runs call() again and posts the new list. The false
    // flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RecordingAudioTagJoinEntity","AudioTagEntity","RecordingEntity"}, false, new Callable<List<AudioTagEntity>>() {
      @Override
      public List<AudioTagEntity> call() throws Exception {
        // The same bound statement runs again on each refresh, so it is not released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

      @Override
      protected void finalize() {
        // The statement is released only when this callable is finalized, because every refresh
        // needs it.
        _statement.release();
      }
    });
  }
}
