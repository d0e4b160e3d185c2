package main.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * This class represents a contact as stored in the contact_info table.
 *
 */
public class ContactData {

    /** Unique lookup key for this contact */
    private String lookupId;

    /** This phone number for this contact */
    private String phoneNumber;

    /** Whether the contact is currently online */
    private boolean online;

    /** Whether the contact is a user of the service */
    private boolean tescoUser;

    private boolean isFavorite;

    public String getLookupId() {
        return lookupId;
    }

    public void setLookupId(String lookupId) {
        this.lookupId = lookupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isTescoUser() {
        return tescoUser;
    }

    public void setTescoUser(boolean tescoUser) {
        this.tescoUser = tescoUser;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Inserts or replaces the given contacts in the "contact_info" table, writing
     * to the database directly instead of going through the ContentProvider.
     * @param contacts the contacts to store
     */
    public static synchronized void addContacts(List<ContactData> contacts) {
        if (CallingCardProvider.getInstance() != null) {
            SQLiteDatabase db = CallingCardProvider.getInstance().getDatabase();
            if (db == null) {
                return;
            }
            
            DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, DatabaseHelper.CONTACT_INFO_TABLE_NAME);
        	final int phoneColumn = helper.getColumnIndex("phone_number");
        	final int lookupColumn = helper.getColumnIndex("lookup_key");
        	final int onlineColumn = helper.getColumnIndex("online_status");
        	final int tescoColumn = helper.getColumnIndex("is_tesco_user");
            try {
                // One transaction for the whole list: it is faster, and a failure part way rolls
                // back every row.
                db.beginTransaction();
                for (ContactData contact : contacts) {
                    // The table has no key but _id, so a replace can't find the stored row: the
                    // number's earlier row is deleted first, and a later sync leaves one row.
                    db.delete(DatabaseHelper.CONTACT_INFO_TABLE_NAME, "phone_number=?", new String[]{contact.getPhoneNumber()});
                    helper.prepareForReplace();
                    helper.bind(phoneColumn, contact.getPhoneNumber());
                    helper.bind(lookupColumn, contact.getLookupId());
                    // Booleans are stored as 1 or 0 to match the INTEGER columns.
                    helper.bind(onlineColumn, (contact.isOnline())?1:0);
                    helper.bind(tescoColumn, (contact.isTescoUser())?1:0);
                    helper.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                // Runs even on an exception; without setTransactionSuccessful the changes are
                // rolled back.
                db.endTransaction();
                helper.close();
            }
        }
    }
    
    /**
     * Marks every stored contact as offline
     */
    public static synchronized void wipeOnlineData(Context context) {
    	ContentValues content = new ContentValues();
    	content.put("online_status", 0);
    	
    	context.getContentResolver().update(CallingCard.ContactInfo.CONTENT_URI, content, null, null);
    }

}
