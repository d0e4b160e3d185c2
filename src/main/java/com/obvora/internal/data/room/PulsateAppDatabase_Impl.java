/*
 * Defines the SQLite schema behind PulsateAppDatabase and hands out its DAO objects, using Room.
 * When Room opens the file, createOpenHelper installs a RoomOpenHelper delegate that creates
 * fourteen app tables on a fresh database and checks each table's live shape against the expected
 * columns after a migration. On open, the delegate also stores the connection and starts the
 * invalidation tracker before any registered callback runs. The tracker watches the same fourteen
 * table names, and clearAllTables empties them in one transaction. Each DAO accessor lazily builds
 * one implementation bound to this database and caches it in a volatile field shared across
 * threads.
 */
package com.obvora.internal.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obvora.internal.data.room.beacon.PulsateBeaconDao;
import com.obvora.internal.data.room.beacon.PulsateBeaconDao_Impl;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao_Impl;
import com.obvora.internal.data.room.inbox.PulsateInboxDao;
import com.obvora.internal.data.room.inbox.PulsateInboxDao_Impl;
import com.obvora.internal.data.room.logs.PulsateLogsDao;
import com.obvora.internal.data.room.logs.PulsateLogsDao_Impl;
import com.obvora.internal.data.room.settings.PulsateSettingsDao;
import com.obvora.internal.data.room.settings.PulsateSettingsDao_Impl;
import com.obvora.internal.data.room.user.PulsateUserDao;
import com.obvora.internal.data.room.user.PulsateUserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class: it fills in the abstract open-helper, invalidation-tracker,
 * table-clearing and DAO-accessor hooks of PulsateAppDatabase, so callers only ever see the
 * abstract type.
 */
public final class PulsateAppDatabase_Impl extends PulsateAppDatabase {
  /**
   * Cached DAO instance, null until the first call to pulsateBeaconDao; volatile so a thread that
   * skips the lock still sees a fully built object once another thread has published it.
   */
  private volatile PulsateBeaconDao _pulsateBeaconDao;

  /**
   * Cached geofence DAO, written once under the lock in pulsateGeofenceDao and read without it
   * afterwards.
   */
  private volatile PulsateGeofenceDao _pulsateGeofenceDao;

  /**
   * Cached inbox DAO, lazily filled by pulsateInboxDao under the same double-checked scheme as the
   * other DAO fields.
   */
  private volatile PulsateInboxDao _pulsateInboxDao;

  /**
   * Cached settings DAO, lazily filled by pulsateSettingsDao.
   */
  private volatile PulsateSettingsDao _pulsateSettingsDao;

  /**
   * Cached user DAO, lazily filled by pulsateUserDao.
   */
  private volatile PulsateUserDao _pulsateUserDao;

  /**
   * Cached logs DAO, lazily filled by pulsateLogsDao.
   */
  private volatile PulsateLogsDao _pulsateLogsDao;

