/*
 * Finds the five views the login screen uses by resource id and stores each one in the matching
 * field of the target activity. Clicks on the bottom next button and on the top next text are both
 * routed to the activity's single onClick. bind has to run after the layout is set, because every
 * lookup is required. unbind clears the same five fields.
 */
package com.eltatra.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

public class PhoneNoLoginActivity$$ViewBinder<T extends com.eltatra.app.activities.PhoneNoLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is not in the source, so after
    // a bind that completes, every field here is non-null.
    view = finder.findRequiredView(source, R.id.tvphno, "field 'tvphno'");
    target.tvphno = finder.castView(view, R.id.tvphno, "field 'tvphno'");
    view = finder.findRequiredView(source, R.id.mobileNoET, "field 'mobileNoET'");
    target.mobileNoET = finder.castView(view, R.id.mobileNoET, "field 'mobileNoET'");
    view = finder.findRequiredView(source, R.id.loginNextbutn, "field 'loginNextbutn' and method 'onClick'");
    target.loginNextbutn = finder.castView(view, R.id.loginNextbutn, "field 'loginNextbutn'");
    // The debouncing listener drops a second click that comes before the first has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.topNextTV, "field 'topNextTV' and method 'onClick'");
    target.topNextTV = finder.castView(view, R.id.topNextTV, "field 'topNextTV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.PhnoLoginPageLoading, "field 'phnoLoginPageLoading'");
    target.phnoLoginPageLoading = finder.castView(view, R.id.PhnoLoginPageLoading, "field 'phnoLoginPageLoading'");
  }

  @Override
  public void unbind(T target) {
    target.tvphno = null;
    target.mobileNoET = null;
    target.loginNextbutn = null;
    target.topNextTV = null;
    target.phnoLoginPageLoading = null;
  }
}
