/*
 * Shows a three-page swipeable introduction and closes itself when the user skips. onCreate
 * inflates the layout and calls initView, which wires the arrow and skip controls, fills
 * walkthroughPages with three page fragments, registers a page listener and only then attaches the
 * adapter that hands those same fragment instances to the pager. The page listener keeps the
 * progress image, right arrow and skip button in step with the selected page, and both the skip
 * button and the action bar menu item end the activity.
 */
package main.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tesco.callingcard.R;

import java.util.ArrayList;

import main.fragments.WalkthroughPageFragment;

public class WalkthroughActivity extends BaseActivity {

    ViewPager pager;
    ImageView progress;
    ImageView pageRight;
    RelativeLayout skipButtonHolder;
    Button skipButton;

    //Walkthrough data
    ArrayList<Fragment> walkthroughPages = new ArrayList<Fragment>();
	/**
	 * Menu.FIRST, so the single menu item gets the lowest user id; onOptionsItemSelected matches
	 * on this value.
	 */
	final int FINISH_MENU_ID = Menu.FIRST;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walkthrough);
        initView();

        setActionBar(R.string.walkthrough_title, 0, true, R.drawable.action_bar_logo);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first stops a repeat call from adding a second skip item.
		menu.clear();
		menu.add(0, FINISH_MENU_ID, 1, getString(R.string.skip)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The skip item finishes the activity straight away; every other item goes to the base
	    // class.
	    if(item.getItemId() == FINISH_MENU_ID) {
	    	this.finish();
	    	return true;
	    } else return super.onOptionsItemSelected(item);
	}
    
    private void initView(){

        progress = (ImageView)findViewById(R.id.progress);
        skipButtonHolder = (RelativeLayout)findViewById(R.id.skipButtonHolder);
        pageRight = (ImageView)findViewById(R.id.pageRight);

        //Right arrow
        pageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three pages the last index is 2, so a tap on page 2 does nothing instead of
                // moving past the end. pager is assigned later in initView, before any click can
                // arrive.
                if(pager.getCurrentItem() < walkthroughPages.size()-1){
                    pager.setCurrentItem(pager.getCurrentItem()+1, true);
                }
            }
        });
        //Skip button
        skipButton = (Button)findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	WalkthroughActivity.this.finish();
            }
        });

        pager = (ViewPager)findViewById(R.id.pager);

        walkthroughPages.add(WalkthroughPageFragment.newInstance(R.drawable.walkthrough1, getString(R.string.walthrough_1_1), getString(R.string.walkthrough_1_2), getString(R.string.walkthrough_1_3)));
        walkthroughPages.add(WalkthroughPageFragment.newInstance(R.drawable.walkthrough2, getString(R.string.walkthrough_2_1), getString(R.string.walkthrough_2_2), getString(R.string.walkthrough_2_3)));
        walkthroughPages.add(WalkthroughPageFragment.newInstance(R.drawable.walkthrough3, getString(R.string.walkthrough_3_1), getString(R.string.walkthrough_3_2), getString(R.string.walkthrough_3_3)));
        
        
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
                // Positions 0 and 1 get their own progress images; every other position, which
                // with three pages means 2, gets the third.
                if(position == 0){
                    progress.setImageResource(R.drawable.walkthrough_progress_1);
                }else if(position == 1){
                    progress.setImageResource(R.drawable.walkthrough_progress_2);
                } else {
                    progress.setImageResource(R.drawable.walkthrough_progress_3);
                }

                // The arrow shows only before the last page and the skip button only on it, so on
                // any selected page exactly one of them is visible.
                pageRight.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
                skipButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
			}
		});
        
		// The adapter is set after the pages and listener are in place, so the pager reads a full
		// count of three.
		pager.setAdapter(new WalkthroughPageAdapter(getSupportFragmentManager()));

    }
    
    /**
     * Hands the pre-built fragments in walkthroughPages to the pager by index, so count and order
     * follow that list, while onPageSelected and the arrow check assume three pages.
     */
    class WalkthroughPageAdapter extends FragmentPagerAdapter {
		public WalkthroughPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return walkthroughPages.get(position);
		}

		@Override
		public int getCount() {
			return walkthroughPages.size();
		}
	}

}
