/*
 * Shows which route a call would take (VoIP over Wi-Fi, VoIP over mobile data, the phone network,
 * or none) as a label and icon in a status bar. It also offers to switch travel mode when the
 * roaming state changes. onResume computes the status, then registers two receivers, one for
 * connectivity and one for travel-mode broadcasts, and onPause unregisters them; both receivers
 * re-run setConnectionMethodValue while the fragment is attached. The fields keep the last
 * readings, and isRoaming lets checkIsRoaming react only to a change. Tapping the bar opens
 * SettingsActivity unless that activity is already the host.
 */
package main.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tesco.callingcard.R;

import main.Constants;
import main.Settings;
import main.activities.SettingsActivity;

public class ConnectionStatusFragment extends Fragment implements View.OnClickListener {

    /**
     * isRoaming starts false, so a device that is already roaming at the first resume counts as a
     * change and can get the alert.
     */
    private boolean wifiAvailable = false, dataAvailable = false, hasSim = true, isRoaming = false;

    ConnectionMethodListener connectionMethodListener;
    TravelModeListener travelModeListener;
    TextView connectionMethod;
    ImageView connectionMethodIcon;
    View rootView;


    public ConnectionStatusFragment() {

    }

    public static ConnectionStatusFragment newInstance() {
        return new ConnectionStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.connection_status_fragment, null);
        initView();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Roaming is checked before the status is set, and setConnectionMethodValue checks it
        // again at its end; the second check does nothing unless roaming changed in between,
        // because the first one already updated isRoaming.
        checkIsRoaming();
        setConnectionMethodValue();
        // A new receiver is made on each resume and released in onPause. The status is refreshed
        // before registering, so the bar is current even if no broadcast arrives.
        connectionMethodListener = new ConnectionMethodListener();

