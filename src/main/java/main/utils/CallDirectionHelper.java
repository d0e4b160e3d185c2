/*
 * Decides whether a call goes out as VoIP through the call screen or as a PSTN dial, based on
 * roaming, Wi-Fi and mobile data availability, travel mode and user settings. Callers configure an
 * instance through chained setters and then call makeCall, which branches into an incoming VoIP
 * path, an outgoing travel-mode path and an outgoing normal path. When the choice needs the user,
 * an AlertDialog is shown and its buttons re-enter these decision methods, so mType and
 * skipRoamingCheck carry state across the callbacks. VoIP ends in CallRunner.startCallActivity and
 * PSTN in a DialTask, each optionally preceded by the runnable set for that path.
 */
package main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tesco.callingcard.R;

import main.ConnectivityTester;
import main.Settings;
import main.TescoApplication;
import main.activities.SettingsActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.ENetType;
import main.objects.NetStatusData;
import main.tasks.DialTask;

public class CallDirectionHelper {

    /**
     * PSTN dialing and the no-internet dialog both require this to be a FragmentActivity; with any
     * other Context those steps silently do nothing.
     */
    private Context mContext;
    private String mDestination;
    private String mContactId;
    /**
     * Starts as NULL; makeVoIPCall replaces NULL with VOIP and makePSTNOutgoingCall replaces it
     * with PSTN, while the mobile-call dialog forces PSTN before re-entering makeCall.
     */
    private CallType mType = CallType.NULL;
    private CallFrom mFrom;
    /**
     * Set by the continue buttons of the roaming dialogs and cleared only in tryPSTNCall just
     * before it dials, so it stays set on this instance if the re-entered path ends in VoIP
     * instead.
     */
    private boolean skipRoamingCheck = false;

    /**
     * Both runnables are optional. onVoIPCall runs only when the destination is non-empty, while
     * onPSTNCall runs before makePSTNOutgoingCall checks the destination.
     */
    private Runnable onVoIPCall;
    private Runnable onPSTNCall;

    /**
     * Helps to detect direction of call (VoIP or PSTN) based on network state and settings
     *
     * @param context context used for system services and dialogs
     */
    public CallDirectionHelper(Context context) {
        mContext = context;
    }

    /**
     * Call destination
     *
     * @param dest destination
     */
    public CallDirectionHelper setDestination(String dest) {
        this.mDestination = dest;
        // Each setter returns this so the configuration can be chained ahead of makeCall.
        return this;
    }

    /**
     * Add contactId for outgoing call
     */
    public CallDirectionHelper setContactId(String mContactId) {
        this.mContactId = mContactId;
        return this;
    }

    /**
     * Define type of call
     *
     * @param type type of call
     */
    public CallDirectionHelper setCallType(CallType type) {
        mType = type;
        return this;
    }

    /**
     * Define from where this call initiated
     */
    public CallDirectionHelper setCallFrom(CallFrom from) {
        mFrom = from;
        return this;
    }

    /**
     * Set the runnable what must be ran on VoIP call initiation
     */
    public CallDirectionHelper setOnVoIPCallRunnable(Runnable onVoIPCall) {
        this.onVoIPCall = onVoIPCall;
        return this;
    }

    /**
     * Set the runnable what must be ran on PSTN call initiation
     */
    public CallDirectionHelper setOnPSTNCallRunnable(Runnable onPSTNCall) {
        this.onPSTNCall = onPSTNCall;
        return this;
    }

    /**
     * Run call operation
     */
    public void makeCall() {
        // The incoming VoIP check comes first, so travel mode has no effect on incoming calls.
        if (mType == CallType.VOIP_INCOME) { // handle incoming VoIP call
            connectIncomingVoipCall();
        } else if (Settings.isTravelModeEnabled()) { // handle outgoing in travel mode
            connectOutgoingCallInTravelMode();
        } else { // handle outgoing normal mode
            connectOutgoingCall();
        }
    }

