/*
 * Binds the wallet screen's toolbar, tab layout and view pager into WalletActivity's fields by id,
 * and unbind clears those three references.
 */
package com.eltatra.app.activities.wallet;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.eltatra.app.R;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type makes binding throw, with the quoted field name in
    // the error.
    view = finder.findRequiredView(source, R.id.toolBar_wallet, "field 'toolBarWallet'");
    target.toolBarWallet = finder.<Toolbar>castView(view, R.id.toolBar_wallet, "field 'toolBarWallet'");
    view = finder.findRequiredView(source, R.id.tabLayout_wallet, "field 'tabLayoutWallet'");
    target.tabLayoutWallet = finder.<TabLayout>castView(view, R.id.tabLayout_wallet, "field 'tabLayoutWallet'");
    view = finder.findRequiredView(source, R.id.viewPager_wallet, "field 'viewPagerWallet'");
    target.viewPagerWallet = finder.<ViewPager>castView(view, R.id.viewPager_wallet, "field 'viewPagerWallet'");
  }

  @Override
  public void unbind(T target) {
    target.toolBarWallet = null;
    target.tabLayoutWallet = null;
    target.viewPagerWallet = null;
  }
}
