package main.enums;

/** Enum representing where the call was initiated from. */
public enum CallFrom {
	/** Null place holder for when we have not assigned an explicit value. Default case. */
	NULL,
	
	/** Call was from the Recent page */
	RECENT,
	
	/** Call was from the Contacts page */
	CONTACTS,
	
	/** Call was from the Contact details page */
	CONTACT_DETAILS,
	
	/** Call was from the Keypad page */
	KEYPAD,
	
	/** Call was an incoming call */
	INCOMING,

	/** Call was from support */
	SUPPORT,
	
	/** Call was from top-up */
	TOPUP
}