    private void connectIncomingVoipCall() {

        boolean isRoaming = isRoaming();
        boolean isWifiAvailable = isWifiAvailable();
        boolean isMobileDataAvailable = isMobileDataAvailable();

        // Wi-Fi is accepted even while roaming. Mobile data is used only when not roaming, allowed
        // in settings and available; for example, roaming without Wi-Fi leaves the incoming call
        // unconnected.
        if (isWifiAvailable) {
            makeVoIPCall();
        } else if (isRoaming || !Settings.isAllowMobileData() || !isMobileDataAvailable) {
            // no usable data connection, the incoming call is not connected
        } else {
            makeVoIPCall();
        }
    }

    private void makePSTNIncomingCall() {
    }

    private void connectOutgoingCallInTravelMode() {
        boolean isRoaming = isRoaming();
        boolean isWifiAvailable = isWifiAvailable();

        // While roaming, Wi-Fi leads straight to VoIP and no Wi-Fi offers settings or a PSTN
        // fallback; when not roaming, the user is asked whether to leave travel mode. Mobile data
        // is not consulted on this path.
        if (isRoaming) {
            if (!isWifiAvailable) { // roaming + no wifi: enable wifi or continue without travel mode
                showEnableWiFiOrDisableTravel();
            } else { // roaming + wifi: VoIP call
                if (isWifiAvailable) {
                    makeVoIPCall();
                } else {
                    showTurnWiFi();
                }
            }
        } else { // no roaming in travel mode: offer to turn travel mode off
            showDisableTravelMode();
        }
    }

    private void connectOutgoingCall() {

        boolean isRoaming = isRoaming();
        boolean isWifiAvailable = isWifiAvailable();
        boolean isMobileDataAvailable = isMobileDataAvailable();

        // skipRoamingCheck is set by the "continue" button of the roaming dialog. It is left set
        // here, so that tryPSTNCall, which checks roaming again, dials too.
        if (isRoaming && !skipRoamingCheck) { // roaming: ask to enable travel mode or continue
            showEnableTravelMode();
        } else {
            // An explicit PSTN type bypasses the Wi-Fi preference entirely.
            if (mType == CallType.PSTN) {
                tryPSTNCall();
            } else {
                // With Wi-Fi preferred, the order is Wi-Fi, then allowed mobile data, then a
                // dialog. For example, Wi-Fi off with mobile data allowed but unavailable leads to
                // showMakeCallOnMobile, and with mobile data disallowed it leads to showTurnWiFi.
                if (Settings.getPreferWifi()) {
                    if (isWifiAvailable) {
                        makeVoIPCall();
                    } else {
                        if (Settings.isAllowMobileData()) {
                            if (isMobileDataAvailable) {
                                makeVoIPCall();
                            } else {
                                showMakeCallOnMobile();
                            }
                        } else {
                            showTurnWiFi();
                        }
                    }
                } else { // wifi not preferred (Default)
                    tryPSTNCall();
                }
            }
        }
    }

