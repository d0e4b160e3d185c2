/*
 * Runs one VoIP call screen, from the permission checks to the saved recent-call record. onCreate
 * copies the call extras into static fields. requestPermSetupCall then walks the SIP, microphone
 * and contacts permission screens until setupCall can run. setupCall resolves the number to dial,
 * through DialVoIPTask unless the bypass extra is set, and makeCall registers a SIP account with
 * WsipMaster and dials once registration is reported. WsipMaster reports call-state changes to
 * onCallState, which runs updateInterface off the UI thread and posts view changes back to it. The
 * user's end-call paths and the call-state paths all end in delayedQuit, which writes the
 * recent-call record from the shared status, type and timing fields and closes the screen.
 */
package main.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tesco.callingcard.R;

import java.util.Timer;
import java.util.TimerTask;

import main.Settings;
import main.TescoApplication;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.enums.UpdateMessageType;
import main.tasks.DialVoIPTask;
import main.tasks.SendDebugLogTask;
import main.utils.ContactUtils;
import main.utils.PermissionUtils;
import main.widgets.CallControlsWidget;
import main.widgets.CallerInformation;
import main.widgets.DialpadView;
import main.widgets.IOnCallActionTrigger;
import main.wsip.WsipMaster;
import main.wsip.models.WsipAccountCallback;
import main.wsip.models.WsipCallOnCallState;
import main.wsip.models.WsipLogWriter;

import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

import static java.lang.String.format;

/**
 * Serves as listener for three sources: the call control widget's triggers, sensor events (both
 * sensor callbacks are empty) and the WsipMaster call-state callbacks that makeCall registers.
 */
