/*
 * Opens the support screen twice through its IntentBuilder. The first time has a server message,
 * an error code and the DDI failover line; the second has none of these, so the default message
 * shows and the extra lines are hidden.
 */
package main.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tesco.callingcard.R;

import main.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The support screen as the tasks open it on an error. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupportActivityTest {

	/**
	 * Takes the activity through setup so its views are filled before the checks.
	 */
	private CustomerSupportActivity open(Intent intent) {
		return Robolectric.buildActivity(CustomerSupportActivity.class, intent).setup().get();
	}

	private TextView text(CustomerSupportActivity activity, int id) {
		return activity.findViewById(id);
	}

	@Test
	public void showsTheServersMessageElseTheDefaultWithItsErrorCodeAndTheFailOverNumber() {
		// With a message given, it wins over the fallback string resource.
		CustomerSupportActivity activity = open(new CustomerSupportActivity.IntentBuilder(RuntimeEnvironment.getApplication())
				.withTitle(R.string.unknown_failure)
				.withMessage("Card blocked", R.string.unknown_failure_default_error)
				.withErrorCode(99)
				.showDdiFailOver(true)
				.build());
		assertEquals(activity.getString(R.string.unknown_failure), activity.getTitle().toString());
		assertEquals("Card blocked", text(activity, R.id.supportMessage).getText().toString());
		assertEquals(activity.getString(R.string.support_error_code, 99), text(activity, R.id.supportErrorCode).getText().toString());
		// The failover line formats the number held in Settings.
		assertEquals(activity.getString(R.string.support_ddi_failover, Settings.getDDIFailover()), text(activity, R.id.supportDdiFailOver).getText().toString());

		// A null message falls back to the string resource, and with no error code and no
		// failover, those two lines are GONE.
		activity = open(new CustomerSupportActivity.IntentBuilder(RuntimeEnvironment.getApplication())
				.withTitle("Help and Support")
				.withMessage(null, R.string.unknown_failure_default_error)
				.build());
		assertEquals("Help and Support", activity.getTitle().toString());
		assertEquals(activity.getString(R.string.unknown_failure_default_error), text(activity, R.id.supportMessage).getText().toString());
		assertEquals(View.GONE, text(activity, R.id.supportErrorCode).getVisibility());
		assertEquals(View.GONE, text(activity, R.id.supportDdiFailOver).getVisibility());
	}
}
