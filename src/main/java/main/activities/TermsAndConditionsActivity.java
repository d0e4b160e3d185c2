/*
 * Shows the terms screen with its two links and a marketing opt-in checkbox, and records the
 * user's agreement. The links open BrowserActivity with a URL and a title taken from string
 * resources. Toggling the checkbox saves the opt-in at once and marks the user settings for
 * syncing. onAgree stores the agreement and the current version code, then calls StartingHelper to
 * register. SplashActivity compares the stored version code with MARKETING_OPT_IN_ADDED_VERSION to
 * decide whether to show this screen again.
 */
package main.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tesco.callingcard.R;

import main.Settings;
import main.StartingHelper;

public class TermsAndConditionsActivity extends BaseActivity {

	private static TermsAndConditionsActivity instance;

	/**
	 * SplashActivity shows this screen again when the version code saved here is lower than this
	 * value.
	 */
	public static int MARKETING_OPT_IN_ADDED_VERSION = 310;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.terms_and_conditions);
		instance = this;

		getSupportActionBar().hide();


		TextView termsCheckText = (TextView)this.findViewById(R.id.termsCheckText);
		// The checkbox text is stored as HTML in the string resource and rendered with formatting.
		termsCheckText.setText(Html.fromHtml(this.getString(R.string.terms_checkbox_text)));

		TextView termsAndPrivacyLinks = (TextView)this.findViewById(R.id.termsAndPrivacyLinks);
		SpannableString string = new SpannableString( Html.fromHtml(this.getString(R.string.terms_and_privacy_links)));

		ClickableSpan termsLink = new ClickableSpan() {

			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(TermsAndConditionsActivity.this, BrowserActivity.class);

				myIntent.putExtra("url", TermsAndConditionsActivity.this.getString( R.string.terms_url));
				myIntent.putExtra("title", TermsAndConditionsActivity.this.getString( R.string.terms_of_use_title));

				startActivity(myIntent);
			}
		};
		ClickableSpan policyLink = new ClickableSpan() {

			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(TermsAndConditionsActivity.this, BrowserActivity.class);

				myIntent.putExtra("url", TermsAndConditionsActivity.this.getString( R.string.url_privacy_policy));
				myIntent.putExtra("title", TermsAndConditionsActivity.this.getString( R.string.privacy_policy));

				startActivity(myIntent);
			}
		};
		// The link spans sit at fixed character positions in the text as rendered from HTML. If
		// the string resource changes, the links cover the wrong words, and setSpan throws
		// IndexOutOfBoundsException when the text is shorter than 123 characters.
		string.setSpan(termsLink, 49, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(policyLink, 97, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsAndPrivacyLinks.setText(string);
		// Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans.
		termsAndPrivacyLinks.setMovementMethod(LinkMovementMethod.getInstance());


		CheckBox marketingOptInCheckbox = (CheckBox) this.findViewById(R.id.marketingOptInCheckbox);

		marketingOptInCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Each toggle is saved at once and the user settings are flagged for syncing.
				Settings.setMarketingOptIn(isChecked);
				Settings.userSettingsNeedSyncing(true);

			}
		});

	}

	public static TermsAndConditionsActivity getInstance() {
		return instance;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onAgree(View view) {
		Settings.setAgreedTermsAndConditions();
		Settings.setSendPromotions(true);
		// The version agreed at: from it on, the splash screen no longer sends the user here.
		try {
			Settings.saveVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Registration goes on from this screen, the same way SplashActivity does it for users who
		// have already agreed.
		StartingHelper startHelper = new StartingHelper(this);
		startHelper.tryToRegister();

	}

	public void finishActivity() {
		// Clears the static instance so that getInstance no longer returns a finished screen.
		instance = null;
		ConfirmationActivity.onConfirmationScreen = false;
		finish();
	}


}
