/*
 * Gives subclasses a single call, setUpTabs, that sets the layout, the toolbar title and back
 * arrow, and a ViewPager adapter over the given fragments linked to the TabLayout. Subclasses call
 * it from onCreate after super.onCreate. tabTitles and pages must have the same length and order,
 * because the adapter reads both by position.
 */
package com.eltatra.app.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.eltatra.app.R;

/**
 * A toolbar with a back arrow over tabs that page through fragments (layout activity_tab_pager),
 * as My trips and the subscription history show them.
 */
public abstract class TabPagerActivity extends AppCompatActivity {

    protected void setUpTabs(int title, final int[] tabTitles, final Fragment... pages) {
        setContentView(R.layout.activity_tab_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabToolbar);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.tabViewPager);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar here because setSupportActionBar
        // was just called.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setTitle(title);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the caller's instances; FragmentPagerAdapter asks for an item only when
                // it has no fragment for that position, so after recreation the restored fragments
                // are used and these new ones are never attached.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitles[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // The arrow calls onBackPressed, so a subclass that overrides Back, such as
        // MyTripsActivity, gets the same behaviour from the arrow.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
