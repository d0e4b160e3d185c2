/*
 * Shows the destination rates as a searchable list whose rows come from the CallingCard
 * destinations content provider through a single loader with id 0. The shared field searchValue
 * holds the current search text. Query changes and search collapse update it and restart the
 * loader, and onCreateLoader turns it into an SQL selection. onLoadFinished swaps the resulting
 * cursor into the indexed adapter and switches the empty view from loading to its final message.
 * Tapping a row opens the rate details for that row id. The options menu hosts a custom search
 * view, which restores any earlier query and recolours the action bar while searching.
 */
package main.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tesco.callingcard.R;

import main.activities.MainActivity;
import main.activities.RateInfoActivity;
import main.adapters.IndexedCursorAdapter;
import main.data.CallingCard;
import main.widgets.ListViewLoadingView;
import main.widgets.ListViewUtils;

public class RatesFragment extends BaseFragment implements SearchView.OnQueryTextListener,
		LoaderManager.LoaderCallbacks<Cursor> {
	private RateCursorAdapter adapter;
	private ListView ratesList;
	private ListViewLoadingView emptyView;
	/**
	 * Set by the first tap and cleared in onResume, so several quick taps start only one details
	 * screen.
	 */
	private boolean disableClick;
	RatesSearchView mSearchView;
	/**
	 * Empty means no filter: onCreateLoader then selects every root row and turns the section
	 * headers on.
	 */
	String searchValue = "";

	// Clears the search and hides the keyboard when the search view collapses
	public class RatesSearchView extends SearchView
	{
		public RatesSearchView(Context context)
		{
			super(context);
		}

		@Override
		public void onActionViewCollapsed() {
			// Cleared before the restart, because onCreateLoader reads this field to build the
			// unfiltered selection.
			searchValue = "";
			getLoaderManager().restartLoader(0, null, RatesFragment.this);

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
			super.onActionViewCollapsed();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		ratesList = (ListView) rootView.findViewById(R.id.rates_list);

		ratesList.setFastScrollEnabled(true);

		ratesList.setOnScrollListener(customScrollListener);
		
		emptyView = (ListViewLoadingView) rootView
		.findViewById(R.id.emptyAndLoadiingScreen);

		// Stays in the loading state until onLoadFinished attaches it as the list's empty view.
		emptyView.setLoading();
		
		ratesList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (disableClick)
							return;
						disableClick = true;
						// The id is the value of the row's _id column, so the details screen
						// receives the provider's key as "rateId".
						Intent intent = new Intent(getActivity(),
								RateInfoActivity.class).putExtra("rateId", id)
							    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);
					}
				});

		// Starts with no cursor, so the list is empty until the loader delivers one to
		// onLoadFinished.
		adapter = new RateCursorAdapter(getActivity(), null);
		ratesList.setAdapter(adapter);
		
		ListViewUtils.setFastScrollTextColor(ratesList, Color.WHITE);
		
		return rootView;
	}

	/**
	 * Hides the soft keyboard once the user drags the list; each link of the focus chain is
	 * null-checked because the fragment may be detached or nothing may hold focus.
	 */
	private AbsListView.OnScrollListener customScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			//When scrolling, hide the keyboard
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				//Hide Soft Keyboard
				if((getActivity() != null) && (getActivity().getWindow() != null) && (getActivity().getWindow().getCurrentFocus() != null) && (getActivity().getWindow().getCurrentFocus().getWindowToken() != null)) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
				}
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	
	public static RatesFragment newInstance() {
		return new RatesFragment();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// Unlike restartLoader, initLoader reuses an existing loader with id 0 when the fragment
		// is recreated, so it keeps the current results.
		getLoaderManager().initLoader(0, null, RatesFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows and allows taps again after returning from the details screen.
		ratesList.invalidateViews();
		disableClick = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops any items already in the menu, leaving one untitled item that is always shown and
		// hosts the search view.
		menu.clear();
		MenuItem item = menu.add("");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		mSearchView = new RatesSearchView(getActivity());
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				final MainActivity activity = (MainActivity) getActivity();
				activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				activity.getSupportActionBar().setBackgroundDrawable(
						getResources().getDrawable(R.drawable.ab_solid_tesco));
				return false;
			}
		});

		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity) getActivity();
				activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				activity.getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.WHITE));
			}
		});

		// A non-empty value means a search was active when the menu was rebuilt, so the view is
		// expanded and the text reapplied. The submit flag makes the query listener fire, which
		// restarts the loader.
		if (searchValue.length() > 0) {
			mSearchView.setIconified(false);
			mSearchView.setQuery(searchValue, true);
			MainActivity activity = (MainActivity) getActivity();
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.WHITE));
			
			
			
		} else {
			mSearchView.setIconifiedByDefault(true);
		}

		item.setActionView(mSearchView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow is only enabled while searching, so here it collapses the search view
			// and onClose restores the normal action bar.
			mSearchView.setIconified(true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		// Only the empty view's final message is shown here, and only when the swapped cursor has
		// no rows.
		ratesList.setEmptyView(emptyView);
		emptyView
		.setLoadingFinished(getString(R.string.empty_contact_list), "");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Lets go of the cursor the loader is about to close.
		adapter.swapCursor(null);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// The _id column is needed by the cursor adapter for row ids, including the one passed on
		// item click.
		String projection[] = { "_id", "destination", "SpecialType",
				"country_code", "dialling_code" };
		String selection;

		// Escape quotes so the search text can't break the SQL literal
		String search = searchValue.replace("'", "''");
		// Matches dialling codes written with a plus sign: "0044" becomes "+44". The replacement
		// runs on the text after quotes are escaped.
		String international = search.replace("00", "+");

		if (search.length() > 0) {

			// For search "fra" this gives root='1' AND (destination LIKE '%fra%' OR dialling_code
			// LIKE '%fra%' OR dialling_code LIKE '%fra%' OR country_code LIKE '%fra%'). Both
			// branches keep the root='1' filter.
			selection = "root='1'" + " AND " + "("
					+ "destination" + " LIKE '%" + search + "%'"
					+ " OR " + "dialling_code" + " LIKE '%"
					+ search + "%'"
					+ " OR " + "dialling_code" + " LIKE '%"
					+ international + "%'" + " OR "
					+ "country_code" + " LIKE '%" + search + "%')";
			
			// Section headers only appear for the full, unfiltered list.
			if(adapter != null)
				adapter.setHeadersVisible(false);

		} else {
			
			if(adapter != null)
				adapter.setHeadersVisible(true);
			selection = "root = '1'";
		}

		return new CursorLoader(getActivity(),
				CallingCard.Destinations.CONTENT_URI, projection, selection,
				null, null);
	}

	/**
	 * Uses the rate_entry row layout and binds the destination column to destination_name.
	 * "destination" is also passed as a separate column argument.
	 */
	private class RateCursorAdapter extends IndexedCursorAdapter {

		public RateCursorAdapter(Activity activity, Cursor c) {
			super(activity, R.layout.rate_entry, c,
					"destination",
					new String[] { "destination" },
					new int[] { R.id.destination_name });
		}

		@Override
		public Cursor swapCursor(Cursor c) {
			// Only delegates, with no change to the superclass behaviour.
			return super.swapCursor(c);
		}
	}

	@Override
	protected int getHelpMessage() {
		// Returns 0 rather than a string resource.
		return 0;
	}

	@Override
	protected int getLayoutId() {
		// The layout must contain rates_list and emptyAndLoadiingScreen, which onCreateView looks
		// up.
		return R.layout.rates;
	}

	@Override
	protected int getTitleResourceId() {
		return 0;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// searchValue is left unchanged, so this reruns the query for the text last seen by
		// onQueryTextChange. Returning false leaves the search view's default handling in place.
		getLoaderManager().restartLoader(0, null, RatesFragment.this);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Every edit restarts the loader, so results follow each keystroke.
		searchValue = newText;
		getLoaderManager().restartLoader(0, null, RatesFragment.this);
		return false;
	}

}