    /**
     * Attempts to perform a PSTN call if SIM is ready otherwise shows dialog
     */
    private void tryPSTNCall() {
        // Dialing requires a ready SIM. Without one, or when roaming and skipRoamingCheck is
        // unset, the no-internet dialog is shown instead.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            // Roaming is read here from NetworkHelper's connection status rather than from the
            // TelephonyManager flag used by isRoaming.
            if (NetworkHelper.getConnectionType(mContext).isInRoaming() && !skipRoamingCheck) {
                showNoInternetDialog();
            } else {
                // The flag is cleared before dialing so the next call made through this instance
                // checks roaming again.
                skipRoamingCheck = false;
                if (onPSTNCall != null) {
                    onPSTNCall.run();
                }
                if (mType == CallType.VOIP_INCOME) {
                    makePSTNIncomingCall();
                } else {
                    makePSTNOutgoingCall();
                }
            }
        } else {
            showNoInternetDialog();
        }
    }

    private void makePSTNOutgoingCall() {
        // Nothing happens when the destination is empty or the context is not a FragmentActivity,
        // which DialTask takes as its first argument.
        if (!TextUtils.isEmpty(mDestination) && mContext instanceof FragmentActivity) {
            // An unset type becomes PSTN, so DialTask receives PSTN instead of NULL.
            if (mType == CallType.NULL) {
                mType = CallType.PSTN;
            }
            DialTask task = new DialTask((FragmentActivity) mContext, mDestination, mType, mFrom);
            task.execute();
        }
    }

    private void makeVoIPCall() {
        if (!TextUtils.isEmpty(mDestination)) {
            if (onVoIPCall != null) {
                onVoIPCall.run();
            }

            if (mType == CallType.NULL) { // means outgoing voip call must be initiated
                mType = CallType.VOIP;
            }

            boolean isFromIntent = false;
            if (mFrom == CallFrom.SUPPORT || mFrom == CallFrom.TOPUP) {
                isFromIntent = true; // support and top-up calls bypass the call start API call
            }
            // The contact id may be null; startCallActivity adds it to the intent only when it is
            // present.
            CallRunner.startCallActivity(mContext, mDestination, mContactId, mType, mFrom, isFromIntent);
        }
    }

    private boolean isRoaming() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the telephony network's roaming flag, not the data connection's.
        return manager.isNetworkRoaming();
    }

    private boolean isWifiAvailable() {
        NetStatusData connectionType = NetworkHelper.getConnectionType(mContext);
        NetworkInfo wifiNetworkInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Both conditions must hold: NetworkHelper must report the WIFI type and the system's
        // Wi-Fi NetworkInfo must be connected.
        return connectionType.getType() == ENetType.WIFI && wifiNetworkInfo.isConnected();
    }

    private boolean isMobileDataAvailable() {
        NetStatusData connectionType = NetworkHelper.getConnectionType(mContext);
        NetworkInfo networkInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is false. Otherwise 3G support must be built in,
        // mobile data must be allowed in settings, the active network must be connected and
        // available, and the connection type must be FAST or SLOW; for example, mobile data
        // disallowed returns false before the type is checked.
        if (networkInfo == null) {
            return false;
        } else
            return TescoApplication.WITH_3G_SUPPORT && Settings.isAllowMobileData() && networkInfo.isConnected() && networkInfo.isAvailable() && (connectionType.getType() == ENetType.FAST || connectionType.getType() == ENetType.SLOW);
    }

    private void showNoInternetDialog() {
        if (mContext instanceof FragmentActivity) {
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            ConnectivityTester.NetworkUnavailableAlertDialog dialog = new ConnectivityTester.NetworkUnavailableAlertDialog();
            ft.add(dialog, "connectionDialog");
            // Committing with allowed state loss lets the dialog be added even after the activity
            // has saved its state, so it may not survive a restore.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * OK only opens SettingsActivity and places no call. Continue sets skipRoamingCheck so that
     * tryPSTNCall dials despite roaming.
     */
    private void showEnableWiFiOrDisableTravel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_title_travel_mode));
        builder.setMessage(mContext.getString(R.string.dialog_enable_wifi_for_travel));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, SettingsActivity.class);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                skipRoamingCheck = true;
                tryPSTNCall();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * OK only switches travel mode on and does not place the call. Continue reruns
     * connectOutgoingCall with the roaming check skipped, which may then end in VoIP or PSTN.
     */
    private void showEnableTravelMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(com.obvora.R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_enable_travel));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTravelModeEnabled(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                skipRoamingCheck = true;
                connectOutgoingCall();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Continue starts VoIP directly, without any network check. Turn off clears travel mode and
     * reruns the normal outgoing path, which re-evaluates roaming and connectivity.
     */
    private void showDisableTravelMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_title_travel_mode));
        builder.setMessage(mContext.getString(R.string.dialog_disable_travel));
        builder.setPositiveButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                makeVoIPCall();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTravelModeEnabled(false);
                connectOutgoingCall();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showMakeCallOnMobile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(com.obvora.R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_mace_call_on_mobile));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Forcing PSTN before re-entering makeCall sends connectOutgoingCall into its PSTN
                // branch, as long as travel mode is still off.
                mType = CallType.PSTN;
                makeCall();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Informational only: dismissing it places no call.
     */
    private void showTurnWiFi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(com.obvora.R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_turn_wifi));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