public class CallActivity extends BaseActivity implements IOnCallActionTrigger, SensorEventListener,
        WsipCallOnCallState {

    public static boolean STOP_OUTGOING = false;
    /**
     * Intent extra keys. onCreate reads dest, type and from, setCallerName reads contactId, and
     * getNumberForCall reads the bypass flag.
     */
    public static String EXTRA_DEST = "dest";
    public static String EXTRA_FROM = "from";
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_CONTACT_ID = "contactId";
    /**
     * When this boolean extra is true, the destination is dialled unchanged, without the
     * DialVoIPTask lookup, and createRecentCall writes no record.
     */
    public static String EXTRA_BYPASS_CALL_START_API_CALL = "bypass_call_start_api_call";
    private static UpdateMessageType messageAction;
    // call data
    private static String destination = "";
    /**
     * These call fields are static, so they outlive the activity instance: a new screen whose
     * intent lacks an extra keeps the previous call's value, and messageId keeps the last value
     * DialVoIPTask set.
     */
    private static String messageId = "";
    private static CallType callType = CallType.NULL;
    private static CallFrom callFrom = CallFrom.NULL;
    private static Direction direction = Direction.OUTGOING;
    /**
     * Starts as UNKNOWN, becomes CONNECTED in updateInterface on the first confirmed state, and
     * createRecentCall turns a status still UNKNOWN into CANCELLED.
     */
    private static RecentCallStatus status = RecentCallStatus.UNKNOWN;
    // ui items
    private CallControlsWidget callControlsWidget;
    private CallerInformation callerInformation;
    private DialpadView dialpad;
    /**
     * Number actually dialled: the number DialVoIPTask resolved, or the destination itself on the
     * bypass path. makeCall's registration callback reads it.
     */
    private String ddi = "";
    /**
     * When non-null, delayedQuit defers finish by 500 ms through QuitTimerTask; onDestroy cancels
     * it.
     */
    private Timer quitTimer;
    /**
     * Set on the UI thread once the chronometer starts, so later confirmed states do not reset its
     * base.
     */
    private boolean chronometerIsRunning;
    private Chronometer chronometer;
    // proximity sensor
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private boolean incomingCall;
    private boolean inCall;
    /**
     * True once the user ended the call with End call or a call key; updateInterface then skips
     * its own delayedQuit so the call is not recorded twice.
     */
    public boolean cancellCall;
    private long callStartTime = 0;
    /**
     * Set only on the bypass path; createRecentCall then writes nothing.
     */
    private boolean bypassCallStartApi = false;
    Timer checkCallStatusTimer;
    private boolean intentIsEmpty = true;

    /**
     * While the in-call keypad is shown, a confirmed state leaves the chronometer hidden.
     */
    private boolean inCallKeyboardShowing = false;
    Timer keepCheckingCallStatusTimer;
    private final int KEEP_CHECKING_CALL_STATUS_MILLISECONDS = 40000; // 40 seconds
    /**
     * Default wake lock level, replaced in proximityOn by the platform's
     * PROXIMITY_SCREEN_OFF_WAKE_LOCK value when the reflective lookup succeeds.
     */
    private int proximityWakeLockLevel = 0x00000020;

    /**
     * Pending number lookup. It is kept so that a second getNumberForCall does not start another
     * lookup while one runs, and onStop cancels it.
     */
    private DialVoIPTask dialTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fc("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_view);
        // Views must exist before the permission flow runs, because requestPermSetupCall can call
        // setCallerName, which uses callerInformation.
        initializeViews();
        initializeServices();
        // intentIsEmpty becomes false only if at least one call extra is present; getNumberForCall
        // does nothing when it stays true. A new call starts unanswered, in its type's direction.
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_DEST)) {
                destination = getIntent().getStringExtra(EXTRA_DEST);
                intentIsEmpty = false;
            }
            if (getIntent().hasExtra(EXTRA_TYPE)) {
                callType = (CallType) getIntent().getSerializableExtra(EXTRA_TYPE);
                direction = callType == CallType.VOIP_INCOME ? Direction.INCOMING : Direction.OUTGOING;
                status = RecentCallStatus.UNKNOWN;
                intentIsEmpty = false;
            }
            if (getIntent().hasExtra(EXTRA_FROM)) {
                callFrom = (CallFrom) getIntent().getSerializableExtra(EXTRA_FROM);
                intentIsEmpty = false;
            }
        }
        // Runs after the extras are stored, because with the permissions already granted it dials
        // at once from those static fields.
        requestPermSetupCall();
        // Android O (API 26) is excluded from the portrait lock; every other version is fixed to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The wake lock is acquired here and held until onDestroy.
        proximityOn();
    }

    // check sip and mic permission
    private boolean hasAllPerms() {
        // Both USE_SIP and RECORD_AUDIO must be granted; if either is missing, the flow goes to
        // the permission screens.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes one step per call and is re-entered after each permission answer. With both
     * permissions it dials and looks up the name. Otherwise it shows the microphone explainer (if
     * CALL_PHONE is granted and explainer 2 has not been shown), else the combined explainer 8 if
     * not yet shown, else asks the system directly under request code 789.
     */
    private void requestPermSetupCall() {
        if (hasAllPerms()) {
            setupCall();
            setCallerName();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && !Settings.hasShownPrePermission(2)) {
            PrePermissionActivity.StartPrePermissionMic(this);
        } else if (!Settings.hasShownPrePermission(8)) {
            PrePermissionActivity.StartPrePermissionCombo(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO}, 789);
        }
    }

    // permission screen responses
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The microphone and combined explainers are handled alike: agreeing asks the system for
        // both permissions under 789, and declining goes to the RECORD_AUDIO denial handling.
        if (requestCode == PrePermissionActivity.MicrophoneResultCode || requestCode == PrePermissionActivity.CombosResultCode) {
            if (resultCode == PrePermissionActivity.ResultCodeAgree) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO}, 789);
            } else {
                PermissionUtils.parsePermissionDenial(this, Manifest.permission.RECORD_AUDIO, true);
            }
        } else if (requestCode == PrePermissionActivity.ContactResultCode) {
            if (resultCode == PrePermissionActivity.ResultCodeAgree) {
                // The contacts' own code 1789: whatever the answer, setup is retried.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1789);
                return;
            }
            // Declining the contacts explainer still retries setup. The contacts step is only
            // reached after SIP and microphone were granted, so this retry dials.
            requestPermSetupCall();
        } else {
            // Any other request code re-runs the permission check from the start.
            requestPermSetupCall();
        }
    }

    // permissions responses
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only 789 (SIP and microphone) and 1789 (contacts) are handled; for 1789 the grant result
        // is ignored and the check re-runs.
        if (requestCode != 789) {
            if (requestCode == 1789) {
                requestPermSetupCall();
            }
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.parsePermissionDenial(this, Manifest.permission.RECORD_AUDIO, true);
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            if (Settings.hasShownPrePermission(1)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1789);
            } else {
                PrePermissionActivity.StartPrePermissionContacts(this);
            }
        } else {
            setupCall();
            setCallerName();
        }
    }

    // retrieve call data
    private void setupCall() {
        fc("setupCall");
        // Lets the call screen appear over the lock screen, wake the display and keep it on;
        // onDestroy clears only FLAG_KEEP_SCREEN_ON.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MainActivity is flagged through setNeedsToMakeLogin; the step is skipped when no
        // instance exists.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setNeedsToMakeLogin();
        }
        // Dials the destination and type that onCreate read from the extras.
        getNumberForCall();
    }

    // initialize UI interface
    private void initializeViews() {
        callControlsWidget = findViewById(R.id.inCallControls);
        // The widget's triggers come back to onTrigger, and the widget also gets the caller-name
        // field inside callerInformation.
        callControlsWidget.setOnTriggerListener(this);
        callerInformation = findViewById(R.id.callerInformation);
        callControlsWidget.setCallerNameView((EditText) callerInformation.findViewById(R.id.caller_id_name));
        dialpad = findViewById(R.id.dialpad);
        dialpad.setTargetActivity(this);
        chronometer = findViewById(R.id.chronometer);
        chronometerIsRunning = false;
    }

    private void initializeServices() { }

    @Override
    protected void onStart() {
        super.onStart();
        fc("onStart");
        // The name lookup runs on every start as well as after setup succeeds, so it repeats when
        // the screen returns from the permission screens.
        setCallerName();
    }

    // retrieve caller name
    private void setCallerName() {
        fc("setCallerName");
        // Uses the contact id extra when it is present, otherwise matches by number. Both paths
        // use the static destination, which onNewIntent does not update.
        if (getIntent().hasExtra(EXTRA_CONTACT_ID)) {
            callerInformation.findDestinationViaContactId(this, destination,
                    getIntent().getStringExtra(EXTRA_CONTACT_ID));
        } else {
            callerInformation.findDestinationLookupKey(this, destination);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // shut down
    @Override
    protected void onStop() {
        super.onStop();
        fc("onStop");

        // Stopping the screen abandons an unfinished number lookup. A cancelled AsyncTask does not
        // get onPostExecute, so no call is placed from it.
        if (dialTask != null) {
            if (dialTask.getStatus() == AsyncTask.Status.RUNNING) {
                dialTask.cancel(true);
            }
        }
        dialTask = null;
    }

    @Override
    protected void onDestroy() {
        fc("onDestroy");
        // Teardown order: release the wake lock, let WsipMaster clean up and end any call,
        // unregister the SIP account, then cancel the timers.
        proximityOff();

        // end call
        WsipMaster
                .getInstance(getApplicationContext())
                .onDestroy(getApplicationContext());
        WsipMaster
                .getInstance(getApplicationContext())
                .endCall();

        stopSipService();

        // reset timers
        if (checkCallStatusTimer != null) {
            checkCallStatusTimer.cancel();
            checkCallStatusTimer.purge();
        }

        if (keepCheckingCallStatusTimer != null) {
            keepCheckingCallStatusTimer.cancel();
            keepCheckingCallStatusTimer.purge();
        }

        inCall = false;

        if (quitTimer != null) {
            quitTimer.cancel();
            quitTimer.purge();
            quitTimer = null;
        }

        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // do nothing when back button is pressed
    @Override
    public void onBackPressed() {

    }

    // volume and search keys do nothing, call keys end the call
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        fc("keyDown");
        // Returning true consumes the key and skips the default handling. The call and end-call
        // keys mark the call as ended by the user and go straight to delayedQuit, which ends it.
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
                cancellCall = true;
                delayedQuit();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        fc("onNewIntent");
        // Only the stored intent is replaced and the static call fields are not re-read. Later
        // getIntent reads, such as setCallerName's, see the new extras while destination keeps its
        // value from onCreate.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    // send a dialpad key as DTMF tone
    public void sendDTMFToServer(final int keyCode) {
        fc("sendDTMF");
        String digit = "";
        // Only star and pound are mapped explicitly; every other key code is treated as a digit
        // key.
        if (keyCode == KeyEvent.KEYCODE_STAR) {
            digit = "*";
        } else if (keyCode == KeyEvent.KEYCODE_POUND) {
            digit = "#";
        }
        else {
            // Digit key codes are 7 to 16 for 0 to 9, so KEYCODE_5 (12) minus KEYCODE_0 (7) gives "5".
            digit = String.valueOf(keyCode - KeyEvent.KEYCODE_0);
        }
        WsipMaster.getInstance(getApplicationContext()).sendDTMF(digit);
    }

    @Override
    public void onSensorChanged(SensorEvent event) { }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    /**
     * Unregisters the SIP account; onDestroy calls it after ending the call.
     */
    public void stopSipService() {
        fc("stopSip");
        WsipMaster.getInstance(getApplicationContext()).unregister();
    }

    // if dialing from contacts or recent need to reconcile number with tesco database number
    private void getNumberForCall() {
        fc("getNumberForCall");

        // No call extras were read in onCreate, so there is nothing to dial.
        if (intentIsEmpty) { return; }

        // A lookup that is already running will dial when it finishes; starting a second one could
        // dial twice.
        if (dialTask != null && dialTask.getStatus() == AsyncTask.Status.RUNNING) { return; }

        if ((getIntent().getExtras() != null) && (getIntent().getExtras().getBoolean(EXTRA_BYPASS_CALL_START_API_CALL))) {
            ddi = destination;
            bypassCallStartApi = true;
            makeCall();
        } else {
            // numToCall and getMessageId come from DialVoIPTask. The message id is stored even
            // when no number came back, but the call is placed only for a non-null numToCall,
            // after ContactUtils saves that number.
            dialTask = new DialVoIPTask(this, destination, callType) {
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    messageId = getMessageId();
                    if (numToCall != null) {
                        ddi = numToCall;
                        ContactUtils.ensureTescoContactPhoneNumber(getActivity(), ddi);
                        makeCall();
                    }
                }
            };
            // dial
            dialTask.execute();
        }
    }

    /**
     * Builds the SIP identity and registers the account. The call itself is placed from the
     * onRegister callback, so dialling depends on registration being reported.
     */
    public void makeCall() {
        fc("makeCall");
        String cli = Settings.getCLI();
        String reg = Settings.getRegistrationId();
        String handsetId = TescoApplication.getSavedHandsetId();

        // \\W strips every character that is not a letter, digit or underscore. For example, a CLI
        // of "+1 555-0100" becomes "15550100", and the user becomes handsetId + "_15550100".
        cli = cli.replaceAll("\\W","");
        String user = handsetId + "_" + cli;
        reg = reg.replaceAll("\\W","");
        String sipProxy = Settings.getSipProxy();
        String server = Settings.getSipRegistrar();
        // init returns the master, so the listener and account are set in one chain;
        // setOnCallState(this) routes call changes to onCallState. The account id is
        // sip:user@registrar host, and the registrar and proxy URIs carry transport=tls.
        WsipMaster
                .getInstance(getApplicationContext())
                .init(50, 5061, new WsipLogWriter(null))
                .setOnCallState(this)
                .setAccount(format("sip:%s@%s", user, server),
                        format("sip:%s;transport=tls", server),
                        format("sip:%s;transport=tls", sipProxy),
                        user, reg, new WsipAccountCallback() {
                    @Override
                    public void onRegister() {
                        // If a call is already up, a later onRegister does not dial again.
                        if (WsipMaster.getInstance(getApplicationContext()).isInCall()) {
                            return;
                        }
                        SendDebugLogTask.execute("Start call: Start call prepare");
                        // The callee URI is the dialled number at the registrar host; for example,
                        // ddi 12345 and host h give sip:12345@h.
                        String formCall = "sip:" + ddi + "@" + server;
                        SendDebugLogTask.execute("Start call: Start call toCall:" + formCall);
                        // Dials only if WsipMaster still reports the account as registered.
                        if (WsipMaster
                                .getInstance(getApplicationContext()).isRegisteredAcc()) {
                            WsipMaster
                                    .getInstance(getApplicationContext())
                                    .makeCall(formCall);
                        }
                    }
                });
    }

    private void createRecentCall() {
        fc("createRecentCall");
        // A call that never reached the confirmed state is recorded as cancelled.
        if (status == RecentCallStatus.UNKNOWN) {
            status = RecentCallStatus.CANCELLED;
        }

        CallingCardData callingCardData = new CallingCardData(this);
        // Duration is in whole seconds since the chronometer base set on confirmation. For
        // example, a base of 100000 ms with now at 165500 ms gives 65; calls that never connected
        // get "0".
        String callLength =
                status == RecentCallStatus.CONNECTED ?
                        String.valueOf((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000)
                        : "0";

        // Bypass calls are not written to the recent list.
        if (!bypassCallStartApi) {
            callingCardData.createRecentCall(true,
                    callStartTime,
                    destination,
                    callType == CallType.VOIP ? RecentCallType.PAID :
                            callType == CallType.VOIP_INCOME ? RecentCallType.PAID : RecentCallType.PAID,
                    direction,
                    status,
                    callLength,
                    // A connected call waits for its cost, which is fetched by its id.
                    status == RecentCallStatus.CONNECTED && messageId != null ? "-1" : "0",
                    messageId
            );
        }
    }

    // UI triggers
    @Override
    public void onTrigger(int which) {
        fc("onTrigger");
        // Exceptions from WsipMaster are logged and swallowed, so a failing control does not crash
        // the call screen.
        try {
            switch (which) {
                // Trigger codes come from CallControlsWidget: MUTE_ON/MUTE_OFF, SHOW_INCALL_KEYBOARD/
                // HIDE_INCALL_KEYBOARD keypad shown/hidden, 3 end call, SPEAKER_ON/SPEAKER_OFF.
                case MUTE_OFF: {
                    WsipMaster.getInstance(getApplicationContext()).mute(false);
                    break;
                }
                case MUTE_ON: {
                    WsipMaster.getInstance(getApplicationContext()).mute(true);
                    break;
                }
                // Keypad visibility is only recorded here; updateInterface reads it to decide
                // whether to show the chronometer.
                case SHOW_INCALL_KEYBOARD: {
                    inCallKeyboardShowing = true;
                    break;
                }
                case HIDE_INCALL_KEYBOARD: {
                    inCallKeyboardShowing = false;
                    break;
                }
                case 3: {
                    // VoIP calls, outgoing and incoming, end here; for other types this only mutes.
                    switch (callType) {
                        case VOIP:
                        case VOIP_INCOME: {
                            cancellCall = true;
                            WsipMaster.getInstance(getApplicationContext()).endCall();
                            delayedQuit();
                            break;
                        }
                        default:
                            break;
                    }
                    // end call also mutes
                    WsipMaster.getInstance(getApplicationContext()).mute(true);
                    break;
                }
                case SPEAKER_ON: {
                    WsipMaster.getInstance(getApplicationContext()).speaker(true);
                    break;
                } case SPEAKER_OFF:
                    WsipMaster.getInstance(getApplicationContext()).speaker(false);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e("CallActivity", "Was not able to call aservice method", ex);
        }
    }

    // UI call status
    @Override
    public void onCallState() {
        fc("onCallState");
        // updateInterface runs on AsyncTask's serial executor rather than on the calling thread,
        // and posts each view change through onUI.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                updateInterface();
            }
        });
    }

    // on UI
    private void onUI(Runnable runnable) {
        fc("onUI");
        runOnUiThread(runnable);
    }

    // update UI interface
    private synchronized int updateInterface() {
        fc("updateUI");
        // The method is synchronized, so overlapping updates run one at a time; the return value
        // is always 0. Nothing happens while WsipMaster reports no call.
        if (!WsipMaster.getInstance(getApplicationContext()).isInCall()) {
            return 0;
        }
        CallInfo callInfo = WsipMaster.getInstance(getApplicationContext()).getCallInfo();

        // With call info present, the controls are shown; without it, the else branch treats the
        // call as over.
        if (callInfo != null) {
            onUI(() -> {
                callControlsWidget.showInCallButton(true);
                callControlsWidget.setVisibility(View.VISIBLE);
            });

            // States are compared by their swig integer values. INCOMING, EARLY and CALLING match
            // no branch and change nothing.
            int callState = callInfo.getState().swigValue();
            int PJSIP_INV_STATE_INCOMING = pjsip_inv_state.PJSIP_INV_STATE_INCOMING.swigValue();
            int PJSIP_INV_STATE_EARLY = pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue();
            int PJSIP_INV_STATE_CALLING = pjsip_inv_state.PJSIP_INV_STATE_CALLING.swigValue();
            int PJSIP_INV_STATE_CONNECTING = pjsip_inv_state.PJSIP_INV_STATE_CONNECTING.swigValue();
            int PJSIP_INV_STATE_NULL = pjsip_inv_state.PJSIP_INV_STATE_NULL.swigValue();
            int PJSIP_INV_STATE_DISCONNECTED = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue();
            int PJSIP_INV_STATE_CONFIRMED = pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue();

            if (callState == PJSIP_INV_STATE_CONNECTING) {
                // still connecting, nothing to update
            } else if (callState == PJSIP_INV_STATE_CONFIRMED) {
                // This CONNECTED status is what makes createRecentCall record a duration and a
                // pending cost.
                status = RecentCallStatus.CONNECTED;
                // set timer
                if (!chronometerIsRunning) {
                    onUI(() -> {
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        chronometerIsRunning = true;
                    });
                }
                // connected, enable UI
                if (!inCallKeyboardShowing) {
                    onUI(() -> chronometer.setVisibility(View.VISIBLE));
                }
                onUI(() -> callerInformation.hideCallerType());
                // Dialpad tones are enabled only after the call is confirmed.
                if (dialpad != null) {
                    onUI(() -> dialpad.enableTones());
                }
            } else if (callState == PJSIP_INV_STATE_NULL ||
                    callState == PJSIP_INV_STATE_DISCONNECTED) {
                // Ending and quitting run on the UI thread because delayedQuit touches the views.
                onUI(() -> {
                    WsipMaster.getInstance(getApplicationContext()).endCall();
                    // A call that the user ended (End call or a call key) is already saved.
                    if (!cancellCall) delayedQuit();
                });
                return 0;
            }
        } else {
            onUI(() -> {
                callControlsWidget.setVisibility(View.GONE);
                WsipMaster.getInstance(getApplicationContext()).endCall();
                if (!cancellCall) delayedQuit();
            });
        }
        return 0;
    }

    // show call ended then quit UI
    private synchronized void delayedQuit() {
        fc("delayedQuit");
        // Callers are the call keys, the End call trigger and the call-state updates. endCall is
        // repeated here so no call is left running before the record is written.
        WsipMaster.getInstance(getApplicationContext()).endCall();
        chronometer.stop();
        chronometer.setVisibility(View.INVISIBLE);
        callerInformation.showCallerType();
        callerInformation.setCallerType(getString(R.string.in_call_call_ended));
        // The record is written before finishing, while status and the chronometer base still hold
        // this call's values.
        createRecentCall();
        // With a quitTimer, the "call ended" text stays visible for 500 ms before QuitTimerTask
        // finishes; otherwise the activity finishes at once.
        if (quitTimer != null) {
            quitTimer.schedule(new QuitTimerTask(), 500L);
        }
        else {
            finish();
        }
    }

    /**
     * Running count of fc calls made on this instance.
     */
    int fcCount = 0;

    // proximity sensor
    private void proximityOn() {
        fc("proxOn");
        try {
            // Reflection looks up the platform constant; any failure keeps the previous level.
            proximityWakeLockLevel = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable throwable) { }

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(proximityWakeLockLevel, getLocalClassName());
        try {
            proximityWakeLockLevel = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable throwable) { }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(proximityWakeLockLevel, getLocalClassName());
        // Acquired without a timeout, so the lock stays held until proximityOff in onDestroy; the
        // isHeld check avoids acquiring the same lock twice.
        if (!(wakeLock.isHeld())) {
            wakeLock.acquire();
        }
    }

    private void proximityOff() {
        fc("proxOff");
        // Releases only if the lock is held. wakeLock is created in onCreate, so it exists by the
        // time onDestroy calls this.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    // timer to quit UI
    private class QuitTimerTask extends TimerTask {
        /**
         * Runs on the Timer's thread and only calls finish.
         */
        @Override
        public void run() {
            fc("timertaskrun");
            finish();
        }
    }

    /**
     * Logs each traced step at error level under the tag "fcCall:" with a running index; for
     * example, the first call logs "0 onCreate".
     */
    private void fc(String s) {
        Log.e("fcCall:", String.valueOf(fcCount) + " " + s);
        fcCount++;
    }
}
