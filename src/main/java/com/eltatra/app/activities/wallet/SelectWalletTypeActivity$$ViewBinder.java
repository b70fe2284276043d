/*
 * Binds the wallet period screen's toolbar, three radio buttons, proceed button and loading layout
 * into the target activity's fields, and sends clicks on the radio buttons and proceed button to
 * the activity's single onClick. Views are found in source by id and cast to the field's type, and
 * unbind releases the field references afterwards.
 */
package com.eltatra.app.activities.wallet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

public class SelectWalletTypeActivity$$ViewBinder<T extends SelectWalletTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field in that error; castView then checks that the view has the field's type.
    view = finder.findRequiredView(source, R.id.walletToolbar, "field 'walletToolbar'");
    target.walletToolbar = finder.<Toolbar>castView(view, R.id.walletToolbar, "field 'walletToolbar'");
    // The three radio buttons and the proceed button share one handler, so the activity tells them
    // apart only by view id.
    view = finder.findRequiredView(source, R.id.lastMonth, "field 'lastMonth' and method 'onClick'");
    target.lastMonth = finder.<RadioButton>castView(view, R.id.lastMonth, "field 'lastMonth'");
    // DebouncingOnClickListener filters out repeat clicks that arrive in quick succession before
    // passing one on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lastThreeMonth, "field 'lastThreeMonth' and method 'onClick'");
    target.lastThreeMonth = finder.<RadioButton>castView(view, R.id.lastThreeMonth, "field 'lastThreeMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lastSixMonth, "field 'lastSixMonth' and method 'onClick'");
    target.lastSixMonth = finder.<RadioButton>castView(view, R.id.lastSixMonth, "field 'lastSixMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonProceed, "field 'buttonProceed' and method 'onClick'");
    target.buttonProceed = finder.<Button>castView(view, R.id.buttonProceed, "field 'buttonProceed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The loading layout is only bound to a field and gets no click handler.
    view = finder.findRequiredView(source, R.id.wallet_history_pageLoading, "field 'walletHistoryPageLoading'");
    target.walletHistoryPageLoading = finder.<RelativeLayout>castView(view, R.id.wallet_history_pageLoading, "field 'walletHistoryPageLoading'");
  }

  /**
   * Clears every field that bind set, so the activity stops referencing the views; the click
   * listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.walletToolbar = null;
    target.lastMonth = null;
    target.lastThreeMonth = null;
    target.lastSixMonth = null;
    target.buttonProceed = null;
    target.walletHistoryPageLoading = null;
  }
}
