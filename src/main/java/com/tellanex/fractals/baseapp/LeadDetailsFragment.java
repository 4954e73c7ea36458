/*
 * Shows leads in three swipeable tabs and relabels the main activity's toolbar for this section.
 * onCreateView sets the title to "Lead", shows the filter and search icons and hides the
 * notification icon. It does this through views held in Global, which must already be set or these
 * calls throw. It then builds the OPEN, BOOKED and CANCELLED tabs and links the TabLayout and
 * ViewPager both ways, so a swipe moves the tab indicator and a tap moves the pager.
 */
package com.tellanex.fractals.baseapp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.tellanex.fractals.baseapp.support.Global;

/**
 * Hosts the open, booked and cancelled lead tabs. All its work is done in onCreateView, so a
 * subclass that overrides onCreateView (MapFragment) inherits nothing that runs.
 */
public class LeadDetailsFragment extends Fragment
{
    TabLayout tabLayout;
    ViewPager viewPager;
    DatabaseReference databaseReference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lead_details, container, false);
        Global.tvTitle_MainActivity.setText("Lead");
        Global.ivFilter_MainActivity.setVisibility(View.VISIBLE);
        Global.ivSearch_MainActivity.setVisibility(View.VISIBLE);
        Global.ivNotification_MainActivity.setVisibility(View.GONE);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_LeadDetailsFrag);
        tabLayout.addTab(tabLayout.newTab().setText("OPEN"));
        tabLayout.addTab(tabLayout.newTab().setText("BOOKED"));
        tabLayout.addTab(tabLayout.newTab().setText("CANCELLED"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager_LeadDetailsFrag);
        // getChildFragmentManager is used because the pages live inside this fragment; the page
        // count comes from the three tabs just added.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return view;
    }

    /**
     * FragmentStatePagerAdapter asks getItem for a fresh fragment whenever a page is needed and
     * may destroy off-screen pages, keeping only their saved state.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter
    {
        int mNumOfTabs;
        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }
        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return new LeadListfragment();
                case 1:
                    return new BookedLead_Frag();
                // Any position other than 0 or 1 lands here, so a fourth tab would also show
                // CancelledLead_Frag.
                default:
                    return new CancelledLead_Frag();
            }
        }
        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
