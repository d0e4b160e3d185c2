/*
 * Stores and reads the app's recent calls, contact favourites, rate destinations with their
 * mobile, landline and SMS routing codes, and instant messages. Single-row reads and writes go
 * through the ContentResolver using the CallingCard content URIs. Bulk loads in addDestinations
 * and addMessages instead take the SQLiteDatabase from the CallingCardProvider singleton and write
 * with DatabaseUtils.InsertHelper inside a transaction. createRecentCall reads an earlier call to
 * pick a group identifier before it inserts, and addRecentCallFromServer either inserts or updates
 * depending on whether the identifier is already stored. Destination rows must be written before
 * the code rows, because each code row stores the row id of its destination.
 */
package main.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

import main.APIResult;
import main.Settings;
import main.enums.Direction;
import main.enums.InstantMessageType;
import main.enums.MessageStatus;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.utils.ContactUtils;
import main.utils.PulsateUtil;
import main.utils.TimeUtil;

import org.json.JSONObject;

/**
 * Instances keep no state besides the Context, so any number can exist side by side. For the same
 * reason addDestinations locks on the class rather than on the instance.
 */
public class CallingCardData {

    /**
     * Supplies the ContentResolver for every resolver-based query and write, and is passed to
     * ContactUtils and PulsateUtil.
     */
    private final Context context;

    public CallingCardData(Context context) {
        this.context = context;
    }

    /**
     * Inserts one recent-call row and returns the URI the provider gives back. The group
     * identifier comes from comparing the new call with a previous call. When checkGroping is
     * true, that is the newest call strictly before this call's time, which suits calls that
     * arrive out of order. When it is false, it is the newest call overall.
     */
    public Uri createRecentCall(boolean checkGroping, long time, String cli, RecentCallType type, Direction direction, RecentCallStatus status, String duration, String cost, String identifier){

        // The contact lookup returns an array whose first element is the display name. When no
        // contact matches, the stored readable_name is left empty.
        CharSequence[] contactInfo = ContactUtils.lookupContact(context, cli);
        String readableName = "";
        if(contactInfo != null){
            readableName = contactInfo[0].toString();
        }

        // A time of zero means "now", in System.currentTimeMillis units.
        if(time == 0){
            time = Long.valueOf(System.currentTimeMillis());
        }

        // If the query finds no row, the RecentCall comes back as freshly constructed, with none
        // of its setters called.
        RecentCall previousCall;
        if (checkGroping) {
            previousCall = getCallBefore(time);
        } else {
            previousCall = getLastCall();
        }

        // Despite the name, this flag is true when either the new status or the previous call's
        // status is MISSED or CANCELLED. Both do not have to be.
        boolean bothCallsAreMissed = false;
        if ((status == RecentCallStatus.MISSED || previousCall.getCallStatus() == RecentCallStatus.MISSED || status == RecentCallStatus.CANCELLED || previousCall.getCallStatus() == RecentCallStatus.CANCELLED)) {
            bothCallsAreMissed = true;
        }

        String groupingIdentifier;
        // Example: the previous call has cli "123", a different type and status MISSED, and a new
        // answered call comes from "123". The cli matches ignoring case and the flag is true, so
        // the new row reuses the previous group identifier. A different cli always gets a new
        // identifier made of cli, type and time joined together.
        if (previousCall.getCli().equalsIgnoreCase(cli) && (previousCall.getCallType() == type || bothCallsAreMissed)) {
            groupingIdentifier = previousCall.getGroupIdentifier();
        } else {
            groupingIdentifier = cli + type + time;
        }

        // The duration goes into the "data" column and the cost into "cost". The same column names
        // are read back by getLastCall and updated by updateRecentCallAfterGetCallDetails.
        ContentValues cv = new ContentValues();
        cv.put("identifier", identifier);
        cv.put("cli", cli);
        cv.put("time", time);
        cv.put("readable_name", readableName);
        cv.put("type", type.getNumericType());
        cv.put("direction", direction.getNumericType());
        cv.put("status", status.getNumericType());
        cv.put("data", duration);
        cv.put("cost", cost);
        cv.put("group_identifier", groupingIdentifier);

        // Any exception here is swallowed so that the insert below still runs. For example,
        // parseDouble throws when the duration is null or not numeric. A duration of "0" records
        // the failed-call events, and "12.5" records the success events.
        try {
            boolean isSuccessfulCall = false;
            if (Double.parseDouble(duration) != 0) {
                isSuccessfulCall = true;
            }
            PulsateUtil.getInstance().attrFailedCallX3(isSuccessfulCall);
            PulsateUtil.getInstance().attrLasetCalledDuration(Float.parseFloat(duration));
            PulsateUtil.getInstance().attrLastCalledNumber(cli);

            if (Double.parseDouble(duration) != 0) {
                PulsateUtil.getInstance().eventCallSuccess();
                PulsateUtil.getInstance().eventCallSuccessDest(cli, context);
            } else {
                PulsateUtil.getInstance().eventCallFail();
                PulsateUtil.getInstance().eventCallFailDest(cli, context);
            }
        } catch (Exception ex) {
            //Do nothing
        }

        return context.getContentResolver().insert(CallingCard.RecentCalls.CONTENT_URI, cv);

    }

