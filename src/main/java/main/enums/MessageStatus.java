/*
 * Message delivery status with an integer code for each constant, mapped back by getTypeForInt.
 */
package main.enums;

public enum MessageStatus {

	UNKNOWN(-1), DELIVERED(1), SENDING(2), ERROR(3), SENT(4), NEW(5), READ(6);

	private int type;

	MessageStatus(int type) {

		this.type = type;

	}

	public int getNumericType() {

		return this.type;

	}
	
	/**
	 * The codes follow declaration order, but each one is checked by name: 3 yields ERROR, while
	 * -1 or 7 yields UNKNOWN.
	 */
	public static MessageStatus getTypeForInt(int type) {

		if (type == DELIVERED.getNumericType()) {

			return DELIVERED;

		} else if (type == SENDING.getNumericType()) {

			return SENDING;

		} else if (type == SENT.getNumericType()) {

			return SENT;

		} else if (type == NEW.getNumericType()) {

			return NEW;

		} else if (type == READ.getNumericType()) {

			return READ;

		} else if (type == ERROR.getNumericType()) {

			return ERROR;

		}

		return UNKNOWN;

	}

}
