/*
 * Binds SubscriptionBookActivity's fields to views found in source and sends clicks on
 * button_submit to the activity's onClick; unbind clears the same thirteen fields. All thirteen
 * ids are required. A layout that lacks one, or holds a view that does not fit its field's type,
 * makes bind throw, and the fields after it stay unset.
 */
package com.eltatra.app.activities.subscription;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

public class SubscriptionBookActivity$$ViewBinder<T extends SubscriptionBookActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the listener created below captures it and calls it later, after bind
   * has returned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.text_view_city, "field 'textViewCity'");
    target.textViewCity = finder.castView(view, R.id.text_view_city, "field 'textViewCity'");
    view = finder.findRequiredView(source, R.id.text_view_subscription_type, "field 'textViewSubscriptionType'");
    target.textViewSubscriptionType = finder.castView(view, R.id.text_view_subscription_type, "field 'textViewSubscriptionType'");
    view = finder.findRequiredView(source, R.id.text_view_duration, "field 'textViewDuration'");
    target.textViewDuration = finder.castView(view, R.id.text_view_duration, "field 'textViewDuration'");
    view = finder.findRequiredView(source, R.id.text_view_trip_type, "field 'textViewTripType'");
    target.textViewTripType = finder.castView(view, R.id.text_view_trip_type, "field 'textViewTripType'");
    view = finder.findRequiredView(source, R.id.text_view_subscription_price, "field 'textViewSubscriptionPrice'");
    target.textViewSubscriptionPrice = finder.castView(view, R.id.text_view_subscription_price, "field 'textViewSubscriptionPrice'");
    view = finder.findRequiredView(source, R.id.text_view_service_price, "field 'textViewServicePrice'");
    target.textViewServicePrice = finder.castView(view, R.id.text_view_service_price, "field 'textViewServicePrice'");
    view = finder.findRequiredView(source, R.id.text_view_total, "field 'textViewTotal'");
    target.textViewTotal = finder.castView(view, R.id.text_view_total, "field 'textViewTotal'");
    // Looked up once and then used both as the buttonSubmit field and as the view that receives
    // the click listener.
    view = finder.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit' and method 'onClick'");
    target.buttonSubmit = finder.castView(view, R.id.button_submit, "field 'buttonSubmit'");
    // A second tap that arrives before the main thread has re-enabled clicks is dropped, so a fast
    // double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.scroll_main, "field 'scrollMain'");
    target.scrollMain = finder.castView(view, R.id.scroll_main, "field 'scrollMain'");
    view = finder.findRequiredView(source, R.id.circleProgressBar, "field 'circleProgressBar'");
    target.circleProgressBar = finder.castView(view, R.id.circleProgressBar, "field 'circleProgressBar'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
    target.subscriptionPageLoading = finder.castView(view, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
  }

  /**
   * Only drops the field references set in bind; the listener stays attached to the button view
   * itself.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.textViewCity = null;
    target.textViewSubscriptionType = null;
    target.textViewDuration = null;
    target.textViewTripType = null;
    target.textViewSubscriptionPrice = null;
    target.textViewServicePrice = null;
    target.textViewTotal = null;
    target.buttonSubmit = null;
    target.scrollMain = null;
    target.circleProgressBar = null;
    target.progressBar = null;
    target.subscriptionPageLoading = null;
  }
}
