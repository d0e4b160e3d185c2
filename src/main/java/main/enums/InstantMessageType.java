/*
 * Message type with an integer code. getTypeForInt returns PAID only for 2 and UNKNOWN for every
 * other value.
 */
package main.enums;

public enum InstantMessageType {

	UNKNOWN(-1), PAID(2);

	private int type;

	InstantMessageType(int type) {

		this.type = type;

	}

	public int getNumericType() {

		return this.type;

	}

	public static InstantMessageType getTypeForInt(int type) {

		if (type == PAID.getNumericType()) {

			return PAID;

		} 

		return UNKNOWN;

	}
	
}
