/*
 * Implements the log DAO over a Room database and the pulsate_logs table. The constructor builds
 * one insert adapter and two reusable delete statements, all sharing __db. Each write runs its
 * statement inside a transaction that commits only if the statement finishes without throwing. The
 * two readers prepare their query up front and return a Single whose callable runs the query when
 * subscribed, mapping every row into a PulsateLogDBO in time order.
 */
package com.obvora.internal.data.room.logs;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateLogsDao_Impl implements PulsateLogsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsateLogDBO> __insertionAdapterOfPulsateLogDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateLogs;

  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateLogsForTag;

  public PulsateLogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter binds one PulsateLogDBO per call; tag, message and time are checked first
    // so that a null field becomes SQL NULL.
    this.__insertionAdapterOfPulsateLogDBO = new EntityInsertionAdapter<PulsateLogDBO>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so a log whose uid is still 0 leaves the value
        // to the column's own rule, while any other uid is written as given and, under OR REPLACE,
        // replaces a row it conflicts with.
        return "INSERT OR REPLACE INTO `pulsate_logs`(`uid`,`tag`,`message`,`time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateLogDBO value) {
        stmt.bindLong(1, value.uid);
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        if (value.time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.time);
        }
      }
    };
    // Shared statements are lent out by acquire and must be given back with release; these two
    // hold the delete-all and delete-by-tag SQL.
    this.__preparedStmtOfDeletePulsateLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_logs";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePulsateLogsForTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_logs WHERE tag=?";
        return _query;
      }
    };
  }

  @Override
  public void insertPulsateLog(PulsateLogDBO log) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back instead of committing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateLogDBO.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePulsateLogs() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release runs in finally after endTransaction, so the shared statement is returned for
      // reuse even when the delete throws.
      __preparedStmtOfDeletePulsateLogs.release(_stmt);
    }
  }

  @Override
  public void deletePulsateLogsForTag(String tag) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateLogsForTag.acquire();
    __db.beginTransaction();
    try {
      // In SQL, tag=NULL is never true, so a null tag deletes no rows; a string deletes every row
      // whose tag equals it exactly.
      if (tag == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, tag);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateLogsForTag.release(_stmt);
    }
  }

  @Override
  public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
    // Ascending order puts the oldest time first, and SQLite sorts NULL times ahead of all
    // numbers.
    final String _sql = "SELECT * FROM pulsate_logs ORDER BY time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing reads the database until the Single is subscribed; each subscription runs call again
    // on the same _statement and sees the table as it is at that moment.
    return Single.fromCallable(new Callable<List<PulsateLogDBO>>() {
      @Override
      public List<PulsateLogDBO> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          // The list is sized to the row count up front; an empty table gives an empty list, not
          // an error.
          final List<PulsateLogDBO> _result = new ArrayList<PulsateLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateLogDBO _item;
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item = new PulsateLogDBO(_tmpTag,_tmpMessage);
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.uid = _tmpUid;
            final Long _tmpTime;
            // time is a nullable Long, so a NULL column stays null instead of being read as a
            // number.
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.time = _tmpTime;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, because every
      // subscription may run it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
    final String _sql = "SELECT * FROM pulsate_logs WHERE tag=? ORDER BY time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound now, when the method is called; a null tag gives tag=NULL, which
    // matches no row, so the Single emits an empty list.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    return Single.fromCallable(new Callable<List<PulsateLogDBO>>() {
      @Override
      public List<PulsateLogDBO> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final List<PulsateLogDBO> _result = new ArrayList<PulsateLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateLogDBO _item;
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item = new PulsateLogDBO(_tmpTag,_tmpMessage);
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.uid = _tmpUid;
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.time = _tmpTime;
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
}
