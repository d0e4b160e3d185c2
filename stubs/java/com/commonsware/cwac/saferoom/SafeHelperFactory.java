/*
 * Stand-in for com.commonsware.cwac.saferoom.SafeHelperFactory (CWAC-SafeRoom, which opens Room
 * databases through SQLCipher). That library is not served here, so this stand-in hands the
 * database on to AndroidX's framework SQLite helper factory: it CAN'T ENCRYPT, the passphrase is
 * taken and not used, and the messaging SDK's database ("pulsate-db") is a plain SQLite file.
 */
package com.commonsware.cwac.saferoom;

import android.text.Editable;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final SupportSQLiteOpenHelper.Factory framework = new FrameworkSQLiteOpenHelperFactory();

    /** The passphrase that SafeRoom would encrypt with; unused here. */
    public static SafeHelperFactory fromUser(Editable passphrase) {
        return new SafeHelperFactory();
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return framework.create(configuration);
    }
}
