/*
 * Wraps each server operation as a static method that lays out its parameters as alternating
 * key/value pairs and hands them to call, which returns the parsed JSON reply. call builds one
 * JSON object with the service name, the current GMT date and time and the client version, and
 * then adds the pairs in order. It rewrites array values that arrived as quoted strings, logs the
 * request with any PIN masked, posts it through invokeWithRetries and logs a non-null reply.
 * callDebugLogs builds the same envelope for debug-log uploads but skips the rewriting and
 * logging. A failed HTTP exchange or an unparseable reply comes back as null rather than an
 * exception, and any other failure inside the two builders is rethrown as an Error.
 */
package main;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.tasks.SendDebugLogTask;
import main.utils.InstantMessageUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every method of API is static, and every request is built by one of the two private builders,
 * call or callDebugLogs.
 */
public class API {


           /**
            * These version values are public and not final, so they can be reassigned at run time;
            * the request envelope takes its ApplicationVersion from Settings rather than from
            * these fields.
            */
           public static int CODE_VERSION = 20;
           public static String VERSION = "TICC-2.0_a0";
           public static String VERSION_VARIANT_CODE = "_a0";
            /**
             * Used for ReqDate and ReqTime so the request timestamp is in GMT whatever the
             * device's own time zone is.
             */
            private static final java.util.TimeZone GMT = java.util.TimeZone.getTimeZone("GMT");
            private static ExecutorService executor = Executors.newSingleThreadExecutor();

            // Retries a task with exponential backoff until the web-service timeout is reached.
            private static class Retrier<T> implements Callable<T>
           {

            private final Callable<T> task;

            public Retrier(Callable<T> task) {
            this.task = task;
        }



        public T call() throws Exception {
            // Counts failed calls; the check below rethrows the failure seen when this is already
            // 10, so the task runs at most 11 times.
            int attempts = 0;
        // delayMillis doubles after each failure (250, 500, 1000, ...), and expectedTime adds each
        // new delay, giving start+250, then start+750, then start+1750.
        int delayMillis = 250;
        long startTime = System.currentTimeMillis();
        long expectedTime = startTime + delayMillis;
        do {
            try {
                // Returns on the first success; any Exception is caught below and decides whether
                // another attempt is made.
                return task.call();
            }
            catch (Exception e) {
                if (attempts == 10)
                    throw e;

                long newTime = System.currentTimeMillis();
                // The total budget is the configured web-service timeout minus two seconds; with a
                // 30-second setting, a failure more than 28000 ms after the first attempt ends the
                // loop with TimeoutException.
                if (newTime - startTime > (Settings.getWebServicesTimeoutSeconds() - 2)* 1000)
                    throw new java.util.concurrent.TimeoutException();

                if (expectedTime < newTime)
                    Thread.sleep(newTime - expectedTime);

                delayMillis *= 2;
                expectedTime += delayMillis;
                attempts++;
            }

        }
        while (true);
        }

        }


