/*
 * Creates a new fragment for a tab in getItem and records, per position, whichever instance
 * instantiateItem returns, so getFragment gives the fragment the pager actually shows. numbOfTabs
 * sets both the size of the fragment array and the page count, so titles must hold at least that
 * many entries.
 */
package com.eltatra.app.adapters.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.eltatra.app.fragments.wallet.WalletBalanceFragment;
import com.eltatra.app.fragments.wallet.WalletHistoryFragment;

/**
 * Wallet tabs: 0 = balance (add money), 1 = history. getFragment returns the instance the pager
 * shows, including one restored by the FragmentManager.
 */
public class WalletViewPagerAdapter extends FragmentPagerAdapter {

    CharSequence[] titles;
    int numbOfTabs;
    Fragment[] fragments;

    public WalletViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int numbOfTabs) {
        super(fm);
        this.titles = titles;
        this.numbOfTabs = numbOfTabs;
        fragments = new Fragment[numbOfTabs];
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new WalletBalanceFragment();
        }
        // Every position other than 0 gets a history fragment.
        return new WalletHistoryFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already held by the FragmentManager, such as one
        // restored after recreation, and calls getItem only when none exists; storing the result
        // here keeps getFragment accurate.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    public Fragment getFragment(int position) {
        // Returns null until the pager has instantiated that position.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return numbOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
