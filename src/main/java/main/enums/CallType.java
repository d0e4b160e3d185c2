package main.enums;

/**
 * The kind of call, or NULL when none has been assigned.
 */
public enum CallType {
	/** Null place holder for when we have not assigned an explicit value. Default case. */
	NULL,

	/** An outgoing call using VOIP that started ringing the destination phone */
	VOIP,

	/** An incoming VoIP call */
	VOIP_INCOME,

	/** An outgoing call that started using a PSTN call before ringing the destination phone */
	PSTN
}
