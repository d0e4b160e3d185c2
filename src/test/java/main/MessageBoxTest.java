/*
 * Checks that MessageBox shows a string resource as its dialog's message and runs its then action
 * when OK is pressed. It uses Robolectric's plain runner, since no content providers or reset
 * between tests are needed.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.tesco.callingcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	@Test
	public void showsTheMessageOfAResourceAndRunsTheActionOnOk() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicBoolean ran = new AtomicBoolean();

		AlertDialog dialog = new MessageBox(activity).withMessage(R.string.app_name).then(() -> ran.set(true)).show();

		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(activity.getString(R.string.app_name), message.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click is handled through the main looper, so it is idled before checking that the
		// action ran.
		ShadowLooper.idleMainLooper();
		assertTrue(ran.get());
	}
}
