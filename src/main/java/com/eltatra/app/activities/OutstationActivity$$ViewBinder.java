/*
 * Connects an OutstationActivity's fields and click handling to the views that the finder locates
 * in source. bind looks up each id, casts the view to the field's declared type and stores it on
 * the target. For eight ids it also installs a debouncing listener that passes the clicked view to
 * target.onClick, which tells them apart by id. Two of those eight ids have no field and get only
 * the listener. unbind clears the same 34 fields that bind assigned. bind can succeed only once a
 * layout containing every listed id is in place.
 */
package com.eltatra.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

/**
 * The bound T lets one binder serve OutstationActivity and any subclass, since it only touches
 * fields and the onClick method declared on that class.
 */
public class OutstationActivity$$ViewBinder<T extends OutstationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is absent from source, findRequiredView reports the quoted
   * description and throws, so fields after that point stay unset. target is final so the
   * anonymous listeners below can capture it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each step overwrites it before the next cast or
    // listener setup.
    View view;
    view = finder.findRequiredView(source, R.id.nice_spinner_select, "field 'niceSpinnerSelect'");
    // castView turns the generic View into the field's declared type, here a Spinner. A layout
    // whose view under this id has another type fails with the same quoted description.
    target.niceSpinnerSelect = finder.castView(view, R.id.nice_spinner_select, "field 'niceSpinnerSelect'");
    view = finder.findRequiredView(source, R.id.subscription, "field 'subscription'");
    target.subscription = finder.castView(view, R.id.subscription, "field 'subscription'");
    view = finder.findRequiredView(source, R.id.weeklyRadioButton, "field 'weeklyRadioButton'");
    target.weeklyRadioButton = finder.castView(view, R.id.weeklyRadioButton, "field 'weeklyRadioButton'");
    view = finder.findRequiredView(source, R.id.monthlyRadiobutton, "field 'monthlyRadiobutton'");
    target.monthlyRadiobutton = finder.castView(view, R.id.monthlyRadiobutton, "field 'monthlyRadiobutton'");
    // The radio groups and their buttons are bound separately, although the activity hides the
    // trip-type label and its group whenever it shows a city's charges.
    view = finder.findRequiredView(source, R.id.subscriptionRadioGroup, "field 'subscriptionRadioGroup'");
    target.subscriptionRadioGroup = finder.castView(view, R.id.subscriptionRadioGroup, "field 'subscriptionRadioGroup'");
    view = finder.findRequiredView(source, R.id.tripType, "field 'tripType'");
    target.tripType = finder.castView(view, R.id.tripType, "field 'tripType'");
    view = finder.findRequiredView(source, R.id.oneWayRadioButton, "field 'oneWayRadioButton'");
    target.oneWayRadioButton = finder.castView(view, R.id.oneWayRadioButton, "field 'oneWayRadioButton'");
    view = finder.findRequiredView(source, R.id.roundTripRadioButton, "field 'roundTripRadioButton'");
    target.roundTripRadioButton = finder.castView(view, R.id.roundTripRadioButton, "field 'roundTripRadioButton'");
    view = finder.findRequiredView(source, R.id.tripTypeRadioGroup, "field 'tripTypeRadioGroup'");
    target.tripTypeRadioGroup = finder.castView(view, R.id.tripTypeRadioGroup, "field 'tripTypeRadioGroup'");
    view = finder.findRequiredView(source, R.id.oneWayTripTV, "field 'oneWayTripTV'");
    target.oneWayTripTV = finder.castView(view, R.id.oneWayTripTV, "field 'oneWayTripTV'");
    view = finder.findRequiredView(source, R.id.firstTextView, "field 'firstTextView'");
    target.firstTextView = finder.castView(view, R.id.firstTextView, "field 'firstTextView'");
    view = finder.findRequiredView(source, R.id.firstOneWayTripTV, "field 'firstOneWayTripTV'");
    target.firstOneWayTripTV = finder.castView(view, R.id.firstOneWayTripTV, "field 'firstOneWayTripTV'");
    view = finder.findRequiredView(source, R.id.firstLinearLayout, "field 'firstLinearLayout'");
    target.firstLinearLayout = finder.castView(view, R.id.firstLinearLayout, "field 'firstLinearLayout'");
    view = finder.findRequiredView(source, R.id.secondTextView, "field 'secondTextView'");
    target.secondTextView = finder.castView(view, R.id.secondTextView, "field 'secondTextView'");
    view = finder.findRequiredView(source, R.id.secondOneWayTripTV, "field 'secondOneWayTripTV'");
    target.secondOneWayTripTV = finder.castView(view, R.id.secondOneWayTripTV, "field 'secondOneWayTripTV'");
    view = finder.findRequiredView(source, R.id.secondLinearLayout, "field 'secondLinearLayout'");
    target.secondLinearLayout = finder.castView(view, R.id.secondLinearLayout, "field 'secondLinearLayout'");
    view = finder.findRequiredView(source, R.id.automaticLayout, "field 'automaticLayout'");
    target.automaticLayout = finder.castView(view, R.id.automaticLayout, "field 'automaticLayout'");
    view = finder.findRequiredView(source, R.id.thirdTextView, "field 'thirdTextView'");
    target.thirdTextView = finder.castView(view, R.id.thirdTextView, "field 'thirdTextView'");
    view = finder.findRequiredView(source, R.id.thridOneWayTripTV, "field 'thridOneWayTripTV'");
    target.thridOneWayTripTV = finder.castView(view, R.id.thridOneWayTripTV, "field 'thridOneWayTripTV'");
    // The description names both the field and onClick because this view is stored and also wired
    // to the handler, so a missing id reports both uses.
    view = finder.findRequiredView(source, R.id.thridOneWayButton, "field 'thridOneWayButton' and method 'onClick'");
    target.thridOneWayButton = finder.castView(view, R.id.thridOneWayButton, "field 'thridOneWayButton'");
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. doClick hands
    // the clicked view to target.onClick unchanged, so the activity can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Passing p0 through unchanged is what lets a single onClick serve every wired button. A
          // different view here would send the click to the wrong case.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.thridLinearLayout, "field 'thridLinearLayout'");
    target.thridLinearLayout = finder.castView(view, R.id.thridLinearLayout, "field 'thridLinearLayout'");
    view = finder.findRequiredView(source, R.id.fourthTextView, "field 'fourthTextView'");
    target.fourthTextView = finder.castView(view, R.id.fourthTextView, "field 'fourthTextView'");
    view = finder.findRequiredView(source, R.id.fourthOneWayTripTV, "field 'fourthOneWayTripTV'");
    target.fourthOneWayTripTV = finder.castView(view, R.id.fourthOneWayTripTV, "field 'fourthOneWayTripTV'");
    view = finder.findRequiredView(source, R.id.fourthOneWayButton, "field 'fourthOneWayButton' and method 'onClick'");
    target.fourthOneWayButton = finder.castView(view, R.id.fourthOneWayButton, "field 'fourthOneWayButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fourthLinearLayout, "field 'fourthLinearLayout'");
    target.fourthLinearLayout = finder.castView(view, R.id.fourthLinearLayout, "field 'fourthLinearLayout'");
    // This button and the three other switching buttons are wired to onClick but match no case
    // there, so their clicks end in the default branch; the activity also hides all four on
    // creation.
    view = finder.findRequiredView(source, R.id.subscriptionButn, "field 'subscriptionButn' and method 'onClick'");
    target.subscriptionButn = finder.castView(view, R.id.subscriptionButn, "field 'subscriptionButn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.subscriptionButnWhite, "field 'subscriptionButnWhite' and method 'onClick'");
    target.subscriptionButnWhite = finder.castView(view, R.id.subscriptionButnWhite, "field 'subscriptionButnWhite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.outstationButn, "field 'outstationButn' and method 'onClick'");
    target.outstationButn = finder.castView(view, R.id.outstationButn, "field 'outstationButn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.outstationButnWhite, "field 'outstationButnWhite' and method 'onClick'");
    target.outstationButnWhite = finder.castView(view, R.id.outstationButnWhite, "field 'outstationButnWhite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.thirdView, "field 'thirdView'");
    // Fields typed as plain View need no cast, so the found view is assigned directly. The same
    // holds for fourthView and additionalLineView below.
    target.thirdView = view;
    view = finder.findRequiredView(source, R.id.fourthView, "field 'fourthView'");
    target.fourthView = view;
    view = finder.findRequiredView(source, R.id.additionalLineView, "field 'additionalLineView'");
    target.additionalLineView = view;
    view = finder.findRequiredView(source, R.id.additionalLine, "field 'additionalLine'");
    target.additionalLine = finder.castView(view, R.id.additionalLine, "field 'additionalLine'");
    view = finder.findRequiredView(source, R.id.subscriptionLinearLayout, "field 'subscriptionLinearLayout'");
    target.subscriptionLinearLayout = finder.castView(view, R.id.subscriptionLinearLayout, "field 'subscriptionLinearLayout'");
    // These two ids have no field in the activity, so only a listener is installed. They are the
    // only ids onClick acts on: PaySecondone opens the first one-way entry's link and PaySecond
    // opens the second.
    view = finder.findRequiredView(source, R.id.PaySecondone, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.PaySecond, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls each of the 34 fields that bind assigned, so the activity keeps no view references. The
   * click listeners stay attached to their views and still hold target through the captured final
   * parameter.
   */
  @Override public void unbind(T target) {
    target.niceSpinnerSelect = null;
    target.subscription = null;
    target.weeklyRadioButton = null;
    target.monthlyRadiobutton = null;
    target.subscriptionRadioGroup = null;
    target.tripType = null;
    target.oneWayRadioButton = null;
    target.roundTripRadioButton = null;
    target.tripTypeRadioGroup = null;
    target.oneWayTripTV = null;
    target.firstTextView = null;
    target.firstOneWayTripTV = null;
    target.firstLinearLayout = null;
    target.secondTextView = null;
    target.secondOneWayTripTV = null;
    target.secondLinearLayout = null;
    target.automaticLayout = null;
    target.thirdTextView = null;
    target.thridOneWayTripTV = null;
    target.thridOneWayButton = null;
    target.thridLinearLayout = null;
    target.fourthTextView = null;
    target.fourthOneWayTripTV = null;
    target.fourthOneWayButton = null;
    target.fourthLinearLayout = null;
    target.subscriptionButn = null;
    target.subscriptionButnWhite = null;
    target.outstationButn = null;
    target.outstationButnWhite = null;
    target.thirdView = null;
    target.fourthView = null;
    target.additionalLineView = null;
    target.additionalLine = null;
    target.subscriptionLinearLayout = null;
  }
}