  /**
   * Builds the SQLite open helper that Room uses for every connection. The RoomOpenHelper callback
   * decides between create, migrate and open, and the factory taken from the configuration
   * supplies the actual helper implementation.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 is passed to the delegate, and the first hash given to RoomOpenHelper must
    // equal the literal written into room_master_table by createAllTables. If the stored hash
    // differs from both hashes on open, Room refuses the file instead of using a schema it cannot
    // vouch for.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only on a brand-new database file. It creates the fourteen app tables plus
      // room_master_table, so an existing file never goes through these statements.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Here uid is an INTEGER PRIMARY KEY, so SQLite uses it as the row id and AUTOINCREMENT
        // keeps ids from being reused after deletes. It is declared nullable, which lets an insert
        // pass null and receive a fresh id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_active_beacon` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `id1` TEXT NOT NULL, `id2` TEXT NOT NULL, `id3` TEXT NOT NULL)");
        // Keyed by the TEXT uuid itself, so inserting the same uuid twice hits the primary-key
        // constraint unless the DAO chooses a conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_beacon` (`uuid` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
        // One row per guid; transition and time are NOT NULL integers, so every row must carry
        // both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_active_geofence` (`guid` TEXT NOT NULL, `transition` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`guid`))");
        // The coordinates lat and lng are stored as TEXT, not REAL, so any numeric comparison must
        // parse them first. Only radius is numeric here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_geofence` (`guid` TEXT NOT NULL, `lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `name` TEXT NOT NULL, `radius` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // Polygon shapes are kept as one JSON text blob per row under an auto-assigned uid, with
        // no column the database itself can search inside.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_polygon_geofence` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `polygonJSON` TEXT NOT NULL)");
        // At most one inbox JSON row per alias, because alias is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_inbox` (`alias` TEXT NOT NULL, `inboxJSON` TEXT NOT NULL, PRIMARY KEY(`alias`))");
        // Messages are keyed by guid, not by alias, so one alias can own many rows here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_messages` (`guid` TEXT NOT NULL, `alias` TEXT NOT NULL, `messagesJSON` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // Unlike the other uid tables, this uid is declared NOT NULL, and validateMigration
        // expects notNull true for it. A schema change that drops that flag would fail validation.
        // Every other column is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_logs` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `message` TEXT, `time` INTEGER)");
        // A single-column table whose primary key is the token text, so each token is stored at
        // most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_blacklist` (`apiAccessToken` TEXT NOT NULL, PRIMARY KEY(`apiAccessToken`))");
        // All flag columns are NOT NULL integers (Room stores booleans as 0 or 1), while the
        // string settings may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_settings` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `guid` TEXT, `fcmToken` TEXT, `appId` TEXT, `apiKey` TEXT, `sessionStart` INTEGER NOT NULL, `inAppDuration` INTEGER NOT NULL, `isNewThreadBtnEnabled` INTEGER NOT NULL, `useInitialsForUserAvatar` INTEGER NOT NULL, `isInboxRightBtnEnabled` INTEGER NOT NULL, `isMicrofencingEnabled` INTEGER NOT NULL)");
        // Only uid and a nullable alias are stored, so the table holds just a reference to the
        // user, keyed by alias elsewhere.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_current_user` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `alias` TEXT)");
        // occurredAtList is a single TEXT column, so the list of times has to be serialized into
        // one string by whatever type converter the entity uses.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_user_action` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `guid` TEXT, `action` TEXT, `occurredAtList` TEXT)");
        // Keyed by alias. Profile text fields may be null, while privacy and each enable flag are
        // NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_user_data` (`alias` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `avatar` TEXT, `gender` TEXT, `age` TEXT, `privacy` INTEGER NOT NULL, `isAuthorized` INTEGER NOT NULL, `isLocationEnabled` INTEGER NOT NULL, `isGeofenceEnabled` INTEGER NOT NULL, `isBeaconEnabled` INTEGER NOT NULL, `sendLocationWithBeacons` INTEGER NOT NULL, `isInAppEnabled` INTEGER NOT NULL, `isPushEnabled` INTEGER NOT NULL, PRIMARY KEY(`alias`))");
        // Keyed by the key column, so a second update for the same key collides with the first
        // unless the DAO replaces it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_user_update` (`key` TEXT NOT NULL, `type` TEXT, `value` TEXT, `valueType` TEXT, `occuredAt` INTEGER, PRIMARY KEY(`key`))");
        // Room's bookkeeping table. It is created here but is never dropped by dropAllTables or
        // emptied by clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row at that id, so rerunning this statement
        // overwrites the stored hash rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"47d56e9e201402df02369c32f13084da\")");
      }

      // Drops the same fourteen tables that createAllTables makes, leaving room_master_table in
      // place. Room calls this when it falls back to destroying and recreating the schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_active_beacon`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_beacon`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_active_geofence`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_geofence`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_polygon_geofence`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_inbox`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_logs`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_blacklist`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_current_user`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_user_action`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_user_data`");
        _db.execSQL("DROP TABLE IF EXISTS `pulsate_user_update`");
      }

      // Forwards the first-creation event to each callback registered with the database builder,
      // in registration order. A null list means none were registered, and the loop is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called every time a connection is opened, after any create or migrate step. It publishes
      // the connection and sets up invalidation tracking before notifying callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the connection first means any callback that touches the database below already
        // finds mDatabase set.
        mDatabase = _db;
        // Sets up the triggers and bookkeeping the invalidation tracker needs on this connection,
        // before any callback can write to the tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After migrations run, compares each table's expected shape with what is actually on disk
      // and throws on the first mismatch. The order of checks only decides which table is reported
      // when more than one differs.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes name, SQL type, notNull and the primary-key position, where 0
        // means not part of the key. For example, ("uid", "INTEGER", false, 1) says uid is
        // nullable and is the first and only key column, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPulsateActiveBeaconDBO = new HashMap<String, TableInfo.Column>(4);
        _columnsPulsateActiveBeaconDBO.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsPulsateActiveBeaconDBO.put("id1", new TableInfo.Column("id1", "TEXT", true, 0));
        _columnsPulsateActiveBeaconDBO.put("id2", new TableInfo.Column("id2", "TEXT", true, 0));
        _columnsPulsateActiveBeaconDBO.put("id3", new TableInfo.Column("id3", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateActiveBeaconDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateActiveBeaconDBO = new HashSet<TableInfo.Index>(0);
        // The expected definition includes empty foreign-key and index sets, so the entity
        // declares neither for this table.
        final TableInfo _infoPulsateActiveBeaconDBO = new TableInfo("pulsate_active_beacon", _columnsPulsateActiveBeaconDBO, _foreignKeysPulsateActiveBeaconDBO, _indicesPulsateActiveBeaconDBO);
        // Reads the live columns, keys and indices of the table from the open database, so the
        // comparison sees what migrations actually produced.
        final TableInfo _existingPulsateActiveBeaconDBO = TableInfo.read(_db, "pulsate_active_beacon");
        // Any difference in column name, type, nullability or key position makes equals fail. The
        // exception text then prints the expected and found definitions side by side, which is the
        // quickest way to see what a migration missed.
        if (! _infoPulsateActiveBeaconDBO.equals(_existingPulsateActiveBeaconDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_active_beacon(com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO).\n"
                  + " Expected:\n" + _infoPulsateActiveBeaconDBO + "\n"
                  + " Found:\n" + _existingPulsateActiveBeaconDBO);
        }
        // Expects a single NOT NULL TEXT column, uuid, as primary key position 1. The map capacity
        // of 1 matches the column count.
        final HashMap<String, TableInfo.Column> _columnsPulsateBeaconDBO = new HashMap<String, TableInfo.Column>(1);
        _columnsPulsateBeaconDBO.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateBeaconDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateBeaconDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateBeaconDBO = new TableInfo("pulsate_beacon", _columnsPulsateBeaconDBO, _foreignKeysPulsateBeaconDBO, _indicesPulsateBeaconDBO);
        final TableInfo _existingPulsateBeaconDBO = TableInfo.read(_db, "pulsate_beacon");
        if (! _infoPulsateBeaconDBO.equals(_existingPulsateBeaconDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_beacon(com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO).\n"
                  + " Expected:\n" + _infoPulsateBeaconDBO + "\n"
                  + " Found:\n" + _existingPulsateBeaconDBO);
        }
        // Expects guid as the TEXT key and two NOT NULL INTEGER columns, transition and time.
        final HashMap<String, TableInfo.Column> _columnsPulsateActiveGeofenceDBO = new HashMap<String, TableInfo.Column>(3);
        _columnsPulsateActiveGeofenceDBO.put("guid", new TableInfo.Column("guid", "TEXT", true, 1));
        _columnsPulsateActiveGeofenceDBO.put("transition", new TableInfo.Column("transition", "INTEGER", true, 0));
        _columnsPulsateActiveGeofenceDBO.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateActiveGeofenceDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateActiveGeofenceDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateActiveGeofenceDBO = new TableInfo("pulsate_active_geofence", _columnsPulsateActiveGeofenceDBO, _foreignKeysPulsateActiveGeofenceDBO, _indicesPulsateActiveGeofenceDBO);
        final TableInfo _existingPulsateActiveGeofenceDBO = TableInfo.read(_db, "pulsate_active_geofence");
        if (! _infoPulsateActiveGeofenceDBO.equals(_existingPulsateActiveGeofenceDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_active_geofence(com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsateActiveGeofenceDBO + "\n"
                  + " Found:\n" + _existingPulsateActiveGeofenceDBO);
        }
        // Expects six NOT NULL columns: guid as the key, then lat, lng, name and type as TEXT and
        // radius as INTEGER. Storing lat as REAL, for instance, would change the type and fail
        // this check.
        final HashMap<String, TableInfo.Column> _columnsPulsateGeofenceDBO = new HashMap<String, TableInfo.Column>(6);
        _columnsPulsateGeofenceDBO.put("guid", new TableInfo.Column("guid", "TEXT", true, 1));
        _columnsPulsateGeofenceDBO.put("lat", new TableInfo.Column("lat", "TEXT", true, 0));
        _columnsPulsateGeofenceDBO.put("lng", new TableInfo.Column("lng", "TEXT", true, 0));
        _columnsPulsateGeofenceDBO.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsPulsateGeofenceDBO.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0));
        _columnsPulsateGeofenceDBO.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateGeofenceDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateGeofenceDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateGeofenceDBO = new TableInfo("pulsate_geofence", _columnsPulsateGeofenceDBO, _foreignKeysPulsateGeofenceDBO, _indicesPulsateGeofenceDBO);
        final TableInfo _existingPulsateGeofenceDBO = TableInfo.read(_db, "pulsate_geofence");
        if (! _infoPulsateGeofenceDBO.equals(_existingPulsateGeofenceDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_geofence(com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsateGeofenceDBO + "\n"
                  + " Found:\n" + _existingPulsateGeofenceDBO);
        }
        // Expects uid as a nullable INTEGER key plus a NOT NULL polygonJSON text column.
        final HashMap<String, TableInfo.Column> _columnsPulsatePolygonGeofenceDBO = new HashMap<String, TableInfo.Column>(2);
        _columnsPulsatePolygonGeofenceDBO.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsPulsatePolygonGeofenceDBO.put("polygonJSON", new TableInfo.Column("polygonJSON", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsatePolygonGeofenceDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsatePolygonGeofenceDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsatePolygonGeofenceDBO = new TableInfo("pulsate_polygon_geofence", _columnsPulsatePolygonGeofenceDBO, _foreignKeysPulsatePolygonGeofenceDBO, _indicesPulsatePolygonGeofenceDBO);
        final TableInfo _existingPulsatePolygonGeofenceDBO = TableInfo.read(_db, "pulsate_polygon_geofence");
        if (! _infoPulsatePolygonGeofenceDBO.equals(_existingPulsatePolygonGeofenceDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_polygon_geofence(com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsatePolygonGeofenceDBO + "\n"
                  + " Found:\n" + _existingPulsatePolygonGeofenceDBO);
        }
        // Expects alias as the TEXT key and inboxJSON as a NOT NULL text column.
        final HashMap<String, TableInfo.Column> _columnsPulsateInboxDBO = new HashMap<String, TableInfo.Column>(2);
        _columnsPulsateInboxDBO.put("alias", new TableInfo.Column("alias", "TEXT", true, 1));
        _columnsPulsateInboxDBO.put("inboxJSON", new TableInfo.Column("inboxJSON", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateInboxDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateInboxDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateInboxDBO = new TableInfo("pulsate_inbox", _columnsPulsateInboxDBO, _foreignKeysPulsateInboxDBO, _indicesPulsateInboxDBO);
        final TableInfo _existingPulsateInboxDBO = TableInfo.read(_db, "pulsate_inbox");
        if (! _infoPulsateInboxDBO.equals(_existingPulsateInboxDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_inbox(com.obvora.internal.data.room.inbox.models.PulsateInboxDBO).\n"
                  + " Expected:\n" + _infoPulsateInboxDBO + "\n"
                  + " Found:\n" + _existingPulsateInboxDBO);
        }
        // Expects guid as the key, with alias and messagesJSON both NOT NULL text.
        final HashMap<String, TableInfo.Column> _columnsPulsateMessagesDBO = new HashMap<String, TableInfo.Column>(3);
        _columnsPulsateMessagesDBO.put("guid", new TableInfo.Column("guid", "TEXT", true, 1));
        _columnsPulsateMessagesDBO.put("alias", new TableInfo.Column("alias", "TEXT", true, 0));
        _columnsPulsateMessagesDBO.put("messagesJSON", new TableInfo.Column("messagesJSON", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateMessagesDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateMessagesDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateMessagesDBO = new TableInfo("pulsate_messages", _columnsPulsateMessagesDBO, _foreignKeysPulsateMessagesDBO, _indicesPulsateMessagesDBO);
        final TableInfo _existingPulsateMessagesDBO = TableInfo.read(_db, "pulsate_messages");
        if (! _infoPulsateMessagesDBO.equals(_existingPulsateMessagesDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_messages(com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO).\n"
                  + " Expected:\n" + _infoPulsateMessagesDBO + "\n"
                  + " Found:\n" + _existingPulsateMessagesDBO);
        }
        // Here uid is expected with notNull true, matching the NOT NULL in its CREATE statement.
        // The other three columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsPulsateLogsDBO = new HashMap<String, TableInfo.Column>(4);
        _columnsPulsateLogsDBO.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsPulsateLogsDBO.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsPulsateLogsDBO.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsPulsateLogsDBO.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateLogsDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateLogsDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateLogsDBO = new TableInfo("pulsate_logs", _columnsPulsateLogsDBO, _foreignKeysPulsateLogsDBO, _indicesPulsateLogsDBO);
        final TableInfo _existingPulsateLogsDBO = TableInfo.read(_db, "pulsate_logs");
        if (! _infoPulsateLogsDBO.equals(_existingPulsateLogsDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_logs(com.obvora.internal.data.room.logs.models.PulsateLogDBO).\n"
                  + " Expected:\n" + _infoPulsateLogsDBO + "\n"
                  + " Found:\n" + _existingPulsateLogsDBO);
        }
        // Expects one NOT NULL TEXT column, apiAccessToken, that is also the primary key.
        final HashMap<String, TableInfo.Column> _columnsPulsateBlacklistDBO = new HashMap<String, TableInfo.Column>(1);
        _columnsPulsateBlacklistDBO.put("apiAccessToken", new TableInfo.Column("apiAccessToken", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateBlacklistDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateBlacklistDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateBlacklistDBO = new TableInfo("pulsate_blacklist", _columnsPulsateBlacklistDBO, _foreignKeysPulsateBlacklistDBO, _indicesPulsateBlacklistDBO);
        final TableInfo _existingPulsateBlacklistDBO = TableInfo.read(_db, "pulsate_blacklist");
        if (! _infoPulsateBlacklistDBO.equals(_existingPulsateBlacklistDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_blacklist(com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO).\n"
                  + " Expected:\n" + _infoPulsateBlacklistDBO + "\n"
                  + " Found:\n" + _existingPulsateBlacklistDBO);
        }
        // Eleven columns are expected: a nullable INTEGER uid key, four nullable TEXT settings,
        // and six NOT NULL INTEGER values. Adding a column to the entity without a matching ALTER
        // in a migration makes this map larger than the live table and fails the check.
        final HashMap<String, TableInfo.Column> _columnsPulsateSettingsDBO = new HashMap<String, TableInfo.Column>(11);
        _columnsPulsateSettingsDBO.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsPulsateSettingsDBO.put("guid", new TableInfo.Column("guid", "TEXT", false, 0));
        _columnsPulsateSettingsDBO.put("fcmToken", new TableInfo.Column("fcmToken", "TEXT", false, 0));
        _columnsPulsateSettingsDBO.put("appId", new TableInfo.Column("appId", "TEXT", false, 0));
        _columnsPulsateSettingsDBO.put("apiKey", new TableInfo.Column("apiKey", "TEXT", false, 0));
        _columnsPulsateSettingsDBO.put("sessionStart", new TableInfo.Column("sessionStart", "INTEGER", true, 0));
        _columnsPulsateSettingsDBO.put("inAppDuration", new TableInfo.Column("inAppDuration", "INTEGER", true, 0));
        _columnsPulsateSettingsDBO.put("isNewThreadBtnEnabled", new TableInfo.Column("isNewThreadBtnEnabled", "INTEGER", true, 0));
        _columnsPulsateSettingsDBO.put("useInitialsForUserAvatar", new TableInfo.Column("useInitialsForUserAvatar", "INTEGER", true, 0));
        _columnsPulsateSettingsDBO.put("isInboxRightBtnEnabled", new TableInfo.Column("isInboxRightBtnEnabled", "INTEGER", true, 0));
        _columnsPulsateSettingsDBO.put("isMicrofencingEnabled", new TableInfo.Column("isMicrofencingEnabled", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateSettingsDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateSettingsDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateSettingsDBO = new TableInfo("pulsate_settings", _columnsPulsateSettingsDBO, _foreignKeysPulsateSettingsDBO, _indicesPulsateSettingsDBO);
        final TableInfo _existingPulsateSettingsDBO = TableInfo.read(_db, "pulsate_settings");
        if (! _infoPulsateSettingsDBO.equals(_existingPulsateSettingsDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_settings(com.obvora.internal.data.room.settings.models.PulsateSettingsDBO).\n"
                  + " Expected:\n" + _infoPulsateSettingsDBO + "\n"
                  + " Found:\n" + _existingPulsateSettingsDBO);
        }
        // Expects a nullable INTEGER uid key and a nullable alias.
        final HashMap<String, TableInfo.Column> _columnsPulsateCurrentUserDBO = new HashMap<String, TableInfo.Column>(2);
        _columnsPulsateCurrentUserDBO.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsPulsateCurrentUserDBO.put("alias", new TableInfo.Column("alias", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateCurrentUserDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateCurrentUserDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateCurrentUserDBO = new TableInfo("pulsate_current_user", _columnsPulsateCurrentUserDBO, _foreignKeysPulsateCurrentUserDBO, _indicesPulsateCurrentUserDBO);
        final TableInfo _existingPulsateCurrentUserDBO = TableInfo.read(_db, "pulsate_current_user");
        if (! _infoPulsateCurrentUserDBO.equals(_existingPulsateCurrentUserDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_current_user(com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO).\n"
                  + " Expected:\n" + _infoPulsateCurrentUserDBO + "\n"
                  + " Found:\n" + _existingPulsateCurrentUserDBO);
        }
        // Expects four nullable columns, with uid as the INTEGER key.
        final HashMap<String, TableInfo.Column> _columnsPulsateUserActionDBO = new HashMap<String, TableInfo.Column>(4);
        _columnsPulsateUserActionDBO.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsPulsateUserActionDBO.put("guid", new TableInfo.Column("guid", "TEXT", false, 0));
        _columnsPulsateUserActionDBO.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        _columnsPulsateUserActionDBO.put("occurredAtList", new TableInfo.Column("occurredAtList", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateUserActionDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateUserActionDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateUserActionDBO = new TableInfo("pulsate_user_action", _columnsPulsateUserActionDBO, _foreignKeysPulsateUserActionDBO, _indicesPulsateUserActionDBO);
        final TableInfo _existingPulsateUserActionDBO = TableInfo.read(_db, "pulsate_user_action");
        if (! _infoPulsateUserActionDBO.equals(_existingPulsateUserActionDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_user_action(com.obvora.internal.data.room.user.models.PulsateUserActionDBO).\n"
                  + " Expected:\n" + _infoPulsateUserActionDBO + "\n"
                  + " Found:\n" + _existingPulsateUserActionDBO);
        }
        // Fifteen columns are expected. Alias is the NOT NULL key, six profile strings are
        // nullable, and eight integer flags, privacy included, are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPulsateUserDataDBO = new HashMap<String, TableInfo.Column>(15);
        _columnsPulsateUserDataDBO.put("alias", new TableInfo.Column("alias", "TEXT", true, 1));
        _columnsPulsateUserDataDBO.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsPulsateUserDataDBO.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsPulsateUserDataDBO.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsPulsateUserDataDBO.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsPulsateUserDataDBO.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsPulsateUserDataDBO.put("age", new TableInfo.Column("age", "TEXT", false, 0));
        _columnsPulsateUserDataDBO.put("privacy", new TableInfo.Column("privacy", "INTEGER", true, 0));
        _columnsPulsateUserDataDBO.put("isAuthorized", new TableInfo.Column("isAuthorized", "INTEGER", true, 0));
        _columnsPulsateUserDataDBO.put("isLocationEnabled", new TableInfo.Column("isLocationEnabled", "INTEGER", true, 0));
        _columnsPulsateUserDataDBO.put("isGeofenceEnabled", new TableInfo.Column("isGeofenceEnabled", "INTEGER", true, 0));
        _columnsPulsateUserDataDBO.put("isBeaconEnabled", new TableInfo.Column("isBeaconEnabled", "INTEGER", true, 0));
        _columnsPulsateUserDataDBO.put("sendLocationWithBeacons", new TableInfo.Column("sendLocationWithBeacons", "INTEGER", true, 0));
        _columnsPulsateUserDataDBO.put("isInAppEnabled", new TableInfo.Column("isInAppEnabled", "INTEGER", true, 0));
        _columnsPulsateUserDataDBO.put("isPushEnabled", new TableInfo.Column("isPushEnabled", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateUserDataDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateUserDataDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateUserDataDBO = new TableInfo("pulsate_user_data", _columnsPulsateUserDataDBO, _foreignKeysPulsateUserDataDBO, _indicesPulsateUserDataDBO);
        final TableInfo _existingPulsateUserDataDBO = TableInfo.read(_db, "pulsate_user_data");
        if (! _infoPulsateUserDataDBO.equals(_existingPulsateUserDataDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_user_data(com.obvora.internal.data.room.user.models.PulsateUserDataDBO).\n"
                  + " Expected:\n" + _infoPulsateUserDataDBO + "\n"
                  + " Found:\n" + _existingPulsateUserDataDBO);
        }
        // Expects key as the NOT NULL TEXT primary key and four nullable columns. The column name
        // occuredAt must be matched exactly as written, because names are compared literally.
        final HashMap<String, TableInfo.Column> _columnsPulsateUserUpdateDBO = new HashMap<String, TableInfo.Column>(5);
        _columnsPulsateUserUpdateDBO.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsPulsateUserUpdateDBO.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPulsateUserUpdateDBO.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsPulsateUserUpdateDBO.put("valueType", new TableInfo.Column("valueType", "TEXT", false, 0));
        _columnsPulsateUserUpdateDBO.put("occuredAt", new TableInfo.Column("occuredAt", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateUserUpdateDBO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateUserUpdateDBO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateUserUpdateDBO = new TableInfo("pulsate_user_update", _columnsPulsateUserUpdateDBO, _foreignKeysPulsateUserUpdateDBO, _indicesPulsateUserUpdateDBO);
        final TableInfo _existingPulsateUserUpdateDBO = TableInfo.read(_db, "pulsate_user_update");
        if (! _infoPulsateUserUpdateDBO.equals(_existingPulsateUserUpdateDBO)) {
          throw new IllegalStateException("Migration didn't properly handle pulsate_user_update(com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO).\n"
                  + " Expected:\n" + _infoPulsateUserUpdateDBO + "\n"
                  + " Found:\n" + _existingPulsateUserUpdateDBO);
        }
      }
    }, "47d56e9e201402df02369c32f13084da", "ed79acf63de3ee67f9774ed4392b9a4c");
    // Bundles the app context, the database file name and the callback above; a null name from the
    // configuration gives an in-memory database under the standard Android helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so a custom
    // SupportSQLiteOpenHelper.Factory can replace the default framework helper without touching
    // this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every table whose writes should notify observers. A table left out of this list would
   * change silently, and queries observing it would never refresh.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "pulsate_active_beacon","pulsate_beacon","pulsate_active_geofence","pulsate_geofence","pulsate_polygon_geofence","pulsate_inbox","pulsate_messages","pulsate_logs","pulsate_blacklist","pulsate_settings","pulsate_current_user","pulsate_user_action","pulsate_user_data","pulsate_user_update");
  }

  /**
   * Empties all fourteen app tables while keeping their schema and room_master_table.
   * assertNotMainThread throws if called on the main thread, so callers must run it in the
   * background.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The deletes share one transaction. If any statement throws, setTransactionSuccessful is
    // skipped and endTransaction rolls all of them back, so the tables are never left half
    // cleared.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `pulsate_active_beacon`");
      _db.execSQL("DELETE FROM `pulsate_beacon`");
      _db.execSQL("DELETE FROM `pulsate_active_geofence`");
      _db.execSQL("DELETE FROM `pulsate_geofence`");
      _db.execSQL("DELETE FROM `pulsate_polygon_geofence`");
      _db.execSQL("DELETE FROM `pulsate_inbox`");
      _db.execSQL("DELETE FROM `pulsate_messages`");
      _db.execSQL("DELETE FROM `pulsate_logs`");
      _db.execSQL("DELETE FROM `pulsate_blacklist`");
      _db.execSQL("DELETE FROM `pulsate_settings`");
      _db.execSQL("DELETE FROM `pulsate_current_user`");
      _db.execSQL("DELETE FROM `pulsate_user_action`");
      _db.execSQL("DELETE FROM `pulsate_user_data`");
      _db.execSQL("DELETE FROM `pulsate_user_update`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether the deletes succeeded or not, so the transaction is always closed before the
      // checkpoint and VACUUM below.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages back into the main file. The query's cursor
      // is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller was already inside an outer
      // transaction, endTransaction only closed the nested level, so the file is left uncompacted
      // in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazily creates the inbox DAO. The unlocked null check serves the common case, and the second
   * check inside the lock stops two racing threads from each building an instance, so every caller
   * gets the same object.
   */
  @Override
  public PulsateInboxDao pulsateInboxDao() {
    if (_pulsateInboxDao != null) {
      return _pulsateInboxDao;
    } else {
      synchronized(this) {
        if(_pulsateInboxDao == null) {
          _pulsateInboxDao = new PulsateInboxDao_Impl(this);
        }
        return _pulsateInboxDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation as the inbox accessor. The first caller builds a
   * PulsateBeaconDao_Impl bound to this database, and later callers get the cached instance.
   */
  @Override
  public PulsateBeaconDao pulsateBeaconDao() {
    if (_pulsateBeaconDao != null) {
      return _pulsateBeaconDao;
    } else {
      synchronized(this) {
        if(_pulsateBeaconDao == null) {
          _pulsateBeaconDao = new PulsateBeaconDao_Impl(this);
        }
        return _pulsateBeaconDao;
      }
    }
  }

  /**
   * Returns the single geofence DAO for this database, building it under the lock on first use
   * only.
   */
  @Override
  public PulsateGeofenceDao pulsateGeofenceDao() {
    if (_pulsateGeofenceDao != null) {
      return _pulsateGeofenceDao;
    } else {
      synchronized(this) {
        if(_pulsateGeofenceDao == null) {
          _pulsateGeofenceDao = new PulsateGeofenceDao_Impl(this);
        }
        return _pulsateGeofenceDao;
      }
    }
  }

  /**
   * Returns the single settings DAO, created on first call. The lock on this database object is
   * shared with the other accessors, so their first calls serialize briefly.
   */
  @Override
  public PulsateSettingsDao pulsateSettingsDao() {
    if (_pulsateSettingsDao != null) {
      return _pulsateSettingsDao;
    } else {
      synchronized(this) {
        if(_pulsateSettingsDao == null) {
          _pulsateSettingsDao = new PulsateSettingsDao_Impl(this);
        }
        return _pulsateSettingsDao;
      }
    }
  }

  /**
   * Returns the single user DAO, built once and then read from the volatile field without locking.
   */
  @Override
  public PulsateUserDao pulsateUserDao() {
    if (_pulsateUserDao != null) {
      return _pulsateUserDao;
    } else {
      synchronized(this) {
        if(_pulsateUserDao == null) {
          _pulsateUserDao = new PulsateUserDao_Impl(this);
        }
        return _pulsateUserDao;
      }
    }
  }

  /**
   * Returns the single logs DAO, built once on first use under the shared lock.
   */
  @Override
  public PulsateLogsDao pulsateLogsDao() {
    if (_pulsateLogsDao != null) {
      return _pulsateLogsDao;
    } else {
      synchronized(this) {
        if(_pulsateLogsDao == null) {
          _pulsateLogsDao = new PulsateLogsDao_Impl(this);
        }
        return _pulsateLogsDao;
      }
    }
  }
}
