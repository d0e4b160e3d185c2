/*
 * Watches the device contacts and, while the app is activated, flags in Settings that contacts
 * need syncing. onCreate registers and onDestroy unregisters it, so the two must be paired.
 */
package main.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.ContactsContract;

import main.Settings;

public class ContactsObserver extends ContentObserver {

	private Context mContext;

    public ContactsObserver (Context context) {
        // No Handler is given, so onChange runs on the thread that delivers the notification.
        super(null);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if (Settings.getActivationFlag()){ // just check in settings we are activated
            Settings.setContactsNeedsSync(true);
        }

    }

    public void onCreate () {
        mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this);
    }
    
    public void onDestroy () {
        mContext.getContentResolver().unregisterContentObserver(this);
    }

}
