/*
 * Binds the settings screen to values stored in Settings and announces connection and travel mode
 * changes through broadcasts. initView runs from onCreateView and wires every control. It hides
 * the telephony switches when no SIM is detected, and it links the travel mode switch to the other
 * connection switches. A receiver registered in onActivityCreated and unregistered in
 * onDestroyView keeps the travel switch in step with the stored setting. onResume refreshes the
 * club card text each time the screen returns. Removing the card goes through a confirmation
 * dialog that clears the registration and sends the user to activation.
 */
package main.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tesco.callingcard.R;

import main.Constants;
import main.Settings;
import main.activities.ActivationActivity;
import main.activities.ClubCardActivity;
import main.activities.MainActivity;
import main.enums.NavigationPage;
import main.tasks.SendPinTask;
import main.tasks.UserSettingSyncTask;
import main.utils.PulsateUtil;
import main.widgets.CardSettings;
import main.widgets.SettingsWidget;

public class SettingsFragment extends BaseFragment {

	/**
	 * Shows the formatted PAN and the phone number read from Settings in initView.
	 */
	CardSettings cardSettings;

	private SettingsWidget swTravelMode;
	private SettingsWidget swPreferWiFi;
	private SettingsWidget swMarketingOptIn;
	private SettingsWidget swAllowMobile;
	private TextView cardNumber;
	private Button sendPinButton;
	private Button removeCard;
	private Button updateTescoClubCard;


