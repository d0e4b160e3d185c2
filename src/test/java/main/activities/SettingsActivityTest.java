/*
 * Builds SettingsActivity under Robolectric with preferences seeded in Settings, then checks that
 * turning travel mode on forces the Wi-Fi preference and locks the mobile-data switch, and that
 * turning it off unlocks that switch again.
 */
package main.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tesco.callingcard.R;

import main.Settings;
import main.widgets.SettingsWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: its switches keep their own settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void travelModeForcesWifiAndLocksMobileDataUntilItIsTurnedOff() {
		// Seeded before the activity is built so its switches start from them: mobile data allowed
		// and Wi-Fi not preferred, as the first assertion confirms.
		Settings.setPAN("8944000012345678");
		Settings.setCLI("+447700900123");
		Settings.setIsAllowMobileData(true);
		Settings.setPreferWifi(false);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SettingsWidget travelMode = activity.findViewById(R.id.swTravelMode);
		SettingsWidget mobileData = activity.findViewById(R.id.swAllowMobile);
		SettingsWidget wifi = activity.findViewById(R.id.swPreferVoIP);
		assertTrue(mobileData.isChecked());

		travelMode.performClick();

		assertTrue(Settings.isTravelModeEnabled());
		assertTrue(wifi.isChecked());
		assertTrue(Settings.getPreferWifi());
		// Travel mode only unticks and disables the mobile-data switch; the stored permission
		// stays true, which is what lets the switch come back ticked once travel mode is off.
		assertFalse(mobileData.isChecked());
		assertFalse(mobileData.isEnabled());
		assertTrue(Settings.isAllowMobileData());

		travelMode.performClick();

		assertFalse(Settings.isTravelModeEnabled());
		assertTrue(mobileData.isChecked());
		assertTrue(mobileData.isEnabled());
	}
}
