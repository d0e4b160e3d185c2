/*
 * Shows the card number matched to the user's number together with the stored balance, then
 * registers that card. Registration goes either directly or through a verification code for the
 * number. As on the add-card screen, a static field exposes the live screen so other code can
 * close it.
 */
package main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tesco.callingcard.R;

import main.Settings;
import main.enums.RegMode;
import main.tasks.RegisterMatchedCardTask;
import main.tasks.SendCLIVerificationCodeTask;

/**
 * Registration step for a number that already has a card: it shows the card (extra "PAN") and its
 * balance, and registers it, through a verification code when "sendCLIVerificationCode" is set.
 * MainActivity closes this screen once the login has opened it.
 */
public class CardFoundActivity extends BaseActivity {

	/**
	 * Cleared in onDestroy only while it still points at this screen, and cleared at once by
	 * finishActivity.
	 */
	private static CardFoundActivity instance;

	private String pan;
	private boolean sendCLIVerificationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_found);
		setActionBar(R.string.card_found_title, 0, true, -1);
		instance = this;

		// The PAN is shown as passed and reused unchanged for registration. The balance beside it
		// comes from Settings, not from the intent.
		pan = getIntent().getStringExtra("PAN");
		sendCLIVerificationCode = getIntent().getBooleanExtra("sendCLIVerificationCode", false);

		((TextView) findViewById(R.id.cardFoundNumber)).setText(pan);
		((TextView) findViewById(R.id.cardFoundBalance)).setText(getString(R.string.card_found_balance, Settings.getBalance()));
		findViewById(R.id.cardFoundContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerCard();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static CardFoundActivity getInstance() {
		return instance;
	}

	public void finishActivity() {
		instance = null;
		finish();
	}

	private void registerCard() {
		if (sendCLIVerificationCode) {
			// Only the PAN is passed in this mode; the PIN is null.
			new SendCLIVerificationCodeTask(this, Settings.getCLI(), RegMode.REGISTER_MODE_MATCHED_CARD, pan, null).execute();
		} else {
			new RegisterMatchedCardTask(this, pan, Settings.getVarientClientIdWithVersionCode()).execute();
		}
	}
}
