/*
 * Logs the stored registration in with the server and applies the reply. doWork can wait for a set
 * delay, then sends the stored CLI, PAN, registration id, config version and rate-table version.
 * handleResult turns failure codes into dialogs, a support screen or a full restart. On success it
 * stores the returned DDI, card expiry and balance, starts update tasks for any changed versions,
 * and turns a server message into loginServerMessage. startMainActivity then opens MainActivity
 * with that message or, in silent mode, shows it on the MainActivity that is already running.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.objects.LoginServerMessage;
import main.objects.UpsertInfo;
import main.utils.ContactUtils;
import main.utils.PulsateUtil;

import org.json.JSONObject;

public class LoginTask extends APICallTask {
	/**
	 * Milliseconds that doWork sleeps before calling the server; it stays 0 unless setDelay is
	 * called, so by default there is no wait.
	 */
	private int delay;
	/**
	 * Built by parseLoginMessage and read by startMainActivity, so it must be set before
	 * chooseActivityToStart runs; it stays null when the server sends no message or the user
	 * dismissed that kind for this app version.
	 */
	private LoginServerMessage loginServerMessage;
	/**
	 * When true, no progress UI is shown and MainActivity is not started; a pending server message
	 * goes to the existing MainActivity instead.
	 */
	private boolean silent = false;
	private boolean fullContactSync = false;

	public LoginTask(Activity activity) {
		super(activity);
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setSilent() {
		silent = true;
	}

	public void setFullSync() {
		fullContactSync = true;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		try {
			// An interrupt only cuts the wait short: the exception is swallowed and the login
			// request still goes out.
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}

		return API.login(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), Settings.getConfigFileVersion(), Settings.getRateTableVersion());
	}

	@Override
	protected void handleResult(JSONObject result) {
		// An empty reply object produces no dialog, no settings change and no navigation.
		if (result.length() == 0)
			return;
		// Check for failure response code
		switch (APIResult.respCode(result)) {
		// This code and code 10 both treat the stored registration as no longer usable and lead to
		// a restart as unregistered.
		case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
		case 10:
			// Any exception while building or showing the dialog is swallowed, and the method
			// still returns without running the success steps.
			try {
				// Inform user
				new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.registration_expired).then(new Runnable() {
					@Override
					public void run() {
						// Clear current registration
						Settings.clearRegistration();
						// The application's onCreate is called again after the registration is
						// cleared, so its setup runs against the cleared settings before the
						// relaunch.
						TescoApplication.getInstance().onCreate();

						Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
						// NEW_TASK together with CLEAR_TASK makes the launch activity the root of
						// a fresh task and discards the current activity stack.
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getActivity().startActivity(mStartActivity);
					}
				}).show();
			} catch (Exception ex) {
			}
			return;
		// Code 5 shows the invalid-version message and takes no further action.
		case 5:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_version_message).show();
			return;
		// Code 99 opens the customer support screen with the server's error message, the
		// unknown-failure string resource and the response code itself.
		case 99:
			getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity()).withTitle(R.string.unknown_failure)
							.withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error)
							.withErrorCode(APIResult.respCode(result))
							.build()
			);
			return;
		case Constants.API_RESPONSE_CODE_SUCCESS:
			break;
		// Any code not listed here ends handling silently, with nothing saved and no navigation.
		default:
			return;
		}

		// If a DDI has been returned then save it
		if (APIResult.DDI(result) != null) {
			// Only a non-null DDI overwrites the saved one, so a reply without it keeps the
			// previous value.
			Settings.setLoginDDIAccessNumber(APIResult.DDI(result));
		}

		// Save card expiry
		Settings.setCardExpiry(APIResult.cardExpiry(result));

		// Save balance
		Settings.setBalance(APIResult.balance(result));

		// Get balance for pulsate call
		double balance = Settings.getBalanceDouble();

		// Check if any updates to rate table or config needed
		updateConfigsAndTryToLogin(result, balance);

		// Check if any contact details have changed
		new UpsertInfo(getActivity().getApplicationContext()).checkForChanges();

		// Ensure Tesco Contact Exists and Updated Appropriately
		boolean updated = Settings.isTescoContactImageUpdated() && Settings.isTescoContactNameUpdated() && Settings.getContactImageVersion() == ContactUtils.CONTACT_IMAGE_VERSION;
		// The contact is checked again only when the image flag or the name flag is unset, or the
		// stored image version differs from ContactUtils.CONTACT_IMAGE_VERSION; if all three
		// match, the call is skipped.
		if (!updated)
			ContactUtils.ensureTescoContact(getActivity());

		// Pulsate logic
		PulsateUtil.getInstance().attrToppedUp(balance > 1);
		// The attribute takes a float, so the double balance is narrowed before it is sent.
		PulsateUtil.getInstance().attrAccountBalance((float) balance);
		PulsateUtil.getInstance().checkAndUpdateTopup(balance);
	}

	/**
	 * Each stored version is compared with the reply's, and each one that differs starts an update
	 * task with the server's version. The login message is parsed before the activity is chosen,
	 * because startMainActivity reads the field that parsing fills.
	 */
	private void updateConfigsAndTryToLogin(JSONObject result, double balance) {
		// Check if any changes to rate table is needed
		if (!Settings.getRateTableVersion().equals(APIResult.rateTableVersion(result))) {
			new UpdateRateTableTask(getActivity(), APIResult.rateTableVersion(result)).execute();
		}

		// Check if any config changes are needed
		if (!Settings.getConfigFileVersion().equals(APIResult.configFileVersion(result))) {
			new UpdateConfigFileTask(getActivity(), APIResult.configFileVersion(result)).execute();
		} else {
			// When the config version already matches, the DoNoUpdateConfigAfterUpdate flag is
			// cleared if it was set.
			if (Settings.getDoNoUpdateConfigAfterUpdate()) {
				Settings.setDoNoUpdateConfigAfterUpdate(false);
			}
		}

		// Parse Login Message
		String loginMessage = APIResult.loginMessage(result);
		// A null login message leaves loginServerMessage untouched, so MainActivity opens without
		// the extra.
		if (loginMessage != null) {
			parseLoginMessage(loginMessage);
		}

		// Start Activity
		chooseActivityToStart(result, balance);
	}

	/**
	 * Sorts the message by its prefix. A rate or invite prefix becomes a RATE or INVITE message
	 * with the prefix removed, but only if the user has not dismissed that kind for the current
	 * app version. The dismissed version is compared case-insensitively, and null means it was
	 * never dismissed. Any other text becomes an ALERT titled with the app name. Because replace
	 * removes every occurrence, a prefix repeated inside the text is removed as well.
	 */
	private void parseLoginMessage(String loginMessage) {
		if (loginMessage.startsWith(getActivity().getString(R.string.rate_message_prefix))) {
			// User may have dismissed message for current app version so if not dismissed
			if (Settings.getRateAlertDismissVersion() == null || !Settings.getRateAlertDismissVersion().equalsIgnoreCase(TescoApplication.appVersion())) {
				// Show rate app
				String msg = loginMessage.replace(getActivity().getString(R.string.rate_message_prefix), "");
				loginServerMessage = new LoginServerMessage(getActivity().getString(R.string.rate_app_title), msg, LoginServerMessage.LoginServerMessageType.RATE);
			}
		} else if (loginMessage.startsWith(getActivity().getString(R.string.invite_message_prefix))) {
			// User may have dismissed message for current app version so if not dismissed
			if (Settings.getInviteAlertDismissVersion() == null || !Settings.getInviteAlertDismissVersion().equalsIgnoreCase(TescoApplication.appVersion())) {
				// Show Invite
				String msg = loginMessage.replace(getActivity().getString(R.string.invite_message_prefix), "");
				loginServerMessage = new LoginServerMessage(getActivity().getString(R.string.invite_app_title), msg, LoginServerMessage.LoginServerMessageType.INVITE);
			}
		} else {
			// Show dialog with message from server
			loginServerMessage = new LoginServerMessage(getActivity().getString(com.obvora.R.string.app_name), loginMessage, LoginServerMessage.LoginServerMessageType.ALERT);
		}
	}

	/**
	 * Ignores both arguments and always delegates to startMainActivity.
	 */
	private void chooseActivityToStart(JSONObject result, double balance) {
		startMainActivity();
	}

	private void startMainActivity() {
		// A non-silent login opens MainActivity and passes any message as the "loginServerMessage"
		// extra.
		if (!silent) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			if (loginServerMessage != null) {
				intent.putExtra("loginServerMessage", loginServerMessage);
			}
			getActivity().startActivity(intent);
		} else {
			// In silent mode the message is shown only if a MainActivity instance exists;
			// otherwise it is dropped.
			if (loginServerMessage != null && MainActivity.getInstance() != null) {
				loginServerMessage.showMessage(MainActivity.getInstance());
			}
		}
	}

	@Override
	protected void showProgress() {
		// Silent tasks skip the superclass progress UI; hideProgress does the same, so show and
		// hide stay paired.
		if (!silent)
			super.showProgress();
	}

	@Override
	protected void hideProgress() {
		if (!silent)
			super.hideProgress();
	}
}
