/*
 * Builds a support screen from extras set by IntentBuilder. Each text is read as a string extra
 * or, failing that, as a string resource stored under the same name plus "Id", and each empty text
 * hides its view. The fail-over number is shown only when the caller asks for it and Settings
 * holds one. CustomerSupportFragment is added under these texts on first creation only.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tesco.callingcard.R;

import main.Settings;
import main.fragments.CustomerSupportFragment;

/**
 * Help and support: what the IntentBuilder was given (a title, a message such as a server error,
 * its error code, the fail-over access number) above the support details of
 * CustomerSupportFragment.
 */
public class CustomerSupportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_support_activity);
		setActionBar(0, 0, true, -1);

		String title = getExtraStringWithDefault("title");
		// With no title extra, the action bar keeps its current title.
		if (title != null) {
			setTitle(title);
		}
		showText(R.id.supportMessage, getExtraStringWithDefault("message"));

		int errorCode = getIntent().getIntExtra("errorCode", 0);
		// An error code of 0 counts as none and hides its view.
		showText(R.id.supportErrorCode, errorCode != 0 ? getString(R.string.support_error_code, errorCode) : null);

		String failOver = Settings.getDDIFailover();
		boolean showFailOver = getIntent().getBooleanExtra("showDdiFailOver", false) && !TextUtils.isEmpty(failOver);
		showText(R.id.supportDdiFailOver, showFailOver ? getString(R.string.support_ddi_failover, failOver) : null);

		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would create a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.supportContent, CustomerSupportFragment.newInstance())
					.commit();
		}
	}

	/**
	 * The String extra of that name, else the string resource of the int extra name + "Id" (0 for
	 * none).
	 */
	private String getExtraStringWithDefault(String name) {
		String text = getIntent().getStringExtra(name);
		// For example, withMessage(null, id) stores a null "message" and a "messageId", so the
		// resource text is used; a non-null message wins over the resource.
		if (text == null) {
			int res = getIntent().getIntExtra(name + "Id", 0);
			if (res != 0) {
				text = getString(res);
			}
		}
		return text;
	}

	private void showText(int viewId, String text) {
		TextView view = (TextView) findViewById(viewId);
		if (TextUtils.isEmpty(text)) {
			// The view is hidden rather than cleared, so its layout space goes too.
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	/**
	 * Builds the intent that opens this screen.
	 */
	public static class IntentBuilder {

		private final Intent intent;

		public IntentBuilder(Context context) {
			intent = new Intent(context, CustomerSupportActivity.class);
		}

		/**
		 * Stored under "titleId", which the screen reads as the fallback when "title" is absent.
		 */
		public IntentBuilder withTitle(int titleId) {
			intent.putExtra("titleId", titleId);
			return this;
		}

		public IntentBuilder withTitle(String title) {
			intent.putExtra("title", title);
			return this;
		}

		/**
		 * 0 for no message.
		 */
		public IntentBuilder withMessage(int messageId) {
			intent.putExtra("messageId", messageId);
			return this;
		}

		/**
		 * The message, such as the server's error text; the resource when it is null.
		 */
		public IntentBuilder withMessage(String message, int defaultMessageId) {
			intent.putExtra("message", message);
			// Both are stored, and the screen uses the resource only when the message is null.
			intent.putExtra("messageId", defaultMessageId);
			return this;
		}

		public IntentBuilder withErrorCode(int errorCode) {
			intent.putExtra("errorCode", errorCode);
			return this;
		}

		/**
		 * Shows the fail-over access number, through which calls still go when the app can't
		 * reach its server.
		 */
		public IntentBuilder showDdiFailOver(boolean show) {
			intent.putExtra("showDdiFailOver", show);
			return this;
		}

		public Intent build() {
			return intent;
		}
	}
}
