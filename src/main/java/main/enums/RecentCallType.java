package main.enums;

/** Enum representing the type of outgoing call. Also used for the recent call list view. */
public enum RecentCallType {
	
	/** Null place holder for when we have not assigned an explicit value. Default case. */
	UNKNOWN(-1),
	
	/** A paid call. */
	PAID(1),
	
	/** A missed call. */
	MISSED(2);
	
	private int type;

	RecentCallType(int type) {

		this.type = type;

	}
	
	/**
	 * Retrieve the internal value that represents the enum
	 * 
	 * @return The internal value associated with the enum
	 */
	public int getNumericType() {

		return this.type;

	}

	/**
	 * Retrieves the enum associated with a given value.
	 * 
	 * @param type The internal value for which the enum is required
	 * @return 	The enum that is represented by the value. Will return UNKNOWN if
	 * 			an invalid value is supplied
	 */
	public static RecentCallType getTypeForInt(int type) {

		if (type == PAID.getNumericType()) {

			return PAID;

		} else if (type == MISSED.getNumericType()) {

			return MISSED;

		}

		return UNKNOWN;

	}

}