	/**
	 * Registered on the hosting activity, so it must be unregistered in onDestroyView.
	 */
	TravelModeListener travelModeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		travelModeListener = new TravelModeListener();
		IntentFilter travelModeIntent = new IntentFilter(
				Constants.TRAVEL_MODE_INTENT);
		getActivity().registerReceiver(travelModeListener, travelModeIntent);
		// This screen contributes no options menu items.
		setHasOptionsMenu(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (travelModeListener != null) {
			// unregisterReceiver throws if the receiver is not registered; any exception is
			// ignored so view teardown still completes.
			try {
				getActivity().unregisterReceiver(travelModeListener);
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		String cardNumberString = getString(R.string.add_club_card);
		// With no stored club card, the prompt to add one is shown instead. Set on each return,
		// after the club card screen has added or updated it.
		if(Settings.getTescoClubCard() != null)
		{
			cardNumberString = Settings.getTescoClubCard();
		}

		cardNumber.setText(cardNumberString);

		//Reset the startup screen so that you don't keep coming back to the settings screen
		if(Settings.getScreenToShowOnStartup() == NavigationPage.ACCOUNT)
		{
			Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	public static SettingsFragment newInstance() {

		return new SettingsFragment();

	}

	private void initView() {

		cardNumber = (TextView) rootView.findViewById(R.id.cardNumber);
		cardSettings = (CardSettings) rootView.findViewById(R.id.card_view);

		swTravelMode = (SettingsWidget) rootView
				.findViewById(R.id.swTravelMode);
		swAllowMobile = (SettingsWidget) rootView
				.findViewById(R.id.swAllowMobile);
		swPreferWiFi = (SettingsWidget) rootView
				.findViewById(R.id.swPreferVoIP);
		swMarketingOptIn = (SettingsWidget) rootView
				.findViewById(R.id.swMarketing);

		removeCard = (Button) rootView.findViewById(R.id.removeCard);
		updateTescoClubCard = (Button) rootView.findViewById(R.id.updateTescoClubCard);
		
		removeCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeCard();					
			}
		});
		
		rootView.findViewById(R.id.changeNumber).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The changeNumber extra opens activation in its change-number mode instead of
				// starting a fresh registration.
				startActivity(new Intent(getActivity(), ActivationActivity.class).putExtra("changeNumber", true));
			}
		});

		updateTescoClubCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ClubCardActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// Tells listeners the connection method changed, then retitles the Wi-Fi row to match the
		// new mobile data state.
		swAllowMobile.setCallback(new SettingsWidget.StateChangedCallback() {

			@Override
			public void onStateChanged(boolean state) {

				Intent intent = new Intent(Constants.CONNECTION_METHOD_INTENT);
				getActivity().sendBroadcast(intent);
				updateWifiRow(state);

			}
		});

		swPreferWiFi.setCallback(new SettingsWidget.StateChangedCallback() {

			@Override
			public void onStateChanged(boolean state) {
				Intent intent = new Intent(Constants.CONNECTION_METHOD_INTENT);
				getActivity().sendBroadcast(intent);

			}
		});

		// Switches push notifications to match the opt-in and syncs user settings in a background
		// task.
		swMarketingOptIn.setCallback(new SettingsWidget.StateChangedCallback() {

			@Override
			public void onStateChanged(boolean state) {

				PulsateUtil.getInstance().pulsatePushNotifications(state);
				new UserSettingSyncTask().execute();
			}
		});

		final TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// With no SIM or an unknown SIM state, the three telephony switches are hidden and travel
		// mode gets no callback.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT || tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
			swTravelMode.setVisibility(View.GONE);
			swAllowMobile.setVisibility(View.GONE);
			swPreferWiFi.setVisibility(View.GONE);
		}

		else {

			swTravelMode.setCallback(new SettingsWidget.StateChangedCallback() {

				@Override
				public void onStateChanged(boolean state) {
					// Travel mode on locks the other two switches, forcing prefer Wi-Fi on and
					// mobile data off. Turning it off restores their stored values.
					swAllowMobile.setEnabled(!state);
					swPreferWiFi.setEnabled(!state);
					if (state == true) {
						swPreferWiFi.setChecked(true, true);
						swAllowMobile.setChecked(false, false);
					} else {
						swPreferWiFi.setChecked(Settings.getPreferWifi(), true);
						swAllowMobile.setChecked(
								Settings.isAllowMobileData(), true);
					}
					// The receiver on this screen also gets this broadcast and resyncs the travel
					// switch from Settings.
					Intent intent = new Intent(Constants.TRAVEL_MODE_INTENT);
					getActivity().sendBroadcast(intent);

				}
			});

			// Applies the lock at start-up when travel mode is already stored as on.
			if (Settings.isTravelModeEnabled()) {
				swAllowMobile.setEnabled(false);
				swPreferWiFi.setEnabled(false);
			}
		}

		// Sets the Wi-Fi row text at start even when the switches are hidden, because the mobile
		// data callback only fires on later changes.
		updateWifiRow(swAllowMobile.isChecked());

		sendPinButton = (Button) rootView.findViewById(R.id.sendPinButton);
		sendPinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPin();

			}
		});
		// The PIN button is hidden when the user skipped the settings step.
		if(Settings.getSkippedSettings())
			sendPinButton.setVisibility(View.GONE);
		else
			sendPinButton.setVisibility(View.VISIBLE);

		cardSettings.setCard(Settings.getFormatedPAN());
		cardSettings.setPhone(Settings.getCLI());

	}

	private void removeCard(){
		DialogFragment newFragment = new AlertDialogFragment();
		// The dialog fragment is shown under the tag "dialog".
		newFragment.show(getFragmentManager(), "dialog");
	}

	/**
	 * Static with no constructor arguments so the framework can recreate the dialog, for example
	 * after rotation.
	 */
	public static class AlertDialogFragment extends DialogFragment {

        @Override

        public Dialog onCreateDialog(Bundle savedInstanceState) {


            return new AlertDialog.Builder(getActivity())

            .setTitle(R.string.clear_card_details)

            .setMessage(R.string.clear_card_body)

            .setPositiveButton(R.string.remove,

            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton)

                {

                	// The registration is cleared before activation starts. Then this activity and
                	// the MainActivity instance, if one exists, are finished so the user cannot go
                	// back into the old account.
                	Settings.clearRegistration();

                    getActivity().startActivity(new Intent(getActivity(), ActivationActivity.class));

                    // After starting activation, close this screen and the main activity.
                    getActivity().finish();
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                }

            }
            )

            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    getDialog().dismiss();

                }

            }

            ).create();

        }
    }
	
	private void updateWifiRow(boolean state) {

		// true, meaning mobile data is allowed, shows the "Wi-Fi or mobile data" wording; false
		// shows the VoIP wording.
		if (state) {

			swPreferWiFi
					.setTitle(getString(R.string.settings_wifi_or_mobile_data_title));
			swPreferWiFi
					.setDescription(getString(R.string.settings_wifi_or_mobile_data_desc));
		} else {

			swPreferWiFi.setTitle(getString(R.string.settings_voip_title));
			swPreferWiFi
					.setDescription(getString(R.string.settings_voip_desc));
		}
	}

	
	
	public void sendPin() {
		// The CLI, PAN and registration id are read at click time, so it uses whatever Settings
		// holds then.
		new SendPinTask(getActivity(), Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId())
		.execute();
	}
	
	
	

	/**
	 * On each travel mode broadcast it rereads the stored flag and applies it to the switch.
	 */
	public class TravelModeListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			swTravelMode.setChecked(Settings.isTravelModeEnabled(), true);

		}

	}

	@Override
	protected int getHelpMessage() {

		// Supplies the settings string as this screen's help message.
		return R.string.settings;
	}

	@Override
	protected int getLayoutId() {

		return R.layout.settings;
	}

	@Override
	protected int getTitleResourceId() {

		return 0;
	}

}
