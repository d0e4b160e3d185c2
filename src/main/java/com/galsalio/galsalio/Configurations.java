/*
 * A lazily created, process-wide singleton; getInstance is synchronized so that concurrent first
 * calls still create only one instance.
 */
package com.galsalio.galsalio;

/**
 * The SDK's configuration, one instance for the process. SDKPublicMethods takes it when the class
 * loads; it holds no settings of its own yet.
 */
public class Configurations {

	private static Configurations instance;

	private Configurations() {
	}

	public static synchronized Configurations getInstance() {
		if (instance == null) {
			instance = new Configurations();
		}
		return instance;
	}
}
