/*
 * Holds one phone number string and gives it with or without its leading plus.
 */
package main.utils;

/**
 * A phone number as prepared for the server: in E.164 form ("+447700900123") when it could be
 * parsed, else as it was entered.
 */
public class PhoneNumber {

	private final String phoneNumber;

	public PhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * The number without its leading "+", e.g. "447700900123".
	 */
	public String getPhoneNumberWithoutPlus() {
		// Only one leading "+" is removed; null, and numbers without it, come back unchanged.
		if (phoneNumber != null && phoneNumber.startsWith("+")) {
			return phoneNumber.substring(1);
		}
		return phoneNumber;
	}
}
