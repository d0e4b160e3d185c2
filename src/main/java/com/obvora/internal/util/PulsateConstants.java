package com.obvora.internal.util;

import com.obvora.internal.debug.PulsateDebugLogs;

import io.reactivex.subjects.PublishSubject;

import okhttp3.Interceptor;

/**
 * This class represent the pulsate web service API Constants and server paths
 * Both HTTP and Https Paths
 */
public class PulsateConstants {

	/**
	 * Version string reported for this library build.
	 */
	public static final String SDK_VERSION = "3.0.5RC3";
	public static final String PULSATE_APP_ID = "PulsateAppId";
	public static final String PULSATE_API_KEY = "PulsateAppKey";

	/**
	 * Emits the new HTTPS base path each time changeData runs; being a PublishSubject, late
	 * subscribers miss earlier values.
	 */
	public static PublishSubject<String> mServerAddressSubject = PublishSubject.create();
	public static PublishSubject<Interceptor> mInterceptorSubject = PublishSubject.create();

	/** Domain URL which would be used with http & https */
	public static String DOMAIN_URL = "app.vendor.example";

	/** Http scheme prefix (i.e - http://) */
	public static String HTTP = "http://";

	/** Http path with the domain (i.e - http://domain) */
	public static String HTTP_PATH = HTTP + DOMAIN_URL;

	/** Https scheme prefix (i.e - https://) */
	public static String HTTPS = "https://";

	/** Https path with the domain (i.e - https://domain) */
	public static String HTTPS_PATH = HTTPS + DOMAIN_URL;

	/**
	 * Both derived paths are rebuilt from the new parts before the new HTTPS path is emitted, so
	 * listeners never see a stale path.
	 */
	public static void changeData(String domain_url, String http, String https, boolean networkDebugLog){
		DOMAIN_URL = domain_url;
		HTTP = http;
		HTTPS = https;
		HTTP_PATH = HTTP + DOMAIN_URL;
		HTTPS_PATH = HTTPS + DOMAIN_URL;
		PulsateDebugLogs.LOG_NETWORK = networkDebugLog;

		mServerAddressSubject.onNext(HTTPS_PATH);
	}
}
