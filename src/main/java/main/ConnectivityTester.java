/*
 * Checks connectivity before an activity continues, polling on a background thread and passing the
 * outcome back through AsyncTask's callbacks. onPreExecute takes a quick first reading. Only if
 * that fails does doInBackground poll and a waiting dialog appear; onPostExecute then dismisses
 * that dialog and either calls the activity or shows the settings/retry alert. Retrying from the
 * alert builds and runs a fresh tester, which also becomes the one the static cancel() reaches.
 */
package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tesco.callingcard.R;

import main.activities.BaseActivity;
import main.utils.NetworkHelper;

/**
 * Waits up to about half a second for the network. If it is up, the activity's onNetworkAvailable
 * is called. While waiting, a dialog the user cannot cancel is shown.
 * If it stays down, an alert offers the network settings and a retry.
 */
public class ConnectivityTester extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Most recently constructed tester; cancel() reaches only this one, so an older task still
	 * running cannot be cancelled through it.
	 */
	private static ConnectivityTester instance;

	private final BaseActivity activity;
	private boolean networkAvailableOnPreExecute;
	
	public ConnectivityTester(BaseActivity activity) {
		this.activity = activity;
		instance = this;
	}
	
	/**
	 * Returns false when no tester was ever created. cancel(true) interrupts the polling thread,
	 * and the interrupted sleep ends the wait with false.
	 */
	public static boolean cancel() {
		if (instance != null) {
			return instance.cancel(true);
		}
		return false;
	}
	
	@Override
	protected void onPreExecute() {
		if (NetworkHelper.isNetworkAvailable(activity)) {
			networkAvailableOnPreExecute = true;
		} else {
			activity.showDialog(new WaitingDialog());
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (networkAvailableOnPreExecute) {
			return true;
		}
		try {
			// Five polls spaced 100 ms apart, about 500 ms at most; cancellation is checked before
			// each sleep.
			for (int i = 0; i < 5; i++) {
				if (isCancelled()) {
					return false;
				}
				Thread.sleep(100);
				if (NetworkHelper.isNetworkAvailable(activity)) {
					return true;
				}
			}
		} catch (InterruptedException e) {
		}
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean networkAvailable) {
		if (!isCancelled()) {
			// The waiting dialog exists only when the first reading failed, so only then is it
			// dismissed.
			if (!networkAvailableOnPreExecute) {
				activity.dismissDialog();
			}
			if (networkAvailable) {
				activity.onNetworkAvailable();
			} else {
				notifyNetworkUnavailable();
			}
		}
	}
	
	private void notifyNetworkUnavailable() {
		if (activity.isFinishing()) {
			return;
		}
		activity.showDialog(new NetworkUnavailableAlertDialog());
	}
	
	/**
	 * Walks getParent() up to the outermost activity so dialogs are created with the top-level
	 * activity's context; a null argument returns null.
	 */
	private static Activity getBaseActivity(Activity activity) {
		while (activity != null && activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}
	
	public static class WaitingDialog extends DialogFragment {
		
		public WaitingDialog() {
			setCancelable(false);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		    ProgressDialog dialog = new ProgressDialog(ConnectivityTester.getBaseActivity(getActivity()));
		    dialog.setMessage(getString(R.string.waiting_connection));
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

	public static class NetworkUnavailableAlertDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ConnectivityTester.getBaseActivity(getActivity()));
			builder.setMessage(R.string.active_connection_required);
			builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openNetworkSettings();
				}
			});
			builder.setNegativeButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					retry();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
		
		/**
		 * Backing out counts as a retry, since touches outside are ignored and the alert offers
		 * only settings and retry.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			retry();
		}

		private void openNetworkSettings() {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				// NEW_TASK with NO_HISTORY opens settings in its own task and keeps it off the
				// back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}
		
		private void retry() {
			FragmentActivity activity = getActivity();
			// Does nothing when the host is not a BaseActivity or the fragment is detached.
			if (activity instanceof BaseActivity) {
				new ConnectivityTester((BaseActivity) activity).execute();
			}
		}
	}
}
