/*
 * A fragment that shows the help layout through BaseFragment's view creation and turns its options
 * menu off once the activity exists. newInstance builds it with no arguments, and both
 * getTitleResourceId and getHelpMessage return 0.
 */
package main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tesco.callingcard.R;

public class HelpFragment extends BaseFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(false);
    }

    public static HelpFragment newInstance()
    {
        HelpFragment fragment = new HelpFragment();

        return fragment;
    }

    protected int getLayoutId()
    {
        return R.layout.help;
    }

    protected int getTitleResourceId()
    {
        return 0;
    }

    protected int getHelpMessage() {

        return 0;
    }
}
