/*
 * Implements the beacon DAO on top of a RoomDatabase. The constructor builds two insertion
 * adapters and two shared delete statements once, and each write borrows one of them inside a
 * transaction that is marked successful only after the statement runs, so an exception rolls the
 * write back. Each read acquires a query object when it is called and returns a Single whose
 * callable opens a cursor, copies every row into a new list and closes the cursor.
 */
package com.obvora.internal.data.room.beacon;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PulsateBeaconDao_Impl implements PulsateBeaconDao {
  /**
   * Every adapter and statement is bound to this database, and all transactions begin and end on
   * it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPulsateActiveBeaconDBO;

  private final EntityInsertionAdapter __insertionAdapterOfPulsateBeaconDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteActiveBeacon;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeacons;

  public PulsateBeaconDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind callback fills the 1-based placeholders in the order uid, id1, id2, id3, writing
    // SQL NULL for a null field; this order must match the column list in createQuery.
    this.__insertionAdapterOfPulsateActiveBeaconDBO = new EntityInsertionAdapter<PulsateActiveBeaconDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_active_beacon`(`uid`,`id1`,`id2`,`id3`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateActiveBeaconDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        if (value.id1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id1);
        }
        if (value.id2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id2);
        }
        if (value.id3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id3);
        }
      }
    };
    // Binds only uuid, and a null uuid is stored as SQL NULL.
    this.__insertionAdapterOfPulsateBeaconDBO = new EntityInsertionAdapter<PulsateBeaconDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_beacon`(`uuid`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBeaconDBO value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
    // One compiled delete is reused across calls through acquire and release, so its three
    // placeholders are rebound on every call.
    this.__preparedStmtOfDeleteActiveBeacon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_active_beacon WHERE id1=? AND id2=? AND id3=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBeacons = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_beacon";
        return _query;
      }
    };
  }

  @Override
  public void insertActiveBeacon(final PulsateActiveBeaconDBO beacon) {
    // The insert commits only if setTransactionSuccessful is reached; if insert throws,
    // endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateActiveBeaconDBO.insert(beacon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBeacons(final List<PulsateBeaconDBO> pulsateBeacon) {
    __db.beginTransaction();
    try {
      // All rows in the list are written in one transaction, so they commit together or not at
      // all.
      __insertionAdapterOfPulsateBeaconDBO.insert(pulsateBeacon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteActiveBeacon(String param1, String param2, String param3) {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is handed back even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActiveBeacon.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds SQL NULL, and since NULL = NULL is not true in SQL, a call with any
      // null argument matches no rows.
      if (param1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, param1);
      }
      _argIndex = 2;
      if (param2 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, param2);
      }
      _argIndex = 3;
      if (param3 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, param3);
      }
      // Removes every row whose three ids equal the arguments; matching zero rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActiveBeacon.release(_stmt);
    }
  }

  @Override
  public void deleteAllBeacons() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBeacons.acquire();
    __db.beginTransaction();
    try {
      // Clears the whole table with one statement; on an empty table it affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBeacons.release(_stmt);
    }
  }

  @Override
  public Single<List<PulsateActiveBeaconDBO>> getAllActiveBeacons() {
    final String _sql = "SELECT * FROM pulsate_active_beacon";
    // The query object is acquired once, when the method is called, not per subscription, so every
    // subscription to the returned Single reuses it; it has zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateActiveBeaconDBO>>() {
      @Override
      public List<PulsateActiveBeaconDBO> call() throws Exception {
        // The query runs on whichever thread subscribes and runs again for each new subscription,
        // which builds a fresh list each time.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // rather than reading a wrong index.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfId1 = _cursor.getColumnIndexOrThrow("id1");
          final int _cursorIndexOfId2 = _cursor.getColumnIndexOrThrow("id2");
          final int _cursorIndexOfId3 = _cursor.getColumnIndexOrThrow("id3");
          // The list is presized from the row count, and an empty table yields an empty list, not
          // null.
          final List<PulsateActiveBeaconDBO> _result = new ArrayList<PulsateActiveBeaconDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateActiveBeaconDBO _item;
            _item = new PulsateActiveBeaconDBO();
            // uid is a nullable Long, so isNull is checked first to keep a stored NULL as null
            // rather than a number.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item.id1 = _cursor.getString(_cursorIndexOfId1);
            _item.id2 = _cursor.getString(_cursorIndexOfId2);
            _item.id3 = _cursor.getString(_cursorIndexOfId3);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or row read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object goes back to Room's pool only when this callable is finalized, so it
        // stays available for every subscription until then.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<PulsateBeaconDBO>> getAllBeacons() {
    final String _sql = "SELECT * FROM pulsate_beacon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateBeaconDBO>>() {
      @Override
      public List<PulsateBeaconDBO> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final List<PulsateBeaconDBO> _result = new ArrayList<PulsateBeaconDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateBeaconDBO _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _item = new PulsateBeaconDBO(_tmpUuid);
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
