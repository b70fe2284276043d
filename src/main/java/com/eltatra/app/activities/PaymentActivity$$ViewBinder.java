/*
 * Finds the four ButterKnife-bound views of PaymentActivity in the given source, casts each one
 * and assigns it to the matching activity field. unbind clears the same fields.
 */
package com.eltatra.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.eltatra.app.R;

public class PaymentActivity$$ViewBinder<T extends com.eltatra.app.activities.PaymentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is missing from the source, findRequiredView raises an error that names the quoted
   * field. castView converts each view to the field's declared type, either LinearLayout or
   * Button.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.invoice_header, "field 'invoiceHeader'");
    target.invoiceHeader = finder.castView(view, R.id.invoice_header, "field 'invoiceHeader'");
    view = finder.findRequiredView(source, R.id.submitFeedBackButton, "field 'submitFeedBackButton'");
    target.submitFeedBackButton = finder.castView(view, R.id.submitFeedBackButton, "field 'submitFeedBackButton'");
    view = finder.findRequiredView(source, R.id.invoice_footer, "field 'invoiceFooter'");
    target.invoiceFooter = finder.castView(view, R.id.invoice_footer, "field 'invoiceFooter'");
    view = finder.findRequiredView(source, R.id.leave_comments_block, "field 'leaveCommentsBlock'");
    target.leaveCommentsBlock = finder.castView(view, R.id.leave_comments_block, "field 'leaveCommentsBlock'");
  }

  /**
   * Nulling the fields drops the activity's references to these views once binding ends.
   */
  @Override public void unbind(T target) {
    target.invoiceHeader = null;
    target.submitFeedBackButton = null;
    target.invoiceFooter = null;
    target.leaveCommentsBlock = null;
  }
}
