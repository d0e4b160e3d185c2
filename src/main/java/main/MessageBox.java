/*
 * Fluent wrapper around AlertDialog.Builder: each setter configures the builder and returns the
 * same MessageBox, and show() builds and displays the dialog. Every button dismisses the dialog
 * before running its optional Runnable.
 */
package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageBox {

	private AlertDialog.Builder dialog;
	private Runnable action;
	
	public MessageBox(Activity activity) {
		dialog = new AlertDialog.Builder(activity);
		// Default OK button; it runs the action stored by then(), which is read at click time, so
		// then() may be called after construction.
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (action != null) {
					action.run();
				}
			}
		});
	}
	
	public MessageBox withMessage(int messageId) {
		dialog.setMessage(messageId);
		return this;
	}
	
	/**
	 * Prefers the literal text and falls back to the string resource when the text is null.
	 */
	public MessageBox withMessage(String message, int messageId) {
		if (message == null) {
			return withMessage(messageId);
		} else {
			dialog.setMessage(message);
			return this;
		}
	}
	
	public MessageBox withMessage(String message) {
		dialog.setMessage(message);
		return this;
	}
	
	public MessageBox setTitle(String title) {
		dialog.setTitle(title);
		return this;
	}
	
	/**
	 * Replaces the default OK button, so after this call an action given to then() no longer runs.
	 */
	public MessageBox setPositiveButton(String title, final Runnable runnable) {
		dialog.setPositiveButton(title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		return this;
	}
	
	public MessageBox setNegativeButton(String title, final Runnable runnable) {
		dialog.setNegativeButton(title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		return this;
	}
	
	public MessageBox setNeutralButton(String title, final Runnable runnable) {
		dialog.setNeutralButton(title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		return this;
	}
	
	public MessageBox then(Runnable action) {
		this.action = action;
		return this;
	}
	
	/**
	 * Each call creates and shows a new dialog from the same builder.
	 */
	public AlertDialog show() {
		return dialog.show();
	}
}
