/*
 * Builds a details screen from intent extras. For a known contact it reads the phone numbers from
 * the contacts provider; otherwise it shows the single number passed in. Each number row offers a
 * call or an SMS, and the call rows come from the recent-calls content URI filtered by group. The
 * menu star toggles the favourite in the app's data and flags favourites for sync. The numbers
 * list is shared by the rows and the invite button, so it must be filled before showNumbers runs.
 */
package main.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.tesco.callingcard.R;

import java.util.ArrayList;

import main.Settings;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.objects.InviteData;
import main.utils.CallDirectionHelper;
import main.utils.ContactUtils;
import main.widgets.ContactInfoRecentRow;
import main.widgets.ContactNumberRow;

/**
 * A contact, or a number that is not a contact: its numbers (a tap calls one or opens an SMS to
 * it), the calls of the recent calls group it was opened from, the favourite star and an invite.
 * Extras: "contactLookUpId" (the contact id), "contactLookUpKey", "contactName", "nonContactCli",
 * "conversationGroupIdentifier".
 */
public class ContactInfoActivity extends BaseActivity {

	/**
	 * Kept distinct from HELP_ID, so the base class still handles the other items.
	 */
	private static final int FAVOURITE_ID = 1;

	/**
	 * Null when the screen is for a number that is not a contact; then no numbers are loaded and
	 * no star is shown.
	 */
	private String contactId;
	private String lookupKey;
	/**
	 * Filled once in onCreate; each entry holds a label and a number.
	 */
	private final ArrayList<InviteData> numbers = new ArrayList<InviteData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info);
		setActionBar(0, 0, true, -1);

		// Callers send "" or "null" for a number that is not a contact.
		contactId = extra("contactLookUpId");
		lookupKey = extra("contactLookUpKey");
		String name = extra("contactName");
		if (contactId != null) {
			loadContactNumbers();
			CharSequence[] contact = ContactUtils.lookupContactViaContactId(this, contactId);
			// A name extra wins; the first element of the looked-up contact is used only when no
			// name was passed.
			if (name == null && contact != null) {
				name = contact[0].toString();
			}
		}
		String nonContactCli = extra("nonContactCli");
		// Used only when the contact gave no numbers, for example with no contacts permission, no
		// phone rows, or no contact at all.
		if (numbers.isEmpty() && nonContactCli != null) {
			numbers.add(new InviteData(getString(R.string.contact_info_number), nonContactCli, true));
		}
		// When both values are null, the title is set to null.
		setTitle(name != null ? name : nonContactCli);

		showNumbers();
		showRecentCalls(extra("conversationGroupIdentifier"));
		findViewById(R.id.contactInfoInvite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The invite screen gets the whole list, so every number can be chosen.
				startActivity(new Intent(ContactInfoActivity.this, SelectPhoneNumActivity.class)
						.putParcelableArrayListExtra("inviteData", numbers));
			}
		});
	}

	private String extra(String name) {
		String value = getIntent().getStringExtra(name);
		// For example, "" and "null" both come back as null, while "123" comes back unchanged.
		return TextUtils.isEmpty(value) || value.equals("null") ? null : value;
	}

	private void loadContactNumbers() {
		// Without the permission the list stays empty, and the non-contact number, if one was
		// passed, is shown instead.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL,
						ContactsContract.CommonDataKinds.Phone.NUMBER},
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				// Columns 0, 1 and 2 follow the projection order TYPE, LABEL, NUMBER. getTypeLabel
				// gives the custom label when the type is custom and the type's standard name
				// otherwise.
				CharSequence label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), cursor.getInt(0), cursor.getString(1));
				numbers.add(new InviteData(label.toString(), cursor.getString(2), true));
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
	}

	private void showNumbers() {
		LinearLayout holder = (LinearLayout) findViewById(R.id.contactInfoNumbers);
		// Each row captures its own entry, so a tap acts on the number shown in that row.
		for (final InviteData number : numbers) {
			ContactNumberRow row = new ContactNumberRow(this);
			row.setLabelText(number.getKey());
			row.setNumberText(number.getValue());
			row.setOnRowClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseAction(number.getValue());
				}
			});
			holder.addView(row);
		}
	}

	/**
	 * Offers a call or an SMS to the number.
	 */
	private void chooseAction(final String number) {
		new AlertDialog.Builder(this)
				.setTitle(number)
				.setItems(new CharSequence[]{getString(R.string.contact_info_call), getString(R.string.contact_info_sms)},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is the call and item 1 the SMS, in the order of the items
								// array.
								if (which == 0) {
									CallDirectionHelper helper = new CallDirectionHelper(ContactInfoActivity.this)
											.setDestination(number).setCallFrom(CallFrom.CONTACT_DETAILS);
									// The contact id is attached only for a known contact, so a
									// call to a non-contact carries just the number.
									if (contactId != null) {
										helper.setContactId(contactId);
									}
									helper.makeCall();
								} else {
									startActivity(new Intent(ContactInfoActivity.this, SMSConversationActivity.class).putExtra("CLI", number));
								}
							}
						})
				.show();
	}

	/**
	 * The calls of the group, newest first: what each was and when.
	 */
	private void showRecentCalls(String groupIdentifier) {
		if (groupIdentifier == null) {
			return;
		}
		LinearLayout holder = (LinearLayout) findViewById(R.id.contactInfoRecents);
		// The no-grouping URI returns each call of the group as its own row rather than as one
		// grouped entry.
		Cursor cursor = getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING,
				new String[]{CallingCard.RecentCalls.TIME, CallingCard.RecentCalls.STATUS, CallingCard.RecentCalls.DIRECTION, CallingCard.RecentCalls.DATA},
				CallingCard.RecentCalls.GROUP_IDENTIFIER + "=?", new String[]{groupIdentifier}, CallingCard.RecentCalls.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ContactInfoRecentRow row = new ContactInfoRecentRow(this);
				// Column indexes follow the projection: 0 is time, 1 status, 2 direction and 3
				// data, which is passed on as the seconds.
				row.setInformation(describeCall(RecentCallStatus.getTypeForInt(cursor.getInt(1)),
						Direction.getTypeForInt(cursor.getInt(2)), cursor.getString(3)));
				row.setTime(DateUtils.formatDateTime(this, cursor.getLong(0), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
				holder.addView(row);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * E.g. "Outgoing call, 65 s", "Missed call".
	 */
	private String describeCall(RecentCallStatus status, Direction direction, String seconds) {
		// Missed and cancelled calls ignore direction and seconds. Any other status picks its
		// string by direction, so INCOMING with "65" fills the incoming string with 65.
		if (status == RecentCallStatus.MISSED) {
			return getString(R.string.contact_info_missed_call);
		}
		if (status == RecentCallStatus.CANCELLED) {
			return getString(R.string.contact_info_cancelled_call);
		}
		return getString(direction == Direction.INCOMING ? R.string.contact_info_incoming_call : R.string.contact_info_outgoing_call, seconds);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (contactId != null) {
			// The favourite state is read each time the menu is built, so the label and icon match
			// the stored state.
			boolean favourite = new CallingCardData(this).contactIsFavorite(contactId);
			menu.add(Menu.NONE, FAVOURITE_ID, 1, favourite ? R.string.contact_info_unfavourite : R.string.contact_info_favourite)
					.setIcon(favourite ? android.R.drawable.star_big_on : android.R.drawable.star_big_off)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	/**
	 * The star adds the contact to the favourites or removes it; the contacts tab syncs them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == FAVOURITE_ID) {
			CallingCardData data = new CallingCardData(this);
			// Reads the stored state rather than the menu and flips it. invalidateOptionsMenu then
			// rebuilds the star from the new state.
			if (data.contactIsFavorite(contactId)) {
				data.removeContactFavorite(contactId, lookupKey);
			} else {
				data.setContactFavorite(contactId, lookupKey);
			}
			Settings.setFavoritesNeedsSync(true);
			invalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
