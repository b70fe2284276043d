/*
 * Connects the view fields of SubsUpComingTripActivity to the views of its inflated layout, and
 * sends clicks on the cancel button to the activity's onClick. bind looks up each id in source,
 * casts the view to the field's type and stores it on target. unbind clears those same fields.
 * ButterKnife.bind(this) in the activity's onCreate runs bind, so every field is set before the
 * rest of onCreate reads it. If a view is missing or has the wrong type, bind stops with an
 * exception rather than leaving a field null.
 */
package com.eltatra.app.activities.subscription;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

/**
 * The binder writes the activity's package-private fields directly, so it must stay in the same
 * package. T is bounded by the activity type, so a subclass of the activity can be bound with this
 * binder as well.
 */
public class SubsUpComingTripActivity$$ViewBinder<T extends SubsUpComingTripActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. Each pair of lines below overwrites it and then
    // stores the result on target, so no view reference outlives its own pair.
    View view;
    // The third argument only builds the error message. If the id is not found under source, the
    // exception names this field, and castView does the same if the view is not of the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.circleProgressBar, "field 'circleProgressBar'");
    target.circleProgressBar = finder.castView(view, R.id.circleProgressBar, "field 'circleProgressBar'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.pageLoading, "field 'pageLoading'");
    target.pageLoading = finder.castView(view, R.id.pageLoading, "field 'pageLoading'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.rideStatusTextView, "field 'rideStatusTextView'");
    target.rideStatusTextView = finder.castView(view, R.id.rideStatusTextView, "field 'rideStatusTextView'");
    // The layout id and the field name need not match. Here tool_bar fills toolBar, just as
    // Image_view_edit_booking_date fills imageViewEditBookingDate and subscription_PageLoading
    // fills subscriptionPageLoading further down.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.driverNameTextView, "field 'driverNameTextView'");
    target.driverNameTextView = finder.castView(view, R.id.driverNameTextView, "field 'driverNameTextView'");
    view = finder.findRequiredView(source, R.id.driverIdTextView, "field 'driverIdTextView'");
    target.driverIdTextView = finder.castView(view, R.id.driverIdTextView, "field 'driverIdTextView'");
    view = finder.findRequiredView(source, R.id.callImageButton, "field 'callImageButton'");
    target.callImageButton = finder.castView(view, R.id.callImageButton, "field 'callImageButton'");
    view = finder.findRequiredView(source, R.id.mobileNoTextView, "field 'mobileNoTextView'");
    target.mobileNoTextView = finder.castView(view, R.id.mobileNoTextView, "field 'mobileNoTextView'");
    view = finder.findRequiredView(source, R.id.callDriverLayout, "field 'callDriverLayout'");
    target.callDriverLayout = finder.castView(view, R.id.callDriverLayout, "field 'callDriverLayout'");
    view = finder.findRequiredView(source, R.id.nameLayout, "field 'nameLayout'");
    target.nameLayout = finder.castView(view, R.id.nameLayout, "field 'nameLayout'");
    view = finder.findRequiredView(source, R.id.tripTypeTV, "field 'tripTypeTV'");
    target.tripTypeTV = finder.castView(view, R.id.tripTypeTV, "field 'tripTypeTV'");
    view = finder.findRequiredView(source, R.id.manualImageView, "field 'manualImageView'");
    target.manualImageView = finder.castView(view, R.id.manualImageView, "field 'manualImageView'");
    view = finder.findRequiredView(source, R.id.transmissionTypeTextView, "field 'transmissionTypeTextView'");
    target.transmissionTypeTextView = finder.castView(view, R.id.transmissionTypeTextView, "field 'transmissionTypeTextView'");
    view = finder.findRequiredView(source, R.id.transmissionTextView, "field 'transmissionTextView'");
    target.transmissionTextView = finder.castView(view, R.id.transmissionTextView, "field 'transmissionTextView'");
    view = finder.findRequiredView(source, R.id.transmisionImageView, "field 'transmisionImageView'");
    target.transmisionImageView = finder.castView(view, R.id.transmisionImageView, "field 'transmisionImageView'");
    view = finder.findRequiredView(source, R.id.locationTextView, "field 'locationTextView'");
    target.locationTextView = finder.castView(view, R.id.locationTextView, "field 'locationTextView'");
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.locationImageView, "field 'locationImageView'");
    target.locationImageView = finder.castView(view, R.id.locationImageView, "field 'locationImageView'");
    view = finder.findRequiredView(source, R.id.timeTextView, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.timeTextView, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.timeValueTextView, "field 'timeValueTextView'");
    target.timeValueTextView = finder.castView(view, R.id.timeValueTextView, "field 'timeValueTextView'");
    // The field tripStart is declared as a plain View, so the found view is stored as it is, with
    // no castView step. tripEnd below is handled the same way.
    view = finder.findRequiredView(source, R.id.tripStart, "field 'tripStart'");
    target.tripStart = view;
    view = finder.findRequiredView(source, R.id.tripStartImageView, "field 'tripStartImageView'");
    target.tripStartImageView = finder.castView(view, R.id.tripStartImageView, "field 'tripStartImageView'");
    view = finder.findRequiredView(source, R.id.tripStartTimeTextView, "field 'tripStartTimeTextView'");
    target.tripStartTimeTextView = finder.castView(view, R.id.tripStartTimeTextView, "field 'tripStartTimeTextView'");
    view = finder.findRequiredView(source, R.id.tripStartTimeTextValue, "field 'tripStartTimeTextValue'");
    target.tripStartTimeTextValue = finder.castView(view, R.id.tripStartTimeTextValue, "field 'tripStartTimeTextValue'");
    view = finder.findRequiredView(source, R.id.tripStartLayout, "field 'tripStartLayout'");
    target.tripStartLayout = finder.castView(view, R.id.tripStartLayout, "field 'tripStartLayout'");
    view = finder.findRequiredView(source, R.id.tripStartRL, "field 'tripStartRL'");
    target.tripStartRL = finder.castView(view, R.id.tripStartRL, "field 'tripStartRL'");
    view = finder.findRequiredView(source, R.id.tripEnd, "field 'tripEnd'");
    target.tripEnd = view;
    view = finder.findRequiredView(source, R.id.tripEndImageView, "field 'tripEndImageView'");
    target.tripEndImageView = finder.castView(view, R.id.tripEndImageView, "field 'tripEndImageView'");
    view = finder.findRequiredView(source, R.id.tripEndTimeTextView, "field 'tripEndTimeTextView'");
    target.tripEndTimeTextView = finder.castView(view, R.id.tripEndTimeTextView, "field 'tripEndTimeTextView'");
    view = finder.findRequiredView(source, R.id.tripEndTimeTextValue, "field 'tripEndTimeTextValue'");
    target.tripEndTimeTextValue = finder.castView(view, R.id.tripEndTimeTextValue, "field 'tripEndTimeTextValue'");
    view = finder.findRequiredView(source, R.id.tripEndLayout, "field 'tripEndLayout'");
    target.tripEndLayout = finder.castView(view, R.id.tripEndLayout, "field 'tripEndLayout'");
    view = finder.findRequiredView(source, R.id.tripEndRL, "field 'tripEndRL'");
    target.tripEndRL = finder.castView(view, R.id.tripEndRL, "field 'tripEndRL'");
    view = finder.findRequiredView(source, R.id.driverNameImageView, "field 'driverNameImageView'");
    target.driverNameImageView = finder.castView(view, R.id.driverNameImageView, "field 'driverNameImageView'");
    view = finder.findRequiredView(source, R.id.toatlaTripSpanLable, "field 'toatlaTripSpanLable'");
    target.toatlaTripSpanLable = finder.castView(view, R.id.toatlaTripSpanLable, "field 'toatlaTripSpanLable'");
    view = finder.findRequiredView(source, R.id.tripTime, "field 'tripTime'");
    target.tripTime = finder.castView(view, R.id.tripTime, "field 'tripTime'");
    view = finder.findRequiredView(source, R.id.tripTimeLayout, "field 'tripTimeLayout'");
    target.tripTimeLayout = finder.castView(view, R.id.tripTimeLayout, "field 'tripTimeLayout'");
    view = finder.findRequiredView(source, R.id.triptiming, "field 'triptiming'");
    target.triptiming = finder.castView(view, R.id.triptiming, "field 'triptiming'");
    view = finder.findRequiredView(source, R.id.totalTextView, "field 'totalTextView'");
    target.totalTextView = finder.castView(view, R.id.totalTextView, "field 'totalTextView'");
    view = finder.findRequiredView(source, R.id.totalValue, "field 'totalValue'");
    target.totalValue = finder.castView(view, R.id.totalValue, "field 'totalValue'");
    view = finder.findRequiredView(source, R.id.totalLayout, "field 'totalLayout'");
    target.totalLayout = finder.castView(view, R.id.totalLayout, "field 'totalLayout'");
    view = finder.findRequiredView(source, R.id.tripDetailScrollView, "field 'tripDetailScrollView'");
    target.tripDetailScrollView = finder.castView(view, R.id.tripDetailScrollView, "field 'tripDetailScrollView'");
    // The description names both the field and the onClick method. A missing cancel button
    // therefore reports that both the field binding and the click binding failed.
    view = finder.findRequiredView(source, R.id.cancelDriverButton, "field 'cancelDriverButton' and method 'onClick'");
    target.cancelDriverButton = finder.castView(view, R.id.cancelDriverButton, "field 'cancelDriverButton'");
    // The listener goes on the same view that was just cast into cancelDriverButton.
    // DebouncingOnClickListener ignores further clicks until the one in progress has been handled,
    // so a quick double tap reaches the activity's cancel request once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's onClick takes no arguments, so the clicked view p0 is dropped. Every
        // accepted click leads to cancelWebService in the activity.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancelDriverButtonRL, "field 'cancelDriverButtonRL'");
    target.cancelDriverButtonRL = finder.castView(view, R.id.cancelDriverButtonRL, "field 'cancelDriverButtonRL'");
    view = finder.findRequiredView(source, R.id.fareDetailsLayout, "field 'fareDetailsLayout'");
    target.fareDetailsLayout = finder.castView(view, R.id.fareDetailsLayout, "field 'fareDetailsLayout'");
    view = finder.findRequiredView(source, R.id.driverImageView, "field 'driverImageView'");
    target.driverImageView = finder.castView(view, R.id.driverImageView, "field 'driverImageView'");
    view = finder.findRequiredView(source, R.id.Image_view_edit_booking_date, "field 'imageViewEditBookingDate'");
    target.imageViewEditBookingDate = finder.castView(view, R.id.Image_view_edit_booking_date, "field 'imageViewEditBookingDate'");
    // subscriptionPageLoading is the overlay the activity shows while its cancel and reschedule
    // requests are running. The activity reads it from network callbacks, so it must be bound
    // before any request can start.
    view = finder.findRequiredView(source, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
    target.subscriptionPageLoading = finder.castView(view, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
    view = finder.findRequiredView(source, R.id.cancelReasonImageView, "field 'cancelReasonImageView'");
    target.cancelReasonImageView = finder.castView(view, R.id.cancelReasonImageView, "field 'cancelReasonImageView'");
    view = finder.findRequiredView(source, R.id.cancelReasonLable, "field 'cancelReasonLable'");
    target.cancelReasonLable = finder.castView(view, R.id.cancelReasonLable, "field 'cancelReasonLable'");
    // The cancellation-reason views are looked up as required, even though the activity hides
    // cancelReasonRl when no reason was passed in. The layout must still contain all of them, or
    // bind throws.
    view = finder.findRequiredView(source, R.id.cancelReason, "field 'cancelReason'");
    target.cancelReason = finder.castView(view, R.id.cancelReason, "field 'cancelReason'");
    view = finder.findRequiredView(source, R.id.cancelReasonLayout, "field 'cancelReasonLayout'");
    target.cancelReasonLayout = finder.castView(view, R.id.cancelReasonLayout, "field 'cancelReasonLayout'");
    view = finder.findRequiredView(source, R.id.cancelReasonRl, "field 'cancelReasonRl'");
    target.cancelReasonRl = finder.castView(view, R.id.cancelReasonRl, "field 'cancelReasonRl'");
  }

  /**
   * unbind undoes bind field by field. It does not touch the views themselves or their listeners.
   */
  @Override
  public void unbind(T target) {
    // After this point, any code that reads one of these fields on target gets null. Calls that
    // dereference them, such as the activity's network callbacks, would then throw a
    // NullPointerException.
    target.circleProgressBar = null;
    target.progressBar = null;
    target.pageLoading = null;
    target.titleTextView = null;
    target.rideStatusTextView = null;
    target.toolBar = null;
    target.driverNameTextView = null;
    target.driverIdTextView = null;
    target.callImageButton = null;
    target.mobileNoTextView = null;
    target.callDriverLayout = null;
    target.nameLayout = null;
    target.tripTypeTV = null;
    target.manualImageView = null;
    target.transmissionTypeTextView = null;
    target.transmissionTextView = null;
    target.transmisionImageView = null;
    target.locationTextView = null;
    target.addressTextView = null;
    target.locationImageView = null;
    target.timeTextView = null;
    target.timeValueTextView = null;
    target.tripStart = null;
    target.tripStartImageView = null;
    target.tripStartTimeTextView = null;
    target.tripStartTimeTextValue = null;
    target.tripStartLayout = null;
    target.tripStartRL = null;
    target.tripEnd = null;
    target.tripEndImageView = null;
    target.tripEndTimeTextView = null;
    target.tripEndTimeTextValue = null;
    target.tripEndLayout = null;
    target.tripEndRL = null;
    target.driverNameImageView = null;
    target.toatlaTripSpanLable = null;
    target.tripTime = null;
    target.tripTimeLayout = null;
    target.triptiming = null;
    target.totalTextView = null;
    target.totalValue = null;
    target.totalLayout = null;
    target.tripDetailScrollView = null;
    // Only the field is cleared. The button still carries its DebouncingOnClickListener, and that
    // listener still refers to target through the captured variable.
    target.cancelDriverButton = null;
    target.cancelDriverButtonRL = null;
    target.fareDetailsLayout = null;
    target.driverImageView = null;
    target.imageViewEditBookingDate = null;
    target.subscriptionPageLoading = null;
    target.cancelReasonImageView = null;
    target.cancelReasonLable = null;
    target.cancelReason = null;
    target.cancelReasonLayout = null;
    target.cancelReasonRl = null;
  }
}
