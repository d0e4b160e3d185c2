package main.enums;

/** Enum representing the outcome of an outgoing call. Also used for the recent call list view. */
public enum RecentCallStatus {

	/** Null place holder for when we have not assigned an explicit value. Default case. */
	UNKNOWN(-1),
	
	/** The outgoing call was connected */
	CONNECTED(1),
	
	/** The outgoing call was missed */
	MISSED(2),
	
	/** The outgoing call was cancelled */
	CANCELLED(3);
	
	private int type;

	RecentCallStatus(int type) {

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
	public static RecentCallStatus getTypeForInt(int type) {

		if (type == CONNECTED.getNumericType()) {
			
			return CONNECTED;
			
		} else if (type == CANCELLED.getNumericType()) {
			
			return CANCELLED;
			
		} else if (type == MISSED.getNumericType()) {
		
			return MISSED;
			
		}
		
		return UNKNOWN;

	}

}
