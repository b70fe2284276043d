/*
 * Copies views out of the inflated ride-details-for-subscription layout into the fields of
 * RideDetailsForSubscriptionActivity, then clears them again. bind resolves each of 32 ids against
 * source through the Finder, casts the view to the field's declared type and stores it on the
 * target. unbind sets every one of those 32 fields back to null. Each field written here has a
 * matching line in both methods and must exist with package-level access on the activity, which
 * sits in the same package, so adding or renaming a bound field means changing both methods and
 * the activity's @Bind declarations together.
 */
package com.eltatra.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.eltatra.app.R;

/**
 * The bound on T lets every assignment below reach the activity's fields directly; by
 * ButterKnife's naming convention, ButterKnife.bind(this) in the activity's onCreate locates this
 * binder from the target's class name plus the $$ViewBinder suffix.
 */
public class RideDetailsForSubscriptionActivity$$ViewBinder<T extends com.eltatra.app.activities.RideDetailsForSubscriptionActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * For the activity, source is the activity itself and the finder searches its content view, so
     * this must run after setContentView; findRequiredView throws an exception naming the field
     * from its third argument when an id is absent, so a layout lacking any id stops binding at
     * that line and the fields after it stay null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        // One local is reused for every lookup; it only carries a found view from findRequiredView
        // to castView, and castView fails with the same field description if the view is not of
        // the field's type.
        View view;
        view = finder.findRequiredView(source, R.id.circleProgressBar, "field 'circleProgressBar'");
        target.circleProgressBar = finder.castView(view, R.id.circleProgressBar, "field 'circleProgressBar'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.pageLoading, "field 'pageLoading'");
        target.pageLoading = finder.castView(view, R.id.pageLoading, "field 'pageLoading'");
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
        // The description strings name the Java field rather than the layout id, so here a missing
        // invoice_header is reported as field invoiceHeader.
        view = finder.findRequiredView(source, R.id.invoice_header, "field 'invoiceHeader'");
        target.invoiceHeader = finder.castView(view, R.id.invoice_header, "field 'invoiceHeader'");
        view = finder.findRequiredView(source, R.id.thanksLayout, "field 'thanksLayout'");
        target.thanksLayout = finder.castView(view, R.id.thanksLayout, "field 'thanksLayout'");
        view = finder.findRequiredView(source, R.id.subscriptionOrderId, "field 'subscriptionOrderId'");
        target.subscriptionOrderId = finder.castView(view, R.id.subscriptionOrderId, "field 'subscriptionOrderId'");
        view = finder.findRequiredView(source, R.id.requestID, "field 'requestID'");
        target.requestID = finder.castView(view, R.id.requestID, "field 'requestID'");
        view = finder.findRequiredView(source, R.id.totalAmountTextView, "field 'totalAmountTextView'");
        target.totalAmountTextView = finder.castView(view, R.id.totalAmountTextView, "field 'totalAmountTextView'");
        // The id totalAmountValue fills the field totalAmountVal, which the activity later sets to
        // the formatted collected amount.
        view = finder.findRequiredView(source, R.id.totalAmountValue, "field 'totalAmountVal'");
        target.totalAmountVal = finder.castView(view, R.id.totalAmountValue, "field 'totalAmountVal'");
        view = finder.findRequiredView(source, R.id.totalTripTextView, "field 'totalTripTextView'");
        target.totalTripTextView = finder.castView(view, R.id.totalTripTextView, "field 'totalTripTextView'");
        // The id is spelled with a capital P while the field starts lowercase; both spellings must
        // stay as they are for the lookup and the assignment to match.
        view = finder.findRequiredView(source, R.id.PaymentModeTextView, "field 'paymentModeTextView'");
        target.paymentModeTextView = finder.castView(view, R.id.PaymentModeTextView, "field 'paymentModeTextView'");
        view = finder.findRequiredView(source, R.id.invoice_total_amount_block, "field 'invoiceTotalAmountBlock'");
        target.invoiceTotalAmountBlock = finder.castView(view, R.id.invoice_total_amount_block, "field 'invoiceTotalAmountBlock'");
        // seperateline is declared as a plain View, so the found view is assigned without
        // castView; lineSeperator2 below is handled the same way.
        view = finder.findRequiredView(source, R.id.seperateline, "field 'seperateline'");
        target.seperateline = view;
        view = finder.findRequiredView(source, R.id.driver_icon, "field 'driverImageView'");
        target.driverImageView = finder.castView(view, R.id.driver_icon, "field 'driverImageView'");
        view = finder.findRequiredView(source, R.id.driver_name_lable, "field 'driverNameLable'");
        target.driverNameLable = finder.castView(view, R.id.driver_name_lable, "field 'driverNameLable'");
        view = finder.findRequiredView(source, R.id.driver_name_txt, "field 'driverNameTxt'");
        target.driverNameTxt = finder.castView(view, R.id.driver_name_txt, "field 'driverNameTxt'");
        view = finder.findRequiredView(source, R.id.driverIdTextView, "field 'driverIdTextView'");
        target.driverIdTextView = finder.castView(view, R.id.driverIdTextView, "field 'driverIdTextView'");
        view = finder.findRequiredView(source, R.id.driver_details_blcok, "field 'driverDetailsBlcok'");
        target.driverDetailsBlcok = finder.castView(view, R.id.driver_details_blcok, "field 'driverDetailsBlcok'");
        view = finder.findRequiredView(source, R.id.line_seperator2, "field 'lineSeperator2'");
        target.lineSeperator2 = view;
        view = finder.findRequiredView(source, R.id.rateDriverTextView, "field 'rateDriverTextView'");
        target.rateDriverTextView = finder.castView(view, R.id.rateDriverTextView, "field 'rateDriverTextView'");
        view = finder.findRequiredView(source, R.id.thumpsUpsGrayImageView, "field 'thumpsUpsGrayImageView'");
        target.thumpsUpsGrayImageView = finder.castView(view, R.id.thumpsUpsGrayImageView, "field 'thumpsUpsGrayImageView'");
        view = finder.findRequiredView(source, R.id.thumpsDownImageView, "field 'thumpsDownImageView'");
        target.thumpsDownImageView = finder.castView(view, R.id.thumpsDownImageView, "field 'thumpsDownImageView'");
        view = finder.findRequiredView(source, R.id.like_icon_block, "field 'likeIconBlock'");
        target.likeIconBlock = finder.castView(view, R.id.like_icon_block, "field 'likeIconBlock'");
        view = finder.findRequiredView(source, R.id.leaveCommentEditText, "field 'leaveCommentEditText'");
        target.leaveCommentEditText = finder.castView(view, R.id.leaveCommentEditText, "field 'leaveCommentEditText'");
        view = finder.findRequiredView(source, R.id.commentLayout, "field 'commentLayout'");
        target.commentLayout = finder.castView(view, R.id.commentLayout, "field 'commentLayout'");
        view = finder.findRequiredView(source, R.id.invoice_scrollview_block, "field 'invoiceScrollviewBlock'");
        target.invoiceScrollviewBlock = finder.castView(view, R.id.invoice_scrollview_block, "field 'invoiceScrollviewBlock'");
        view = finder.findRequiredView(source, R.id.leaveCommentsTextView, "field 'leaveCommentsTextView'");
        target.leaveCommentsTextView = finder.castView(view, R.id.leaveCommentsTextView, "field 'leaveCommentsTextView'");
        // The id submitFeedBackButton is stored as submitButton, the reference the activity's
        // onClick compares against to start sending the rating.
        view = finder.findRequiredView(source, R.id.submitFeedBackButton, "field 'submitButton'");
        target.submitButton = finder.castView(view, R.id.submitFeedBackButton, "field 'submitButton'");
        view = finder.findRequiredView(source, R.id.invoice_footer, "field 'invoiceFooter'");
        target.invoiceFooter = finder.castView(view, R.id.invoice_footer, "field 'invoiceFooter'");
        view = finder.findRequiredView(source, R.id.leave_comments_block, "field 'leaveCommentsBlock'");
        target.leaveCommentsBlock = finder.castView(view, R.id.leave_comments_block, "field 'leaveCommentsBlock'");
        // walletAmountTexView is the last binding; it receives the rupee typeface in setFont and
        // the wallet deduction text in setSubscriptionDetails.
        view = finder.findRequiredView(source, R.id.walletAmountTexView, "field 'walletAmountTexView'");
        target.walletAmountTexView = finder.castView(view, R.id.walletAmountTexView, "field 'walletAmountTexView'");
    }

    /**
     * Clears the fields in the same order bind set them, so the activity keeps no reference to the
     * views afterwards and any later access to these fields sees null; fields the activity fills
     * itself, such as commentOkBtn and commentEditText, are not touched here.
     */
    @Override public void unbind(final T target) {
        target.circleProgressBar = null;
        target.progressBar = null;
        target.pageLoading = null;
        target.titleTextView = null;
        target.invoiceHeader = null;
        target.thanksLayout = null;
        target.subscriptionOrderId = null;
        target.requestID = null;
        target.totalAmountTextView = null;
        target.totalAmountVal = null;
        target.totalTripTextView = null;
        target.paymentModeTextView = null;
        target.invoiceTotalAmountBlock = null;
        target.seperateline = null;
        target.driverImageView = null;
        target.driverNameLable = null;
        target.driverNameTxt = null;
        target.driverIdTextView = null;
        target.driverDetailsBlcok = null;
        target.lineSeperator2 = null;
        target.rateDriverTextView = null;
        target.thumpsUpsGrayImageView = null;
        target.thumpsDownImageView = null;
        target.likeIconBlock = null;
        target.leaveCommentEditText = null;
        target.commentLayout = null;
        target.invoiceScrollviewBlock = null;
        target.leaveCommentsTextView = null;
        target.submitButton = null;
        target.invoiceFooter = null;
        target.leaveCommentsBlock = null;
        target.walletAmountTexView = null;
    }
}
