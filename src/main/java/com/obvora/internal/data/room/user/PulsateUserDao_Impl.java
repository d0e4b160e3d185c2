/*
 * Stores and reads user records in four SQLite tables through Room: the current user, per-alias
 * user data, user actions and user updates. The constructor builds one insertion adapter per
 * entity and one shared statement per delete. Each adapter maps object fields to the positional
 * parameters of an INSERT OR REPLACE. Each insert or delete method wraps its single statement in
 * its own database transaction. Read methods bind their arguments at once but return an RxJava
 * Single whose callable runs the query only when subscribed, mapping cursor columns back into
 * model objects. The pooled query goes back to Room's pool only from the callable's finalize, so a
 * Single can be subscribed again and reruns the same bound query.
 */
package com.obvora.internal.data.room.user;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.PulsateAppDatabaseConverters;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PulsateUserDao against the RoomDatabase given to the constructor; beyond these
 * adapters and statements it keeps no state between calls.
 */
public final class PulsateUserDao_Impl implements PulsateUserDao {
    /**
     * The same instance is handed to every adapter and shared statement, so a transaction begun on
     * it covers the statements they execute.
     */
    private final RoomDatabase db;

    /**
     * Writes PulsateCurrentUserDBO rows; with INSERT OR REPLACE, a row that clashes with an
     * existing primary key or unique value replaces the old row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPulsateCurrentUserDBO;

    /**
     * Writes PulsateUserDataDBO rows with the same replace-on-conflict behaviour, for one object
     * or a whole list.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPulsateUserDataDBO;

    /**
     * Writes PulsateUserActionDBO rows, converting the occurredAtList field to a single string
     * column.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPulsateUserActionDBO;

    /**
     * Writes PulsateUserUpdateDBO rows, replacing on conflict like the other adapters.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPulsateUserUpdateDBO;

    /**
     * Reusable compiled DELETE with one alias parameter; acquire and release must pair around each
     * use so the statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteUserDataForAlias;

    /**
     * Parameterless DELETE that empties the whole pulsate_user_data table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserData;

    /**
     * Parameterless DELETE that empties the whole pulsate_user_action table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserActions;

    /**
     * Parameterless DELETE that empties the whole pulsate_user_update table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserUpdates;

    /**
     * Only creates the adapter and statement objects; no SQL is executed here.
     */
    public PulsateUserDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfPulsateCurrentUserDBO = new EntityInsertionAdapter<PulsateCurrentUserDBO>(__db) {
            public String createQuery() {
                // Parameter 1 is uid and parameter 2 is alias; bind below must use exactly these
                // positions.
                return "INSERT OR REPLACE INTO `pulsate_current_user`(`uid`,`alias`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, PulsateCurrentUserDBO value) {
                // uid is a boxed Long, so null is bound as SQL NULL; passing a null Long to
                // bindLong would unbox it and throw NullPointerException.
                if (value.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.uid);
                }

                if (value.alias == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.alias);
                }

            }
        };
        this.__insertionAdapterOfPulsateUserDataDBO = new EntityInsertionAdapter<PulsateUserDataDBO>(__db) {
            public String createQuery() {
                // Fifteen placeholders in column order; bind fills positions 1 to 7 with the
                // string columns and 8 to 15 with the boolean flags.
                return "INSERT OR REPLACE INTO `pulsate_user_data`(`alias`,`firstName`,`lastName`,`email`,`avatar`,`gender`,`age`,`privacy`,`isAuthorized`,`isLocationEnabled`,`isGeofenceEnabled`,`isBeaconEnabled`,`sendLocationWithBeacons`,`isInAppEnabled`,`isPushEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, PulsateUserDataDBO value) {
                if (value.alias == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.alias);
                }

                if (value.firstName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.firstName);
                }

                if (value.lastName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lastName);
                }

                if (value.email == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.email);
                }

                if (value.avatar == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.avatar);
                }

                if (value.gender == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.gender);
                }

                // age is held and bound as text, not as a number.
                if (value.age == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.age);
                }

                // Booleans are stored as integers: true binds 1 and false binds 0, so privacy=true
                // writes 1 into column 8; getUserDataForAlias reads any nonzero value back as
                // true.
                final int _tmp;
                _tmp = value.privacy ? 1 : 0;
                stmt.bindLong(8, _tmp);
                final int _tmp_2;
                _tmp_2 = value.isAuthorized ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isLocationEnabled ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isGeofenceEnabled ? 1 : 0;
                stmt.bindLong(11, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.isBeaconEnabled ? 1 : 0;
                stmt.bindLong(12, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.sendLocationWithBeacons ? 1 : 0;
                stmt.bindLong(13, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isInAppEnabled ? 1 : 0;
                stmt.bindLong(14, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.isPushEnabled ? 1 : 0;
                stmt.bindLong(15, _tmp_8);
            }
        };
        this.__insertionAdapterOfPulsateUserActionDBO = new EntityInsertionAdapter<PulsateUserActionDBO>(__db) {
            public String createQuery() {
                // Four columns: uid, guid, action and the converted occurredAtList string, in that
                // parameter order.
                return "INSERT OR REPLACE INTO `pulsate_user_action`(`uid`,`guid`,`action`,`occurredAtList`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, PulsateUserActionDBO value) {
                if (value.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.uid);
                }

                if (value.guid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.guid);
                }

                if (value.action == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.action);
                }

                String _tmp;
                // The list cannot be bound directly, so the shared converter turns it into one
                // string; reads pass the stored text back through
                // PulsateAppDatabaseConverters.fromString.
                _tmp = PulsateAppDatabaseConverters.fromArrayList(value.occurredAtList);

                // A null from the converter is stored as NULL in column 4 instead of being passed
                // to bindString.
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }

            }
        };
        this.__insertionAdapterOfPulsateUserUpdateDBO = new EntityInsertionAdapter<PulsateUserUpdateDBO>(__db) {
            public String createQuery() {
                // key and value are quoted as column names in this statement; parameters run key,
                // type, value, valueType, occuredAt.
                return "INSERT OR REPLACE INTO `pulsate_user_update`(`key`,`type`,`value`,`valueType`,`occuredAt`) VALUES (?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, PulsateUserUpdateDBO value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }

                if (value.type == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.type);
                }

                if (value.value == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.value);
                }

                if (value.valueType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.valueType);
                }

                // occuredAt is a boxed Long, so null becomes SQL NULL rather than an unboxing
                // NullPointerException.
                if (value.occuredAt == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.occuredAt);
                }

            }
        };
        // The alias placeholder is bound on each call in deleteUserDataForAlias, after the
        // statement is acquired.
        this.__preparedStmtOfDeleteUserDataForAlias = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "DELETE FROM pulsate_user_data WHERE alias=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllUserData = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "DELETE FROM pulsate_user_data";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllUserActions = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "DELETE FROM pulsate_user_action";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllUserUpdates = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "DELETE FROM pulsate_user_update";
                return _query;
            }
        };
    }

    @Override
    public void insertCurrentUser(PulsateCurrentUserDBO currentUser) {
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfPulsateCurrentUserDBO.insert(currentUser);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void insertUserData(PulsateUserDataDBO userData) {
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfPulsateUserDataDBO.insert(userData);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void insertUserData(List<PulsateUserDataDBO> userData) {
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfPulsateUserDataDBO.insert(userData);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void insertUserAction(PulsateUserActionDBO userAction) {
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfPulsateUserActionDBO.insert(userAction);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void insertUserUpdate(PulsateUserUpdateDBO userUpdate) {
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfPulsateUserUpdateDBO.insert(userUpdate);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteUserDataForAlias(String alias) {
        // The shared statement is acquired before the transaction and released in finally, so it
        // is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteUserDataForAlias.acquire();
        this.db.beginTransaction();
        try {
            if (alias == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, alias);
            }

            // executeUpdateDelete returns the number of rows removed, but the count is discarded,
            // so callers cannot tell whether any row matched.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Release follows endTransaction, so the statement becomes free for the next caller
            // only once this transaction is over.
            this.__preparedStmtOfDeleteUserDataForAlias.release(_stmt);
        }
    }

    @Override
    public void deleteAllUserData() {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllUserData.acquire();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteAllUserData.release(_stmt);
        }
    }

    @Override
    public void deleteAllUserActions() {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllUserActions.acquire();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteAllUserActions.release(_stmt);
        }
    }

    @Override
    public void deleteAllUserUpdates() {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllUserUpdates.acquire();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteAllUserUpdates.release(_stmt);
        }
    }

    @Override
    public Single<PulsateCurrentUserDBO> getCurrentUser() {
        final String _sql = "SELECT * FROM pulsate_current_user";
        // Takes a pooled query with zero arguments from Room; it is released in finalize below,
        // not after the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<PulsateCurrentUserDBO>() {
            public PulsateCurrentUserDBO call() throws Exception {
                // db.query returns an open cursor, which the finally block closes on every path,
                // including the throw for an empty table.
                final Cursor _cursor = PulsateUserDao_Impl.this.db.query(_statement);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a
                    // column, instead of reading from a wrong index.
                    final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
                    final PulsateCurrentUserDBO _result;
                    // Only the first row is used; with several rows and no ORDER BY, SQLite
                    // decides which row comes first.
                    if (_cursor.moveToFirst()) {
                        _result = new PulsateCurrentUserDBO();
                        // uid is tested for NULL first, so a missing value stays null in the boxed
                        // field instead of being read with getLong.
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _result.uid = null;
                        } else {
                            _result.uid = _cursor.getLong(_cursorIndexOfUid);
                        }
                        _result.alias = _cursor.getString(_cursorIndexOfAlias);
                    } else {
                        _result = null;
                    }
                    // An empty table cannot be reported as a null value, which an RxJava Single
                    // may not emit, so it becomes EmptyResultSetException carrying the SQL text.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
    public Single<PulsateUserDataDBO> getUserDataForAlias(String alias) {
        final String _sql = "SELECT * FROM pulsate_user_data WHERE alias=?";
        // One argument slot, filled straight away with alias.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (alias == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, alias);
        }

        return Single.fromCallable(new Callable<PulsateUserDataDBO>() {
            public PulsateUserDataDBO call() throws Exception {
                final Cursor _cursor = PulsateUserDao_Impl.this.db.query(_statement);
                try {
                    final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
                    final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
                    final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
                    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
                    final int _cursorIndexOfPrivacy = _cursor.getColumnIndexOrThrow("privacy");
                    final int _cursorIndexOfIsAuthorized = _cursor.getColumnIndexOrThrow("isAuthorized");
                    final int _cursorIndexOfIsLocationEnabled = _cursor.getColumnIndexOrThrow("isLocationEnabled");
                    final int _cursorIndexOfIsGeofenceEnabled = _cursor.getColumnIndexOrThrow("isGeofenceEnabled");
                    final int _cursorIndexOfIsBeaconEnabled = _cursor.getColumnIndexOrThrow("isBeaconEnabled");
                    final int _cursorIndexOfSendLocationWithBeacons = _cursor.getColumnIndexOrThrow("sendLocationWithBeacons");
                    final int _cursorIndexOfIsInAppEnabled = _cursor.getColumnIndexOrThrow("isInAppEnabled");
                    final int _cursorIndexOfIsPushEnabled = _cursor.getColumnIndexOrThrow("isPushEnabled");
                    final PulsateUserDataDBO _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpAlias;
                        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
                        // alias goes through the constructor, and the remaining fields are set
                        // afterwards from their own columns.
                        _result = new PulsateUserDataDBO(_tmpAlias);
                        _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
                        _result.lastName = _cursor.getString(_cursorIndexOfLastName);
                        _result.email = _cursor.getString(_cursorIndexOfEmail);
                        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
                        _result.gender = _cursor.getString(_cursorIndexOfGender);
                        _result.age = _cursor.getString(_cursorIndexOfAge);
                        // Flags are read as integers and mapped back with != 0, mirroring the 1 or
                        // 0 written by the insertion adapter; a stored 1 for isPushEnabled, for
                        // example, yields true.
                        _result.privacy = _cursor.getInt(_cursorIndexOfPrivacy) != 0;
                        _result.isAuthorized = _cursor.getInt(_cursorIndexOfIsAuthorized) != 0;
                        _result.isLocationEnabled = _cursor.getInt(_cursorIndexOfIsLocationEnabled) != 0;
                        _result.isGeofenceEnabled = _cursor.getInt(_cursorIndexOfIsGeofenceEnabled) != 0;
                        _result.isBeaconEnabled = _cursor.getInt(_cursorIndexOfIsBeaconEnabled) != 0;
                        _result.sendLocationWithBeacons = _cursor.getInt(_cursorIndexOfSendLocationWithBeacons) != 0;
                        _result.isInAppEnabled = _cursor.getInt(_cursorIndexOfIsInAppEnabled) != 0;
                        _result.isPushEnabled = _cursor.getInt(_cursorIndexOfIsPushEnabled) != 0;
                    } else {
                        _result = null;
                    }

                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
    public Single<List<PulsateUserActionDBO>> getUserAction(String guid, String action) {
        final String _sql = "SELECT * FROM pulsate_user_action WHERE guid=? AND `action`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (guid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, guid);
        }

        // The index moves to 2 for the second placeholder, matching the order guid then action in
        // the SQL.
        _argIndex = 2;
        if (action == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, action);
        }

        return Single.fromCallable(new Callable<List<PulsateUserActionDBO>>() {
            public List<PulsateUserActionDBO> call() throws Exception {
                final Cursor _cursor = PulsateUserDao_Impl.this.db.query(_statement);
                try {
                    final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
                    final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
                    final int _cursorIndexOfOccurredAtList = _cursor.getColumnIndexOrThrow("occurredAtList");
                    // getCount presizes the list to the row count; zero rows give an empty list
                    // rather than an error, unlike the single-row readers.
                    final List<PulsateUserActionDBO> _result = new ArrayList<PulsateUserActionDBO>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row
                    // exactly once in cursor order.
                    while(_cursor.moveToNext()) {
                        final PulsateUserActionDBO _item;
                        _item = new PulsateUserActionDBO();
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _item.uid = null;
                        } else {
                            _item.uid = _cursor.getLong(_cursorIndexOfUid);
                        }
                        _item.guid = _cursor.getString(_cursorIndexOfGuid);
                        _item.action = _cursor.getString(_cursorIndexOfAction);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOccurredAtList);
                        // The stored string is turned back into the list by the converter class
                        // also used for inserting.
                        _item.occurredAtList = PulsateAppDatabaseConverters.fromString(_tmp);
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
    public Single<List<PulsateUserActionDBO>> getUserActions() {
        final String _sql = "SELECT * FROM pulsate_user_action";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<PulsateUserActionDBO>>() {
            public List<PulsateUserActionDBO> call() throws Exception {
                final Cursor _cursor = PulsateUserDao_Impl.this.db.query(_statement);
                try {
                    final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
                    final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
                    final int _cursorIndexOfOccurredAtList = _cursor.getColumnIndexOrThrow("occurredAtList");
                    final List<PulsateUserActionDBO> _result = new ArrayList<PulsateUserActionDBO>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PulsateUserActionDBO _item;
                        _item = new PulsateUserActionDBO();
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _item.uid = null;
                        } else {
                            _item.uid = _cursor.getLong(_cursorIndexOfUid);
                        }
                        _item.guid = _cursor.getString(_cursorIndexOfGuid);
                        _item.action = _cursor.getString(_cursorIndexOfAction);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOccurredAtList);
                        _item.occurredAtList = PulsateAppDatabaseConverters.fromString(_tmp);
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
    public Single<List<PulsateUserUpdateDBO>> getUserUpdates() {
        final String _sql = "SELECT * FROM pulsate_user_update";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<PulsateUserUpdateDBO>>() {
            public List<PulsateUserUpdateDBO> call() throws Exception {
                final Cursor _cursor = PulsateUserDao_Impl.this.db.query(_statement);
                try {
                    final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
                    final int _cursorIndexOfValueType = _cursor.getColumnIndexOrThrow("valueType");
                    final int _cursorIndexOfOccuredAt = _cursor.getColumnIndexOrThrow("occuredAt");
                    // Sized from getCount; an empty table yields an empty list.
                    final List<PulsateUserUpdateDBO> _result = new ArrayList<PulsateUserUpdateDBO>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PulsateUserUpdateDBO _item;
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpValue;
                        _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        final String _tmpValueType;
                        _tmpValueType = _cursor.getString(_cursorIndexOfValueType);
                        final Long _tmpOccuredAt;
                        // occuredAt is checked for NULL so a missing time stays null in the boxed
                        // Long instead of being read with getLong.
                        if (_cursor.isNull(_cursorIndexOfOccuredAt)) {
                            _tmpOccuredAt = null;
                        } else {
                            _tmpOccuredAt = _cursor.getLong(_cursorIndexOfOccuredAt);
                        }
                        // Values are passed in table column order: key, type, value, valueType,
                        // occuredAt.
                        _item = new PulsateUserUpdateDBO(_tmpKey,_tmpType,_tmpValue,_tmpValueType,_tmpOccuredAt);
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
