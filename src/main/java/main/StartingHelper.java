/*
 * Decides at start-up whether to log in, verify the phone number, or send the user to activation.
 * tryToRegister first handles a change of API version: it resets update flags and either keeps the
 * registration with a CLI check or clears it. It then hands off to tryToLogin, which picks one of
 * three paths from the flags in Settings.
 */
package main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import main.activities.ActivationActivity;
import main.activities.BaseActivity;
import main.tasks.CheckCliTask;
import main.tasks.LoginTask;

public class StartingHelper {

	private BaseActivity mActivity;
	
	public StartingHelper(BaseActivity activity) {
		mActivity = activity;
	}
	
	public void tryToRegister() {
		if (!API.VERSION.equals(Settings.getRegisteredApiVersion())) {
			String prevVersion = Settings.getRegisteredApiVersion();
			Settings.setRegisteredApiVersion(API.VERSION);
			Settings.setRatesForceUpdated(false);
			Settings.setConfigUpdated(true);
			// The registration is kept only for a number starting with "+" on a registered,
			// activated card; otherwise it is cleared.
			if (!TextUtils.isEmpty(Settings.getCLI()) && Settings.getCLI().startsWith("+") && Settings.hasCardRegistered() && Settings.getActivationFlag()) {
				Settings.setNeedVerifyCLI(true);
				tryToLogin();
			} else {
				Settings.setContactsSynced(false);
				Settings.clearRegistration();
				if (!prevVersion.equals("0.0") || TextUtils.isEmpty(TescoApplication.prefs.getUserName())) {
					if ((API.VERSION.equals("TICC-2.0_a0") || API.VERSION.equals("TICC-2.0_a0")) && !TextUtils.isEmpty(TescoApplication.prefs.getUserName())) {
						Settings.setConfigFileVersion("1.0");
						Settings.setRateTableVersion("1.0");
					}
					
					tryToLogin();
				}
			}
		} else {
			tryToLogin();
		}
	}
	
	private void tryToLogin() {
		
		if (Settings.getNeedVerifyCLI()) {
			new CheckCliTask(mActivity, Settings.getCLI(), Settings.getVarientClientIdWithVersionCode()).setVerifyOnly(true).execute();
		} else if (Settings.hasCardRegistered() && Settings.getActivationFlag()) {
			// Login runs 1500 ms later through a Handler on the calling thread, which therefore
			// needs a Looper.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new LoginTask(mActivity).execute();
				}
			}, 1500);
		} else {
			
			TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// The device is flagged as without SIM when the activation flag is set, the phone is
			// not GSM, or the SIM is not ready.
			if (Settings.getActivationFlag() || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
				Settings.setDeviceWithoutSim(true);
			}
			mActivity.startActivity(new Intent(mActivity, ActivationActivity.class));
			// Finishes the current activity so the activation screen replaces it.
			mActivity.finish();
		}
	}
}
