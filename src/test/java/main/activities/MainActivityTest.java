/*
 * Checks the main screen's tabs and status bar. It opens on the keypad, and each tab click selects
 * that tab, puts its fragment in the content holder and sets the action bar title. Switching
 * travel mode on and off changes the status bar text.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tesco.callingcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import main.AppState;
import main.Settings;
import main.AppTestRunner;
import main.fragments.AccountsFragment;
import main.fragments.ContactsFragment;
import main.fragments.DialerFragment;
import main.fragments.HistoryFragment;
import main.fragments.RatesFragment;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnTheKeypadAndEachTabShowsItsPage() throws Exception {
		// Opening the main screen is left to AppState.
		MainActivity activity = AppState.mainScreen();
		// The first page arrives only after the looper runs, so the test waits for it.
		AppState.runUntil(() -> page(activity) != null);
		assertTrue(page(activity) instanceof DialerFragment);
		assertTrue(activity.findViewById(R.id.keypadTab).isSelected());

		// Every tab is clicked once, ending back on the keypad, so a return to the starting page
		// is checked too.
		showsOnClick(activity, R.id.contactsTab, ContactsFragment.class, R.string.contacts);
		showsOnClick(activity, R.id.recentsTab, HistoryFragment.class, R.string.recents);
		showsOnClick(activity, R.id.ratesTab, RatesFragment.class, R.string.countries);
		showsOnClick(activity, R.id.accountTab, AccountsFragment.class, R.string.account);
		showsOnClick(activity, R.id.keypadTab, DialerFragment.class, R.string.keypad);
	}

	@Test
	public void theStatusBarFollowsTravelModeOnAndOff() {
		MainActivity activity = AppState.mainScreen();
		TextView status = activity.findViewById(R.id.connectionStatus).findViewById(R.id.text);
		Settings.setTravelModeEnabled(true);
		// The status bar follows the setting asynchronously, so each state is waited for.
		AppState.runUntil(() -> status.getText().toString().equals(activity.getString(R.string.status_bar_cant_make_call)));
		Settings.setTravelModeEnabled(false);
		AppState.runUntil(() -> status.getText().toString().equals(activity.getString(R.string.status_bar_pstn)));
	}

	private static void showsOnClick(MainActivity activity, int tab, Class<? extends Fragment> page, int title) throws Exception {
		activity.findViewById(tab).performClick();
		// Fragment changes are committed asynchronously, so the helper waits until the new page is
		// both in place and resumed before checking the tab and title.
		AppState.runUntil(() -> page.isInstance(page(activity)) && page(activity).isResumed());
		assertTrue(activity.findViewById(tab).isSelected());
		assertEquals(activity.getString(title), activity.getSupportActionBar().getTitle().toString());
	}

	private static Fragment page(MainActivity activity) {
		// The page is whatever fragment currently sits in the contentHolder container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.contentHolder);
	}
}
