/*
 * Wraps the device contacts provider and phone-number handling for the app. Lookup methods read
 * one contact row, by number or by contact id, into a five-element array. Country helpers pick a
 * region from stored settings or the SIM and use libphonenumber to parse, classify and format
 * numbers. The normalising methods read dialing, exit and trunk codes from the app's destinations
 * table and rewrite contact numbers in place. The rest keep one local contact of the app's own in
 * the address book: they find it by stored raw-contact URI or by name, create it in one batch when
 * absent, and refresh its name, photo and numbers, recording name and photo refreshes in Settings
 * so they are not repeated.
 */
package main.utils;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.tesco.callingcard.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.Settings;
import main.data.CallingCard;
import main.data.InviteContactData;
import main.data.SyncedContactData;

/**
 * Holds only static methods and constants; the mutable state it relies on lives in Settings: the
 * stored contact URI, the update flags, the image version and the country codes.
 */
public class ContactUtils {

    // on incrementing this value a contact image needs to be updated
    public static final int CONTACT_IMAGE_VERSION = 3;

    /**
     * Finds the contact that owns a phone number through the PhoneLookup filter URI and returns,
     * in order, the name, the localized type label, the lookup key, the contact id as text and the
     * stored number. Returns null without READ_CONTACTS, for null or blank input, when nothing
     * matches, or on any exception while reading; only the first matching row is used.
     */
    public static CharSequence[] lookupContact(final Context context, final String phoneNumber) {
        final int flags = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (flags != PackageManager.PERMISSION_GRANTED)
            return null;
        if (phoneNumber == null || phoneNumber.trim().length() == 0) {
            return null;
        }
        final Uri contactNameLookupUri =
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // The column order here fixes the indices 0 to 5 read below; changing one without the
        // other mixes up the fields.
        final String[] projection = new String[]{
                Contacts.DISPLAY_NAME,
                PhoneLookup.TYPE,
                PhoneLookup.LABEL,
                Contacts.LOOKUP_KEY,
                Contacts._ID,
                PhoneLookup.NUMBER
        };
        CharSequence data[] = null;
        Cursor cursor = context.getContentResolver().query(contactNameLookupUri, projection, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                final String name = cursor.getString(0);
                final int type = cursor.getInt(1);
                final String label = cursor.getString(2);
                final String key = cursor.getString(3);
                final int id = cursor.getInt(4);
                final String number = cursor.getString(5);
                // getTypeLabel turns the numeric type into a localized word such as Mobile or
                // Home, and uses the custom label only for TYPE_CUSTOM.
                CharSequence typeLabel = Phone.getTypeLabel(context.getResources(), type, label);
                // Index 3 holds the integer id as text, e.g. 42 becomes "42", so the whole result
                // fits one CharSequence array.
                data = new CharSequence[]{name, typeLabel, key, "" + id, number};
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Same result layout as lookupContact, but the argument is matched against Phone.CONTACT_ID on
     * the phone data table, so it returns the first phone row of that contact instead of looking a
     * number up. No blank check is made; an argument matching no contact id yields null.
     */
    public static CharSequence[] lookupContactViaContactId(final Context context, final String phoneNumber) {
        final int flags = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (flags != PackageManager.PERMISSION_GRANTED)
            return null;
        final Uri contactNameLookupUri = CommonDataKinds.Phone.CONTENT_URI;
        final String[] projection = new String[]{
                Contacts.DISPLAY_NAME,
                Phone.TYPE,
                Phone.LABEL,
                Contacts.LOOKUP_KEY,
                CommonDataKinds.Phone.CONTACT_ID,
                Phone.NUMBER
        };
        CharSequence data[] = null;
        // The argument is bound as a selection argument and compared as the CONTACT_ID value; a
        // contact with several numbers gives whichever row the provider lists first.
        Cursor cursor = context.getContentResolver().query(contactNameLookupUri, projection, CommonDataKinds.Phone.CONTACT_ID+"=?", new String[]{phoneNumber}, null);
        try {
            if (cursor.moveToFirst()) {
                final String name = cursor.getString(0);
                final int type = cursor.getInt(1);
                final String label = cursor.getString(2);
                final String key = cursor.getString(3);
                final int id = cursor.getInt(4);
                final String number = cursor.getString(5);
                CharSequence typeLabel = Phone.getTypeLabel(context.getResources(), type, label);
                data = new CharSequence[]{name, typeLabel, key, "" + id, number};
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the country calling code of a number, such as 44 for "+44 7700 900123", or 0 when it
     * cannot be parsed. The default region for numbers without '+' is, in order, the configured
     * country code, the variant country code, then the upper-cased SIM country; empty strings
     * count as absent.
     */
    public static int getCountryCodeForCli(String phoneNumber, Context c) {
        TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = telephonyManager.getSimCountryIso();
        if (simCountryIso != null && simCountryIso.equals(""))
            simCountryIso = null;
        String cc = Settings.getCountryCode();
        if (cc != null && cc.equals(""))
            cc = null;
        String variantCC = Settings.getVarientCountryCode();
        if (variantCC != null && variantCC.equals(""))
            variantCC = null;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // With no region at all the empty string is passed, and libphonenumber then accepts only
        // numbers written with a leading '+', so a national number like "07700900123" falls to the
        // catch and gives 0.
        String countryPhone = cc != null ? cc : variantCC != null ? variantCC : simCountryIso != null ? simCountryIso.toUpperCase() : "";
        try {
            Phonenumber.PhoneNumber n = util.parse(phoneNumber, countryPhone);
            if (n != null)
                return n.getCountryCode();
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Determines whether given number is a mobile phone number.<p>
     * If the country of the number is Bangladesh - it treats it as mobile number as well (e.g. the result of <code>true</code> is returned)
     *
     * @param phoneNumber e.g. +1234567890
     * @param region      e.g. GB
     * @param util        the <code>PhoneNumberUtil</code> instance to use
     */
    public static boolean isMobileNumber(String phoneNumber, String region, PhoneNumberUtil util) {
        // Bangladesh country calling code
        final int BANGLADESH_CODE = 880;
        // Any parse failure, such as text with no digits or a national number with an unknown
        // region, is swallowed and reported as not mobile.
        try {
            Phonenumber.PhoneNumber parsedNumber = util.parse(phoneNumber, region);
            if (parsedNumber != null) {
                // A number counts as mobile when it is typed MOBILE, or FIXED_LINE_OR_MOBILE (as
                // are North American numbers, whose plan doesn't tell the two apart), or belongs to
                // country code 880, whatever its type.
                PhoneNumberUtil.PhoneNumberType type = util.getNumberType(parsedNumber);
                if (type == PhoneNumberUtil.PhoneNumberType.MOBILE || type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
                        || parsedNumber.getCountryCode() == BANGLADESH_CODE) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Prepares phone number for the country/network
     * - tries to parse the user phone number and format it in E.164 format
     * - the region used for parsing is the configured country code, then the variant country code, then the sim country
     * - on exception the same user phone number is returned
     *
     * @param context The application context
     * @param phone The user phone number
     */
    public static PhoneNumber prepareNumber(Context context, String phone) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        if (simCountryIso != null && simCountryIso.equals(""))
            simCountryIso = null;
        else
            simCountryIso = simCountryIso.toUpperCase();
        String cc = Settings.getCountryCode();
        if (cc != null && cc.equals(""))
            cc = null;
        String variantCC = Settings.getVarientCountryCode();
        if (variantCC != null && variantCC.equals(""))
            variantCC = null;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // prefer the configured country, then the variant country, then the sim country
        String countryPhone = cc != null ? cc : variantCC != null ? variantCC : simCountryIso != null ? simCountryIso : "";
        try {
            Phonenumber.PhoneNumber p1 = util.parse(phone, countryPhone);
            if (p1 == null)
                return new PhoneNumber(phone);
            // E.164 adds '+' and the calling code and drops the national trunk prefix, e.g. "07700
            // 900123" with region GB becomes "+447700900123".
            return new PhoneNumber(util.format(p1, PhoneNumberUtil.PhoneNumberFormat.E164));
        } catch (Exception e) {
            return new PhoneNumber(phone);
        }
    }


    /**
     * Converts (normalizes) the phone numbers of the given contacts to international format without the leading '+'.<br/>
     * The dialing, exit and trunk codes of the current country are read from the destinations table
     * and passed to {@link #normalizedNumber(String, String, String, String)}.
     *
     * @param ctx         Context object
     * @param phoneNumber Contacts whose phone numbers are converted in place
     */
    public static void convertNumbersList(Context ctx, Map<String, SyncedContactData> phoneNumber) {
        // dialling_code, exit_code and trunk_code feed normalizedNumber; the other requested
        // columns do not affect the result.
        String[] projection = {
                "_id",
                "destination",
                "country_code",
                "dialling_code",
                "code_lookup",
                "exit_code",
                "trunk_code"
        };
        // Filter results by current country ISO
        String selection = getNormalizeNumberSelection(ctx);
        // Only the first row matching the LIKE filter is used, so when the ISO code occurs in
        // several rows' country_code values, the provider's first row wins.
        Cursor c = ctx.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, projection, selection, null, null);
        String dialingCode = null;
        String exitCode = null;
        String trunkCode = null;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    c.getInt(c.getColumnIndex("code_lookup"));
                    dialingCode = c.getString(c.getColumnIndex("dialling_code"));
                    exitCode = c.getString(c.getColumnIndex("exit_code"));
                    trunkCode = c.getString(c.getColumnIndex("trunk_code"));
                }
            } catch (Exception ex) {
                Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", ex);
            } finally {
                c.close();
            }
        }
        // Without a dialing code no number can be normalised, so a null cursor, no matching row, a
        // null column or a cursor error leaves every number untouched.
        if (dialingCode == null)
            return;
        for (Map.Entry<String, SyncedContactData> entry : phoneNumber.entrySet()) {
            List<String> numbers = entry.getValue().getPhones();
            // Each number is replaced in its own list slot, and every '+' is stripped, e.g.
            // "07700900123" with codes "+44", "00" and "0" becomes "447700900123". The lists are
            // changed in place, so callers see the result through the map they passed.
            for (int i = 0; i < numbers.size(); i++)
                numbers.set(i, normalizedNumber(numbers.get(i), dialingCode, exitCode, trunkCode).replace("+", ""));
        }
    }

    /**
     * Gets selection string for querying country codes database
     *
     * @param ctx Context object
     * @return Character sequence with format <code>"country_code LIKE '%whatever%'"</code>
     */
    private static String getNormalizeNumberSelection(Context ctx) {
        // Get current country ISO
        String currentCountry = Settings.getCountryCode();
        // The SIM country wins over the configured country here, the reverse of the order in
        // prepareNumber and getCountryCodeForCli.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        // set selection for querying database
        if (!TextUtils.isEmpty(simCountryIso)) {
            // The ISO code sits inside a LIKE pattern with wildcards on both sides, so "GB"
            // matches any country_code value containing those letters.
            return "country_code" + " LIKE '%" + simCountryIso.toUpperCase() + "%'";
        } else if (!TextUtils.isEmpty(currentCountry)) {
            return "country_code" + " LIKE '%" + currentCountry + "%'";
        } else {
            // With neither source available the country is saved as United Kingdom / GB, so later
            // calls to Settings.getCountryCode() return GB as well.
            Settings.setCountry("United Kingdom");
            Settings.setCountryCode("GB");
            return "country_code" + " LIKE '%" + "GB" + "%'";
        }
    }


    /**
     * Same lookup and rules as convertNumbersList, applied to the single phone of each invite
     * entry instead of a list per contact; each entry is updated through setPhone.
     */
    public static void convertSyncNumbersList(Context ctx, List<InviteContactData> phoneNumber) {
        String[] projection = {
                "_id",
                "destination",
                "country_code",
                "dialling_code",
                "code_lookup",
                "exit_code",
                "trunk_code"
        };
        // Filter results by current country ISO
        String selection = getNormalizeNumberSelection(ctx);
        Cursor c = ctx.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, projection, selection, null, null);
        String dialingCode = null;
        String exitCode = null;
        String trunkCode = null;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    dialingCode = c.getString(c.getColumnIndex("dialling_code"));
                    exitCode = c.getString(c.getColumnIndex("exit_code"));
                    trunkCode = c.getString(c.getColumnIndex("trunk_code"));
                }
            } catch (Exception ex) {
                Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", ex);
            } finally {
                c.close();
            }
        }
        if (dialingCode == null)
            return;
        for (InviteContactData inviteContactData : phoneNumber) {
            inviteContactData.setPhone(normalizedNumber(inviteContactData.getPhone(), dialingCode, exitCode, trunkCode).replace("+", ""));
        }
    }


    /**
     * Normalize the phone number
     *
     * @param phone      Original phone number
     * @param dialingCode Dialing code of the user country (e.g. GB +44, US +1, etc)
     * @param exitCode Exit code of the user country (e.g. most EU countries use 00)
     * @param trunkCode Trunk code of the user country (e.g. most EU countries use 0)
     * @return The phone number in international format
     */
    public static String normalizedNumber(String phone, String dialingCode, String exitCode, String trunkCode) {
        // 1. If phone number starts with '+' then it is already in international format
        if (phone.startsWith("+"))
            return phone;
        // 2. If the phone number starts with the country exit code, the exit code is replaced by '+'
        if (!TextUtils.isEmpty(exitCode)) {
            // Example with exitCode "00": "00447700900123" becomes "+447700900123".
            if (phone.startsWith(exitCode))
                return '+' + phone.substring(exitCode.length());
        }
        // 3. If the phone number starts with the country trunk code, its first character is replaced by the dialing code
        if (!TextUtils.isEmpty(trunkCode)) {
            if (phone.startsWith(trunkCode)) {
                // Exactly one leading character is replaced by the dialing code, e.g. with
                // trunkCode "0" and dialingCode "+44", "07700900123" becomes "+447700900123".
                return dialingCode + phone.substring(1);
            }
        }
        // 4. Numbers of the variant may already start with the variant dialing code
        String dialCode = Settings.getVarientDialingCode() != null ? Settings.getVarientDialingCode().replace("+", "") : "";
        boolean mayStartWithPrefix = Settings.getVarientPhoneNumberMayStartWithDiallingCode();
        if(phone.startsWith(dialCode) && mayStartWithPrefix){
            return "+" + dialingCode + phone;
        }

        // 5. The number may already start with the dialing code digits
        else if (phone.startsWith(dialingCode.substring(1))) {
            return '+' + phone;
        }
        // 6. Add the dialing code to the phone number
        return dialingCode + phone;
    }

    /**
     * Given name the app's own contact is created with, and the value tescoContactExists searches
     * for; updateTescoContactName also writes it back.
     */
    private static final String TESCO_CONTACT_NAME = "Acme Dialer";

    /**
     * Filled once when the class loads: two fixed numbers, then the three configured numbers from
     * Settings, each given a leading '+' if it lacks one, e.g. "441234" becomes "+441234". Later
     * Settings changes are not seen here; ensureTescoContact inserts these in this order.
     */
    private static final String[] TESCO_CONTACT_PHONES = new String[]{"02079460000",
            "02079460001",
            Settings.getDDICreditCardTopUp().startsWith("+") ?
                    Settings.getDDICreditCardTopUp() : "+" + Settings.getDDICreditCardTopUp(),
            Settings.getDDIEVoucherTopUp().startsWith("+") ?
                    Settings.getDDIEVoucherTopUp() : "+" + Settings.getDDIEVoucherTopUp(),
            Settings.getConfigDDIAccessNumber().startsWith("+") ?
                    Settings.getConfigDDIAccessNumber() : "+" + Settings.getConfigDDIAccessNumber()};

    /**
     * Makes best effort to add the given phone numbers to the app's contact, when they are missing.
     * Does nothing unless the permissions
     * <code>android.permission.WRITE_CONTACTS
     * android.permission.READ_CONTACTS</code> have been granted.
     */
    public static void ensureTescoContactPhoneNumber(Context context, String... phones) {
        // Both permissions are needed because each number is first searched for and only inserted
        // when absent.
        final int flagsWriteContact = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        final int flagsReadContact = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);


        if (flagsWriteContact == PackageManager.PERMISSION_GRANTED
                && flagsReadContact == PackageManager.PERMISSION_GRANTED) {
            try {
                String uriString = Settings.getTescoContactUri();
                ContentResolver cr = context.getContentResolver();
                // The stored value is the raw-contact URI saved by ensureTescoContact or
                // tescoContactExists, so its last segment is the raw contact id that scopes both
                // the search and the insert.
                String lastSegment = Uri.parse(uriString).getLastPathSegment();

                for (String phone : phones) {
                    // DATA1 holds the number for phone rows, so the match is on the exact stored
                    // text; "+44..." and "0..." forms of one line count as different numbers.
                    Cursor dataCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID},
                            ContactsContract.Data.DATA1 + "=? AND " + ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{phone, lastSegment}, null);
                    if (dataCursor != null) {
                        try {
                            // An empty result means this raw contact lacks the number, so one
                            // phone row of type MAIN is added; existing numbers are never changed
                            // or removed.
                            if (!dataCursor.moveToFirst()) {
                                ContentValues data = new ContentValues();
                                // Add the phone to the contact
                                data.put(ContactsContract.Data.RAW_CONTACT_ID, lastSegment);
                                data.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                                data.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                                data.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
                                cr.insert(ContactsContract.Data.CONTENT_URI, data);
                            }
                        } finally {
                            // Closed in finally so a failed insert still releases the cursor
                            // before the outer catch logs the error.
                            dataCursor.close();
                        }
                    }
                }
            } catch (Throwable e) {
                // Best effort only, failures are just logged
                Log.w("ContactUtils", "Error updating Acme contact", e);
            }
        }
    }


    /**
     * Creates the app's own contact unless tescoContactExists finds it, a check that may also
     * refresh the name and photo of the found contact. The raw contact, its name, its photo and
     * every number go in through one applyBatch call.
     */
    public static void ensureTescoContact(Context context) {
        final int flagsWriteContact = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        final int flagsReadContact = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);


        if (flagsWriteContact == PackageManager.PERMISSION_GRANTED
                && flagsReadContact == PackageManager.PERMISSION_GRANTED) {
            try {
                if (tescoContactExists(context)) {
                    return;
                }
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

                // Operation 0 must be the raw-contact insert, because each later operation uses
                // withValueBackReference(RAW_CONTACT_ID, 0) to take the id it produces. A null
                // account type and name make it a local, device-only contact.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null);
                operationList.add(builder.build());

                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.GIVEN_NAME, TESCO_CONTACT_NAME);
                operationList.add(builder.build());

                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(Photo.PHOTO, loadTescoContactPhoto(context));
                operationList.add(builder.build());

                for (String phone : TESCO_CONTACT_PHONES) {
                    builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
                    operationList.add(builder.build());
                }

                ContentResolver cr = context.getContentResolver();

                // applyBatch runs the operations in list order; if it throws, the error is logged
                // below and no URI is stored in Settings.
                ContentProviderResult[] contentProviderResults = cr.applyBatch(ContactsContract.AUTHORITY, operationList);
                // Result 0 belongs to the raw-contact insert, so its URI is the one later lookups
                // read back from Settings.
                Settings.setTescoContactUri(contentProviderResults[0].uri.toString());
            } catch (Throwable e) {
                // Best effort only, failures are just logged
                Log.w("ContactUtils", "Error creating Acme contact", e);
            }
        }
    }

    /**
     * Reports whether the app's own contact is present, trying the stored raw-contact URI first
     * and then a search by given name. On the way it may rewrite the name or photo of a contact
     * found by URI, or store the URI of a contact found by name. When nothing is found it marks
     * name and photo as current, since creation will use them. Without READ_CONTACTS it returns
     * false and changes nothing.
     */
    private static boolean tescoContactExists(Context context) {
        final int flags = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);

        if (flags == PackageManager.PERMISSION_GRANTED) {
            // Can we find the contact by looking up URI?
            String uriString = Settings.getTescoContactUri();
            if (uriString != null) {
                Uri uri = Uri.parse(uriString);
                // DELETED=0 skips raw contacts that are marked for deletion but not yet removed,
                // so such a contact counts as missing.
                Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.DELETED + "=0", null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            // Maybe we need to update the name and image of this contact
                            if (!Settings.isTescoContactNameUpdated()) {
                                // Column 0 is the raw contact _ID, passed to both update methods.
                                updateTescoContactName(c.getLong(0), context);
                            }
                            // The photo is rewritten when it was never marked current or when the
                            // stored image version differs from CONTACT_IMAGE_VERSION, e.g. a
                            // stored 2 against 3.
                            if (!Settings.isTescoContactImageUpdated() || Settings.getContactImageVersion() != CONTACT_IMAGE_VERSION) {
                                updateTescoContactPhoto(c.getLong(0), context);
                            }
                            return true;
                        }
                    } finally {
                        c.close();
                    }
                }
            }


            // Can we find the contact using the name?
            Cursor c = context.getContentResolver().query(ContactsContract.RawContactsEntity.CONTENT_URI, new String[]{ContactsContract.RawContactsEntity._ID},
                    ContactsContract.RawContactsEntity.DATA2 + "=? AND " + ContactsContract.RawContactsEntity.MIMETYPE + "=? AND " + ContactsContract.RawContactsEntity.DELETED + "=0",
                    new String[]{TESCO_CONTACT_NAME, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
            // For a structured-name row DATA2 is the given name, the column ensureTescoContact
            // fills, so this finds a contact created there even when the stored URI is missing or
            // stale.
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        String rawContactId = c.getString(0);
                        // Only the URI is stored; name and photo are not checked on this path.
                        Uri contactUri = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, rawContactId);

                        Settings.setTescoContactUri(contactUri.toString());
                        return true;
                    }
                } finally {
                    c.close();
                }

            }
            // The contact will be created with the current image and name
            Settings.setTescoContactImageUpdated(true);
            Settings.setTescoContactNameUpdated(true);
        }
        return false;
    }

    /**
     * Reads the whole drawable resource into memory in 1024-byte chunks and returns the raw bytes
     * for the PHOTO column. An IOException becomes an Error, which ensureTescoContact's Throwable
     * catch logs but which propagates out of updateTescoContactPhoto.
     */
    private static byte[] loadTescoContactPhoto(Context context) {
        InputStream is = context.getResources().openRawResource(R.drawable.icon_artwork_flat);
        try {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                return byteArrayOutputStream.toByteArray();
            } finally {
                // The inner finally closes the stream before the outer catch handles a read
                // failure.
                is.close();
            }
        } catch (IOException e) {
            throw new Error(e);
        }
    }

    /**
     * Writes the photo of one raw contact, updating its existing photo row if there is one and
     * inserting a new row otherwise, then records in Settings that the photo is current at
     * CONTACT_IMAGE_VERSION. Without WRITE_CONTACTS nothing happens, the Settings update included.
     */
    public static void updateTescoContactPhoto(long rawContactId, Context context) {
        final int flags = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);

        if (flags == PackageManager.PERMISSION_GRANTED) {
            ContentValues values = new ContentValues();
            // Row of an existing photo, and whether the photo is the primary one for this contact
            int photoRow = -1;
            int isPrimary = 1;
            String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
            Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
            int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
            if (cursor.moveToFirst()) {
                photoRow = cursor.getInt(idIdx);
            }
            cursor.close();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            // IS_SUPER_PRIMARY 1 makes this photo the default one for the aggregated contact.
            values.put(ContactsContract.Data.IS_SUPER_PRIMARY, isPrimary);
            values.put(Photo.PHOTO, loadTescoContactPhoto(context));
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

            if (photoRow >= 0) {
                // Updating by _ID replaces the photo in place, so repeated calls do not pile up
                // photo rows.
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRow, null);
            } else {
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            Settings.setTescoContactImageUpdated(true);
            //Update the version
            Settings.setContactImageVersion(CONTACT_IMAGE_VERSION);
        }
    }

    /**
     * Sets DATA2, the given name of the structured-name row, of one raw contact to the fixed
     * contact name, then marks the name as updated; the flag is set whether or not any row
     * matched.
     */
    public static void updateTescoContactName(long rawContactId, Context context) {
        final int flags = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);

        if (flags == PackageManager.PERMISSION_GRANTED) {
            ContentValues values = new ContentValues();
            String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
            values.put(ContactsContract.Data.DATA2, TESCO_CONTACT_NAME);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, null);
            Settings.setTescoContactNameUpdated(true);

        }

    }

    /**
     * Returns dialing code for the current device, dependent on device's sim card country/device's country
     * defaults as "" if dialing code was not found
     */
    public static String getDialingCodeForDevice(Context c) {
        // Picks the country the same way as getNormalizeNumberSelection (SIM first, then the
        // configured country, else GB), but does not save the GB fallback to Settings.
        String dialingCode = "";
        String[] projection = {
                "dialling_code"
        };
        // Get current country ISO
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String recordedCountry = tm.getSimCountryIso();
        String currentCountry = Settings.getCountryCode();
        // set selection for querying database
        String selection = null;
        if (recordedCountry != null && recordedCountry.equals(""))
            recordedCountry = null;
        else if (recordedCountry != null)
            recordedCountry = recordedCountry.toUpperCase();
        if (!TextUtils.isEmpty(recordedCountry)) {
            selection = "country_code" + " LIKE '%" + recordedCountry.toUpperCase() + "%'";
        } else if (!TextUtils.isEmpty(currentCountry)) {
            selection = "country_code" + " LIKE '%" + currentCountry + "%'";
        } else {
            selection = "country_code" + " LIKE '%" + "GB" + "%'";
        }
        // The dialing code of the first matching destination row is returned; a null cursor, no
        // row or a failed read leaves the empty string.
        Cursor cursor = c.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, projection, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    dialingCode = cursor.getString(cursor.getColumnIndex("dialling_code"));
                }
            } catch (Exception ex) {
            } finally {
                cursor.close();
            }
        }
        return dialingCode;
    }
}
