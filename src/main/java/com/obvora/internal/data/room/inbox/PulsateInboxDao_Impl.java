/*
 * Stores and reads inbox and message records through a RoomDatabase using SQL strings. The
 * constructor builds one insertion adapter per table that copies object fields into statement
 * parameters, and each insert method runs its adapter inside a transaction. The getters bind their
 * arguments when called but run the query only when the returned Single is subscribed, mapping the
 * first matching row back to an object or failing when none matches.
 */
package com.obvora.internal.data.room.inbox;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class PulsateInboxDao_Impl implements PulsateInboxDao {
  /**
   * Shared by both adapters and both queries; every read and write goes through this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPulsateInboxDBO;

  private final EntityInsertionAdapter __insertionAdapterOfPulsateMessagesDBO;

  public PulsateInboxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Adapter for the pulsate_inbox table; it binds alias to parameter 1 and inboxJSON to
    // parameter 2, matching the column order in its INSERT.
    this.__insertionAdapterOfPulsateInboxDBO = new EntityInsertionAdapter<PulsateInboxDBO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique or primary key is deleted and the new
        // one stored, so writing the same key twice keeps only the latest JSON.
        return "INSERT OR REPLACE INTO `pulsate_inbox`(`alias`,`inboxJSON`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateInboxDBO value) {
        // Null fields become SQL NULL through bindNull rather than being passed to bindString.
        if (value.alias == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.alias);
        }
        if (value.inboxJSON == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.inboxJSON);
        }
      }
    };
    // Same pattern for pulsate_messages, with guid, alias and messagesJSON bound to parameters 1,
    // 2 and 3.
    this.__insertionAdapterOfPulsateMessagesDBO = new EntityInsertionAdapter<PulsateMessagesDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_messages`(`guid`,`alias`,`messagesJSON`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateMessagesDBO value) {
        if (value.guid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.guid);
        }
        if (value.alias == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alias);
        }
        if (value.messagesJSON == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.messagesJSON);
        }
      }
    };
  }

  @Override
  public void insertInbox(PulsateInboxDBO inbox) {
    // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls the write back,
    // and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateInboxDBO.insert(inbox);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessages(PulsateMessagesDBO messages) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateMessagesDBO.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<PulsateInboxDBO> getInboxForAlias(String alias) {
    final String _sql = "SELECT * FROM pulsate_inbox WHERE alias=?";
    // Acquires a statement with one argument slot; binding happens now, on the caller's thread,
    // while the query itself waits for subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null alias binds NULL, and alias=NULL is never true in SQL, so that lookup always ends in
    // EmptyResultSetException.
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    // Each subscription runs call() again with the same bound statement, so resubscribing or
    // retrying the Single re-reads the table.
    return Single.fromCallable(new Callable<PulsateInboxDBO>() {
      @Override
      public PulsateInboxDBO call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Throws IllegalArgumentException if the result lacks this column, which the Single then
          // reports as its error.
          final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
          final int _cursorIndexOfInboxJSON = _cursor.getColumnIndexOrThrow("inboxJSON");
          final PulsateInboxDBO _result;
          // Only the first row is read; any further matches are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpInboxJSON;
            _tmpInboxJSON = _cursor.getString(_cursorIndexOfInboxJSON);
            _result = new PulsateInboxDBO(_tmpAlias,_tmpInboxJSON);
          } else {
            _result = null;
          }
          // No row gives an EmptyResultSetException rather than a null, since a Single cannot emit
          // null; PulsateInboxDataManager turns this error into an empty-JSON default.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when a column lookup or the empty check
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this callable is garbage-collected, which keeps it
        // bound for repeat subscriptions.
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateMessagesDBO> getMessages(String guid, String alias) {
    final String _sql = "SELECT * FROM pulsate_messages WHERE guid=? AND alias=?";
    // Two slots: guid binds to 1 and alias to 2, in the order of the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As with getInboxForAlias, a null guid or alias matches no row and so leads to
    // EmptyResultSetException.
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    _argIndex = 2;
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    return Single.fromCallable(new Callable<PulsateMessagesDBO>() {
      @Override
      public PulsateMessagesDBO call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
          final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
          final int _cursorIndexOfMessagesJSON = _cursor.getColumnIndexOrThrow("messagesJSON");
          final PulsateMessagesDBO _result;
          // Example: guid g1 with alias a1 returns that row's three columns; the same guid under
          // another alias is a different lookup and may find nothing.
          if(_cursor.moveToFirst()) {
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpMessagesJSON;
            _tmpMessagesJSON = _cursor.getString(_cursorIndexOfMessagesJSON);
            _result = new PulsateMessagesDBO(_tmpGuid,_tmpAlias,_tmpMessagesJSON);
          } else {
            _result = null;
          }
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
        _statement.release();
      }
    });
  }
}
