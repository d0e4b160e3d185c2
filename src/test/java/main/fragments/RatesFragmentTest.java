/*
 * Checks the rates tab of MainActivity: the list of destinations loaded from the default rates,
 * and how the fragment's search view narrows it by name and by dialling code. The helpers find the
 * RatesFragment in the contentHolder container and read the "destination" column of each cursor
 * row in the list's adapter. Every check polls with AppState.runUntil, because the list can change
 * after a query has been set.
 */
package main.fragments;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tesco.callingcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.AppState;
import main.AppTestRunner;
import main.activities.MainActivity;

@RunWith(AppTestRunner.class)
public class RatesFragmentTest {

	@Test
	public void listsTheDestinationsOfTheDefaultRatesAndASearchNarrowsThem() throws Exception {
		MainActivity activity = AppState.mainScreen();
		ListView list = AppState.ratesTab(activity);
		// Waits for the fragment's search view, which every query below uses.
		AppState.runUntil(() -> rates(activity).mSearchView != null);

		// The countries of assets/default_rates.json, each once.
		List<String> all = Arrays.asList("France", "Germany", "India", "Ireland", "Nigeria", "Poland",
				"United Kingdom", "United States");
		// Waits for all eight countries, then compares the sorted list, so the list's order
		// doesn't matter; equality with eight names also proves that each appears exactly once.
		AppState.runUntil(() -> destinations(list).containsAll(all));
		assertEquals(all, sorted(destinations(list)));

		// A part of the name, in any case: "Germany" and "Nigeria", then only "Germany".
		rates(activity).mSearchView.setQuery("GER", false);
		// "GER" matches "Germany" and "Nigeria" regardless of case, so two rows are expected.
		AppState.runUntil(() -> destinations(list).size() == 2);
		assertEquals(Arrays.asList("Germany", "Nigeria"), sorted(destinations(list)));
		rates(activity).mSearchView.setQuery("germ", false);
		AppState.runUntil(() -> destinations(list).size() == 1);
		assertEquals(Arrays.asList("Germany"), destinations(list));
		// The adapter can hold the filtered row before the ListView has laid out its child, so the
		// test waits for exactly one child view before reading its text.
		AppState.runUntil(() -> list.getChildCount() == 1);
		assertEquals("Germany", ((TextView) list.getChildAt(0).findViewById(R.id.destination_name)).getText().toString());
		assertEquals("+49", ((TextView) list.getChildAt(0).findViewById(R.id.dialing_code)).getText().toString());

		// A dialling code finds its country too, with "00" for "+".
		rates(activity).mSearchView.setQuery("00353", false);
		AppState.runUntil(() -> destinations(list).equals(Arrays.asList("Ireland")));
	}

	private static RatesFragment rates(MainActivity activity) {
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.contentHolder);
		// Null whenever the page in contentHolder is not a RatesFragment.
		return page instanceof RatesFragment ? (RatesFragment) page : null;
	}

	private static List<String> destinations(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A missing adapter yields an empty list instead of an exception; each item is a Cursor
		// row, read by the column name "destination".
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Cursor row = (Cursor) adapter.getItem(i);
			names.add(row.getString(row.getColumnIndex("destination")));
		}
		return names;
	}

	private static List<String> sorted(List<String> names) {
		List<String> copy = new ArrayList<>(names);
		// Works on a copy so the caller's list keeps its order; a null comparator sorts by natural
		// String order, which is case-sensitive.
		copy.sort(null);
		return copy;
	}
}
