/*
 * Asks the user to confirm an outgoing phone number before it is dialled, and reports the choice
 * back to the activity that opened it. start() opens it for a result with the number to dial, the
 * number to show and record, a message string resource and the call's source. onConfirm hands the
 * call to the application's dial method and returns RESULT_OK, and onCancel returns
 * RESULT_CANCELED. When CALL_PHONE is not yet granted, the screen stays open until
 * onRequestPermissionsResult retries the call or shows the denial handling.
 */
package main.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tesco.callingcard.R;

import main.Settings;
import main.TescoApplication;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.objects.PstnCallDetails;
import main.utils.PermissionUtils;
import main.widgets.CallerInformation;

public class CallConfirmationActivity extends BaseActivity {

    private String numberToCall;
    private String numberToShowInRecentCallHistory;

    private CheckBox dontShowAgain;

    private CallFrom callFrom;
    private String identifier = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_confirmation);

        numberToCall = getIntent().getStringExtra("number");
        numberToShowInRecentCallHistory = getIntent().getStringExtra("callHistoryNumber");
        // getString needs a real string resource id, so callers of start() must pass one; the 0
        // default is not a resource.
        int messageId = getIntent().getIntExtra("messageId", 0);
        callFrom = (CallFrom) getIntent().getSerializableExtra("callFrom");

        final TextView messageLabel = findViewById(R.id.connect_label_message);
        messageLabel.setText(getString(messageId));

        final TextView numberLabel = findViewById(R.id.connect_label_number);
        numberLabel.setText(numberToCall);

        // Passed on with the call details; it is null when the extra is absent.
        identifier = getIntent().getStringExtra("identifier");

        final CallerInformation callerInformation = findViewById(R.id.callerInformation);
        // The contact lookup uses the display number, not the number being dialled.
        callerInformation.findDestinationLookupKey(this, numberToShowInRecentCallHistory);
        callerInformation.hideCallerType();

        dontShowAgain = findViewById(R.id.dont_show_again);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Slides up on entry and down on leaving; the transitions are applied in onResume and
        // onPause.
        overridePendingTransition(R.anim.slideup,R.anim.nothing);
    }

    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(R.anim.nothing,R.anim.slidedown);
    }
    public static void start(final Activity activity, final String numberToCall, final String numberToShowInRecentCallHistory,
                             final int messageId, final boolean showLogo, final CallFrom callFrom, final String identifier) {
        // Opened for a result with request code 0, so the caller's onActivityResult receives
        // RESULT_OK or RESULT_CANCELED.
        activity.startActivityForResult(new Intent(activity, CallConfirmationActivity.class)
                .putExtra("number", numberToCall)
                .putExtra("callHistoryNumber", numberToShowInRecentCallHistory)
                .putExtra("messageId", messageId)
                .putExtra("showLogo", showLogo)
                .putExtra("callFrom", callFrom)
                .putExtra("identifier", identifier), 0);
    }

    public void onConfirm(final View target) {
        callNumber();

        // Dials first, then reports OK and closes; while CALL_PHONE is asked for, it closes on the
        // answer, which dials.
        setResult(RESULT_OK);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant retries the stored call through the application and closes the screen; a denial
        // or an empty result goes to the CALL_PHONE denial handling and leaves it open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            TescoApplication.from(this).retryCallAfterPermissionRequest(this);
            finish();
        } else {
            PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, true);
        }
    }

    public void onCancel(final View target) {
        // Top-up and support calls are not written to the recent list. Other calls are recorded as
        // cancelled, paid and outgoing, with length "0", at the current time.
        if (callFrom != CallFrom.TOPUP && callFrom != CallFrom.SUPPORT) {
            new CallingCardData(this).createRecentCall(false, System.currentTimeMillis(),
                    numberToShowInRecentCallHistory, RecentCallType.PAID, Direction.OUTGOING,
                    RecentCallStatus.CANCELLED, "0", "0", "");
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    public void onDontShowAgain(final View target) {
        // The checkbox is stored inverted: checked means the confirmation is no longer shown.
        Settings.setShowCallConfirmation(!dontShowAgain.isChecked());
    }

    private void callNumber() {
        final TescoApplication application = TescoApplication.getInstance();
        // The number to dial and the number for the history travel together in PstnCallDetails,
        // along with the call's source and identifier.
        application.dial(this, new PstnCallDetails(numberToCall, numberToShowInRecentCallHistory, callFrom, identifier));
    }
}
