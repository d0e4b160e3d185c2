/*
 * Hosts a bottom tab bar that swaps one of five page fragments into the content holder and keeps
 * the tab highlight, action bar title and current index in step. The pages live in navItems in a
 * fixed order (contacts 0, recents 1, rates 2, keypad 3, account 4). Each tab's click handler
 * writes its index to pageToSwitchTo and then calls switchContentPane, which reads that field, so
 * the field must be set before the call. currentPage records the last index switched to and stops
 * a tab from reloading the page already shown. Each page's name is both its fragment tag and its
 * title, which lets existing fragments be found and reused.
 */
package main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tesco.callingcard.R;

import java.util.ArrayList;

import main.activities.MainActivity;
import main.enums.NavigationPage;
import main.widgets.NavigationTab;
import main.widgets.TabWithBalance;

public class TabNavigationFragment extends Fragment {
    View rootView;
    NavigationTab historyTab, contactsTab, ratesTab, keypadTab;
    TabWithBalance accountTab;
    ArrayList<NavigationObject>navItems;
    /**
     * Page enum of the last switch, returned by getCurrentPage; switchContentPane sets it from the
     * list entry, separately from the integer index.
     */
    NavigationPage currentNavPage=NavigationPage.KEYPAD;
    /**
     * pageToSwitchTo is the list index the next switchContentPane call shows; currentPage is the
     * index last shown, and clearContentPane skips its remove when it is -1. currentPage starts at
     * 2 (rates), so until the first switch a rates tab click does nothing.
     */
    int pageToSwitchTo=0, currentPage=2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so the layout root's layout params are not resolved against the
        // container.
        rootView=inflater.inflate(R.layout.tab_navigation_fragment, null);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * Looks up the tabs and attaches listeners, then builds or restores the page list and removes
     * any page fragments left in the fragment manager under a page's tag, so the content holder
     * starts empty until a page is switched in.
     */
    private void initView(View rootView, Bundle savedInstanceState)
    {
        historyTab=(NavigationTab)rootView.findViewById(R.id.recentsTab);
        contactsTab=(NavigationTab)rootView.findViewById(R.id.contactsTab);
        ratesTab=(NavigationTab)rootView.findViewById(R.id.ratesTab);
        keypadTab=(NavigationTab)rootView.findViewById(R.id.keypadTab);
        accountTab=(TabWithBalance)rootView.findViewById(R.id.accountTab);

        historyTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Index 1 is recents in navItems; clicking the tab of the page already shown does
                // nothing. The other handlers follow the same pattern with indices 0, 2, 3 and 4.
                if (currentPage!=1)
                {
                    ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    // Must be set before switchContentPane, which reads this field rather than
                    // taking a parameter; setTabSelected then moves the highlight.
                    pageToSwitchTo = 1;
                    switchContentPane();
                    setTabSelected(NavigationPage.RECENTS);
                }
            }
        });

        contactsTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (currentPage!=0)
                {
                	((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                	pageToSwitchTo = 0;
                    switchContentPane();
                    setTabSelected(NavigationPage.CONTACTS);
                }
            }
        });

        ratesTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (currentPage!=2)
                {
                	((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                	pageToSwitchTo = 2;
                    switchContentPane();
                    setTabSelected(NavigationPage.RATES);
                }
            }
        });

        keypadTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (currentPage!=3)
                {
                	((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                	pageToSwitchTo = 3;
                    switchContentPane();
                    setTabSelected(NavigationPage.KEYPAD);
                }
            }
        });

        accountTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (currentPage!=4)
                {
                	((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                	pageToSwitchTo = 4;
                    switchContentPane();
                    setTabSelected(NavigationPage.ACCOUNT);
                }
            }
        });

        loadNavigationPages(savedInstanceState);
        clearContentPaneAll();
    }

    private void loadNavigationPages(Bundle savedInstanceState)
    {
        // A list saved under "navItems" is used as is; otherwise the list is rebuilt in the order
        // contacts, recents, rates, keypad, account, which the tab handlers' indices depend on.
        if (savedInstanceState!=null && savedInstanceState.containsKey("navItems"))
            navItems=(ArrayList<NavigationObject>)savedInstanceState.getSerializable("navItems");
        else
        {
	        navItems=new ArrayList<NavigationObject>();

	        BaseFragment frag;

	        //Contacts
	        frag=((getFragmentManager().findFragmentByTag(getString(R.string.contacts))==null ? ContactsFragment.newInstance():(ContactsFragment)getFragmentManager().findFragmentByTag(getString(R.string.contacts))));
	        navItems.add(new NavigationObject(R.drawable.menu_icon_account, getString(R.string.contacts), NavigationPage.CONTACTS, frag));

	        //Recents
	        frag=((getFragmentManager().findFragmentByTag(getString(R.string.recents))==null ? HistoryFragment.newInstance():(HistoryFragment)getFragmentManager().findFragmentByTag(getString(R.string.recents))));
	        navItems.add(new NavigationObject(R.drawable.menu_icon_recents, getString(R.string.recents), NavigationPage.RECENTS, frag));

	        //Rates
	        frag=((getFragmentManager().findFragmentByTag(getString(R.string.countries))==null ? RatesFragment.newInstance():(RatesFragment)getFragmentManager().findFragmentByTag(getString(R.string.countries))));
	        navItems.add(new NavigationObject(R.drawable.menu_icon_rates, getString(R.string.countries), NavigationPage.RATES, frag));

	        //Dialer
	        frag=((getFragmentManager().findFragmentByTag(getString(R.string.keypad))==null ? DialerFragment.newInstance():(DialerFragment)getFragmentManager().findFragmentByTag(getString(R.string.keypad))));
	        navItems.add(new NavigationObject(R.drawable.menu_icon_keypad, getString(R.string.keypad), NavigationPage.KEYPAD, frag));

	        //Accounts
	        frag=((getFragmentManager().findFragmentByTag(getString(R.string.account))==null ? AccountsFragment.newInstance():(AccountsFragment)getFragmentManager().findFragmentByTag(getString(R.string.account))));
	        navItems.add(new NavigationObject(R.drawable.icon_club_card, getString(R.string.account), NavigationPage.ACCOUNT, frag));
        }
    }

    /**
     * Clears all five highlights first so exactly one tab ends up selected; any page other than
     * recents, contacts, rates or account, including null, selects the keypad tab.
     */
    private void setTabSelected(NavigationPage selectedTab)
    {
        historyTab.setSelected(false);
        contactsTab.setSelected(false);
        ratesTab.setSelected(false);
        accountTab.setSelected(false);
        keypadTab.setSelected(false);

    	if (selectedTab==NavigationPage.RECENTS)
            historyTab.setSelected(true);
        else if (selectedTab==NavigationPage.CONTACTS)
            contactsTab.setSelected(true);
        else if (selectedTab==NavigationPage.RATES)
            ratesTab.setSelected(true);
        else if (selectedTab==NavigationPage.ACCOUNT)
            accountTab.setSelected(true);
        else
            keypadTab.setSelected(true);
    }

    /**
     * Switches by page enum rather than index: removes the current page's fragment, highlights the
     * tab, then searches navItems for the first entry with that page, e.g. KEYPAD stops the search
     * at index 3. If no entry matches, pageToSwitchTo keeps its previous value.
     */
    public void switchContentPaneInitial(NavigationPage page)
    {
        clearContentPane();
        setTabSelected(page);

        boolean found=false;
        for (int i=0;i<navItems.size() && !found;i++)
        {
            NavigationObject navObject=navItems.get(i);
            if (navObject!=null && navObject.getNavigationPage()==page)
            {
                found=true;
                pageToSwitchTo=i;
            }
        }
        switchContentPane();
    }

    public void switchContentPane()
    {
        try {
            // Runs queued transactions now, such as the remove committed by clearContentPane, so
            // they apply before the replace below; any failure here is ignored.
            getFragmentManager().executePendingTransactions();
        }catch (Exception e){}
        try
        {
            NavigationObject navObject=navItems.get(pageToSwitchTo);
            currentNavPage=navObject.getNavigationPage();

            // The dialer's clearDest flag is set each time it is switched in.
            if (navObject.getFragment() instanceof DialerFragment)
                ((DialerFragment)navObject.getFragment()).clearDest=true;

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // Replaces whatever is in contentHolder and tags the fragment with its page name, the
            // tag that loadNavigationPages and clearContentPaneAll look up.
            ft.replace(R.id.contentHolder, navObject.getFragment(), navObject.getPageName());
            // Commits even after the host's state has been saved, where commit would throw; the
            // title then comes from the same page name.
            ft.commitAllowingStateLoss();
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(navObject.getPageName());
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs after the try, so currentPage takes the new index even when the switch threw, such
        // as an out of range pageToSwitchTo caught as Exception.
        currentPage=pageToSwitchTo;
    }

    /**
     * Removes only the fragment at currentPage, in its own fade transaction.
     */
    private void clearContentPane()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (currentPage!=-1)
            ft.remove(navItems.get(currentPage).getFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    /**
     * Removes, in one transaction, every fragment the manager holds under a page's name tag; null
     * entries, null fragments and names with no registered fragment are skipped.
     */
    private void clearContentPaneAll()
    {
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int x=0;x<navItems.size();x++)
        {
	        if (navItems.get(x)!=null && navItems.get(x).getFragment()!=null && getFragmentManager().findFragmentByTag(navItems.get(x).getPageName())!=null)
	        {
	            ft.remove(getFragmentManager().findFragmentByTag(navItems.get(x).getPageName()));
	        }
        }
        ft.commit();
    }

    /**
     * Returns the page enum's numeric type, not the navItems index kept in currentPage.
     */
    public int getCurrentPage(){return currentNavPage.getNumericType();}

    public void setBalance(String balance)
    {
        accountTab.setBalance(balance);
    }

    /**
     * Pairs a page's icon, name, enum and fragment; the name serves as both fragment tag and
     * action bar title.
     */
    private class NavigationObject
    {
        private int iconResourceId=0;
        private NavigationPage navigationPage;
        private String pageName="";
        private BaseFragment frag;

        public NavigationObject(int iconResourceId, String page,
        		NavigationPage navigationPage, BaseFragment frag)
        {
            this.iconResourceId=iconResourceId;
            this.pageName=page;
            this.navigationPage=navigationPage;
            this.frag=frag;
        }

        public String getPageName(){return pageName;}
        public NavigationPage getNavigationPage(){return navigationPage;}
        public BaseFragment getFragment(){return frag;}
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Lets every page fragment write its state into this fragment's bundle.
        for (int x=0;x<navItems.size();x++)
        {
            navItems.get(x).getFragment().onSaveInstanceState(outState);
        }
    };
}
