/*
 * Network connection categories; no codes are stored, only names and ordinals.
 */
package main.enums;

public enum ENetType {
	NONE,
	ROAMING,
	SLOW,
	FAST,
	WIFI
}
