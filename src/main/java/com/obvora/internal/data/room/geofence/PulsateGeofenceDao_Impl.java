/*
 * Implements the geofence DAO over a RoomDatabase, turning entities into rows of three tables and
 * rows back into entities. Each write runs synchronously inside a transaction, either through an
 * insertion adapter that binds entity fields into an INSERT OR REPLACE statement or through a
 * pooled delete statement. Each read returns a Single that does nothing until subscribed; every
 * subscription opens a cursor, maps its rows to entities and closes it. The constructor builds all
 * adapters and statements, and every method depends on them.
 */
package com.obvora.internal.data.room.geofence;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateGeofenceDao_Impl implements PulsateGeofenceDao {
    // Database shared by every adapter and statement; it also owns the transactions that each
    // write method begins and ends.
    private final RoomDatabase __db;

    // Built once in the constructor and reused for every insert, so its SQL is compiled only once
    // per DAO instance.
    private final EntityInsertionAdapter __insertionAdapterOfPulsateActiveGeofenceDBO;

    private final EntityInsertionAdapter __insertionAdapterOfPulsateGeofenceDBO;

    private final EntityInsertionAdapter __insertionAdapterOfPulsatePolygonGeofenceDBO;

    // Pooled per instance: acquire hands out the statement and release returns it, so each delete
    // method must release exactly what it acquired.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllActiveGeofences;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeofences;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllPolygonGeofences;

    public PulsateGeofenceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPulsateActiveGeofenceDBO = new EntityInsertionAdapter<PulsateActiveGeofenceDBO>(__db) {
            @Override
            public String createQuery() {
                // Columns and placeholders match by position: guid binds at index 1, transition at
                // 2 and time at 3, the same order bind uses below.
                return "INSERT OR REPLACE INTO `pulsate_active_geofence`(`guid`,`transition`,`time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PulsateActiveGeofenceDBO value) {
                // Every nullable field is written as SQL NULL when null; otherwise boxed numbers
                // are unboxed into bindLong, so a transition of 1 is stored as the integer 1.
                if (value.guid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.guid);
                }
                if (value.transition == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.transition);
                }
                if (value.time == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.time);
                }
            }
        };
        this.__insertionAdapterOfPulsateGeofenceDBO = new EntityInsertionAdapter<PulsateGeofenceDBO>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `pulsate_geofence`(`guid`,`lat`,`lng`,`name`,`radius`,`type`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PulsateGeofenceDBO value) {
                if (value.guid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.guid);
                }
                if (value.lat == null) {
                    stmt.bindNull(2);
                } else {
                    // Latitude and longitude are bound as text rather than numbers, so they are
                    // stored and read back exactly as the strings given.
                    stmt.bindString(2, value.lat);
                }
                if (value.lng == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lng);
                }
                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }
                if (value.radius == null) {
                    stmt.bindNull(5);
                } else {
                    // The Integer radius is widened to long, the only integer type the statement
                    // binds.
                    stmt.bindLong(5, value.radius);
                }
                if (value.type == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.type);
                }
            }
        };
        this.__insertionAdapterOfPulsatePolygonGeofenceDBO = new EntityInsertionAdapter<PulsatePolygonGeofenceDBO>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `pulsate_polygon_geofence`(`uid`,`polygonJSON`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PulsatePolygonGeofenceDBO value) {
                // uid is a Long and is bound as an integer when present and as NULL when absent.
                if (value.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.uid);
                }
                if (value.polygonJSON == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.polygonJSON);
                }
            }
        };
        // The three delete statements take no arguments and clear their whole table.
        this.__preparedStmtOfDeleteAllActiveGeofences = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM pulsate_active_geofence";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllGeofences = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM pulsate_geofence";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllPolygonGeofences = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM pulsate_polygon_geofence";
                return _query;
            }
        };
    }

    @Override
    public void insertActiveGeofence(PulsateActiveGeofenceDBO activeGeofence) {
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back
        // and the table is left unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPulsateActiveGeofenceDBO.insert(activeGeofence);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertGeofences(List<PulsateGeofenceDBO> geofences) {
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so either every row is stored or none
            // is; an empty list inserts nothing and commits.
            __insertionAdapterOfPulsateGeofenceDBO.insert(geofences);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertPolygonGeofences(PulsatePolygonGeofenceDBO geofences) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfPulsatePolygonGeofenceDBO.insert(geofences);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllActiveGeofences() {
        // Acquired before the transaction and released in the finally block after endTransaction,
        // so the statement goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllActiveGeofences.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is ignored; on an empty table zero rows go and the
            // transaction still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllActiveGeofences.release(_stmt);
        }
    }

    @Override
    public void deleteAllGeofences() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGeofences.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllGeofences.release(_stmt);
        }
    }

    @Override
    public void deleteAllPolygonGeofences() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPolygonGeofences.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllPolygonGeofences.release(_stmt);
        }
    }

    @Override
    public Single<List<PulsateActiveGeofenceDBO>> getAllActiveGeofences() {
        final String _sql = "SELECT * FROM pulsate_active_geofence";
        // Zero bind arguments, since the query has no placeholders; the statement is acquired when
        // this method is called, not when the Single is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // fromCallable defers the query, so each subscription reruns it and sees the rows present
        // at that moment.
        return Single.fromCallable(new Callable<List<PulsateActiveGeofenceDBO>>() {
            @Override
            public List<PulsateActiveGeofenceDBO> call() throws Exception {
                // Runs on whichever thread executes the subscription; any exception thrown here
                // reaches the subscriber as the Single's error.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up once before the loop; a missing column throws
                    // instead of silently reading the wrong one.
                    final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
                    final int _cursorIndexOfTransition = _cursor.getColumnIndexOrThrow("transition");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    // Sized from the row count so the list does not grow while it fills; an empty
                    // table yields an empty list, not an error.
                    final List<PulsateActiveGeofenceDBO> _result = new ArrayList<PulsateActiveGeofenceDBO>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PulsateActiveGeofenceDBO _item;
                        final String _tmpGuid;
                        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                        final Integer _tmpTransition;
                        // getInt returns 0 for a NULL column, so without this check a stored NULL
                        // transition would come back as 0 instead of null.
                        if (_cursor.isNull(_cursorIndexOfTransition)) {
                            _tmpTransition = null;
                        } else {
                            _tmpTransition = _cursor.getInt(_cursorIndexOfTransition);
                        }
                        final Long _tmpTime;
                        if (_cursor.isNull(_cursorIndexOfTime)) {
                            _tmpTime = null;
                        } else {
                            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        }
                        _item = new PulsateActiveGeofenceDBO(_tmpGuid,_tmpTransition,_tmpTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed even when mapping a row throws, so a failed read does not leave a
                    // cursor open.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement stays with the callable so repeated subscriptions can reuse it; it
                // goes back to the pool only when the callable is garbage-collected.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<PulsateGeofenceDBO>> getAllGeofences() {
        final String _sql = "SELECT * FROM pulsate_geofence";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<PulsateGeofenceDBO>>() {
            @Override
            public List<PulsateGeofenceDBO> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final List<PulsateGeofenceDBO> _result = new ArrayList<PulsateGeofenceDBO>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PulsateGeofenceDBO _item;
                        final String _tmpGuid;
                        // getString already returns null for a NULL column, so the string fields
                        // need no isNull check.
                        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final Integer _tmpRadius;
                        // Same NULL guard as transition: a row with no radius yields a null
                        // Integer, not 0.
                        if (_cursor.isNull(_cursorIndexOfRadius)) {
                            _tmpRadius = null;
                        } else {
                            _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
                        }
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _item = new PulsateGeofenceDBO(_tmpGuid,_tmpLat,_tmpLng,_tmpName,_tmpRadius,_tmpType);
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

    @Override
    public Single<PulsatePolygonGeofenceDBO> getAllPolygonGeofences() {
        final String _sql = "SELECT * FROM pulsate_polygon_geofence";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<PulsatePolygonGeofenceDBO>() {
            @Override
            public PulsatePolygonGeofenceDBO call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfPolygonJSON = _cursor.getColumnIndexOrThrow("polygonJSON");
                    final PulsatePolygonGeofenceDBO _result;
                    // Only the first row is read; if the table holds several polygon rows, the
                    // rest are ignored.
                    if(_cursor.moveToFirst()) {
                        final String _tmpPolygonJSON;
                        _tmpPolygonJSON = _cursor.getString(_cursorIndexOfPolygonJSON);
                        // The constructor takes only the polygon JSON, so uid is read next and
                        // assigned to the field afterwards.
                        _result = new PulsatePolygonGeofenceDBO(_tmpPolygonJSON);
                        final Long _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                        }
                        _result.uid = _tmpUid;
                    } else {
                        _result = null;
                    }
                    // An empty table makes the Single fail with EmptyResultSetException, whose
                    // message includes the SQL, whereas the two list reads emit an empty list
                    // instead.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Same lifetime as the other reads: released only when the callable is
                // garbage-collected, so every subscription to this Single reuses the statement.
                _statement.release();
            }
        });
    }
}
