/*
 * Shows one dialog for a refused runtime permission and, if the caller asks, closes the screen
 * once the user is done with it.
 */
package main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.tesco.callingcard.R;

import main.MessageBox;

/**
 * Tells the user what a refused permission stops.
 */
public class PermissionUtils {

	/**
	 * Explains the refusal. When Android will not ask again, it also offers the app's settings,
	 * where the permission can still be given. With finishActivity, the screen closes after,
	 * since it can't work without the permission.
	 */
	public static void parsePermissionDenial(final Activity activity, String permission, final boolean finishActivity) {
		// The microphone and phone-call permissions get their own texts; every other permission
		// shares the generic one.
		int message = Manifest.permission.RECORD_AUDIO.equals(permission) ? R.string.permission_denied_microphone
				: Manifest.permission.CALL_PHONE.equals(permission) ? R.string.permission_denied_calls
				: R.string.permission_denied;
		final Runnable done = new Runnable() {
			@Override
			public void run() {
				if (finishActivity) {
					activity.finish();
				}
			}
		};
		MessageBox messageBox = new MessageBox(activity).withMessage(message).then(done);
		// shouldShowRequestPermissionRationale is false once the user has chosen not to be asked
		// again, and also before any request, so the settings button appears only then.
		if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			messageBox.setNegativeButton(activity.getString(R.string.settings), new Runnable() {
				@Override
				public void run() {
					// Opens this app's own details page, addressed by a package: URI. done runs
					// afterwards, so the screen still closes on this path when finishActivity is
					// set.
					activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", activity.getPackageName(), null)));
					done.run();
				}
			});
		}
		messageBox.show();
	}
}