           /**
            * Verify goes as the integer 1 or 0, and ReqLanguage is the default locale's language
            * code such as "en". appVersion is put after the envelope's own ApplicationVersion, so
            * it replaces the value from Settings.
            */
           public static org.json.JSONObject checkCli(String cli, String phoneIMEI, String appVersion, boolean isCheckValue) throws java.util.concurrent.TimeoutException
           {
                return API.call("CLICheck", new Object[] { "CLI", API.normalizedCLI(cli), "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "Verify", isCheckValue ? 1 : 0, "ReqLanguage",java.util.Locale.getDefault().getLanguage()   });
            }

            /**
             * Same service as the overload below but with no InformationType field; appVersion
             * again overrides the envelope's ApplicationVersion.
             */
            public static org.json.JSONObject sendCLIVerification(String cli, String handsetId,String appVersion) throws java.util.concurrent.TimeoutException
            {
                return API.call("SendCLIVerificationCode", new Object[] { "CLI", API.normalizedCLI(cli), "HandsetID", handsetId, "ApplicationVersion", appVersion });
            }

            /**
             * The byCall flag selects delivery by "Call" when true and by "SMS" when
             * false.
             */
            public static org.json.JSONObject sendCLIVerification(String cli,boolean byCall, String handsetId,String appVersion) throws java.util.concurrent.TimeoutException
            {
                   return API.call("SendCLIVerificationCode", new Object[] { "CLI", API.normalizedCLI(cli), "HandsetID", handsetId, "InformationType", byCall ? "Call" : "SMS" , "ApplicationVersion", appVersion});
            }

            /**
             * Unlike the register calls, login sends no HandsetID; the device is identified by
             * RegistrationID together with CLI and PAN.
             */
            public static org.json.JSONObject login(String cli, String pan, String registrationId,String configFileVersion, String rateTableVersion) throws java.util.concurrent.TimeoutException
            {
                 return API.call("Login", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan,  "RegistrationID",registrationId, "ConfigFileVersion",configFileVersion, "RateTableVersion",rateTableVersion, "ReqLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            /**
             * RegistrationType New with a VerificationCode. NotificationID comes from
             * Settings.getGCMRegistrationId(); when that is null, org.json's put leaves the key
             * out, so the request has no NotificationID.
             */
            public static org.json.JSONObject registerValidationNew(String cli, String phoneIMEI, String appVersion, String verificationCode) throws java.util.concurrent.TimeoutException
            {
                return API.call("Register", new Object[] { "CLI", API.normalizedCLI(cli), "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "RegistrationType","New", "VerificationCode",verificationCode, "ReqLanguage",java.util.Locale.getDefault().getLanguage(), "NotificationID",Settings.getGCMRegistrationId()!=null?Settings.getGCMRegistrationId():null  });
            }

            /**
             * CLIMatched registration adds the PAN alongside the verification code.
             */
            public static org.json.JSONObject registerValidationMatchedCard(String cli, String pan, String phoneIMEI, String appVersion, String verificationCode) throws java.util.concurrent.TimeoutException
            {
                return API.call("Register", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "RegistrationType","CLIMatched", "VerificationCode",verificationCode, "ReqLanguage",java.util.Locale.getDefault().getLanguage(), "NotificationID",Settings.getGCMRegistrationId()!=null?Settings.getGCMRegistrationId():null  });
            }

            /**
             * Same New registration as registerValidationNew but without a VerificationCode field.
             */
            public static org.json.JSONObject registerNewCard(String cli, String phoneIMEI, String appVersion) throws java.util.concurrent.TimeoutException
            {
                return API.call("Register", new Object[] { "CLI", API.normalizedCLI(cli), "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "RegistrationType","New", "ReqLanguage",java.util.Locale.getDefault().getLanguage(), "NotificationID",Settings.getGCMRegistrationId()!=null?Settings.getGCMRegistrationId():null  });
            }

            /**
             * CLIMatched registration without a verification code.
             */
            public static org.json.JSONObject registerWithMatchedCard(String cli, String pan, String phoneIMEI, String appVersion) throws java.util.concurrent.TimeoutException
            {
                return API.call("Register", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "RegistrationType","CLIMatched", "ReqLanguage",java.util.Locale.getDefault().getLanguage(), "NotificationID",Settings.getGCMRegistrationId()!=null?Settings.getGCMRegistrationId():null  });
            }

            /**
             * Existing-card registration sends the PIN in the body; call masks it only in the
             * logged copy, and the posted request still carries it.
             */
            public static org.json.JSONObject registerWithExistingCard(String cli, String pan, String pin, String phoneIMEI, String appVersion) throws java.util.concurrent.TimeoutException
            {
                return API.call("Register", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "PIN", pin, "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "RegistrationType","Existing", "ReqLanguage",java.util.Locale.getDefault().getLanguage(), "NotificationID",Settings.getGCMRegistrationId()!=null?Settings.getGCMRegistrationId():null  });
            }

            /**
             * Existing-card registration with both the PIN and the verification code.
             */
            public static org.json.JSONObject regiserValidationExistingCard(String cli, String pan, String pin, String phoneIMEI, String appVersion,String verificationCode) throws java.util.concurrent.TimeoutException
            {
                return API.call("Register", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "PIN", pin, "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "RegistrationType","Existing","VerificationCode",verificationCode ,"ReqLanguage",java.util.Locale.getDefault().getLanguage() , "NotificationID",Settings.getGCMRegistrationId()!=null?Settings.getGCMRegistrationId():null });
            }

            /**
             * CLIVerified registration sends the PAN but neither a verification code nor a PIN.
             */
            public static org.json.JSONObject registerCLIVerified(String cli, String pan,  String phoneIMEI, String appVersion) throws java.util.concurrent.TimeoutException
            {
                return API.call("Register", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "HandsetID", phoneIMEI, "ApplicationVersion",appVersion, "RegistrationType","CLIVerified",  "ReqLanguage",java.util.Locale.getDefault().getLanguage(), "NotificationID",Settings.getGCMRegistrationId()!=null?Settings.getGCMRegistrationId():null  });
            }

            public static org.json.JSONObject promoCredit(String cli, String pan, String registrationId,String creditTypeData,String deviceId) throws java.util.concurrent.TimeoutException
            {
                 return API.call("credit", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "RegistrationID",registrationId, "CreditType","Promotion","CreditTypeData",creditTypeData, "HandsetID",deviceId,"ReqLanguage",java.util.Locale.getDefault().getLanguage()  });
            }
            /**
             * Builds the same Promotion credit request as promoCredit, field for field.
             */
            public static org.json.JSONObject promotionCredit(String cli, String pan,  String registrationId,String creditTypeData,String deviceId) throws java.util.concurrent.TimeoutException
            {
                  return API.call("credit", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "RegistrationID",registrationId, "CreditType","Promotion","CreditTypeData",creditTypeData, "HandsetID",deviceId ,"ReqLanguage",java.util.Locale.getDefault().getLanguage() });
            }

            /**
             * All credit calls share one service and shape; only CreditType differs (Promotion,
             * CreditCard, eVoucher, AndroidInApp), and creditTypeData is passed through as given.
             */
            public static org.json.JSONObject creditCardCredit(String cli, String pan, String registrationId,String creditTypeData,String deviceId) throws java.util.concurrent.TimeoutException
            {
                 return API.call("credit", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "RegistrationID",registrationId, "CreditType","CreditCard","CreditTypeData",creditTypeData, "HandsetID",deviceId,"ReqLanguage",java.util.Locale.getDefault().getLanguage()  });
            }

            public static org.json.JSONObject eVoucherCredit(String cli, String pan, String registrationId,String creditTypeData,String deviceId) throws java.util.concurrent.TimeoutException
            {
                return API.call("credit", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "RegistrationID",registrationId, "CreditType","eVoucher","CreditTypeData", creditTypeData, "HandsetID",deviceId,"ReqLanguage",java.util.Locale.getDefault().getLanguage()  });
            }

            public static org.json.JSONObject inAppPurchaseCredit(String cli, String pan, String registrationId,String creditTypeData,String deviceId) throws java.util.concurrent.TimeoutException
            {
                return API.call("credit", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan, "RegistrationID",registrationId, "CreditType","AndroidInApp","CreditTypeData", creditTypeData, "HandsetID",deviceId,"ReqLanguage",java.util.Locale.getDefault().getLanguage()  });
            }

            public static org.json.JSONObject sendPIN(String cli, String pan, String registrationId, String deviceId) throws java.util.concurrent.TimeoutException
            {
                return API.call("SendPIN", new Object[] { "CLI", API.normalizedCLI(cli), "HandsetID", deviceId, "PAN", pan, "RegistrationID",registrationId,"ReqLanguage",java.util.Locale.getDefault().getLanguage() });
            }

            /**
             * Sends the client's current ConfigFileVersion to the _v2 config service.
             */
            public static org.json.JSONObject getConfig(String cli,String configVersion, String registrationId) throws java.util.concurrent.TimeoutException
            {
                return API.call("GetConfigSettings_v2", new Object[] { "CLI", API.normalizedCLI(cli), "ConfigFileVersion", configVersion,"RegistrationID", registrationId,"ReqLanguage",java.util.Locale.getDefault().getLanguage() });
            }

            /**
             * callType and destinationNumber go out as given; only the caller's CLI is normalized.
             */
            public static org.json.JSONObject callStart(String cli, String pan, String callType, String registrationId,String destinationNumber) throws java.util.concurrent.TimeoutException
            {
                return API.call("StartCall", new Object[] { "CLI", API.normalizedCLI(cli), "PAN", pan,"CallType",callType,"RegistrationID",registrationId,"DestinationNumber",destinationNumber, "ReqLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            /**
             * Carries no RegistrationID or HandsetID, unlike deleteMessage, which posts the same
             * service with Action fixed to Deleted.
             */
            public static org.json.JSONObject updateMessage(String cli, String updateMessageRefId, String updateMessageType) throws java.util.concurrent.TimeoutException
            {
                   return API.call("UpdateMessage", new Object[] { "CLI", API.normalizedCLI(cli), "Identifier", updateMessageRefId, "Action", updateMessageType});
            }

            public static org.json.JSONObject getRates(String cli, String rateVersion, String registrationId) throws java.util.concurrent.TimeoutException
            {
                 return API.call("GetRates_v2", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "RateTableVersion", rateVersion, "ReqLanguage",java.util.Locale.getDefault().getLanguage() });
            }

            /**
             * Goes through callDebugLogs, so the upload is not itself passed to SendDebugLogTask;
             * LogIndex is sent as a decimal string, so idx 7 becomes "7".
             */
            public static org.json.JSONObject sendDebugLog(String cli, String uniqueKey, String registrationId, String logData,long idx) throws java.util.concurrent.TimeoutException
            {
                return API.callDebugLogs("Debug", new Object[] { "CLI", API.normalizedCLI(cli), "HandsetID", uniqueKey, "RegistrationID",registrationId, "LogData", logData,"LogIndex", ""+idx });
            }

            /**
             * When newContactsJson is a serialized JSON array of strings, call's rewrite sends it
             * as a real array in the body, and an empty "[]" string becomes [].
             */
            public static org.json.JSONObject syncContactsFull(String cli, String registrationId, String newContactsJson) throws java.util.concurrent.TimeoutException
            {
               return API.call("SyncContacts", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId,"SyncContactType", "Full","NewContacts", newContactsJson , "ReqLanguage",java.util.Locale.getDefault().getLanguage() });
            }

            /**
             * Both the updated and the deleted lists go through the same whole-body rewrite in
             * call as in syncContactsFull.
             */
            public static org.json.JSONObject syncContactsPartial(String cli, String registrationId, String updatedContactsJson, String deletedContactsJson) throws java.util.concurrent.TimeoutException
            {
                return API.call("SyncContacts", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId,"SyncContactType", "Partial" , "NewContacts", updatedContactsJson, "ExpiredContacts", deletedContactsJson, "ReqLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            public static org.json.JSONObject getPresence(String cli, String registrationId) throws java.util.concurrent.TimeoutException
            {
               return API.call("GetPresence", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId , "ContactPresenceType", "All","ReqLanguage",java.util.Locale.getDefault().getLanguage() });
            }

            /**
             * The partner's CLI is sent as given, without normalizedCLI.
             */
            public static org.json.JSONObject sendInviteMessage(String cli, String partnerCLI, String phoneIMEI, String registrationId) throws java.util.concurrent.TimeoutException
            {
               return API.call("SendMessage", new Object[] { "CLI", API.normalizedCLI(cli), "CLITo", partnerCLI , "MessageType", "Invite","HandsetID", phoneIMEI , "RegistrationID", registrationId, "ReqLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            /**
             * The tag argument travels in the HandsetID field and the reference in MessageCount,
             * with MessageFilter fixed to before.
             */
            public static org.json.JSONObject getIncomingCallForNotification(String cli, String registrationId, String lastServerCallTag, String lastServerCallReferenceFromPrefs, String lastServerCallDateFromPrefs) throws java.util.concurrent.TimeoutException
            {
               return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli) , "RegistrationID",  registrationId, "HandsetID", lastServerCallTag, "GetMessageType","IncomingCall","MessageCount",lastServerCallReferenceFromPrefs,"MessageDate",lastServerCallDateFromPrefs,"MessageFilter", "before","RegLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            /**
             * GetMessageType All with no date or count bounds; msgGroupType is sent in the
             * HandsetID field.
             */
            public static org.json.JSONObject getAllMessages(String cli, String registrationId, String msgGroupType) throws  java.util.concurrent.TimeoutException
            {
               return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli) , "RegistrationID",  registrationId, "HandsetID", msgGroupType, "GetMessageType","All","RegLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            /**
             * This method and the next build the same InstantMessage request and differ only in
             * MessageFilter, before versus after.
             */
            public static org.json.JSONObject getInstantMessagesBefore(String cli, String registrationId, String callGroupTag, String lastEarliestGroupCallReference, String lastEarliestCallDate) throws  java.util.concurrent.TimeoutException
            {
               return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", callGroupTag, "MessageCount", lastEarliestGroupCallReference, "GetMessageType", "InstantMessage", "MessageDate", lastEarliestCallDate, "MessageFilter", "before", "RegLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            public static org.json.JSONObject getInstantMessagesAfter(String cli, String registrationId, String callGroupTag, String latestGroupCallReference, String latestCallDate) throws java.util.concurrent.TimeoutException
            {
               return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", callGroupTag, "MessageCount", latestGroupCallReference, "GetMessageType", "InstantMessage", "MessageDate", latestCallDate, "MessageFilter", "after", "RegLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            /**
             * IncomingCall counterparts of the instant-message pair above, again differing only in
             * MessageFilter.
             */
            public static org.json.JSONObject getServerCallsBefore(String cli, String registrationId, String callGroupTag, String lastEarliestGroupCallReference, String lastEarliestCallDate) throws java.util.concurrent.TimeoutException
            {
               return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", callGroupTag, "MessageCount", lastEarliestGroupCallReference, "GetMessageType", "IncomingCall", "MessageDate", lastEarliestCallDate, "MessageFilter", "before", "RegLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            public static org.json.JSONObject getServerCallsAfter(String cli, String registrationId, String callGroupTag, String latestGroupCallReference, String latestCallDate) throws java.util.concurrent.TimeoutException
            {
               return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", callGroupTag, "MessageCount", latestGroupCallReference, "GetMessageType", "IncomingCall", "MessageDate", latestCallDate, "MessageFilter", "after", "RegLanguage",java.util.Locale.getDefault().getLanguage()});
            }

            /**
             * Adds ConversationCLI, normalized like the caller's own CLI, to the InstantMessage
             * query.
             */
            public static org.json.JSONObject getInstantMessagesForConversationBefore(String cli, String registrationId, String msgGroupType, String selectedCLI, String lastEarliestGroupMsgReference, String lastEarliestMsgDate) throws java.util.concurrent.TimeoutException
            {
           return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", msgGroupType, "GetMessageType", "InstantMessage", "ConversationCLI", API.normalizedCLI(selectedCLI), "MessageDate", lastEarliestMsgDate, "MessageFilter", "before", "RegLanguage",java.util.Locale.getDefault().getLanguage()});
        }

            public static org.json.JSONObject getInstantMessagesForConversationAfter(String cli, String registrationId, String msgGroupType, String selectedCLI, String latestGroupMsgReference, String latestMsgDate) throws java.util.concurrent.TimeoutException
            {
            return API.call("GetMessages", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", msgGroupType, "GetMessageType", "InstantMessage", "ConversationCLI", API.normalizedCLI(selectedCLI), "MessageDate", latestMsgDate, "MessageFilter", "after", "RegLanguage",java.util.Locale.getDefault().getLanguage()});
           }

            /**
             * MessageCreated carries the caller's dateTime string unchanged; MessageSnippet is
             * derived from the text by InstantMessageUtils and sent alongside the full Content.
             */
            public static org.json.JSONObject sendMessage(String fromCli, String registrationId, String phoneIMEI, String messageText, String toCli, String dateTime) throws java.util.concurrent.TimeoutException
            {
                return API.call("AddMessage", new Object[] { "CLI", API.normalizedCLI(fromCli), "RegistrationID", registrationId, "HandsetID", phoneIMEI, "ToCLI", API.normalizedCLI(toCli), "AddMessageType", "InstantMessage", "Content", messageText, "MessageSnippet", InstantMessageUtils.createMessageSnippit(messageText), "MessageCreated", dateTime});
            }

            public static org.json.JSONObject deleteMessage(String cli, String registrationId, String phoneIMEI, String azateMessageRef) throws java.util.concurrent.TimeoutException
            {
            return API.call("UpdateMessage", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", phoneIMEI, "Action", "Deleted", "Identifier", azateMessageRef});
            }

            /**
             * Deletion of a call is UpdateCall with Action fixed to Deleted, mirroring
             * deleteMessage.
             */
            public static org.json.JSONObject deleteCall(String cli, String registrationId, String phoneIMEI, String azateCallRef) throws  java.util.concurrent.TimeoutException
            {
                return API.call("UpdateCall", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", phoneIMEI, "Action", "Deleted", "Identifier", azateCallRef});
            }

            /**
             * getMessageStatus and callStatusUpdate post the same GetMessagesStatus service, with
             * the status payload string sent unchanged in StatusUpdates.
             */
            public static org.json.JSONObject getMessageStatus(String cli, String registrationId, String phoneIMEI, String pendingMessageStatusML) throws java.util.concurrent.TimeoutException
            {
                return API.call("GetMessagesStatus", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", phoneIMEI, "StatusUpdates", pendingMessageStatusML });
            }

            /**
             * ReferredCLIs is a serialized array string; if it holds quoted strings, call's
             * rewrite sends it as a JSON array.
             */
            public static org.json.JSONObject referFriend(String cli, String partnerCliJsArray, String shareMessage, String registrationId) throws java.util.concurrent.TimeoutException
            {
                  return API.call("ReferFriend", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "Message", shareMessage, "ReferredCLIs", partnerCliJsArray });
            }

            public static org.json.JSONObject callStatusUpdate(String cli, String callsStatusJs, String phoneIMEI, String registrationId) throws java.util.concurrent.TimeoutException
            {
                  return API.call("GetMessagesStatus", new Object[] { "CLI", API.normalizedCLI(cli), "RegistrationID", registrationId, "HandsetID", phoneIMEI, "StatusUpdates", callsStatusJs});
            }

            /**
             * Sends no CLI. applicationVersion here overrides the envelope's own
             * ApplicationVersion, and every field, rooted included, is sent as a string.
             */
            public static org.json.JSONObject updateUpsertData(
                    String registrationId, String handsetId, String applicationVersion,
                    String applicationBuildNumber, String oSVersion, String oSBuildNumber,
                    String carrier, String deviceManufacturer, String deviceModel, String rooted) throws java.util.concurrent.TimeoutException
            {
                    return API.call("UpsertVersionDetails", new Object[] { "RegistrationID", registrationId, "HandsetID", handsetId, "ApplicationVersion", applicationVersion, "ApplicationBuildNumber", applicationBuildNumber, "OSVersion", oSVersion, "OSBuildNumber", oSBuildNumber, "Carrier", carrier, "DeviceManufacturer", deviceManufacturer, "DeviceModel", deviceModel, "Rooted", rooted });
            }

            /**
             * Only the sender CLI is normalized; toCli and the destination country code go out as
             * given.
             */
            public static org.json.JSONObject sendSMS(String registrationId, String cli, String toCli, String smsContent, String destinationCountryCode) throws java.util.concurrent.TimeoutException
            {
                   return API.call("SendSms", new Object[] { "RegistrationID", registrationId, "CLI", API.normalizedCLI(cli), "ToCLI", toCli, "Content", smsContent, "DestinationCountryCode", destinationCountryCode });
            }

            public static org.json.JSONObject getCallDetails(String registrationId, String cli, String identifier, String correspondingCLI) throws java.util.concurrent.TimeoutException
            {
                  return API.call("GetCallDetails", new Object[] { "RegistrationID", registrationId, "CLI", API.normalizedCLI(cli), "Identifier", identifier, "CorrespondingCLI", correspondingCLI });
            }

            public static org.json.JSONObject updateCall(String registrationId, String cli, String identifier, String action) throws java.util.concurrent.TimeoutException
            {
                  return API.call("UpdateCall", new Object[] { "RegistrationID", registrationId, "CLI", API.normalizedCLI(cli), "identifier", identifier, "action", action });
            }

            public static org.json.JSONObject getCalls(String registrationId, String cli, String identifier, String callCount, String callFilter) throws java.util.concurrent.TimeoutException
            {
                  return API.call("GetCalls", new Object[] { "RegistrationID", registrationId, "CLI", API.normalizedCLI(cli), "Identifier", identifier, "CallCount", callCount, "CallFilter", callFilter });
            }

            /**
             * Same request as getCalls but without an Identifier field.
             */
            public static org.json.JSONObject getInitialCalls(String registrationId, String cli, String callCount, String callFilter) throws java.util.concurrent.TimeoutException
            {
                  return API.call("GetCalls", new Object[] { "RegistrationID", registrationId, "CLI", API.normalizedCLI(cli), "CallCount", callCount, "CallFilter", callFilter });
            }

            /**
             * Unlike most wrappers, cli is sent exactly as given, not through normalizedCLI.
             */
            public static org.json.JSONObject getCallsStatus(String cli, String registrationId, String callIdentifiers) throws  java.util.concurrent.TimeoutException
            {
                return  API.call("GetCallsStatus", new Object[] { "CLI", cli, "RegistrationID", registrationId, "Identifier", callIdentifiers });
            }

            /**
             * Sends only the handset id, together with fixed ClientVersion and Product values.
             */
            public static org.json.JSONObject getProductVarients(String phoneIMEI, String appVersion) throws java.util.concurrent.TimeoutException
            {
                return API.call("GetProductVariants", new Object[] { "HandsetID", phoneIMEI, "ClientVersion", "1.0","Product","Tesco" });
            }

            /**
             * Takes an already normalized CLI and sends it unchanged; the opt-in flag goes as the
             * string "1" or "0".
             */
            public static org.json.JSONObject storeUserSettings(String normalizedCLI, String registrationId, boolean optIn) throws java.util.concurrent.TimeoutException
            {
                return  API.call("StoreUserSettings", new Object[] { "CLI", normalizedCLI, "RegistrationID", registrationId, "MarketingOptInFlag", optIn ? "1" : "0" });
            }


           /**
            * Removes every whitespace character, then strips at most one international prefix.
            * "+12 34 56" becomes "123456" and "0012 3456" becomes "123456"; a null cli throws
            * NullPointerException inside the wrapper, before call's try block.
            */
           public static String normalizedCLI(String cli)
           {
           String cleanCLI = cli.replaceAll("\\s", "");
           // The 00 check runs first, so "+0012" loses only the plus and stays "0012".
           if(cleanCLI.startsWith("00")) return cleanCLI.substring(2);
           if(cleanCLI.startsWith("+")) return cleanCLI.substring(1);
           return cleanCLI;
           }

           private static org.json.JSONObject call(String serviceName, Object... args) throws java.util.concurrent.TimeoutException
           {
           try {
            org.json.JSONObject request = new org.json.JSONObject();
            // One Calendar snapshot feeds both ReqDate and ReqTime, so the two fields cannot fall
            // on opposite sides of midnight.
            final Calendar calendar = Calendar.getInstance(GMT);
            request.put("ReqService", serviceName);
            request.put("ReqDate", DateFormat.format("yyyyMMdd", calendar));
            request.put("ReqTime", DateFormat.format("kkmmss", calendar));
            // This is written before the args loop, and JSONObject.put overwrites an existing key,
            // so a wrapper that passes its own ApplicationVersion replaces this value.
            request.put("ApplicationVersion", Settings.getVarientClientIdWithVersionCode());
            // Walks args two at a time: the first i++ reads the key at an even index and the
            // second reads the value after it. A null value is left out under org.json's put
            // rules; an odd length throws ArrayIndexOutOfBoundsException, which the catch below
            // turns into an Error.
            for (int i = 0; i < args.length; ) {
                request.put(args[i++].toString(), args[i++]); 
            }
            String json = request.toString();
            // Turns an array that was put as a string back into a JSON array. "[\"a\",\"b\"]"
            // becomes ["a\",\"b"] after the two replaces, then ["a","b"] once backslashes go. The
            // last step deletes every backslash in the whole body, so it touches all string
            // values, not only the array.
            if (json.contains("\"[\\") && json.contains("\\\"]\"")) {
                json = json.replace("\"[\\", "[").replace("\\\"]\"", "\"]").replaceAll("\\\\", "");
            }
            // An empty list sent as the string "[]" becomes a real empty array []; this runs
            // whether or not the rewrite above happened.
            if (json.contains("\"[]\"")) {
                json = json.replace("\"[]\"", "[]");
            }
            // Keep the PIN out of the debug log
            String loggedJson = json;
            if (request.has("PIN")) {
                // masked is a separate copy parsed from request, so the posted json still carries
                // the real PIN, and the logged text shows the body before the array rewrite above.
                org.json.JSONObject masked = new org.json.JSONObject(request.toString());
                masked.put("PIN", "****");
                loggedJson = masked.toString();
            }
            SendDebugLogTask.execute("API Request: " + loggedJson);
            Calendar cal=Calendar.getInstance();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.format(cal.getTime());
            // response is null when the exchange or parsing failed; only a real reply is logged,
            // and a null is handed back to the wrapper's caller.
            final org.json.JSONObject response = invokeWithRetries(json);
            if (response != null) {
                SendDebugLogTask.execute("API Response: " + response.toString());
            }
            return response;
        } catch (java.util.concurrent.TimeoutException e) {
            // TimeoutException passes through unchanged, so callers can still handle it as the one
            // checked exception.
            throw e; 
        } catch (Throwable throwable) {
            // Any other Throwable, including a JSONException from put, becomes an unchecked Error,
            // which is why the wrappers declare only TimeoutException.
            throw new Error(throwable);
        }
           }


           /**
            * Builds the same envelope as call, but the body is posted straight from
            * request.toString(), with no array rewrite, no PIN masking and no SendDebugLogTask
            * logging of request or reply.
            */
           private static org.json.JSONObject callDebugLogs(String serviceName, Object... args) throws java.util.concurrent.TimeoutException
           {
           try {
            final Calendar calendar = Calendar.getInstance(GMT);

            org.json.JSONObject request = new org.json.JSONObject();
            request.put("ReqService", serviceName);
            request.put("ReqDate", DateFormat.format("yyyyMMdd", calendar));
            request.put("ReqTime", DateFormat.format("kkmmss", calendar));
            request.put("ApplicationVersion", Settings.getVarientClientIdWithVersionCode());

            for (int i = 0; i < args.length; ) {
                request.put(args[i++].toString(), args[i++]); 
            }

            Calendar cal=Calendar.getInstance();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.format(cal.getTime());

            // A null from invokeWithRetries is returned unchanged.
            return invokeWithRetries(request.toString());

        } catch (java.util.concurrent.TimeoutException e) {
            throw e; 
        } catch (Throwable throwable) {
            throw new Error(throwable);
        }
           }

           /**
            * This makes a single HTTP POST of the prepared body to the configured web-service URL.
            * Any network, HTTP-body or parse failure is printed and gives null, which the tasks
            * take as a failed call.
            */
           private static org.json.JSONObject invokeWithRetries(String json) throws Exception {
            // A new OkHttpClient per request means no connection pool or cache is shared between
            // calls.
            OkHttpClient okHttpClient = new OkHttpClient();
            // The JSON text is sent as a UTF-8 encoded body.
            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(mediaType, json);

            // Building the Request sits outside the try, so an invalid or null URL from Settings
            // throws out of this method instead of returning null, and call then rethrows it as an
            // Error.
            Request request = new Request.Builder()
                    .url(Settings.getURLWebServices()) 
                    .post(requestBody)
                    .build();

           try {
            // execute() blocks the calling thread until the server answers, so these calls have to
            // run off the Android main thread.
            Response response = okHttpClient.newCall(request).execute();
            // The body is read and parsed whatever the HTTP status, so an error reply that is
            // valid JSON comes back as a normal result; reading with string() also closes the
            // body.
            String responseBody = response.body().string();

            // A body that is not a JSON object throws JSONException here and falls into the catch
            // below.
            return new org.json.JSONObject(responseBody); 

        } catch (Exception e) {
            // The stack trace goes to standard error, and the caller sees only null.
            e.printStackTrace();
            return null;
        }
           }


           }
