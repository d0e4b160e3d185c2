/*
 * Two independent string checks: a Luhn checksum for card numbers and an accent stripper for
 * search text.
 */
package main.utils;

import java.text.Normalizer;

/**
 * Checks and normalises what the user types.
 */
public class InputValidation {

	/**
	 * The Luhn check of a card number: from the right, every second digit is doubled (less 9 when
	 * over 9) and the sum of all must end in 0. Anything but digits fails.
	 */
	public static boolean validLuhnCheck(String number) {
		// \d matches only ASCII digits here, so each character minus '0' is between 0 and 9. An
		// empty string fails the match.
		if (number == null || !number.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = number.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			// Example "59": 9 stays 9, then 5 doubles to 10 and drops to 1; the sum is 10, so the
			// number is valid.
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	/**
	 * The text without its accents, e.g. "Zoë Müller" becomes "Zoe Muller", so that a search
	 * matches either spelling.
	 */
	public static String flattenToAscii(String text) {
		if (text == null) {
			return null;
		}
		// NFD splits a letter such as ë into e plus a combining mark, which the pattern deletes.
		// Letters with no decomposition, such as ø or ß, stay as they are.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
