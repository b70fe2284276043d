/*
 * Connects the profile screen's view fields to the views in its inflated layout. bind looks up
 * each view by its resource id in the given source, casts it to the field's declared type and
 * stores it on the target; unbind sets the same fields back to null. ButterKnife.bind(this) in
 * ProfilesActivity.onCreate runs bind after setContentView, so every looked-up view must exist in
 * activity_profiles by then. The quoted field description is only used to name the field in the
 * error raised when a view is missing or has the wrong type.
 */
package com.eltatra.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.eltatra.app.R;

/**
 * The type bound T is the profile activity or a subclass, so every field assigned below must stay
 * non-private in that class and keep a type that the matching layout view can be cast to.
 */
public class ProfilesActivity$$ViewBinder<T extends com.eltatra.app.activities.ProfilesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines does the same two steps: findRequiredView fails at once with an error
   * naming the field if the id is absent from the source, and castView fails if the view cannot be
   * cast to the field's type. Because of this a layout missing any one of these ids stops the
   * screen from opening rather than leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view variable is reused for every lookup; it only carries the found view from the lookup
    // step to the cast step.
    view = finder.findRequiredView(source, R.id.saveButton, "field 'saveButton'");
    target.saveButton = finder.castView(view, R.id.saveButton, "field 'saveButton'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.mailImageView, "field 'mailImageView'");
    target.mailImageView = finder.castView(view, R.id.mailImageView, "field 'mailImageView'");
    view = finder.findRequiredView(source, R.id.mailEditText, "field 'mailEditText'");
    target.mailEditText = finder.castView(view, R.id.mailEditText, "field 'mailEditText'");
    view = finder.findRequiredView(source, R.id.passwordImageView, "field 'passwordImageView'");
    target.passwordImageView = finder.castView(view, R.id.passwordImageView, "field 'passwordImageView'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.passwordTextView, "field 'passwordTextView'");
    target.passwordTextView = finder.castView(view, R.id.passwordTextView, "field 'passwordTextView'");
    view = finder.findRequiredView(source, R.id.rightArrowImageView, "field 'rightArrowImageView'");
    target.rightArrowImageView = finder.castView(view, R.id.rightArrowImageView, "field 'rightArrowImageView'");
    view = finder.findRequiredView(source, R.id.usernameImageView, "field 'usernameImageView'");
    target.usernameImageView = finder.castView(view, R.id.usernameImageView, "field 'usernameImageView'");
    view = finder.findRequiredView(source, R.id.usernameEditText, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.usernameEditText, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.usernameTextView, "field 'usernameTextView'");
    target.usernameTextView = finder.castView(view, R.id.usernameTextView, "field 'usernameTextView'");
    view = finder.findRequiredView(source, R.id.usernameEditImageView, "field 'usernameEditImageView'");
    target.usernameEditImageView = finder.castView(view, R.id.usernameEditImageView, "field 'usernameEditImageView'");
    view = finder.findRequiredView(source, R.id.mobileNoImageView, "field 'mobileNoImageView'");
    target.mobileNoImageView = finder.castView(view, R.id.mobileNoImageView, "field 'mobileNoImageView'");
    view = finder.findRequiredView(source, R.id.mobileNoEditText, "field 'mobileNoEditText'");
    target.mobileNoEditText = finder.castView(view, R.id.mobileNoEditText, "field 'mobileNoEditText'");
    view = finder.findRequiredView(source, R.id.mobileNoTextView, "field 'mobileNoTextView'");
    target.mobileNoTextView = finder.castView(view, R.id.mobileNoTextView, "field 'mobileNoTextView'");
    view = finder.findRequiredView(source, R.id.mobileNoEditImageView, "field 'mobileNoEditImageView'");
    target.mobileNoEditImageView = finder.castView(view, R.id.mobileNoEditImageView, "field 'mobileNoEditImageView'");
    view = finder.findRequiredView(source, R.id.homeAddressImageView, "field 'homeAddressImageView'");
    target.homeAddressImageView = finder.castView(view, R.id.homeAddressImageView, "field 'homeAddressImageView'");
    view = finder.findRequiredView(source, R.id.homeAddressEditText, "field 'homeAddressEditText'");
    target.homeAddressEditText = finder.castView(view, R.id.homeAddressEditText, "field 'homeAddressEditText'");
    view = finder.findRequiredView(source, R.id.homeAddressTextView, "field 'homeAddressTextView'");
    target.homeAddressTextView = finder.castView(view, R.id.homeAddressTextView, "field 'homeAddressTextView'");
    view = finder.findRequiredView(source, R.id.homeAddressEditImageView, "field 'homeAddressEditImageView'");
    target.homeAddressEditImageView = finder.castView(view, R.id.homeAddressEditImageView, "field 'homeAddressEditImageView'");
    view = finder.findRequiredView(source, R.id.officeAddressImageView, "field 'officeAddressImageView'");
    target.officeAddressImageView = finder.castView(view, R.id.officeAddressImageView, "field 'officeAddressImageView'");
    view = finder.findRequiredView(source, R.id.officeAddressEditText, "field 'officeAddressEditText'");
    target.officeAddressEditText = finder.castView(view, R.id.officeAddressEditText, "field 'officeAddressEditText'");
    view = finder.findRequiredView(source, R.id.officeAddressTextView, "field 'officeAddressTextView'");
    target.officeAddressTextView = finder.castView(view, R.id.officeAddressTextView, "field 'officeAddressTextView'");
    view = finder.findRequiredView(source, R.id.officeAddressEditImageView, "field 'officeAddressEditImageView'");
    target.officeAddressEditImageView = finder.castView(view, R.id.officeAddressEditImageView, "field 'officeAddressEditImageView'");
    view = finder.findRequiredView(source, R.id.profileScrollView, "field 'profileScrollView'");
    target.profileScrollView = finder.castView(view, R.id.profileScrollView, "field 'profileScrollView'");
    // The layout id and the field name differ here: the view with id profileLogOut is stored in
    // logOutButton, which the activity routes to its signOut confirmation.
    view = finder.findRequiredView(source, R.id.profileLogOut, "field 'logOutButton'");
    target.logOutButton = finder.castView(view, R.id.profileLogOut, "field 'logOutButton'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.ivProfileProfile, "field 'ivProfileProfile'");
    target.ivProfileProfile = finder.castView(view, R.id.ivProfileProfile, "field 'ivProfileProfile'");
    view = finder.findRequiredView(source, R.id.pBar, "field 'pBar'");
    target.pBar = finder.castView(view, R.id.pBar, "field 'pBar'");
    view = finder.findRequiredView(source, R.id.relProfileImage, "field 'relProfileImage'");
    target.relProfileImage = finder.castView(view, R.id.relProfileImage, "field 'relProfileImage'");
    view = finder.findRequiredView(source, R.id.passwordHeadLayout, "field 'passwordHeadLayout'");
    target.passwordHeadLayout = finder.castView(view, R.id.passwordHeadLayout, "field 'passwordHeadLayout'");
    view = finder.findRequiredView(source, R.id.pageLoading, "field 'pageLoading'");
    target.pageLoading = finder.castView(view, R.id.pageLoading, "field 'pageLoading'");
    view = finder.findRequiredView(source, R.id.emailidImageView, "field 'emailidImageView'");
    target.emailidImageView = finder.castView(view, R.id.emailidImageView, "field 'emailidImageView'");
    // The second logout button keeps its id as its field name and is routed by the activity to
    // signOutNew.
    view = finder.findRequiredView(source, R.id.profileLogOut2, "field 'profileLogOut2'");
    target.profileLogOut2 = finder.castView(view, R.id.profileLogOut2, "field 'profileLogOut2'");
  }

  /**
   * Clears the same fields that bind set, in the same order, so the target holds no view
   * references afterwards; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.saveButton = null;
    target.toolbar = null;
    target.mailImageView = null;
    target.mailEditText = null;
    target.passwordImageView = null;
    target.passwordEditText = null;
    target.passwordTextView = null;
    target.rightArrowImageView = null;
    target.usernameImageView = null;
    target.usernameEditText = null;
    target.usernameTextView = null;
    target.usernameEditImageView = null;
    target.mobileNoImageView = null;
    target.mobileNoEditText = null;
    target.mobileNoTextView = null;
    target.mobileNoEditImageView = null;
    target.homeAddressImageView = null;
    target.homeAddressEditText = null;
    target.homeAddressTextView = null;
    target.homeAddressEditImageView = null;
    target.officeAddressImageView = null;
    target.officeAddressEditText = null;
    target.officeAddressTextView = null;
    target.officeAddressEditImageView = null;
    target.profileScrollView = null;
    target.logOutButton = null;
    target.fab = null;
    target.ivProfileProfile = null;
    target.pBar = null;
    target.relProfileImage = null;
    target.passwordHeadLayout = null;
    target.pageLoading = null;
    target.emailidImageView = null;
    target.profileLogOut2 = null;
  }
}
