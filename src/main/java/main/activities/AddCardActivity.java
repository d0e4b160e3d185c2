/*
 * Lets a user whose number has no card either take a new card or register a card they hold by its
 * number and PIN. Each choice either sends its request at once or, when the launching intent asks
 * for verification, first sends a verification code for the number with the chosen mode. A static
 * field holds the live screen so other code can reach it and close it through getInstance and
 * finishActivity.
 */
package main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tesco.callingcard.R;

import main.MessageBox;
import main.Settings;
import main.enums.RegMode;
import main.tasks.RegisterExistingCardTask;
import main.tasks.RegisterNewCardTask;
import main.tasks.SendCLIVerificationCodeTask;

/**
 * Registration step for a number without a card: the user takes a new card, or adds a card that
 * they have by its number and PIN. With "sendCLIVerificationCode" set the number is verified by a
 * code first. MainActivity closes this screen once the login has opened it.
 */
public class AddCardActivity extends BaseActivity {

	/**
	 * Set in onCreate. onDestroy clears it only while it still points at this screen, so a screen
	 * destroyed after a newer one took the field leaves the newer one reachable.
	 */
	private static AddCardActivity instance;

	private boolean sendCLIVerificationCode;
	private EditText panField;
	private EditText pinField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_card);
		setActionBar(R.string.add_card_title, 0, true, -1);
		instance = this;

		// Defaults to false, so the card is registered directly unless the launching intent asks
		// for verification.
		sendCLIVerificationCode = getIntent().getBooleanExtra("sendCLIVerificationCode", false);
		panField = (EditText) findViewById(R.id.addCardPan);
		pinField = (EditText) findViewById(R.id.addCardPin);

		findViewById(R.id.addCardNew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerNewCard();
			}
		});
		findViewById(R.id.addCardExisting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerExistingCard();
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

	public static AddCardActivity getInstance() {
		return instance;
	}

	/**
	 * Clears the field before finishing, so getInstance returns null at once rather than only
	 * after onDestroy.
	 */
	public void finishActivity() {
		instance = null;
		finish();
	}

	private void registerNewCard() {
		if (sendCLIVerificationCode) {
			// No card details exist yet, so null is passed for both the PAN and the PIN.
			new SendCLIVerificationCodeTask(this, Settings.getCLI(), RegMode.REGISTER_MODE_NEW_CARD, null, null).execute();
		} else {
			new RegisterNewCardTask(this, Settings.getVarientClientIdWithVersionCode()).execute();
		}
	}

	/**
	 * The card number has 16 to 19 digits and the PIN is not empty.
	 */
	private void registerExistingCard() {
		// All whitespace is removed, so "4000 1234 5678 9010" becomes 16 digits and passes, while
		// a 15-digit number fails. The PIN is only trimmed and checked for emptiness.
		String pan = panField.getText().toString().replaceAll("\\s", "");
		String pin = pinField.getText().toString().trim();
		if (!pan.matches("\\d{16,19}") || pin.length() == 0) {
			new MessageBox(this).withMessage(R.string.add_card_invalid).show();
			return;
		}
		if (sendCLIVerificationCode) {
			new SendCLIVerificationCodeTask(this, Settings.getCLI(), RegMode.REGISTER_MODE_EXISTING_CARD, pan, pin).execute();
		} else {
			new RegisterExistingCardTask(this, pan, pin).execute();
		}
	}
}
