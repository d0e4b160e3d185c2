/*
 * Rate categories with no stored codes, only constant names and ordinals.
 */
package main.enums;

public enum RateType {

	LANDLINE, MOBILE, SMS;
	
}
