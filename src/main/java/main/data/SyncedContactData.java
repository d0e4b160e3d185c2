/*
 * Contact read during sync, keyed by a lookup id given at construction. It holds a name, an
 * optional lookup key, a favourite flag and a phone list that addPhone creates on first use.
 */
package main.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SyncedContactData {

	private String userName;
	private String lookupKey;
	private String lookupId;
	private boolean isFavorite = false;
	private List<String> phones;

	public SyncedContactData(String lookupId) {

		this.lookupId = lookupId;

	}
	
	/**
	 * The copy shares the source's phone list object rather than copying it, and isFavorite is
	 * left false. lookupKey comes from getLookupKey, so it holds lookupId when the source had no
	 * key.
	 */
	public SyncedContactData(SyncedContactData contact) {
		
		this.userName = contact.getUserName();
		this.lookupId = contact.getLookupId();
		this.lookupKey = contact.getLookupKey();
		this.phones = contact.getPhones();
		
	}

	public String getUserName() {

		return userName;

	}

	public void setUserName(String userName) {

		this.userName = userName;

	}

	public String getLookupId() {

		return lookupId;

	}

	public void setFavorite(boolean isFavorite) {

		this.isFavorite = isFavorite;

	}

	public String getLookupKey() {

		// Return the Lookup Key if we have one otherwise the lookupId will
		// suffice
		if (!TextUtils.isEmpty(lookupKey)) {

			return lookupKey;

		} else {

			return lookupId;

		}

	}

	public void setLookupKey(String lookupKey) {

		this.lookupKey = lookupKey;

	}

	public List<String> getPhones() {

		return phones;

	}

	public void addPhone(String phone) {

		// phones stays null until the first addPhone, so getPhones returns null for a contact with
		// no numbers.
		if (phones == null) {

			phones = new ArrayList<String>();

		}

		phones.add(phone);

	}

	public boolean getIsFavorite() {

		return isFavorite;

	}

}
