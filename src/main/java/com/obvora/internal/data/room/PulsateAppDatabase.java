/*
 * Builds and caches the app's Room database, file name "pulsate-db", opened through SafeRoom's
 * SafeHelperFactory so that SQLCipher encrypts it with a passphrase derived from PulsateUtils.
 * getInstance creates it on the first call and returns the same object afterwards. Room's
 * generated subclass supplies the six DAO accessors, and MIGRATION_1_2 upgrades a version-1 file.
 */
package com.obvora.internal.data.room;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.util.Base64;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.commonsware.cwac.saferoom.SafeHelperFactory;
import com.obvora.internal.data.room.beacon.PulsateBeaconDao;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao;
import com.obvora.internal.data.room.inbox.PulsateInboxDao;
import com.obvora.internal.data.room.logs.PulsateLogsDao;
import com.obvora.internal.data.room.settings.PulsateSettingsDao;
import com.obvora.internal.data.room.user.PulsateUserDao;
import com.obvora.internal.util.PulsateUtils;

import java.io.UnsupportedEncodingException;

/** Abstract room database for storing all data local to app related to user.  */
public abstract class PulsateAppDatabase extends RoomDatabase {
    /**
     * Room implements these accessors; each returns the DAO for one area of stored data.
     */
    abstract public PulsateInboxDao pulsateInboxDao();
    abstract public PulsateUserDao pulsateUserDao();
    abstract public PulsateBeaconDao pulsateBeaconDao();
    abstract public PulsateGeofenceDao pulsateGeofenceDao();
    abstract public PulsateSettingsDao pulsateSettingsDao();
    abstract public PulsateLogsDao pulsateLogsDao();

    /**
     * Null until the first getInstance call, then reused for the life of the process.
     */
    private static PulsateAppDatabase mPulsateAppDatabase;

    /**
     * Room runs this when the file on disk is at version 1 and the declared version is 2; the
     * created table must match the schema Room expects for it, or Room's schema check fails when
     * the database is opened.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE 'pulsate_logs' ('uid' INTEGER NOT NULL, 'tag' TEXT, 'message' TEXT, 'time' INTEGER, PRIMARY KEY('uid'))");
        }
    };

    public static PulsateAppDatabase getInstance(Application application) {
        if (mPulsateAppDatabase == null) {
            SafeHelperFactory safeHelperFactory = null;

            try {
                // The passphrase is the secret's UTF-8 bytes, Base64-encoded with DEFAULT flags
                // (which add line breaks); changing the charset or the flags derives a different
                // passphrase, and existing files no longer open.
                safeHelperFactory = SafeHelperFactory.fromUser(
                        new SpannableStringBuilder(
                                Base64.encodeToString(
                                        PulsateUtils.getDatabaseSecretBuilder().toString().getBytes("UTF-8"),
                                        Base64.DEFAULT
                                )
                        )
                );

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // The file name and the helper factory must stay the same for data written earlier to
            // be found and decrypted again.
            mPulsateAppDatabase = Room.databaseBuilder(
                            application,
                            PulsateAppDatabase.class,
                            "pulsate-db")
                    .addMigrations(MIGRATION_1_2)
                    .openHelperFactory(safeHelperFactory)
                    .build();
        }

        return  mPulsateAppDatabase;
    }
}
