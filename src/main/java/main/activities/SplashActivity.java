/*
 * Shows the splash screen, starts crash reporting, looks up the country code in the background
 * when none is stored, and locks the screen to portrait. onStarting resets the application and
 * tests the network. onNetworkAvailable either registers through StartingHelper or sends the user
 * to the terms screen. BroadcastListener waits for both the config and the rate table update
 * broadcasts, reaching the screen through the static instance. It then opens MainActivity, after
 * showing any server message first. canStartMain and MainActivity's own state can both stop that
 * last step.
 */
package main.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.tesco.callingcard.R;

import io.fabric.sdk.android.Fabric;

import main.MessageBox;
import main.Settings;
import main.StartingHelper;
import main.TescoApplication;
import main.tasks.DelayedStartActivityTask;
import main.utils.LocationHelper;

public class SplashActivity extends BaseActivity {

	public static final String GONFIG_UPDATED = "com.tesco.callingcard.activities.SplashActivity.GONFIG_UPDATED";
	public static final String RATETABLE_UPDATED = "com.tesco.callingcard.activities.SplashActivity.RATETABLE_UPDATED";
	public static final String SERVER_MESSAGE = "com.tesco.callingcard.activities.SplashActivity.SERVER_MESSAGE";

	/**
	 * Static flag that startMainActivity checks; while it is false the main screen is not opened.
	 */
	public static boolean canStartMain = true;

	/**
	 * Relaunches this activity with a copy of the intent that started it.
	 */
	PendingIntent RESTART_INTENT;

	private static SplashActivity instance;

	public void restartApp () { // auto restart program

		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// The alarm is set before the process exits, so the system starts the app again one second
		// later.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, RESTART_INTENT);
		System.exit(2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView( R.layout.splash);
		instance = this;

		// FLAG_IMMUTABLE is used from Android 6.0 (M), the level where it exists; older levels get
		// no flags.
		RESTART_INTENT = PendingIntent.getActivity( getBaseContext(), 0, new Intent(getIntent()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0 );

		// The country is looked up only when none is stored, and GetCountryTask keeps the result
		// only if it is not empty.
		if (TextUtils.isEmpty(Settings.getCountryCode())) {

			GetCountryTask countryTask = new GetCountryTask();
			countryTask.execute();
		}

		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			// Lock the screen to portrait, except on Android 8.0

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}


	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private String serverMessage;

	/**
	 * Set by BroadcastListener; the main screen starts only when both are true, and both are then
	 * reset.
	 */
	private boolean configUpdated = false;
	private boolean ratetableUpdated = false;

	public static SplashActivity getInstance() {
		return instance;
	}

	@Override
	protected void onStarting() {
		TescoApplication application = TescoApplication.from(this);

		application.reset();

		application.testNetwork(this);
	}

	@Override
	public void onNetworkAvailable() {

		// Example: a user who agreed when the saved version code was 309 is below 310, so the
		// terms screen is shown again; at 310 or above, registration goes ahead.
		if (Settings.hasAgreedTermsAndConditions() && Settings.getSavedVersionCode() >= TermsAndConditionsActivity.MARKETING_OPT_IN_ADDED_VERSION){
			StartingHelper startingHelper = new StartingHelper(SplashActivity.this);

			startingHelper.tryToRegister();
		}else{
			new DelayedStartActivityTask(this).execute(TermsAndConditionsActivity.class);
		}
	}

	private void startMAWM() {

		// A message received with an update broadcast is shown first, and the main screen opens
		// only after it is dismissed.
		if (serverMessage != null) {
			new MessageBox(SplashActivity.this).withMessage(serverMessage).then(new Runnable() {
				@Override
				public void run() {
					startMainActivity();
				}
			}).show();
		} else {
			startMainActivity();
		}
	}

	private void startMainActivity() {
		if (!canStartMain) {
			return;
		}

		// Skips the start when a MainActivity exists and reports being in main, so a second copy
		// is not opened.
		if (MainActivity.getInstance() != null && MainActivity.getInstance().getInMain()) {
			return;
		}

		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
		finish();
	}


	public void finishActivity() {
		// Clearing the instance makes BroadcastListener ignore any later update broadcasts.
		instance = null;
		ConfirmationActivity.onConfirmationScreen = false;
		finish();
	}

	private class GetCountryTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return LocationHelper.findCountryCodeForLocation(SplashActivity.this);
		}

		@Override
		public void onPostExecute(String countryCode) {

			if (!TextUtils.isEmpty(countryCode)) {
				Settings.setCountryCode(countryCode);
			}

		}

	}


	public static class BroadcastListener extends BroadcastReceiver {

		public BroadcastListener() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {


			// Broadcasts that arrive when no splash screen exists are ignored.
			if (SplashActivity.getInstance() == null) {
				return;
			}

			// 99 matches no case, so any other action changes no flag and only reaches the check
			// below.
			int typeIndex = 99;
			if (intent.getAction().equals(GONFIG_UPDATED)) {
				typeIndex = 0;
			}
			if (intent.getAction().equals(RATETABLE_UPDATED)) {
				typeIndex = 1;
			}

			switch (typeIndex) {

			case 0:
				// Either broadcast may carry a server message; a later one replaces an earlier
				// one.
				if (intent.hasExtra(SERVER_MESSAGE)) {
					Bundle extras = intent.getExtras();
					SplashActivity.getInstance().serverMessage = extras.getString(SERVER_MESSAGE);
				}
				SplashActivity.getInstance().configUpdated = true;
				break;

			case 1:
				if (intent.hasExtra(SERVER_MESSAGE)) {
					Bundle extras = intent.getExtras();
					SplashActivity.getInstance().serverMessage = extras.getString(SERVER_MESSAGE);
				}
				SplashActivity.getInstance().ratetableUpdated = true;
				break;
			}

			// Start the main screen once both the config and the rate table have been updated
			if (SplashActivity.getInstance().configUpdated && SplashActivity.getInstance().ratetableUpdated) {
				SplashActivity.getInstance().startMAWM();
				// Resetting both flags means a later pair of broadcasts is needed to start the
				// main screen again.
				SplashActivity.getInstance().configUpdated = false;
				SplashActivity.getInstance().ratetableUpdated = false;
			}
		}

	}

}
