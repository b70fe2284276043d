/*
 * Hosts the wallet screen: a two-page ViewPager titled "Balance" and "History", linked to a
 * TabLayout, under a toolbar with an up button. onCreate inflates the layout and binds the views,
 * then setValue builds the page adapter, attaches a page listener, links the tabs and selects the
 * first page.
 */
package com.eltatra.app.activities.wallet;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.eltatra.app.R;
import com.eltatra.app.adapters.wallet.WalletViewPagerAdapter;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.PreferenceHelper;

public class WalletActivity extends AppCompatActivity{
    @Bind(R.id.toolBar_wallet)
    Toolbar toolBarWallet;
    @Bind(R.id.tabLayout_wallet)
    TabLayout tabLayoutWallet;
    @Bind(R.id.viewPager_wallet)
    ViewPager viewPagerWallet;
    /**
     * Looked up by hand in setValue rather than bound by ButterKnife.
     */
    RelativeLayout pageLoading;

    PreferenceHelper preferenceHelper;
    WalletViewPagerAdapter viewPagerAdapter;
    /**
     * Passed to the adapter together with numbOfTabs, which matches the length of this array (2).
     */
    private CharSequence[] titles = {"Balance", "History"};
    int numbOfTabs = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        setValue();
    }
    public void setValue() {

        pageLoading = (RelativeLayout)findViewById(R.id.pageLoading);
        preferenceHelper = new PreferenceHelper(this);
        setSupportActionBar(toolBarWallet);
        // getSupportActionBar returns the toolbar installed on the line before, which lets the up
        // arrow be shown.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPagerAdapter = new WalletViewPagerAdapter(getSupportFragmentManager(), titles, numbOfTabs);
        viewPagerWallet.setAdapter(viewPagerAdapter);
        // A limit of 1 keeps the page next to the current one alive; with two pages, both stay
        // created.
        viewPagerWallet.setOffscreenPageLimit(1);
        viewPagerWallet.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // onScrolled runs many times during a drag, and position is the leftmost page
                // visible, so that page's fragment has onResume called directly again and again
                // while scrolling.
                Fragment fragmentToShow = viewPagerAdapter.getFragment(position);
                fragmentToShow.onResume();
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.Log("dk", "onPageSelected");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLog.Log("dk", "onPageScrollStateChanged");
            }
        });
        // Run after the adapter is set so the tabs are created from the adapter's page titles.
        tabLayoutWallet.setupWithViewPager(viewPagerWallet);
        viewPagerWallet.setCurrentItem(0);

        toolBarWallet.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow acts like the back button instead of calling finish directly.
                onBackPressed();
            }
        });
    }
}
