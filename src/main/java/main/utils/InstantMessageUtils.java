/*
 * Cuts message text down to the snippet length used for instant messages.
 */
package main.utils;

import main.Constants;

/**
 * Helpers for instant message texts.
 */
public class InstantMessageUtils {

	/**
	 * The snippet sent with a message: its first INSTANT_MESSAGE_SNIPPET_CHAR_LENGTH characters.
	 */
	public static String createMessageSnippit(String message) {
		// Null, and any text no longer than the limit, comes back as the same object.
		if (message == null || message.length() <= Constants.INSTANT_MESSAGE_SNIPPET_CHAR_LENGTH) {
			return message;
		}
		return message.substring(0, Constants.INSTANT_MESSAGE_SNIPPET_CHAR_LENGTH);
	}
}
