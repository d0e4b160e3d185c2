/*
 * Update message outcomes, each paired with a mixed-case string returned by getType; NULL maps to
 * the text "NULL".
 */
package main.enums;

public enum UpdateMessageType {

	NULL("NULL"), CANCELLED("Cancelled"), TIMEDOUT("TimedOut"), ACCEPTED("Accepted"), REJECTED("Rejected");

	private String type;
	
	UpdateMessageType(String type) {

		this.type = type;

	}

	public String getType() {

		return type;

	}
	
}
