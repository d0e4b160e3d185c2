/*
 * Finds a country code in two tiers: first the newest last known location from any enabled
 * provider, reverse-geocoded; failing that, the country the mobile network reports.
 */
package main.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * Finds the country the device is in. It may block on the geocoder, so it runs off the UI thread.
 */
public class LocationHelper {

	/**
	 * The upper-case ISO code of the country of the last known location, when location may be
	 * read and the geocoder knows it; else of the mobile network the device is on; else null.
	 */
	public static String findCountryCodeForLocation(Context context) {
		String countryCode = null;
		Location location = getLastKnownLocation(context);
		// Geocoder.isPresent is false on devices without a geocoding backend, where
		// getFromLocation would give no answer.
		if (location != null && Geocoder.isPresent()) {
			try {
				// Only one result is asked for. Its country code may itself be null, which the
				// empty check below treats as no answer.
				List<Address> addresses = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					countryCode = addresses.get(0).getCountryCode();
				}
			} catch (Exception e) {
				// No geocoder answer: the network's country is used below.
			}
		}
		if (TextUtils.isEmpty(countryCode)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = telephonyManager == null ? null : telephonyManager.getNetworkCountryIso();
		}
		// The network's code comes in lower case, e.g. "gb" becomes "GB". Using Locale.US keeps
		// the result the same on devices whose language has other case rules.
		return TextUtils.isEmpty(countryCode) ? null : countryCode.toUpperCase(Locale.US);
	}

	private static Location getLastKnownLocation(Context context) {
		// Without the coarse permission no provider is read, and the network country is the only
		// source.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Only enabled providers are asked. Of their cached fixes, the one with the latest time
		// wins, whatever its accuracy.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}
}
