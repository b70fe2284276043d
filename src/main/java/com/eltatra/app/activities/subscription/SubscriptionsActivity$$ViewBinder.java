/*
 * Binds SubscriptionsActivity's views and clicks through ButterKnife's ViewBinder contract. bind
 * fills fourteen view fields by id and wires eight clickable views to the activity's single
 * onClick, which branches on the view id. unbind clears the same fourteen fields. The activity
 * triggers bind by calling ButterKnife.bind(this) in onCreate, after setContentView, so every id
 * must already exist in the inflated layout.
 */
package com.eltatra.app.activities.subscription;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

public class SubscriptionsActivity$$ViewBinder<T extends com.eltatra.app.activities.subscription.SubscriptionsActivity> implements ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up in source and fails with the
   * quoted description if the view is absent. castView then converts the view to the field's
   * declared type, for example a Spinner for niceSpinnerSelect or a RelativeLayout for
   * subscriptionPageLoading.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nice_spinner_select, "field 'niceSpinnerSelect'");
    target.niceSpinnerSelect = finder.castView(view, R.id.nice_spinner_select, "field 'niceSpinnerSelect'");
    view = finder.findRequiredView(source, R.id.oneWayRadioButton, "field 'oneWayRadioButton'");
    target.oneWayRadioButton = finder.castView(view, R.id.oneWayRadioButton, "field 'oneWayRadioButton'");
    view = finder.findRequiredView(source, R.id.tripTypeRadioGroup, "field 'tripTypeRadioGroup'");
    target.tripTypeRadioGroup = finder.castView(view, R.id.tripTypeRadioGroup, "field 'tripTypeRadioGroup'");
    view = finder.findRequiredView(source, R.id.firstTextView, "field 'firstTextView'");
    target.firstTextView = finder.castView(view, R.id.firstTextView, "field 'firstTextView'");
    view = finder.findRequiredView(source, R.id.firstOneWayTripTV, "field 'firstOneWayTripTV'");
    target.firstOneWayTripTV = finder.castView(view, R.id.firstOneWayTripTV, "field 'firstOneWayTripTV'");
    view = finder.findRequiredView(source, R.id.secondTextView, "field 'secondTextView'");
    target.secondTextView = finder.castView(view, R.id.secondTextView, "field 'secondTextView'");
    view = finder.findRequiredView(source, R.id.secondOneWayTripTV, "field 'secondOneWayTripTV'");
    target.secondOneWayTripTV = finder.castView(view, R.id.secondOneWayTripTV, "field 'secondOneWayTripTV'");
    view = finder.findRequiredView(source, R.id.thirdTextView, "field 'thirdTextView'");
    target.thirdTextView = finder.castView(view, R.id.thirdTextView, "field 'thirdTextView'");
    view = finder.findRequiredView(source, R.id.thridOneWayTripTV, "field 'thridOneWayTripTV'");
    target.thridOneWayTripTV = finder.castView(view, R.id.thridOneWayTripTV, "field 'thridOneWayTripTV'");
    view = finder.findRequiredView(source, R.id.fourthTextView, "field 'fourthTextView'");
    target.fourthTextView = finder.castView(view, R.id.fourthTextView, "field 'fourthTextView'");
    view = finder.findRequiredView(source, R.id.fourthOneWayTripTV, "field 'fourthOneWayTripTV'");
    target.fourthOneWayTripTV = finder.castView(view, R.id.fourthOneWayTripTV, "field 'fourthOneWayTripTV'");
    view = finder.findRequiredView(source, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
    target.subscriptionPageLoading = finder.castView(view, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
    view = finder.findRequiredView(source, R.id.circle_indicator, "field 'circleIndicator'");
    target.circleIndicator = finder.castView(view, R.id.circle_indicator, "field 'circleIndicator'");
    view = finder.findRequiredView(source, R.id.text_view_no_active_user, "field 'textViewNoActiveUser'");
    target.textViewNoActiveUser = finder.castView(view, R.id.text_view_no_active_user, "field 'textViewNoActiveUser'");
    // All eight listeners forward to the same target.onClick(View), so the activity tells the
    // buttons apart only by view.getId(). DebouncingOnClickListener drops rapid repeat taps, which
    // keeps a double tap from opening the booking screen twice.
    view = finder.findRequiredView(source, R.id.PaySecondone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.PaySecond, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.thridOneWayButton, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fourthOneWayButton, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_active, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_faq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_tnc, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_subscriber_for_packg, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls only the fourteen bound fields; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.niceSpinnerSelect = null;
    target.oneWayRadioButton = null;
    target.tripTypeRadioGroup = null;
    target.firstTextView = null;
    target.firstOneWayTripTV = null;
    target.secondTextView = null;
    target.secondOneWayTripTV = null;
    target.thirdTextView = null;
    target.thridOneWayTripTV = null;
    target.fourthTextView = null;
    target.fourthOneWayTripTV = null;
    target.subscriptionPageLoading = null;
    target.circleIndicator = null;
    target.textViewNoActiveUser = null;
  }
}
