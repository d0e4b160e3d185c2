/*
 * Edits the stored loyalty card number, prefilled from Settings. A number that passes validation
 * is saved, marked unregistered and sent by ClubCardTask, and the task's success closes the
 * screen.
 */
package main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tesco.callingcard.R;

import main.Constants;
import main.MessageBox;
import main.Settings;
import main.tasks.ClubCardTask;
import main.utils.InputValidation;

/**
 * Adds or changes the loyalty (club) card: the number is checked, saved and registered by
 * ClubCardTask; the screen closes when that succeeds.
 */
public class ClubCardActivity extends BaseTitledActivity {

	private EditText cardField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_card);

		cardField = (EditText) findViewById(R.id.clubCardNumber);
		// The field stays empty when no card is stored.
		if (Settings.getTescoClubCard() != null) {
			cardField.setText(Settings.getTescoClubCard());
		}
		findViewById(R.id.clubCardSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCard();
			}
		});
	}

	/**
	 * The number passes the Luhn check and has MIN_CLUB_CARD_LENGTH to MAX_CLUB_CARD_LENGTH
	 * digits, as on the setup screen.
	 */
	private void saveCard() {
		String card = cardField.getText().toString().trim();
		// The Luhn check runs before the length check. Either failure shows the same invalid-card
		// message and saves nothing.
		if (!InputValidation.validLuhnCheck(card) || card.length() < Constants.MIN_CLUB_CARD_LENGTH
				|| card.length() > Constants.MAX_CLUB_CARD_LENGTH) {
			new MessageBox(this).withMessage(R.string.invalid_club_card).show();
			return;
		}
		// The card is saved and flagged unregistered before the task runs, so the new number stays
		// stored even if the task fails and the screen stays open.
		Settings.setTescoClubCard(card);
		Settings.setIsClubCardRegistered(false);
		new ClubCardTask(this) {
			@Override
			protected void onSuccess() {
				finish();
			}
		}.execute();
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.club_card_title;
	}

	@Override
	protected int getHelpMessage() {
		// 0 gives the help item no message.
		return 0;
	}
}
