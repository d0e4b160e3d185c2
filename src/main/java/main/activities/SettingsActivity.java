/*
 * Hosts SettingsFragment under the fixed settings title, with Up and no help text.
 */
package main.activities;

import android.os.Bundle;

import com.tesco.callingcard.R;

import main.fragments.SettingsFragment;

/**
 * The settings screen: SettingsFragment under the connection status bar of its layout.
 */
public class SettingsActivity extends BaseTitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		// On recreation the restored fragment is kept, so the fragment is added only on first
		// creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.settingsContent, SettingsFragment.newInstance())
					.commit();
		}
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.settings;
	}

	@Override
	protected int getHelpMessage() {
		return 0;
	}
}
