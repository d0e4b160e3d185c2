/*
 * Answers two questions from the active connection: whether there is one, and what kind it is. The
 * roaming flag is read separately, from the telephony service.
 */
package main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import main.enums.ENetType;
import main.objects.NetStatusData;

/**
 * Reads the state of the device's network connection.
 */
public class NetworkHelper {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * The kind of the active connection: WIFI, FAST or SLOW mobile data, ROAMING when the mobile
	 * connection roams, NONE without one. The roaming flag is set whatever the kind.
	 */
	public static NetStatusData getConnectionType(Context context) {
		NetStatusData data = new NetStatusData();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// This comes from the telephony service, so it tells whether the mobile network roams even
		// when the active connection is Wi-Fi.
		data.setInRoaming(telephonyManager != null && telephonyManager.isNetworkRoaming());

		NetworkInfo info = getActiveNetworkInfo(context);
		// A connection that exists but is still connecting counts as NONE, the same as no
		// connection.
		if (info == null || !info.isConnected()) {
			data.setType(ENetType.NONE);
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			data.setType(ENetType.WIFI);
		} else if (info.isRoaming()) {
			data.setType(ENetType.ROAMING);
		} else {
			// Any connection type other than Wi-Fi reaches this branch, not only mobile data, and
			// is rated by its subtype.
			data.setType(isFastMobileType(info.getSubtype()) ? ENetType.FAST : ENetType.SLOW);
		}
		return data;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * 2G kinds (GPRS, EDGE, CDMA, 1xRTT, iDEN) are slow; 3G and later are fast.
	 */
	private static boolean isFastMobileType(int subtype) {
		// Subtypes not listed here, including NETWORK_TYPE_UNKNOWN, count as fast.
		switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			default:
				return true;
		}
	}
}
