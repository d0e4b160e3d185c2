/*
 * Reaches the rate details of France from the rates tab and opens them with the intent that the
 * list click started. It checks the dialing code, the rate per minute with the minutes the balance
 * buys, and the mobile and SMS sub-destination rows.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tesco.callingcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import main.AppState;
import main.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RateInfoActivityTest {

	@Test
	public void showsTheRateOfADestinationAndWhatTheBalanceBuys() throws Exception {
		MainActivity mainActivity = AppState.mainScreen();
		ListView list = AppState.ratesTab(mainActivity);
		// The rates list fills asynchronously, so the test waits until France is in it.
		AppState.runUntil(() -> position(list, "France") >= 0);
		int france = position(list, "France");
		// The click passes no row view; only the position and id matter to the listener.
		list.performItemClick(null, france, list.getAdapter().getItemId(france));
		// The shadow records the started intent without running it, so the activity is built by
		// hand below.
		Intent rateInfo = shadowOf(mainActivity).getNextStartedActivity();

		RateInfoActivity activity = Robolectric.buildActivity(RateInfoActivity.class, rateInfo).setup().get();

		assertEquals("France", ((TextView) activity.findViewById(R.id.destination_name)).getText().toString());
		assertEquals("+33", ((TextView) activity.findViewById(R.id.dialing_code)).getText().toString());
		// 0.02 a minute, and a balance of 5.00 buys 250 minutes.
		List<String> mainRow = texts(activity.findViewById(R.id.mainRateRow));
		assertTrue(mainRow.toString(), mainRow.contains(activity.getString(R.string.rate_per_min, "2p")));
		assertTrue(mainRow.toString(), mainRow.contains("250 " + activity.getString(R.string.mins)));
		// The sub-destinations: mobiles at 0.06 (83 minutes) and texts at 0.10 (50 messages).
		List<String> all = texts(activity.findViewById(R.id.rateRowHolder));
		assertTrue(all.toString(), all.contains("France Mobile") && all.contains("6p") && all.contains("83 " + activity.getString(R.string.mins)));
		assertTrue(all.toString(), all.contains("France SMS") && all.contains("10p") && all.contains("50"));
	}

	private static int position(ListView list, String destination) {
		// Checks for a null adapter on every pass because the list may not have one yet, and
		// returns -1 until France appears.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Cursor row = (Cursor) list.getAdapter().getItem(i);
			// Each item is a cursor row, and the name is read from its destination column.
			if (destination.equals(row.getString(row.getColumnIndex("destination")))) {
				return i;
			}
		}
		return -1;
	}

	private static List<String> texts(View view) {
		// Collects depth-first; any TextView subclass, such as a button, counts as one text, and
		// its children are not searched.
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
