/*
 * Navigation pages with integer codes 0 to 9, which equal each constant's ordinal in declaration
 * order.
 */
package main.enums;

public enum NavigationPage {

	KEYPAD(0), RECENTS(1), CONTACTS(2), RATES(3), ACCOUNT(4), SETTINGS(5), HELP(6), SUPPORT(
			7), ABOUT(8), MESSAGES(9);

	private int type;

	NavigationPage(int type) {
		
		this.type = type;
		
	}

	public int getNumericType() {
		
		return this.type;
		
	}

	/**
	 * KEYPAD is the fallback, not a checked case: 0 returns it, and so does any unmatched value
	 * such as -1 or 10, so a bad code yields KEYPAD rather than an error or null.
	 */
	public static NavigationPage getTypeForInt(int type) {

		if (type == RECENTS.getNumericType()) {

			return RECENTS;

		} else if (type == CONTACTS.getNumericType()) {

			return CONTACTS;

		} else if (type == RATES.getNumericType()) {

			return RATES;

		} else if (type == ACCOUNT.getNumericType()) {

			return ACCOUNT;

		} else if (type == SETTINGS.getNumericType()) {

			return SETTINGS;

		} else if (type == HELP.getNumericType()) {

			return HELP;

		} else if (type == SUPPORT.getNumericType()) {

			return SUPPORT;

		} else if (type == ABOUT.getNumericType()) {

			return ABOUT;

		} else if (type == MESSAGES.getNumericType()) {

			return MESSAGES;

		}

		return KEYPAD;

	}

}
