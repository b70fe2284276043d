/*
 * Connects a ScheduleActivity to the views of its inflated layout. bind looks up each id in source
 * through the Finder, casts the view to its field's type and stores it in that field. It also
 * wires the schedule button to the activity's onClick. unbind sets each of those same fields back
 * to null, so it pairs with an earlier bind on the same target. Every lookup is required, so the
 * layout must hold all 32 ids, each with a view type that fits its field. The quoted strings only
 * name the field in any failure message.
 */
package com.eltatra.app.activities.subscription;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

/**
 * Typed on T so one binder serves ScheduleActivity and any subclass; the fields are written
 * directly from this package, so in the activity they cannot be private.
 */
public class ScheduleActivity$$ViewBinder<T extends ScheduleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous click listener below captures it and calls it after bind
   * has returned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; castView's result goes into the typed field, while
    // view keeps the plain reference that the listener is attached to.
    View view;
    // findRequiredView throws if the id is not found in source, so a missing id stops binding at
    // that point and every field after it stays unset.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView's return type is inferred from the field, so a layout view of an incompatible type
    // fails here at bind time rather than on first use.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.text_view_subscription_id, "field 'textViewSubscriptionId'");
    target.textViewSubscriptionId = finder.castView(view, R.id.text_view_subscription_id, "field 'textViewSubscriptionId'");
    view = finder.findRequiredView(source, R.id.text_view_remaining_hrs, "field 'textViewRemainingHrs'");
    target.textViewRemainingHrs = finder.castView(view, R.id.text_view_remaining_hrs, "field 'textViewRemainingHrs'");
    view = finder.findRequiredView(source, R.id.radio_Button_oneway, "field 'radioButtonOneway'");
    target.radioButtonOneway = finder.castView(view, R.id.radio_Button_oneway, "field 'radioButtonOneway'");
    view = finder.findRequiredView(source, R.id.radio_Button_twoway, "field 'radioButtonTwoway'");
    target.radioButtonTwoway = finder.castView(view, R.id.radio_Button_twoway, "field 'radioButtonTwoway'");
    view = finder.findRequiredView(source, R.id.radio_group_trip_type, "field 'radioGroupTripType'");
    target.radioGroupTripType = finder.castView(view, R.id.radio_group_trip_type, "field 'radioGroupTripType'");
    view = finder.findRequiredView(source, R.id.edit_text_pick_up_location, "field 'editTextPickUpLocation'");
    target.editTextPickUpLocation = finder.castView(view, R.id.edit_text_pick_up_location, "field 'editTextPickUpLocation'");
    view = finder.findRequiredView(source, R.id.spinner_transmission_type, "field 'spinnerTransmissionType'");
    target.spinnerTransmissionType = finder.castView(view, R.id.spinner_transmission_type, "field 'spinnerTransmissionType'");
    view = finder.findRequiredView(source, R.id.edit_text_select_datetime, "field 'editTextSelectDatetime'");
    target.editTextSelectDatetime = finder.castView(view, R.id.edit_text_select_datetime, "field 'editTextSelectDatetime'");
    // The description names both the field and the click method because this one view serves both.
    view = finder.findRequiredView(source, R.id.button_schedule, "field 'buttonSchedule' and method 'onClick'");
    target.buttonSchedule = finder.castView(view, R.id.button_schedule, "field 'buttonSchedule'");
    // The listener goes on the same view just stored in buttonSchedule. DebouncingOnClickListener
    // ignores a tap that arrives before the main thread has re-enabled clicks after the previous
    // one, so a quick double tap runs onClick only for the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view passed in is ignored, since the activity's onClick takes no arguments.
        target.onClick();
      }
    });
    // The remaining lookups only fill fields; button_schedule is the single view in this binder
    // that gets a listener.
    view = finder.findRequiredView(source, R.id.circleProgressBar, "field 'circleProgressBar'");
    target.circleProgressBar = finder.castView(view, R.id.circleProgressBar, "field 'circleProgressBar'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
    target.subscriptionPageLoading = finder.castView(view, R.id.subscription_PageLoading, "field 'subscriptionPageLoading'");
    view = finder.findRequiredView(source, R.id.serviceTextView, "field 'serviceTextView'");
    target.serviceTextView = finder.castView(view, R.id.serviceTextView, "field 'serviceTextView'");
    view = finder.findRequiredView(source, R.id.markerImageView, "field 'markerImageView'");
    target.markerImageView = finder.castView(view, R.id.markerImageView, "field 'markerImageView'");
    view = finder.findRequiredView(source, R.id.locationMarker, "field 'locationMarker'");
    target.locationMarker = finder.castView(view, R.id.locationMarker, "field 'locationMarker'");
    view = finder.findRequiredView(source, R.id.relativeLayout_map, "field 'relativeLayoutMap'");
    target.relativeLayoutMap = finder.castView(view, R.id.relativeLayout_map, "field 'relativeLayoutMap'");
    view = finder.findRequiredView(source, R.id.edit_text_drop_location, "field 'editTextDropLocation'");
    target.editTextDropLocation = finder.castView(view, R.id.edit_text_drop_location, "field 'editTextDropLocation'");
    view = finder.findRequiredView(source, R.id.serviceTextView2, "field 'serviceTextView2'");
    target.serviceTextView2 = finder.castView(view, R.id.serviceTextView2, "field 'serviceTextView2'");
    view = finder.findRequiredView(source, R.id.markerImageView2, "field 'markerImageView2'");
    target.markerImageView2 = finder.castView(view, R.id.markerImageView2, "field 'markerImageView2'");
    view = finder.findRequiredView(source, R.id.locationMarker2, "field 'locationMarker2'");
    target.locationMarker2 = finder.castView(view, R.id.locationMarker2, "field 'locationMarker2'");
    view = finder.findRequiredView(source, R.id.relativeLayout_map2, "field 'relativeLayoutMap2'");
    target.relativeLayoutMap2 = finder.castView(view, R.id.relativeLayout_map2, "field 'relativeLayoutMap2'");
    view = finder.findRequiredView(source, R.id.edit_text_estimated_hrs, "field 'editTextEstimatedHrs'");
    target.editTextEstimatedHrs = finder.castView(view, R.id.edit_text_estimated_hrs, "field 'editTextEstimatedHrs'");
    view = finder.findRequiredView(source, R.id.image_view_plus, "field 'imageViewPlus'");
    target.imageViewPlus = finder.castView(view, R.id.image_view_plus, "field 'imageViewPlus'");
    view = finder.findRequiredView(source, R.id.llayout_select_date_time, "field 'llayoutSelectDateTime'");
    target.llayoutSelectDateTime = finder.castView(view, R.id.llayout_select_date_time, "field 'llayoutSelectDateTime'");
    view = finder.findRequiredView(source, R.id.scroll_main, "field 'scrollMain'");
    target.scrollMain = finder.castView(view, R.id.scroll_main, "field 'scrollMain'");
    view = finder.findRequiredView(source, R.id.image_view_pickup_search, "field 'imageViewPickupSearch'");
    target.imageViewPickupSearch = finder.castView(view, R.id.image_view_pickup_search, "field 'imageViewPickupSearch'");
    view = finder.findRequiredView(source, R.id.image_view_dropup_search, "field 'imageViewDropupSearch'");
    target.imageViewDropupSearch = finder.castView(view, R.id.image_view_dropup_search, "field 'imageViewDropupSearch'");
    view = finder.findRequiredView(source, R.id.locatorImageView1, "field 'locatorImageView1'");
    target.locatorImageView1 = finder.castView(view, R.id.locatorImageView1, "field 'locatorImageView1'");
    view = finder.findRequiredView(source, R.id.locatorImageView2, "field 'locatorImageView2'");
    target.locatorImageView2 = finder.castView(view, R.id.locatorImageView2, "field 'locatorImageView2'");
    view = finder.findRequiredView(source, R.id.textView5, "field 'textView5'");
    target.textView5 = finder.castView(view, R.id.textView5, "field 'textView5'");
    view = finder.findRequiredView(source, R.id.linearlayout_drop_text, "field 'linearlayoutDropText'");
    target.linearlayoutDropText = finder.castView(view, R.id.linearlayout_drop_text, "field 'linearlayoutDropText'");
  }

  /**
   * Clears the same 32 fields that bind fills, so the target stops holding the layout's views;
   * after this the activity must not use them until it is bound again.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.textViewSubscriptionId = null;
    target.textViewRemainingHrs = null;
    target.radioButtonOneway = null;
    target.radioButtonTwoway = null;
    target.radioGroupTripType = null;
    target.editTextPickUpLocation = null;
    target.spinnerTransmissionType = null;
    target.editTextSelectDatetime = null;
    target.buttonSchedule = null;
    target.circleProgressBar = null;
    target.progressBar = null;
    target.subscriptionPageLoading = null;
    target.serviceTextView = null;
    target.markerImageView = null;
    target.locationMarker = null;
    target.relativeLayoutMap = null;
    target.editTextDropLocation = null;
    target.serviceTextView2 = null;
    target.markerImageView2 = null;
    target.locationMarker2 = null;
    target.relativeLayoutMap2 = null;
    target.editTextEstimatedHrs = null;
    target.imageViewPlus = null;
    target.llayoutSelectDateTime = null;
    target.scrollMain = null;
    target.imageViewPickupSearch = null;
    target.imageViewDropupSearch = null;
    target.locatorImageView1 = null;
    target.locatorImageView2 = null;
    target.textView5 = null;
    target.linearlayoutDropText = null;
  }
}
