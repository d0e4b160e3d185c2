/*
 * Shared base for the app's screens. `onCreateView` inflates the layout chosen by the subclass and
 * registers two receivers once per fragment: one that finishes the host activity on the
 * clear-stack action, and one for user-present broadcasts that does nothing. Both are removed in
 * `onDestroy`. `onResume` removes any dialog fragment tagged "dialog", calls the `onStarting` hook
 * and starts a queued intent once. `onPause` cancels running connectivity tests and, if one was
 * running, forces a login on the next start.
 */
package main.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tesco.callingcard.R;

import main.ConnectivityTester;
import main.TescoApplication;

public abstract class BaseFragment extends Fragment
{
	/**
	 * The broadcast action on which `Finisher` finishes the host activity.
	 */
	public final static String intent = "com.wavecrest.ryanair.CLEAR_STACK";

    /**
     * Guards against registering twice and makes sure `onDestroy` only unregisters receivers that
     * were registered.
     */
    private boolean receiverRegistered;
	private Finisher receiver;
	private BroadcastReceiver userPresentReceiver;
	View rootView;
    /**
     * Started and then cleared on the next `onResume`, so it runs at most once.
     */
    Intent queuedIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), null);
		registerPresence();
        return rootView;
    }

    @Override
    public void onResume()
    {
        // Any leftover "dialog" fragment is removed before resuming.
        dismissDialog();
        super.onResume();
        onStarting();

        if (queuedIntent != null){
            startActivity(queuedIntent);
            queuedIntent = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        //If any connectivity tests are running, cancel them
        if (ConnectivityTester.cancel())
        {
            dismissDialog();
            TescoApplication.from(getActivity()).forceLoginOnNextStart();
        }
    }

    //Called when the fragment is brought back on screen
    protected void onStarting(){}

    @Override
    public void onDestroy() {
        super.onDestroy();

		// `getActivity` must still return the host here, since both receivers were registered on
		// it.
		if (receiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			getActivity().unregisterReceiver(userPresentReceiver);
			receiverRegistered = false;
		}
    }

    public void registerPresence() {
		if(!receiverRegistered) {
			receiver = new Finisher();
			getActivity().registerReceiver(receiver, new IntentFilter(intent));

			userPresentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// no op
				}
			};

			getActivity().registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
			receiverRegistered = true;
		}
    }

	private class Finisher extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	}

	protected abstract int getLayoutId();
	protected abstract int getTitleResourceId();
	protected abstract int getHelpMessage();

    protected String generateHelpTitle(){
        String suffix = "";
        // A title id of 0 gives the help text alone; the account title gives the help text, a
        // space and "account".
        if (getTitleResourceId() != 0){
            String title = getString(getTitleResourceId());
            if (!TextUtils.isEmpty(title)){
                suffix = " " + title;
            }
        }
        return getString(R.string.help) + suffix;
    }


	public void dismissDialog()
	{
		// Skipped while the activity is finishing. `commitAllowingStateLoss` lets the removal run
		// even after state has been saved without throwing `IllegalStateException`.
		if (!getActivity().isFinishing())
		{
			DialogFragment fragment = (DialogFragment)getFragmentManager().findFragmentByTag("dialog");
			if (fragment != null)
			{
				getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
		}
	}

}
