/*
 * Builds a three-button alert inside a DialogFragment and turns each button, and any cancel, into
 * a call on the listener set by the host.
 */
package main.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.tesco.callingcard.R;

/**
 * Asks the user to rate the app: rate it in the store, send feedback instead, or not now.
 */
public class RateDialog extends DialogFragment {

	public interface RateDialogCallback {
		void onRate();

		void onReview();

		void onCancel();
	}

	/**
	 * Held only in this field, not in the arguments or saved state. A fragment recreated by the
	 * system has no callback until the host sets it again, so every click checks for null.
	 */
	private RateDialogCallback callback;

	/**
	 * No arguments are set, so the dialog carries no data of its own.
	 */
	public static RateDialog newInstance() {
		return new RateDialog();
	}

	public void setRateDialogCallback(RateDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.rate_app_title)
				.setMessage(R.string.rate_dialog_message)
				.setPositiveButton(R.string.rate_now_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onRate();
						}
					}
				})
				.setNeutralButton(R.string.rate_dialog_feedback_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onReview();
						}
					}
				})
				.setNegativeButton(R.string.rate_later_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onCancel();
						}
					}
				})
				.create();
	}

	/**
	 * Dismissing with Back counts as "not now".
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// A button press dismisses the dialog rather than cancelling it, so onCancel is reported
		// only once for any one closing.
		super.onCancel(dialog);
		if (callback != null) {
			callback.onCancel();
		}
	}
}
