package main.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tesco.callingcard.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import main.Settings;
import main.TescoApplication;
import main.data.CallingCardData;
import main.data.RecentCall;

public class RateAppUtils {

    private static int MIN_CALL_SECONDS_THRESHOLD = 300; // 5 minutes
    private static int MIN_VALID_CALLS_BEFORE_SHOWING_DIALOG = 3;
    private static int MIN_DAYS_BEFORE_RESHOWING_DIALOG = 180;

    // Decide whether or not to show the app rate dialog
    public static boolean isAppReadyToRate(Context context) {
        // do not display if user has already rated the app
        if (Settings.isAppRated()) {
            return false;
        }

        // see if dialog was previously shown
        try {
            // Once the dialog has been shown, only the 180-day gap decides, and the call-count
            // logic below is skipped. A date that cannot be parsed falls through to the call-count
            // path.
            if (!Settings.getLastAppRateDateShown().isEmpty()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                final Date lastRateDate = dateFormat.parse(Settings.getLastAppRateDateShown());
                final Date todayDate = new Date();

                // The absolute difference also covers a saved date that lies in the future, for
                // example after a clock change. Whole days are truncated, so 179.9 days counts as
                // 179.
                long diffInMs = Math.abs(lastRateDate.getTime() - todayDate.getTime());
                long diffInDays = TimeUnit.DAYS.convert(diffInMs, TimeUnit.MILLISECONDS);

                if (diffInDays >= MIN_DAYS_BEFORE_RESHOWING_DIALOG) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // new call was not made... so no rate dialog
        RecentCall call = new CallingCardData(context).getLastCall();
        long lastRateCheckedCallID = Settings.getLastCallIdCheckedForRateDialog();
        // The current call id is saved before the comparison, so each call is considered only once
        // across repeated checks.
        Settings.setLastCallIdCheckedForRateDialog(call.getId());
        if (lastRateCheckedCallID == call.getId()) {
            return false;
        }

        // track valid call (duration >= 5 minutes)
        try {
            // The duration is read as whole seconds in a string. An empty or non-numeric value is
            // skipped and does not count as a valid call.
            if (!call.getDuration().isEmpty() && Integer.valueOf(call.getDuration()) >= MIN_CALL_SECONDS_THRESHOLD) {
                Settings.increaseAppRateCallsByOne();
            }
        } catch (Exception ex) {
        }

        // The counter is never reset here, so once the threshold is reached every new call returns
        // true until the app is rated or a show date is saved.
        if (Settings.getNumberOfAppRateCalls() >= MIN_VALID_CALLS_BEFORE_SHOWING_DIALOG) {
            return true;
        }

        return false;
    }

    public static Intent createReviewIntent(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Settings.getSupportEmail()});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, createCustomerSupportEmailBody(context));

        return sendIntent;
    }

    // cache today's date as the last date the dialog was shown
    public static void setLastRateDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String todayDate = dateFormat.format(new Date());
        Settings.setLastAppRateDate(todayDate);
    }

    private static String generateAutoInfoMsg(String auotInfo, int autoInfoResId, Context context) {
        // A null value yields an empty string, so that line is left out of the email body.
        if (auotInfo != null) {
            String autoInfoName = context.getString(autoInfoResId);
            auotInfo = "\n" + autoInfoName + " " + auotInfo;
            return auotInfo;
        }

        return "";
    }

    /**
     * Utility method for rate app dialogs to help the support team. This method retrieves different
     * device related info such as the OS version and the handset id.
     *
     * @return Customer Support Email Body String to help the support team resolve the customer issue.
     */
    private static String createCustomerSupportEmailBody(Context context) {
        String customerSupportEmailBody = "\n\n\n" + context.getString(R.string.feedback_body) + "\n";

        // Auto generate info - the card ( Calling Card )
        customerSupportEmailBody += generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card, context);

        // Auto generate info - the Android OS Version
        customerSupportEmailBody += generateAutoInfoMsg(Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os, context);

        // Auto generate info - the Device model
        customerSupportEmailBody += generateAutoInfoMsg(Build.MODEL, R.string.customer_support_email_body_auto_info_device, context);

        // Auto generate info - the app version
        customerSupportEmailBody += generateAutoInfoMsg(TescoApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version, context);

        // Auto generate info - the handset id
        customerSupportEmailBody += generateAutoInfoMsg(TescoApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei, context);

        // final touch, add new lines
        customerSupportEmailBody += "\n\n\n";

        return customerSupportEmailBody;
    }
}
