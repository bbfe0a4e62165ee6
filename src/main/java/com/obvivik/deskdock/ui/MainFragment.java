/*
 * Hosts a two-tab pager, with instructions at position 0 and status at position 1, and tab titles
 * taken from string resources. showInstructions and showStatus switch tabs and also store the
 * choice in selectedPage. This means a call made before onCreateView still takes effect, because
 * the view applies selectedPage 100 ms after it is built.
 */
package com.obvivik.deskdock.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivik.deskdock.pro.R;

public class MainFragment extends Fragment {

    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private int selectedPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager makes this fragment, not the activity, the owner of the
        // pages.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // selectedPage is read when the runnable runs, not when it is posted, so a showStatus call
        // during the 100 ms delay still wins.
        viewPager.postDelayed(new Runnable() {
            @Override public void run() {
                viewPager.setCurrentItem(selectedPage);
            }
        }, 100);

        return view;
    }

    public void showInstructions() {
        // viewPager is null until onCreateView has run; in that case only selectedPage is updated.
        if (viewPager != null) viewPager.setCurrentItem(0);
        selectedPage = 0;
    }

    public void showStatus() {
        if (viewPager != null) viewPager.setCurrentItem(1);
        selectedPage = 1;
    }

    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            // Each call creates a new page: position 0 gives the instructions page and every other
            // position gives the status page.
            return position==0 ? new InstructionsFragment() : new StatusFragment();
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public CharSequence getPageTitle(int position) {
            return position==0 ? MainFragment.this.getString(R.string.fragment_title_instructions)
                               : MainFragment.this.getString(R.string.fragment_title_status);
        }
    }
}