        IntentFilter connectionMethodIntentFilter = new IntentFilter(Constants.CONNECTION_METHOD_INTENT);
        // The filter matches both the app's own connection-method broadcast and the system
        // broadcast sent when network connectivity changes.
        connectionMethodIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectionMethodListener, connectionMethodIntentFilter);
        travelModeListener = new TravelModeListener();
        getActivity().registerReceiver(travelModeListener, new IntentFilter(Constants.TRAVEL_MODE_INTENT));

    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectionMethodListener != null)
            getActivity().unregisterReceiver(connectionMethodListener);
        if (travelModeListener != null)
            getActivity().unregisterReceiver(travelModeListener);
    }

    private void initView() {

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avoids stacking another SettingsActivity when this fragment is already shown
                // inside one.
                if (getActivity() instanceof SettingsActivity == false) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        connectionMethod = (TextView) rootView.findViewById(R.id.text);
        connectionMethodIcon = (ImageView) rootView.findViewById(R.id.icon);


    }

    /**
     * Reads Wi-Fi, mobile data and SIM state into the fields and picks one label. Outside travel
     * mode with a SIM, it uses Wi-Fi if Wi-Fi is preferred and connected, else mobile data, else
     * the phone network. In travel mode or with no SIM, it shows Wi-Fi if connected and otherwise
     * a warning. Example: travel mode off, SIM present, prefer-Wi-Fi on but Wi-Fi down, mobile
     * data allowed and connected gives the mobile data label.
     */
    private void setConnectionMethodValue() {

        ConnectivityManager cMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // result works as a flag: it becomes 1 once a VoIP route is chosen, so the later branches
        // are skipped.
        int result = 0;

        if (cMgr != null) {
            // If the connectivity service is null, both flags keep the values from the previous
            // refresh.
            dataAvailable = cMgr.getNetworkInfo(cMgr.TYPE_MOBILE) != null && cMgr.getNetworkInfo(cMgr.TYPE_MOBILE).isConnected();
            wifiAvailable = cMgr.getNetworkInfo(cMgr.TYPE_WIFI) != null && cMgr.getNetworkInfo(cMgr.TYPE_WIFI).isConnected();
        }

        TelephonyManager tmg = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // An unknown SIM state counts the same as an absent SIM, so a SIM that is still starting
        // up is treated as no SIM.
        hasSim = tmg.getSimState() != TelephonyManager.SIM_STATE_ABSENT && tmg.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;

        // Reset the text colour
        connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_normal));

        // Check what it is that we are going to send...
        if (!Settings.isTravelModeEnabled() && hasSim) {

            // FOR IP CALLING
            // Check if the wifi is availabl
            if (Settings.getPreferWifi() && wifiAvailable) {
                connectionMethod.setText(getString(R.string.status_bar_voip_over_wifi));
                connectionMethodIcon.setImageResource(R.drawable.connection_type_wifi);
                result = 1;
            }

            // Check if we should use data
            if (result == 0 && Settings.isAllowMobileData() && Settings.getPreferWifi() && dataAvailable) {
                // This branch also needs the prefer-Wi-Fi setting, so with that setting off the
                // code falls through to the phone network even when mobile data is allowed and
                // connected.
                connectionMethod.setText(getString(R.string.status_bar_voip_over_mobile_data));
                connectionMethodIcon.setImageResource(R.drawable.connection_type_phone);
                result = 1;
            }

            // We are still here?.. use the pstn!
            if (result == 0) {

                if (hasSim) {
                    // The text colour was reset to normal above, so a warning colour from an
                    // earlier refresh does not stay on this label.
                    connectionMethod.setText(getString(R.string.status_bar_pstn));
                    connectionMethodIcon.setImageResource(R.drawable.connection_type_pstn);
                } else {
                    connectionMethod.setText(getString(R.string.status_bar_cant_make_call));
                    connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_warning);
                    connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));
                }
            }


            // FOR INTERNATIONAL CALLS IN TRAVEL MODE
        } else if (!wifiAvailable) {

            // Reached in travel mode or without a SIM when Wi-Fi is not connected; only this path
            // and the no-SIM path switch the text to the warning colour.
            connectionMethod.setText(getString(R.string.status_bar_cant_make_call));
            connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_warning);
            connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));

        } else if (wifiAvailable) {
            connectionMethod.setText(getString(R.string.status_bar_voip_over_wifi));
            connectionMethodIcon.setImageResource(R.drawable.connection_type_wifi);
        }

        // Every refresh, including one started by a broadcast, ends with a roaming check, so a
        // network change can raise the travel-mode alert.
        checkIsRoaming();

    }

    /**
     * On a change in network roaming, it offers to turn travel mode on when entering roaming with
     * it off, or off when back home with it on. isRoaming is updated whatever the user answers, so
     * the same change is not asked about again. Example: roaming becomes true with travel mode
     * off, the dialog asks to enable, and isRoaming becomes true even if the user declines.
     */
    private void checkIsRoaming() {

        // Make sure that the user in a roaming network and we have not alerted them yet
        TelephonyManager tmg = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        boolean isNetworkRoaming = tmg.isNetworkRoaming();

        if (isNetworkRoaming != isRoaming) {

            if (isNetworkRoaming && !Settings.isTravelModeEnabled()) {
                showNetworkStatusChangeAlert(getString(R.string.travel_mode_network_roaming_detected), true);
            } else if (!isNetworkRoaming && Settings.isTravelModeEnabled()) {
                showNetworkStatusChangeAlert(getString(R.string.travel_mode_network_home_detected), false);
            }
            isRoaming = isNetworkRoaming;
        }
    }

    /**
     * The positive button stores travelModeEnabled and refreshes the bar at once, without waiting
     * for a travel-mode broadcast. The negative button only closes the dialog.
     */
    public void showNetworkStatusChangeAlert(String message, final boolean travelModeEnabled) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.travel_mode_network_change_alert_detected_title));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.travel_mode_network_change_alert_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTravelModeEnabled(travelModeEnabled);
                setConnectionMethodValue();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.travel_mode_network_change_alert_negative_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * The getActivity check skips the refresh once the fragment is detached, since
     * setConnectionMethodValue needs the activity to reach system services.
     */
    public class ConnectionMethodListener extends BroadcastReceiver {

        public ConnectionMethodListener() {

        }

        @Override
        public void onReceive(Context context, Intent arg1) {
            if (getActivity() != null)
                setConnectionMethodValue();
        }
    }

    /**
     * Same refresh as ConnectionMethodListener, when travel mode is turned on or off.
     */
    public class TravelModeListener extends BroadcastReceiver {

        public TravelModeListener() {

        }

        @Override
        public void onReceive(Context context, Intent arg1) {
            if (getActivity() != null)
                setConnectionMethodValue();
        }
    }


    @Override
    public void onClick(View view) {
        // Unlike the root view's click listener, this opens SettingsActivity without checking the
        // host activity.
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

}
