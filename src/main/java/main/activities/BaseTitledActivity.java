/*
 * Sets the action bar from two values each subclass supplies, with Up on and no logo. This happens
 * right after the base onCreate, so subclasses never call setActionBar themselves.
 */
package main.activities;

import android.os.Bundle;

/**
 * A screen with a fixed title and help text, given as BaseFragment's tabs give theirs, and Up.
 */
public abstract class BaseTitledActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getTitleResourceId(), getHelpMessage(), true, -1);
	}

	protected abstract int getTitleResourceId();

	protected abstract int getHelpMessage();
}
