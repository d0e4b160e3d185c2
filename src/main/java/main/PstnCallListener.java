/*
 * Follows one outgoing phone-network call so it can be logged as a recent call and its details
 * refreshed after hang-up. Going off-hook stores the call identifier and destination in Settings,
 * logs the call and starts timing. The next idle computes the duration, updates the record, runs
 * GetCallDetailsTask, clears Settings and unregisters the listener.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.tasks.GetCallDetailsTask;

class PstnCallListener extends PhoneStateListener {

	String destination = "";
	Activity activity;
	boolean inCall = false;
	String identifier = "";
	CallFrom callFrom;
	
	/**
	 * Start time in milliseconds, used as the recent call's timestamp.
	 */
	long callStartTimestamp = 0;
	
	/**
	 * The same start time in whole seconds, used for the duration.
	 */
	long callStartTime = 0;

	public PstnCallListener(Activity activity, String destination,
			String identifier, CallFrom callFrom) {
		super();
		this.destination = destination;
		this.activity = activity;
		this.identifier = identifier;
		this.callFrom = callFrom;
	}

	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// An idle state before any off-hook, such as the one reported on registration, is
			// ignored.
			if (inCall) {
				inCall = false;
				if (callFrom == CallFrom.TOPUP || callFrom == CallFrom.SUPPORT) {

				} else {
					// Duration in seconds: a start of 1000 and a hang-up at 1065 give "65".
					new CallingCardData(activity.getApplicationContext())
							.updateRecentCallAfterGetCallDetails(
									Settings.getCurrentPSTNCallIdentifier(),
									"" + (System.currentTimeMillis() / 1000 - callStartTime),
									"-1");
					new GetCallDetailsTask(activity,
							Settings.getCurrentPSTNCallIdentifier(),
							Settings.getCurrentPSTNCallDestination()).execute();
				}
				// Cleared after use; the listener then stops itself with LISTEN_NONE, so it
				// handles a single call.
				Settings.setCurrentPSTNCallIdentifier(null);
				Settings.setCurrentPSTNCallDestination(null);
				((TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE)).listen(
						this, PhoneStateListener.LISTEN_NONE);
				if (MainActivity.getInstance() != null) {
					Intent newIntent = new Intent(activity, MainActivity.class);
					activity.startActivity(newIntent);
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Settings.setCurrentPSTNCallIdentifier(identifier);
			Settings.setCurrentPSTNCallDestination(destination);
			insertRecentCall(0);
			inCall = true;
			callStartTime = (callStartTimestamp = System.currentTimeMillis()) / 1000;
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			break;
		}
	}

	private void insertRecentCall(long duration) {
		if (!Settings.isAdXCallTracked()) {
			Settings.setAdXCalLTracked(true);
		}
		// Top-up and support calls are not logged.
		if (callFrom == CallFrom.TOPUP || callFrom == CallFrom.SUPPORT) {

		} else {
			new CallingCardData(activity).createRecentCall(false,
					callStartTimestamp,
					Settings.getCurrentPSTNCallDestination(),
					RecentCallType.PAID, Direction.OUTGOING,
					RecentCallStatus.CONNECTED, "" + duration,
					callFrom == CallFrom.TOPUP ? "" + duration : "-1",
					Settings.getCurrentPSTNCallIdentifier());
		}
	}

}
