/*
 * Implements the settings DAO over Room for two tables, pulsate_settings and pulsate_blacklist.
 * The constructor builds an insert adapter for each table and a delete adapter for blacklist rows,
 * all on the shared __db. Each write method runs its adapter inside a transaction that commits
 * only if the adapter finishes without throwing. getSettings returns a Single of the first
 * settings row and fails when the table is empty, while getBlacklist returns a Single of all
 * entries; both run their query only when subscribed.
 */
package com.obvora.internal.data.room.settings;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateSettingsDao_Impl implements PulsateSettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsateSettingsDBO> __insertionAdapterOfPulsateSettingsDBO;

  private final EntityInsertionAdapter<PulsateBlacklistDBO> __insertionAdapterOfPulsateBlacklistDBO;

  private final EntityDeletionOrUpdateAdapter<PulsateBlacklistDBO> __deletionAdapterOfPulsateBlacklistDBO;

  public PulsateSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateSettingsDBO = new EntityInsertionAdapter<PulsateSettingsDBO>(__db) {
      @Override
      public String createQuery() {
        // All eleven columns are bound from the object, and OR REPLACE means a row that breaks a
        // uniqueness constraint is deleted and the new one is written instead of the insert being
        // rejected.
        return "INSERT OR REPLACE INTO `pulsate_settings`(`uid`,`guid`,`fcmToken`,`appId`,`apiKey`,`sessionStart`,`inAppDuration`,`isNewThreadBtnEnabled`,`useInitialsForUserAvatar`,`isInboxRightBtnEnabled`,`isMicrofencingEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateSettingsDBO value) {
        // uid is a nullable Long here and is bound as NULL when unset; no nullif is applied, so a
        // uid of 0 is stored as 0.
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
        if (value.fcmToken == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fcmToken);
        }
        if (value.appId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.appId);
        }
        if (value.apiKey == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.apiKey);
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false; for
        // example, isMicrofencingEnabled set to false binds 0 to slot 11.
        _tmp = value.sessionStart ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.inAppDuration);
        final int _tmp_1;
        _tmp_1 = value.isNewThreadBtnEnabled ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.useInitialsForUserAvatar ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isInboxRightBtnEnabled ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isMicrofencingEnabled ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    this.__insertionAdapterOfPulsateBlacklistDBO = new EntityInsertionAdapter<PulsateBlacklistDBO>(__db) {
      @Override
      public String createQuery() {
        // A blacklist row holds only apiAccessToken, which is bound as NULL when the token is
        // null.
        return "INSERT OR REPLACE INTO `pulsate_blacklist`(`apiAccessToken`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBlacklistDBO value) {
        if (value.apiAccessToken == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.apiAccessToken);
        }
      }
    };
    this.__deletionAdapterOfPulsateBlacklistDBO = new EntityDeletionOrUpdateAdapter<PulsateBlacklistDBO>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by apiAccessToken alone; a null token binds NULL, and = NULL matches
        // nothing, so deleting such an entry removes no rows.
        return "DELETE FROM `pulsate_blacklist` WHERE `apiAccessToken` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBlacklistDBO value) {
        if (value.apiAccessToken == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.apiAccessToken);
        }
      }
    };
  }

  @Override
  public void insertSettings(PulsateSettingsDBO pulsateSettings) {
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // instead of committing.
      __insertionAdapterOfPulsateSettingsDBO.insert(pulsateSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBlacklist(PulsateBlacklistDBO blacklistEntry) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateBlacklistDBO.insert(blacklistEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBlacklist(PulsateBlacklistDBO blacklistEntry) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE for the given entry's token; an entry that is not in the table
      // deletes nothing.
      __deletionAdapterOfPulsateBlacklistDBO.handle(blacklistEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<PulsateSettingsDBO> getSettings() {
    // There is no WHERE or ORDER BY, so every settings row is selected, but only the first row the
    // cursor returns is used.
    final String _sql = "SELECT * FROM pulsate_settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs when the Single is subscribed, and again on each later subscription.
    return Single.fromCallable(new Callable<PulsateSettingsDBO>() {
      @Override
      public PulsateSettingsDBO call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
          final int _cursorIndexOfFcmToken = _cursor.getColumnIndexOrThrow("fcmToken");
          final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
          final int _cursorIndexOfApiKey = _cursor.getColumnIndexOrThrow("apiKey");
          final int _cursorIndexOfSessionStart = _cursor.getColumnIndexOrThrow("sessionStart");
          final int _cursorIndexOfInAppDuration = _cursor.getColumnIndexOrThrow("inAppDuration");
          final int _cursorIndexOfIsNewThreadBtnEnabled = _cursor.getColumnIndexOrThrow("isNewThreadBtnEnabled");
          final int _cursorIndexOfUseInitialsForUserAvatar = _cursor.getColumnIndexOrThrow("useInitialsForUserAvatar");
          final int _cursorIndexOfIsInboxRightBtnEnabled = _cursor.getColumnIndexOrThrow("isInboxRightBtnEnabled");
          final int _cursorIndexOfIsMicrofencingEnabled = _cursor.getColumnIndexOrThrow("isMicrofencingEnabled");
          final PulsateSettingsDBO _result;
          // moveToFirst returns false on an empty result, which leaves _result null and leads to
          // the exception below.
          if(_cursor.moveToFirst()) {
            _result = new PulsateSettingsDBO();
            // uid is nullable, so a NULL column stays null instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result.guid = _cursor.getString(_cursorIndexOfGuid);
            _result.fcmToken = _cursor.getString(_cursorIndexOfFcmToken);
            _result.appId = _cursor.getString(_cursorIndexOfAppId);
            _result.apiKey = _cursor.getString(_cursorIndexOfApiKey);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSessionStart);
            // Any nonzero stored value reads back as true: 1 gives true, 0 gives false, and 2
            // would also give true.
            _result.sessionStart = _tmp != 0;
            _result.inAppDuration = _cursor.getInt(_cursorIndexOfInAppDuration);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewThreadBtnEnabled);
            _result.isNewThreadBtnEnabled = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseInitialsForUserAvatar);
            _result.useInitialsForUserAvatar = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsInboxRightBtnEnabled);
            _result.isInboxRightBtnEnabled = _tmp_3 != 0;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsMicrofencingEnabled);
            _result.isMicrofencingEnabled = _tmp_4 != 0;
          } else {
            _result = null;
          }
          // An RxJava 2 Single cannot emit null, so an empty table is reported as
          // EmptyResultSetException through onError; for example, subscribing before any
          // insertSettings fails this way.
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
  public Single<List<PulsateBlacklistDBO>> getBlacklist() {
    final String _sql = "SELECT * FROM pulsate_blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateBlacklistDBO>>() {
      @Override
      public List<PulsateBlacklistDBO> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfApiAccessToken = _cursor.getColumnIndexOrThrow("apiAccessToken");
          // Unlike getSettings, an empty table is not an error here: the Single emits an empty
          // list.
          final List<PulsateBlacklistDBO> _result = new ArrayList<PulsateBlacklistDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateBlacklistDBO _item;
            final String _tmpApiAccessToken;
            _tmpApiAccessToken = _cursor.getString(_cursorIndexOfApiAccessToken);
            _item = new PulsateBlacklistDBO(_tmpApiAccessToken);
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
}
