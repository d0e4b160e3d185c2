package main.enums;

/**
 * Enum defining the different modes of the registration process
 */
public enum RegMode {

	REGISTER_MODE_MATCHED_CARD,
	REGISTER_MODE_EXISTING_CARD,
	REGISTER_MODE_NEW_CARD,
	REGISTER_MODE_NEW_NUMBER;
	
}
