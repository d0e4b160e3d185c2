/*
 * Call or message direction with a stored integer code. getTypeForInt maps 1 and 2 back to their
 * constants and every other int, 0 included, to UNKNOWN.
 */
package main.enums;

public enum Direction {

	UNKNOWN(-1), INCOMING(1), OUTGOING(2);

	private int type;

	Direction(int type) {

		this.type = type;

	}

	public int getNumericType() {

		return this.type;

	}

	public static Direction getTypeForInt(int type) {

		if (type == INCOMING.getNumericType()) {

			return INCOMING;

		} else if (type == OUTGOING.getNumericType()) {

			return OUTGOING;

		} 

		return UNKNOWN;

	}

}
