/*
 * Connects the fields of the payment subscription screen to the views of its inflated layout, and
 * later drops those references. bind walks a fixed list of layout ids. For each id it asks the
 * finder for the view inside source, casts it to the type the field declares and stores it
 * straight into the target's field, which is why those fields cannot be private. unbind sets the
 * same fields back to null, so the activity must not read them after that call. bind has to run
 * after the layout holding these ids has been set, as onCreate does by calling setContentView
 * before ButterKnife.bind.
 */
package com.eltatra.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltatra.app.R;
import com.eltatra.app.utils.CircleImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * The type bound lets one binder serve the activity and any subclass of it, while still reaching
 * the activity's package-visible view fields directly.
 */
public class PaymentSubscriptionActivity$$ViewBinder<T extends com.eltatra.app.activities.PaymentSubscriptionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It only holds the found view until the cast on the
    // next line stores it in its field.
    View view;
    // findRequiredView does not hand back null. When the id is absent from source, it fails with
    // an error that quotes the description string, here the name of the field being filled.
    view = finder.findRequiredView(source, R.id.circleProgressBar, "field 'circleProgressBar'");
    // castView performs the cast to the field's declared type. If the layout's view with this id
    // has another type, bind fails here and names the field, instead of failing later at first
    // use.
    target.circleProgressBar = (ProgressWheel) finder.castView(view, R.id.circleProgressBar, "field 'circleProgressBar'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.pageLoading, "field 'pageLoading'");
    target.pageLoading = (RelativeLayout) finder.castView(view, R.id.pageLoading, "field 'pageLoading'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.invoice_header, "field 'invoiceHeader'");
    target.invoiceHeader = (LinearLayout) finder.castView(view, R.id.invoice_header, "field 'invoiceHeader'");
    view = finder.findRequiredView(source, R.id.subscription_order_id_tv, "field 'subscriptionOrderIdTv'");
    target.subscriptionOrderIdTv = (TextView) finder.castView(view, R.id.subscription_order_id_tv, "field 'subscriptionOrderIdTv'");
    // The id and the field name are used exactly as declared in the layout and in the activity, so
    // renaming either side means changing this pair of lines as well.
    view = finder.findRequiredView(source, R.id.subseriptio_request_id, "field 'subseriptioRequestId'");
    target.subseriptioRequestId = (TextView) finder.castView(view, R.id.subseriptio_request_id, "field 'subseriptioRequestId'");
    view = finder.findRequiredView(source, R.id.package_type_tv, "field 'packageTypeTv'");
    target.packageTypeTv = (TextView) finder.castView(view, R.id.package_type_tv, "field 'packageTypeTv'");
    view = finder.findRequiredView(source, R.id.trips_count_tv, "field 'tripsCountTv'");
    target.tripsCountTv = (TextView) finder.castView(view, R.id.trips_count_tv, "field 'tripsCountTv'");
    view = finder.findRequiredView(source, R.id.totalAmountTextView, "field 'totalAmountTextView'");
    target.totalAmountTextView = (TextView) finder.castView(view, R.id.totalAmountTextView, "field 'totalAmountTextView'");
    view = finder.findRequiredView(source, R.id.totalAmountVal, "field 'totalAmountVal'");
    target.totalAmountVal = (TextView) finder.castView(view, R.id.totalAmountVal, "field 'totalAmountVal'");
    view = finder.findRequiredView(source, R.id.invoice_total_amount_block, "field 'invoiceTotalAmountBlock'");
    target.invoiceTotalAmountBlock = (LinearLayout) finder.castView(view, R.id.invoice_total_amount_block, "field 'invoiceTotalAmountBlock'");
    view = finder.findRequiredView(source, R.id.tripSpanTVValue, "field 'tripSpanTVValue'");
    target.tripSpanTVValue = (TextView) finder.castView(view, R.id.tripSpanTVValue, "field 'tripSpanTVValue'");
    view = finder.findRequiredView(source, R.id.onWayChargeTVValue, "field 'onWayChargeTVValue'");
    target.onWayChargeTVValue = (TextView) finder.castView(view, R.id.onWayChargeTVValue, "field 'onWayChargeTVValue'");
    view = finder.findRequiredView(source, R.id.nightChargeValueTV, "field 'nightChargeValueTV'");
    target.nightChargeValueTV = (TextView) finder.castView(view, R.id.nightChargeValueTV, "field 'nightChargeValueTV'");
    view = finder.findRequiredView(source, R.id.extraUsageChargeValueTV, "field 'extraUsageChargeValueTV'");
    target.extraUsageChargeValueTV = (TextView) finder.castView(view, R.id.extraUsageChargeValueTV, "field 'extraUsageChargeValueTV'");
    view = finder.findRequiredView(source, R.id.serviceTaxValueTV, "field 'serviceTaxValueTV'");
    target.serviceTaxValueTV = (TextView) finder.castView(view, R.id.serviceTaxValueTV, "field 'serviceTaxValueTV'");
    view = finder.findRequiredView(source, R.id.totalTripDourationValueTV, "field 'totalTripDourationValueTV'");
    target.totalTripDourationValueTV = (TextView) finder.castView(view, R.id.totalTripDourationValueTV, "field 'totalTripDourationValueTV'");
    view = finder.findRequiredView(source, R.id.packageBalancehrsvalueTV, "field 'packageBalancehrsvalueTV'");
    target.packageBalancehrsvalueTV = (TextView) finder.castView(view, R.id.packageBalancehrsvalueTV, "field 'packageBalancehrsvalueTV'");
    view = finder.findRequiredView(source, R.id.package_balance_ll, "field 'packageBalanceLl'");
    target.packageBalanceLl = (LinearLayout) finder.castView(view, R.id.package_balance_ll, "field 'packageBalanceLl'");
    view = finder.findRequiredView(source, R.id.detailsll, "field 'detailsll'");
    target.detailsll = (LinearLayout) finder.castView(view, R.id.detailsll, "field 'detailsll'");
    view = finder.findRequiredView(source, R.id.driver_icon, "field 'driverIcon'");
    // The driver photo is a CircleImageView from the app's own utils package, so the layout must
    // declare that class for this id.
    target.driverIcon = (CircleImageView) finder.castView(view, R.id.driver_icon, "field 'driverIcon'");
    view = finder.findRequiredView(source, R.id.driver_name_lable, "field 'driverNameLable'");
    target.driverNameLable = (TextView) finder.castView(view, R.id.driver_name_lable, "field 'driverNameLable'");
    view = finder.findRequiredView(source, R.id.driver_name_txt, "field 'driverNameTxt'");
    target.driverNameTxt = (TextView) finder.castView(view, R.id.driver_name_txt, "field 'driverNameTxt'");
    view = finder.findRequiredView(source, R.id.driverIdTextView, "field 'driverIdTextView'");
    target.driverIdTextView = (TextView) finder.castView(view, R.id.driverIdTextView, "field 'driverIdTextView'");
    view = finder.findRequiredView(source, R.id.driver_details_blcok, "field 'driverDetailsBlcok'");
    target.driverDetailsBlcok = (RelativeLayout) finder.castView(view, R.id.driver_details_blcok, "field 'driverDetailsBlcok'");
    // This separator is stored as a plain View, so there is no castView step and any view type in
    // the layout is accepted.
    view = finder.findRequiredView(source, R.id.line_seperator2, "field 'lineSeperator2'");
    target.lineSeperator2 = view;
    // The two radio buttons bound here are read by the activity's onClick to decide which payment
    // path runs.
    view = finder.findRequiredView(source, R.id.cashRadioButton, "field 'cashRadioButton'");
    target.cashRadioButton = (RadioButton) finder.castView(view, R.id.cashRadioButton, "field 'cashRadioButton'");
    view = finder.findRequiredView(source, R.id.paytmRadioButton, "field 'paytmRadioButton'");
    target.paytmRadioButton = (RadioButton) finder.castView(view, R.id.paytmRadioButton, "field 'paytmRadioButton'");
    // The activity hides or shows this block depending on whether the invoice total is zero, and
    // onClick reads its visibility, so this reference must be bound before any invoice data
    // arrives.
    view = finder.findRequiredView(source, R.id.payment_type_block, "field 'paymentTypeBlock'");
    target.paymentTypeBlock = (LinearLayout) finder.castView(view, R.id.payment_type_block, "field 'paymentTypeBlock'");
    view = finder.findRequiredView(source, R.id.serviceTaxNoTV, "field 'serviceTaxNoTV'");
    target.serviceTaxNoTV = (TextView) finder.castView(view, R.id.serviceTaxNoTV, "field 'serviceTaxNoTV'");
    view = finder.findRequiredView(source, R.id.invoice_scrollview_block, "field 'invoiceScrollviewBlock'");
    target.invoiceScrollviewBlock = (ScrollView) finder.castView(view, R.id.invoice_scrollview_block, "field 'invoiceScrollviewBlock'");
    // Only the reference is bound here. The activity attaches the click listener to this button
    // itself in onCreate.
    view = finder.findRequiredView(source, R.id.submitFeedBackButton, "field 'submitFeedBackButton'");
    target.submitFeedBackButton = (Button) finder.castView(view, R.id.submitFeedBackButton, "field 'submitFeedBackButton'");
    view = finder.findRequiredView(source, R.id.invoice_footer, "field 'invoiceFooter'");
    target.invoiceFooter = (LinearLayout) finder.castView(view, R.id.invoice_footer, "field 'invoiceFooter'");
    view = finder.findRequiredView(source, R.id.leave_comments_block, "field 'leaveCommentsBlock'");
    target.leaveCommentsBlock = (LinearLayout) finder.castView(view, R.id.leave_comments_block, "field 'leaveCommentsBlock'");
    view = finder.findRequiredView(source, R.id.walletAmountTextView, "field 'walletAmountTextView'");
    target.walletAmountTextView = (TextView) finder.castView(view, R.id.walletAmountTextView, "field 'walletAmountTextView'");
  }

  /**
   * Clears each of the 36 fields that bind assigned, in the same order, so the activity stops
   * holding the views. Any field added to bind needs a matching null assignment here.
   */
  @Override
  public void unbind(T target) {
    target.circleProgressBar = null;
    target.progressBar = null;
    target.pageLoading = null;
    target.titleTextView = null;
    target.invoiceHeader = null;
    target.subscriptionOrderIdTv = null;
    target.subseriptioRequestId = null;
    target.packageTypeTv = null;
    target.tripsCountTv = null;
    target.totalAmountTextView = null;
    target.totalAmountVal = null;
    target.invoiceTotalAmountBlock = null;
    target.tripSpanTVValue = null;
    target.onWayChargeTVValue = null;
    target.nightChargeValueTV = null;
    target.extraUsageChargeValueTV = null;
    target.serviceTaxValueTV = null;
    target.totalTripDourationValueTV = null;
    target.packageBalancehrsvalueTV = null;
    target.packageBalanceLl = null;
    target.detailsll = null;
    target.driverIcon = null;
    target.driverNameLable = null;
    target.driverNameTxt = null;
    target.driverIdTextView = null;
    target.driverDetailsBlcok = null;
    target.lineSeperator2 = null;
    target.cashRadioButton = null;
    target.paytmRadioButton = null;
    target.paymentTypeBlock = null;
    target.serviceTaxNoTV = null;
    target.invoiceScrollviewBlock = null;
    target.submitFeedBackButton = null;
    target.invoiceFooter = null;
    target.leaveCommentsBlock = null;
    target.walletAmountTextView = null;
  }
}
