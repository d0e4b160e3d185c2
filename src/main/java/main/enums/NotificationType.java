package main.enums;

/** Enum representing the type of notification */
public enum NotificationType {
	/** Message notification */
	MESSAGE,
	
	/** Incoming call notification */
	INCOMING,
	
	/** Missed call notification */
	MISSED
}
