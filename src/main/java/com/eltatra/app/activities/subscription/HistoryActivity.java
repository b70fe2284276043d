package com.eltatra.app.activities.subscription;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.eltatra.app.R;
import com.eltatra.app.fragments.subscription.CancelSubsFragment;
import com.eltatra.app.fragments.subscription.CompletedSubsFragment;
import com.eltatra.app.fragments.subscription.UpcomingSubsFragment;
import com.eltatra.app.utils.PreferenceHelper;

/**
 * Trip history of one subscription: Upcoming, Completed and Cancelled tabs. The fragments send
 * PreferenceHelper.getSubscriptionId(), so the "subsId" extra is stored there first.
 */
public class HistoryActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        new PreferenceHelper(this).putSubscriptionId(getIntent().getStringExtra("subsId"));
        toolbar = (Toolbar) findViewById(R.id.tabToolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.tabViewPager);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setTitle(R.string.subs_history_title);

        final CharSequence[] titles = {getString(R.string.tab_upcoming), getString(R.string.tab_completed),
                getString(R.string.tab_cancelled)};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new UpcomingSubsFragment();
                    case 1:
                        return new CompletedSubsFragment();
                    default:
                        return new CancelSubsFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
