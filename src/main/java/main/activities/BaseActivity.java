/*
 * Gives every screen a shared action bar setup, a help menu item that opens the support screen
 * with the screen's help text, Up that closes the screen, a single tagged dialog slot and a resume
 * hook. On each resume it first clears the tagged dialog. It then sends the user back to the
 * splash screen if a login is forced, and calls onStarting only otherwise.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.tesco.callingcard.R;

import main.TescoApplication;

/**
 * Base of the app's screens, as BaseFragment is of its tabs: the action bar with its help item
 * and Up, the dialog tagged "dialog", and onStarting each time the screen comes on.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * The help item that screens with a help text add to their menu.
	 */
	public static final int HELP_ID = 9999;

	/**
	 * Kept from setActionBar so the help item can build its title and message later.
	 */
	private int titleRes;
	private int helpRes;

	@Override
	protected void onResume() {
		// Removes any leftover fragment tagged "dialog" before the screen resumes.
		dismissDialog();
		super.onResume();
		// A login forced while the app was away goes through the splash screen again.
		if (TescoApplication.from(this).isLoginForced() && !(this instanceof SplashActivity)) {
			// The splash screen itself is excluded from this check so it does not restart in a
			// loop. CLEAR_TOP with NEW_TASK removes the screens above the splash screen, this
			// screen is finished too, and the return skips onStarting.
			startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
			return;
		}
		onStarting();
	}

	/**
	 * Called each time the screen is brought back on.
	 */
	protected void onStarting() {
	}

	/**
	 * Called by ConnectivityTester once the network is up.
	 */
	public void onNetworkAvailable() {
	}

	/**
	 * Sets the title (0 for none), the help text that item HELP_ID opens (0 for none), Up, and the
	 * logo (-1 for none).
	 */
	protected void setActionBar(int titleRes, int helpRes, boolean showHomeAsUp, int iconRes) {
		// Stored before the action bar is touched. A title of 0 leaves the bar's current title, so
		// callers can set it themselves with setTitle.
		this.titleRes = titleRes;
		this.helpRes = helpRes;
		ActionBar actionBar = getSupportActionBar();
		if (titleRes != 0) {
			actionBar.setTitle(titleRes);
		}
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		if (iconRes != -1) {
			actionBar.setLogo(iconRes);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == HELP_ID) {
			// The message is helpRes; with 0 the support screen hides its message view.
			startActivity(new CustomerSupportActivity.IntentBuilder(this)
					.withTitle(generateHelpTitle())
					.withMessage(helpRes)
					.build());
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			// Up closes this screen rather than opening a parent screen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The help text plus the screen title, e.g. "Help Setup", as BaseFragment gives it.
	 */
	private String generateHelpTitle() {
		String suffix = "";
		// With titleRes 0 or an empty title, the result is just the help text with no trailing
		// space.
		if (titleRes != 0) {
			String title = getString(titleRes);
			if (!TextUtils.isEmpty(title)) {
				suffix = " " + title;
			}
		}
		return getString(R.string.help) + suffix;
	}

	/**
	 * Shows the dialog under the tag "dialog", which dismissDialog removes.
	 */
	public void showDialog(DialogFragment dialog) {
		// commitAllowingStateLoss lets a dialog be added even after the state has been saved,
		// where commit would throw.
		getSupportFragmentManager().beginTransaction().add(dialog, "dialog").commitAllowingStateLoss();
	}

	public void dismissDialog() {
		// Nothing is removed from a screen that is already finishing.
		if (!isFinishing()) {
			DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
		}
	}

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token is used, so the keyboard closes whichever view has focus.
		inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