    /**
     * Updates the duration and cost of every row whose identifier matches, and returns the number
     * of rows changed. A null argument leaves that column out, so its current value is kept.
     */
    public int updateRecentCallAfterGetCallDetails(String identifier, String duration, String cost) {
        String[] selectionArgs = {identifier};
        
        ContentValues cv = new ContentValues();
        if (duration != null) {
            cv.put("data", duration);
        }
        if(cost != null){
            cv.put("cost", cost);
        }
        
        return context.getContentResolver().update(CallingCard.RecentCalls.CONTENT_URI, cv, "identifier=?", selectionArgs);
    }

    /**
     * A cost of "-1" marks calls still waiting for details. At most 20 are returned, oldest first
     * by _id.
     */
    public ArrayList<String> getIdentifiersToCheck() {
        ArrayList<String> idsToCheck = new ArrayList<>();
        
        // The ORDER BY argument also carries the limit: "_id LIMIT 20" sorts by _id and caps the
        // result at 20 rows. A null cursor yields an empty list.
        final Cursor cur = context.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, 
                null, "cost=?", new String[] { "-1" }, "_id LIMIT 20");
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    idsToCheck.add(cur.getString(cur.getColumnIndex("identifier")));
                }
            }
            cur.close();
        }
        return idsToCheck;
    }

    /**
     * Server-supplied calls pass checkGroping as true, so grouping is decided against the call
     * just before this call's own time rather than the newest one stored.
     */
    public void addRecentCallFromServer(long time, String cli, RecentCallType type, Direction direction, RecentCallStatus status, String durationInItemizedFormat, String cost, String identifier) {
        // Checking the identifier first means a second report of the same call changes the
        // existing row instead of adding another.
        if (!callExists(identifier)) {
            createRecentCall(true, time, cli, type, direction, status, durationInItemizedFormat, cost, identifier);
        } else {
            //Update the existing entry instead of inserting a duplicate
            updateRecentCallAfterGetCallDetails(identifier, durationInItemizedFormat, cost);
        }
    }

    /**
     * Returns true when at least one row has this identifier. The finally block closes the cursor
     * even on the early return, and a null cursor counts as no match.
     */
    public boolean callExists(String identifier) {
        final Cursor cur = context.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI, 
                null, "identifier=?", new String[]{identifier}, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    return true;
                }
            } finally {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Same pattern as callExists, applied to the favourites table and keyed by contact_id.
     */
    public boolean contactIsFavorite(String contactID) {
        final Cursor cur = context.getContentResolver().query(CallingCard.ContactFavorites.CONTENT_URI, 
                null, "contact_id=?", new String[] { contactID }, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    return true;
                }
            } finally {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Each call inserts a new favourite row pairing the contact id with its lookup key.
     */
    public void setContactFavorite(String contactID, String lookupKey) {
        ContentValues cv = new ContentValues();
        cv.put("contact_id", contactID);
        cv.put("lookup_key", lookupKey);

        context.getContentResolver().insert(CallingCard.ContactFavorites.CONTENT_URI, cv);
    }

    /**
     * Deletes every favourite row whose contact_id matches.
     */
    public void removeContactFavorite(String contactID, String lookupKey) {
        context.getContentResolver().delete(CallingCard.ContactFavorites.CONTENT_URI, "contact_id=?", new String[] { contactID });
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getFavorites() {
        return context.getContentResolver().query(CallingCard.ContactFavorites.CONTENT_URI, null, null, null, null);
    }

    /**
     * Returns the cli of the most recent outgoing call, or null when there is none. The direction
     * is matched against the string form of its numeric type.
     */
    public String getLastCallDestination() {
        final Cursor cur = context.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, 
                new String[] { "cli" }, "direction=  ?", 
                new String[] { "" + Direction.OUTGOING.getNumericType() }, "time DESC");

        try {
            return (cur.moveToFirst()) ? cur.getString(0) : null;
        } finally {
            cur.close();
        }
    }

    /**
     * Reads the newest call by time over the ungrouped URI, including its duration. The id is set
     * by parsing the stored time string.
     */
    public RecentCall getLastCall() {
        RecentCall recentCall = new RecentCall();
        final Cursor cur = context.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, new String[] { "cli", 
                    "time", "type", "direction", "status", "group_identifier",
                    "data" }, null, null, "time DESC");

        try {
            if (cur.moveToFirst()) {
                recentCall.setCli(cur.getString(cur.getColumnIndex("cli")));
                recentCall.setTime(cur.getString(cur.getColumnIndex("time")));
                recentCall.setCallType(RecentCallType.getTypeForInt(cur.getInt(cur.getColumnIndex("type"))));
                recentCall.setCallStatus(RecentCallStatus.getTypeForInt(cur.getInt(cur.getColumnIndex("status"))));
                recentCall.setDirection((Direction.getTypeForInt(cur.getInt(cur.getColumnIndex("direction")))));
                recentCall.setGroupIdentifier(cur.getString(cur.getColumnIndex("group_identifier")));
                recentCall.setDuration(cur.getString(cur.getColumnIndex("data")));
                recentCall.setId(Long.parseLong(recentCall.getTime()));
            }
        } finally {
            cur.close();
        }

        return recentCall;
    }

    /**
     * Only rows with a time strictly lower than the argument qualify, so a call never groups
     * against itself. Read errors are printed, and whatever fields were already set are returned.
     */
    public RecentCall getCallBefore(long time) {
        RecentCall recentCall = new RecentCall();

        final Cursor cur = context.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, new String[] { "cli", 
                    "time", "type", "direction", "status", "group_identifier"
                }, "time < ?", new String[] { "" + time }, "time DESC");
        try {
            if (cur.moveToFirst()) {
                recentCall.setCli(cur.getString(cur.getColumnIndex("cli")));
                recentCall.setTime(cur.getString(cur.getColumnIndex("time")));
                recentCall.setCallType(RecentCallType.getTypeForInt(cur.getInt(cur.getColumnIndex("type"))));
                recentCall.setCallStatus(RecentCallStatus.getTypeForInt(cur.getInt(cur.getColumnIndex("status"))));
                recentCall.setDirection((Direction.getTypeForInt(cur.getInt(cur.getColumnIndex("direction")))));
                recentCall.setGroupIdentifier(cur.getString(cur.getColumnIndex("group_identifier")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cur.close();
        }

        return recentCall;
    }

    /**
     * Builds the conversation with one cli for one message type, newest first. The method is
     * synchronized on this instance only.
     */
    public synchronized ArrayList<InstantMessage> getConversationForCli(String cli, InstantMessageType type) {
        ArrayList<InstantMessage> conversation = new ArrayList<>();
        final Cursor cur = context.getContentResolver().query(CallingCard.InstantMessages.CONTENT_URI_NO_GROUPING, 
                null, "cli= ? AND type=?", new String[] { cli,
                    "" + type.getNumericType() }, "time DESC");
        try {
            while (cur.moveToNext()) {
                InstantMessage im = new InstantMessage(0, cur.getLong(cur.getColumnIndex("message_id")),
                        cur.getString(cur.getColumnIndex("cli")),
                        cur.getString(cur.getColumnIndex("readable_name")),
                        cur.getString(cur.getColumnIndex("data")),
                        cur.getString(cur.getColumnIndex("time")),
                        false,
                        Direction.getTypeForInt(cur.getInt(cur.getColumnIndex("direction"))),
                        MessageStatus.getTypeForInt(cur.getInt(cur.getColumnIndex("status"))),
                        InstantMessageType.getTypeForInt(cur.getInt(cur.getColumnIndex("type"))),
                        cur.getString(cur.getColumnIndex("cost")));

                // The stored time string is parsed as a long and reformatted so it can be sent in
                // API requests.
                im.setTimeForApi(TimeUtil.formatUnixtimestampForApiRequest(Long.parseLong(im.getTime()), true));

                conversation.add(im);
            }
        } finally {
            cur.close();
        }
        return conversation;
    }

    /**
     * Empties the destinations table and all three routing-code tables through the resolver. Each
     * delete is a separate call, not part of one transaction.
     */
    public void clearDestinations() {
        context.getContentResolver().delete(CallingCard.Destinations.CONTENT_URI, null, null);
        clearMobileCodes();
        clearLandlineCodes();
        clearSmsCodes();
    }

    public void clearMobileCodes() {
        context.getContentResolver().delete(CallingCard.MobileCodes.CONTENT_URI, null, null);
    }

    public void clearLandlineCodes() {
        context.getContentResolver().delete(CallingCard.LandlineCodes.CONTENT_URI, null, null);
    }
    
    public void clearSmsCodes() {
        context.getContentResolver().delete(CallingCard.SmsCodes.CONTENT_URI, null, null);
    }

    /**
     * Inserts one destination through the resolver, storing code_lookup as 1 or 0. Unlike
     * addDestinations, it writes no flags column.
     */
    public Uri createDestination(String name, String rate, String specialType, String specialDescription, String countryCode, String diallingCode, boolean codeLookup, String exitCode, String trunkCode, String root, String routingCodes, String channels) {
        ContentValues cv = new ContentValues();
        cv.put("destination", name);
        cv.put("rate", rate);
        cv.put("SpecialType", specialType);
        cv.put("SpecialDescription", specialDescription);
        cv.put("country_code", countryCode);
        cv.put("dialling_code", diallingCode);
        cv.put("code_lookup", codeLookup ? 1 : 0);
        cv.put("exit_code", exitCode);
        cv.put("trunk_code", trunkCode);
        cv.put("root", root);
        cv.put("routing_codes", routingCodes);
        cv.put("channels", channels);

        return context.getContentResolver().insert(CallingCard.Destinations.CONTENT_URI, cv);
    }

    /**
     * Inserts a bare mobile code row. Unlike the bulk load, no destination row id or dialing code
     * is set.
     */
    public Uri insertMobileCodeForDestination(String countryCode, String code) {
        ContentValues cv = new ContentValues();
        cv.put("country_code", countryCode);
        cv.put("code", code);

        return context.getContentResolver().insert(CallingCard.MobileCodes.CONTENT_URI, cv);
    }

    public Uri insertLandlineCodeForDestination(String countryCode, String code) {
        ContentValues cv = new ContentValues();
        cv.put("country_code", countryCode);
        cv.put("code", code);

        return context.getContentResolver().insert(CallingCard.LandlineCodes.CONTENT_URI, cv);
    }
    
    public Uri insertSmsCodeForDestination(String countryCode, String code) {
        ContentValues cv = new ContentValues();
        cv.put("country_code", countryCode);
        cv.put("code", code);

        return context.getContentResolver().insert(CallingCard.SmsCodes.CONTENT_URI, cv);
    }

    /**
     * Replaces all destinations and code tables with the contents of an API response.
     */
    public void addDestinations(JSONObject response) {
        // Each caller makes a CallingCardData of its own, so the loads lock the class: two at once
        // (Settings.init starts one per updateDefaults) would each clear, then both insert.
        synchronized (CallingCardData.class) {
        ArrayList<DialingCodeCountryCodePair> mobileCodesList = new ArrayList<>();
        ArrayList<DialingCodeCountryCodePair> landlineCodesList = new ArrayList<>();
        ArrayList<DialingCodeCountryCodePair> smsCodesList = new ArrayList<>();

        SQLiteDatabase db;
        // Leaves early when the provider or its database is not available. This happens before
        // clearDestinations, so the stored data stays as it was.
        if (CallingCardProvider.getInstance() != null) {
            db = CallingCardProvider.getInstance().getDatabase();
        } else {
            return;
        }

        if (db == null) {
            return;
        }

        // The clear runs through the resolver before the transaction starts, so a later rollback
        // does not bring the old rows back.
        clearDestinations();

        // Column indexes are looked up once here and reused for every row bound in the loop.
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "destinations");
        final int nameColumnIndex = helper.getColumnIndex("destination");
        final int rateColumnIndex = helper.getColumnIndex("rate");
        final int specialTypeColumnIndex = helper.getColumnIndex("SpecialType");
        final int specialDescriptionColumnIndex = helper.getColumnIndex("SpecialDescription");
        final int countryCodeColumnIndex = helper.getColumnIndex("country_code");
        final int diallingCodeColumnIndex = helper.getColumnIndex("dialling_code");
        final int exitCodeColumnIndex = helper.getColumnIndex("exit_code");
        final int trunkCodeColumnIndex = helper.getColumnIndex("trunk_code");
        final int rootColumnIndex = helper.getColumnIndex("root");
        final int routingCodesColumnIndex = helper.getColumnIndex("routing_codes");
        final int channelsColumnIndex = helper.getColumnIndex("channels");
        final int flagsColumnIndex = helper.getColumnIndex("flags");

        try {
            db.beginTransaction();
            for (JSONObject dest : APIResult.destinationRates(response)) {
                // prepareForReplace makes execute run an INSERT OR REPLACE, not a plain insert.
                helper.prepareForReplace();
                helper.bind(nameColumnIndex, APIResult.destinationName(dest));
                helper.bind(rateColumnIndex, APIResult.destinationRate(dest));
                helper.bind(specialTypeColumnIndex, APIResult.destinationSpecialType(dest));
                helper.bind(specialDescriptionColumnIndex, APIResult.destinationSpecialDescription(dest));
                helper.bind(countryCodeColumnIndex, APIResult.destinationCountryCode(dest));
                helper.bind(diallingCodeColumnIndex, APIResult.destinationDiallingCode(dest));
                helper.bind(exitCodeColumnIndex, APIResult.destinationExitCode(dest));
                helper.bind(trunkCodeColumnIndex, APIResult.destinationTrunkCode(dest));
                helper.bind(rootColumnIndex, APIResult.destinationRoot(dest));
                helper.bind(routingCodesColumnIndex, APIResult.destinationRoutingCodes(dest));
                helper.bind(channelsColumnIndex, APIResult.destinationChannels(dest));
                helper.bind(flagsColumnIndex, APIResult.destinationFlags(dest));

                // execute returns the new row id, or -1 on error. That value becomes the link
                // stored in every code row built from this destination.
                long rowID = helper.execute();

                String flagsString = APIResult.destinationFlags(dest);
                String routingCodesString = APIResult.destinationRoutingCodes(dest);

                // Example: flags "Mobile;SMS" with routing codes "7;8" queue mobile pairs for 7
                // and 8 and SMS pairs for 7 and 8. Every matching flag gets the full list of
                // routing codes. Flags other than the three names are ignored, and the match
                // ignores case.
                if (flagsString != null && routingCodesString != null) {
                    String[] flags = flagsString.split(";");
                    String[] routingCodes = routingCodesString.split(";");
                    String countryCode = APIResult.destinationCountryCode(dest);

                    for (int i = 0; i < flags.length; i++) {
                        if(flags[i].equalsIgnoreCase("Mobile")){
                            for (int j = 0; j < routingCodes.length; j++) {
                                DialingCodeCountryCodePair mobileCodePair = new DialingCodeCountryCodePair();
                                mobileCodePair.countryCode = countryCode;
                                mobileCodePair.code = routingCodes[j];
                                mobileCodePair.dialingCode = APIResult.destinationDiallingCode(dest);
                                mobileCodePair.destinationRowId = rowID;
                                mobileCodesList.add(mobileCodePair);
                            }
                        } else if(flags[i].equalsIgnoreCase("Landline")){
                            for (int j = 0; j < routingCodes.length; j++) {
                                DialingCodeCountryCodePair landlineCodePair = new DialingCodeCountryCodePair();
                                landlineCodePair.countryCode = countryCode;
                                landlineCodePair.code = routingCodes[j];
                                landlineCodePair.destinationRowId = rowID;
                                landlineCodePair.dialingCode = APIResult.destinationDiallingCode(dest);
                                landlineCodesList.add(landlineCodePair);
                            }
                        } else if(flags[i].equalsIgnoreCase("SMS")){
                            for (int j = 0; j < routingCodes.length; j++) {
                                DialingCodeCountryCodePair smsCodePair = new DialingCodeCountryCodePair();
                                smsCodePair.countryCode = countryCode;
                                smsCodePair.code = routingCodes[j];
                                smsCodePair.destinationRowId = rowID;
                                smsCodePair.dialingCode = APIResult.destinationDiallingCode(dest);
                                smsCodesList.add(smsCodePair);
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            mobileCodesList.clear();
            landlineCodesList.clear();
            smsCodesList.clear();
        } finally {
            db.endTransaction();
            helper.close();
        }

        addMobileCodes(mobileCodesList); //Mobile codes must be added after destinations to ensure that all landline_row_id values are valid
        addLandlineCodes(landlineCodesList); //As above
        addSmsCodes(smsCodesList);
        
        // Runs last, after all inserts, so every GB destination ends with code_lookup set to 1.
        enableLookUpForGB();
        }
    }

    /**
     * Returns the number of destination rows changed.
     */
    private int enableLookUpForGB() {
        String countryCode = "GB";
        String[] selectionArgs = {countryCode};
        
        ContentValues cv = new ContentValues();
        cv.put("code_lookup", 1);
        
        return context.getContentResolver().update(CallingCard.Destinations.CONTENT_URI, cv, "country_code=?", selectionArgs);
    }

    /**
     * Writes the queued pairs in one transaction. The destination row id goes into the
     * landline_row_id column here, just as it does in the landline and SMS tables. A failure is
     * printed and the whole batch rolls back.
     */
    private void addMobileCodes(ArrayList<DialingCodeCountryCodePair> mobileCodesList) {
        SQLiteDatabase db;
        if (CallingCardProvider.getInstance() != null) {
            db = CallingCardProvider.getInstance().getDatabase();
        } else {
            return;
        }

        if (db == null) {
            return;
        }

        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "mobile_codes");
        final int countryCodeColumnIndex = helper.getColumnIndex("country_code");
        final int codeColumnIndex = helper.getColumnIndex("code");
        final int landlineRowIdColumnIndex = helper.getColumnIndex("landline_row_id");
        final int diallingCodeColumnIndex = helper.getColumnIndex("dialing_code");

        try {
            db.beginTransaction();
            for (int j = 0; j < mobileCodesList.size(); j++) {
                helper.prepareForReplace();
                helper.bind(countryCodeColumnIndex, mobileCodesList.get(j).countryCode);
                helper.bind(codeColumnIndex, mobileCodesList.get(j).code);
                helper.bind(landlineRowIdColumnIndex, mobileCodesList.get(j).destinationRowId);
                helper.bind(diallingCodeColumnIndex, mobileCodesList.get(j).dialingCode);

                helper.execute();
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * Same as addMobileCodes but for landline_codes. An exception rolls the batch back without
     * printing anything.
     */
    private void addLandlineCodes(ArrayList<DialingCodeCountryCodePair> landlineCodesList) {
        SQLiteDatabase db;
        if (CallingCardProvider.getInstance() != null) {
            db = CallingCardProvider.getInstance().getDatabase();
        } else {
            return;
        }

        if (db == null) {
            return;
        }

        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "landline_codes");
        final int countryCodeColumnIndex = helper.getColumnIndex("country_code");
        final int codeColumnIndex = helper.getColumnIndex("code");
        final int landlineRowIdColumnIndex = helper.getColumnIndex("landline_row_id");
        final int diallingCodeColumnIndex = helper.getColumnIndex("dialing_code");

        try {
            db.beginTransaction();
            for (int j = 0; j < landlineCodesList.size(); j++) {
                helper.prepareForReplace();
                helper.bind(countryCodeColumnIndex, landlineCodesList.get(j).countryCode);
                helper.bind(codeColumnIndex, landlineCodesList.get(j).code);
                helper.bind(landlineRowIdColumnIndex, landlineCodesList.get(j).destinationRowId);
                helper.bind(diallingCodeColumnIndex, landlineCodesList.get(j).dialingCode);
                
                helper.execute();
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {

        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * Same as addLandlineCodes but for sms_codes, also rolling back silently on failure.
     */
    private void addSmsCodes(ArrayList<DialingCodeCountryCodePair> smsCodesList) {
        SQLiteDatabase db;
        if (CallingCardProvider.getInstance() != null) {
            db = CallingCardProvider.getInstance().getDatabase();
        } else {
            return;
        }

        if (db == null) {
            return;
        }

        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "sms_codes");
        final int countryCodeColumnIndex = helper.getColumnIndex("country_code");
        final int codeColumnIndex = helper.getColumnIndex("code");
        final int landlineRowIdColumnIndex = helper.getColumnIndex("landline_row_id");
        final int diallingCodeColumnIndex = helper.getColumnIndex("dialing_code");

        try {
            db.beginTransaction();
            for (int j = 0; j < smsCodesList.size(); j++) {
                helper.prepareForReplace();
                helper.bind(countryCodeColumnIndex, smsCodesList.get(j).countryCode);
                helper.bind(codeColumnIndex, smsCodesList.get(j).code);
                helper.bind(landlineRowIdColumnIndex, smsCodesList.get(j).destinationRowId);
                helper.bind(diallingCodeColumnIndex, smsCodesList.get(j).dialingCode);
                
                helper.execute();
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {

        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    public void addCalls(ArrayList<RecentItem> recentItemsFromApi) {
        SQLiteDatabase db;
        if (CallingCardProvider.getInstance() != null) {
            db = CallingCardProvider.getInstance().getDatabase();
        } else {
            return;
        }

        if (db == null) {
            return;
        }

        new DatabaseUtils.InsertHelper(db, "recent_calls");
    }

    /**
     * Bulk-inserts messages with INSERT OR REPLACE in one transaction. It also tracks the highest
     * time among messages whose type is not PAID.
     */
    public void addMessages(ArrayList<InstantMessage> messagesFromApi) {
        SQLiteDatabase db;
        
        if (CallingCardProvider.getInstance() != null) {
            db = CallingCardProvider.getInstance().getDatabase();
        } else {
            return;
        }

        if (db == null) {
            return;
        }

        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "instant_messages");
        final int cliColumnIndex = helper.getColumnIndex("cli");
        final int messageIdColumnIndex = helper.getColumnIndex("message_id");
        final int readableNameColumnIndex = helper.getColumnIndex("readable_name");
        final int dataColumnIndex = helper.getColumnIndex("data");
        final int statusColumnIndex = helper.getColumnIndex("status");
        final int directionColumnIndex = helper.getColumnIndex("direction");
        final int timeColumnIndex = helper.getColumnIndex("time");
        final int typeColumnIndex = helper.getColumnIndex("type");
        final int costColumnIndex = helper.getColumnIndex("cost");
        
        long highestReceivedPaidMessageTimestamp = 0;

        try {
            db.beginTransaction();
            for (int i = 0; i < messagesFromApi.size(); i++) {
                InstantMessage recentMessage = messagesFromApi.get(i);

                helper.prepareForReplace();
                helper.bind(cliColumnIndex, recentMessage.getCli());
                helper.bind(messageIdColumnIndex, recentMessage.getMessageId());
                helper.bind(readableNameColumnIndex, recentMessage.getReadableName());
                helper.bind(dataColumnIndex, recentMessage.getContent());
                helper.bind(directionColumnIndex, recentMessage.getDirection().getNumericType());
                helper.bind(statusColumnIndex, recentMessage.getMessageStatus().getNumericType());
                helper.bind(timeColumnIndex, recentMessage.getTime());
                helper.bind(typeColumnIndex, recentMessage.getInstantMessageType().getNumericType());
                helper.bind(costColumnIndex, recentMessage.getCost());

                helper.execute();
                
                // parseLong runs after the row is executed. A non-numeric time therefore throws
                // into the catch, which rolls back the whole batch, including rows already
                // executed.
                long messageTimeStamp = Long.parseLong(recentMessage.getTime());
                if (recentMessage.getInstantMessageType() != InstantMessageType.PAID && messageTimeStamp > highestReceivedPaidMessageTimestamp) {
                    highestReceivedPaidMessageTimestamp =  messageTimeStamp;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Resetting to zero on failure means the stored latest timestamp is left unchanged in
            // the finally block.
            highestReceivedPaidMessageTimestamp = 0;
        } finally {
            db.endTransaction();
            helper.close();

            // This runs in finally; a rolled-back batch leaves the timestamp at zero so the stored
            // one stays put. It only ever moves forward, never back.
            if (highestReceivedPaidMessageTimestamp > Settings.getLatestMessageTimestamp()) {
                Settings.setLatestMessageTimestamp(highestReceivedPaidMessageTimestamp);
            }
        }
    }

    /**
     * Returns the destination name and dialling code of the root destination with the highest _id
     * whose country_code equals the argument, or null when none matches. Errors are printed, and
     * the cursor is closed afterwards.
     */
    public String[] getRateInfoForCountryCode(String cli) { //Name, Dialling Code
        String[] ret = null;
        final Cursor cur = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, null, "root='1' AND country_code=  ?", new String[] { cli }, "_id DESC");
        try {
            if (cur.moveToFirst()) {
                ret = new String[2];
                ret[0] = cur.getString(cur.getColumnIndex("destination"));
                ret[1] = cur.getString(cur.getColumnIndex("dialling_code"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(cur != null){
            cur.close();
        }

        return ret;
    }

    /**
     * One queued code row. It is filled in addDestinations and written by the add*Codes methods.
     * destinationRowId holds the row id of the destination it came from.
     */
    private class DialingCodeCountryCodePair {

        long destinationRowId = 0;
        String countryCode = "";
        String code = "";
        String dialingCode = "";
    }
}
