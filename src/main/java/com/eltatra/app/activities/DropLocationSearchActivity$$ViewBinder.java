/*
 * Binds the views of DropLocationSearchActivity to its fields. bind looks up each of the fourteen
 * views by resource id in the given source, casts it to the type of its field, and stores it on
 * the target. unbind clears those same fields. The activity calls ButterKnife.bind(this) right
 * after setContentView, and that drives bind, so the layout must already be inflated when bind
 * runs.
 */
package com.eltatra.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.eltatra.app.R;

/**
 * The type parameter limits targets to DropLocationSearchActivity or a subclass, so bind can write
 * the activity's package-visible view fields directly.
 */
public class DropLocationSearchActivity$$ViewBinder<T extends com.eltatra.app.activities.DropLocationSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent from
   * source, so every one of these views must exist in the inflated layout. castView then converts
   * the plain View to the field's declared type, and a view of the wrong kind fails there as well.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; only the field assignment that follows each lookup
    // keeps the view.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.placeAutoCompleteTextView, "field 'placeAutoCompleteTextView'");
    target.placeAutoCompleteTextView = finder.castView(view, R.id.placeAutoCompleteTextView, "field 'placeAutoCompleteTextView'");
    view = finder.findRequiredView(source, R.id.addressSearchRL, "field 'addressSearchRL'");
    target.addressSearchRL = finder.castView(view, R.id.addressSearchRL, "field 'addressSearchRL'");
    view = finder.findRequiredView(source, R.id.homeAddressTV, "field 'homeAddressTV'");
    target.homeAddressTV = finder.castView(view, R.id.homeAddressTV, "field 'homeAddressTV'");
    view = finder.findRequiredView(source, R.id.imageView8, "field 'imageView8'");
    target.imageView8 = finder.castView(view, R.id.imageView8, "field 'imageView8'");
    view = finder.findRequiredView(source, R.id.homeAddressLayout, "field 'homeAddressLayout'");
    target.homeAddressLayout = finder.castView(view, R.id.homeAddressLayout, "field 'homeAddressLayout'");
    view = finder.findRequiredView(source, R.id.officeAddressTextView, "field 'officeAddressTextView'");
    target.officeAddressTextView = finder.castView(view, R.id.officeAddressTextView, "field 'officeAddressTextView'");
    view = finder.findRequiredView(source, R.id.officeImageview, "field 'officeImageview'");
    target.officeImageview = finder.castView(view, R.id.officeImageview, "field 'officeImageview'");
    view = finder.findRequiredView(source, R.id.officeAddressLayout, "field 'officeAddressLayout'");
    target.officeAddressLayout = finder.castView(view, R.id.officeAddressLayout, "field 'officeAddressLayout'");
    view = finder.findRequiredView(source, R.id.linearLayout6, "field 'linearLayout6'");
    target.linearLayout6 = finder.castView(view, R.id.linearLayout6, "field 'linearLayout6'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.recentLinearLayout, "field 'recentLinearLayout'");
    target.recentLinearLayout = finder.castView(view, R.id.recentLinearLayout, "field 'recentLinearLayout'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
  }

  /**
   * Sets every field that bind filled back to null, so the target stops holding its views; reading
   * one of these fields afterwards gives null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.search = null;
    target.placeAutoCompleteTextView = null;
    target.addressSearchRL = null;
    target.homeAddressTV = null;
    target.imageView8 = null;
    target.homeAddressLayout = null;
    target.officeAddressTextView = null;
    target.officeImageview = null;
    target.officeAddressLayout = null;
    target.linearLayout6 = null;
    target.textView2 = null;
    target.recentLinearLayout = null;
    target.fab = null;
  }
}
