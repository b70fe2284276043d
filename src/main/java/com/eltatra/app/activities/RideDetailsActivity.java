/*
 * Shows the invoice for a finished ride and collects the rider's thumbs-up or thumbs-down rating
 * with an optional comment. On creation it stops InvoiceServices, binds views, then requests the
 * invoice; HttpRequesterWeb reports back through onTaskCompleted, which dispatches on the service
 * code to the invoice or review handlers. The invoice is parsed by ParseContent and spread over
 * the views by setData and then setAmountsAndPaymentType, which reads the amount strings setData
 * stored in fields. The rating can only be submitted after a thumb is chosen; a successful review
 * shows a blocking dialog whose OK button returns to MainNavigationActivity.
 */
package com.eltatra.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.models.InvoiceResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.HttpRequesterWeb;
import com.eltatra.app.webservice.ParseContent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Acts as its own click listener and as the completion listener for both web calls, so
 * onTaskCompleted must tell the invoice reply from the review reply by service code.
 */
public class RideDetailsActivity extends AppCompatActivity implements
		View.OnClickListener, AsyncTaskCompleteListener {
	TextView discountLabel, discountVal, walletLabelTextView, promocodeTextView,
			titleTextView, rateDriverTextView, leaveCommentsTextView,
			totalAmountTextView, totalTripTextView, driversCartDiscountLabel,
			driversCartDiscountVal, payableAmountLabel, payableAmountVal,
			totalAmountVal, paymentTypeTextView, driverNameTxt,
			driverNameLable, driverIdTextView;
	EditText leaveCommentEditText, commentEditText;
	RelativeLayout pageLoading;
	PreferenceHelper preferenceHelper;
	ParseContent pContent;
	ImageView thumpsDownImageView, thumpsUpsGrayImageView, driverImageView;
	Button submitButton, commentOkBtn;
	/**
	 * Formats every money amount with exactly two decimals, so a parsed 7 prints as 7.00 and 120.5
	 * as 120.50; extra digits round with DecimalFormat's default half-even mode.
	 */
	final DecimalFormat dh = new DecimalFormat("0.00");
	/**
	 * Stays null until a thumb is tapped, then holds "1" for up or "2" for down; submit refuses to
	 * send while it is null or empty.
	 */
	String thumbsRating = null;
	/**
	 * Starts empty and changes only when the comment dialog's OK is pressed, so a review sent
	 * without confirming a comment carries an empty reviewcomment.
	 */
	String comments = "";
	View lineSeperator1;
	AQuery aQuery;
	/**
	 * These three strings are filled by setData and read back by setAmountsAndPaymentType, so
	 * setData must run first for the amounts to show.
	 */
	String discountValue;
	String payableAmountValue;
	String totalAmountValue;
	String driversCartDiscount;
	LinearLayout paymentTypeTextL;
	ImageOptions imageOptions;
	/**
	 * Receives the cached file path of the driver photo once it has downloaded.
	 */
	String driverImageData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_details);
		// Views must be bound before addListeners and setFont touch them, and preferenceHelper and
		// pContent must exist before the invoice request is sent and its reply parsed.
		try {
			// Stops InvoiceServices before anything else, since this screen now handles the
			// invoice itself.
			stopService(new Intent(RideDetailsActivity.this, InvoiceServices.class));
			initView();
			preferenceHelper = new PreferenceHelper(this);
			pContent = new ParseContent(this);
			addListeners();
			setFont();
			getInvoiceDetails();

		} catch (Exception e) {
			// Any failure during setup is only logged, so the activity stays open with whatever
			// views were already set up.
			AppLog.handleException("dk", e);
		}
	}

	private void initView() {

		paymentTypeTextL = (LinearLayout) findViewById(R.id.paymentTypeTextL);
		driversCartDiscountLabel = (TextView) findViewById(R.id.driversCartDiscountLabel);
		driversCartDiscountVal = (TextView) findViewById(R.id.driversCartDiscountVal);
		paymentTypeTextView = (TextView) findViewById(R.id.paymentTypeTextView);
		discountLabel = (TextView) findViewById(R.id.discountLabel);
		discountVal = (TextView) findViewById(R.id.discountVal);
		payableAmountLabel = (TextView) findViewById(R.id.payableAmountLabel);
		payableAmountVal = (TextView) findViewById(R.id.payableAmountVal);
		driverNameLable = (TextView) findViewById(R.id.driver_name_lable);
		driverNameTxt = (TextView) findViewById(R.id.driver_name_txt);
		totalAmountVal = (TextView) findViewById(R.id.totalAmountVal);
		totalTripTextView = (TextView) findViewById(R.id.totalTripTextView);
		totalAmountTextView = (TextView) findViewById(R.id.totalAmountTextView);
		rateDriverTextView = (TextView) findViewById(R.id.rateDriverTextView);
		leaveCommentsTextView = (TextView) findViewById(R.id.leaveCommentsTextView);
		promocodeTextView = (TextView) findViewById(R.id.promocodeTextView);
		driverIdTextView = (TextView) findViewById(R.id.driverIdTextView);
		lineSeperator1 = findViewById(R.id.line_seperator1);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		leaveCommentEditText = (EditText) findViewById(R.id.leaveCommentEditText);
		thumpsDownImageView = (ImageView) findViewById(R.id.thumpsDownImageView);
		thumpsUpsGrayImageView = (ImageView) findViewById(R.id.thumpsUpsGrayImageView);
		submitButton = (Button) findViewById(R.id.submitFeedBackButton);
		pageLoading = (RelativeLayout) findViewById(R.id.pageLoading);
		driverImageView = (ImageView) findViewById(R.id.driver_icon);
		walletLabelTextView = (TextView) findViewById(R.id.walletLabelTextView);
		driverImageView.setOnClickListener(this);

		aQuery = new AQuery(this);

		imageOptions = new ImageOptions();
		imageOptions.memCache = true;
		imageOptions.fileCache = true;
		imageOptions.targetWidth = 100;
		imageOptions.fallback = R.drawable.default_user;
		// Keeps the soft keyboard hidden when the screen opens, even though it holds an EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void addListeners() {

		thumpsDownImageView.setOnClickListener(this);
		thumpsUpsGrayImageView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		leaveCommentsTextView.setOnClickListener(this);

	}

	/**
	 * Sets the rupee-capable typeface on each view that shows the rs_symbol string or a payment
	 * label.
	 */
	private void setFont() {

		driversCartDiscountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
		discountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
		payableAmountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
		totalAmountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
		promocodeTextView
				.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
		paymentTypeTextView
				.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
		walletLabelTextView
				.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);

	}

	/**
	 * With no network only a toast is shown and no request is made, so the screen keeps its layout
	 * defaults. Otherwise the progress view is shown and ownerid and requestid travel as query
	 * parameters appended to the service URL.
	 */
	private void getInvoiceDetails() {
		if (!DriverKartAppUtils.isNetworkAvailable(RideDetailsActivity.this)) {
			DriverKartAppUtils.showToast(getResources().getString(
					R.string.dialog_no_inter_message),
					RideDetailsActivity.this);
		} else {
			DriverKartAppUtils.showProgress(pageLoading,
					RideDetailsActivity.this, getResources().getString(
							R.string.progress_getting_invoice));
			preferenceHelper = new PreferenceHelper(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", Const.ServiceType.GET_INVOICE_DETAILS + "ownerid="
					+ preferenceHelper.getUserId() + "&requestid="
					+ preferenceHelper.getLoginRequestId());
			AppLog.Log("History", Const.ServiceType.GET_INVOICE_DETAILS
					+ "ownerid=" + preferenceHelper.getUserId() + "&requestid="
					+ preferenceHelper.getLoginRequestId());
			// The reply arrives in onTaskCompleted under GET_INVOICE_DETAILS, which also removes
			// the progress dialog.
			new HttpRequesterWeb(this, map, Const.ServiceCode.GET_INVOICE_DETAILS, true,
					RideDetailsActivity.this);
		}
	}

	private void setData(InvoiceResponse invoiceResponse) {

		// The payable amount is taken from payamount, the total from totalamount.
		discountValue = invoiceResponse.discount;

		driverNameTxt.setText(invoiceResponse.drivername);
		payableAmountValue = invoiceResponse.payamount;
		totalAmountValue = invoiceResponse.totalamount;

		if (String.valueOf(invoiceResponse.promovalue) != null
				&& !TextUtils.isEmpty(String
						.valueOf(invoiceResponse.promovalue))) {

			// A promo of 25 shows as promo_text, rs_symbol and 25.00 and reveals the separator
			// line; a zero or negative promo hides both the promo text and the separator.
			if (invoiceResponse.promovalue != 0) {
				double promoAmt = Double.parseDouble(String
						.valueOf(invoiceResponse.promovalue));
				if (promoAmt > 0) {
					String promoAmount = dh.format(promoAmt);

					promocodeTextView.setText(getResources().getString(
							R.string.promo_text)
							+ " "
							+ getResources().getString(R.string.rs_symbol)
							+ " " + promoAmount);
					promocodeTextView.setVisibility(View.VISIBLE);
					lineSeperator1.setVisibility(View.VISIBLE);
				} else {
					promocodeTextView.setVisibility(View.GONE);
					lineSeperator1.setVisibility(View.GONE);
				}

			} else {
				promocodeTextView.setVisibility(View.GONE);
				lineSeperator1.setVisibility(View.GONE);
			}

		} else {
			promocodeTextView.setVisibility(View.GONE);
			lineSeperator1.setVisibility(View.GONE);
		}

		// Only the label text is set here, with the raw value unformatted; visibility stays as the
		// layout defines it.
		if (String.valueOf(invoiceResponse.walletDetection) != null
				&& !TextUtils.isEmpty(String
						.valueOf(invoiceResponse.walletDetection))) {

			walletLabelTextView.setText(getResources().getString(
					R.string.wallet_detection)
					+ " "
					+ getResources().getString(R.string.rs_symbol)
					+ " "
					+ invoiceResponse.walletDetection);

		}

		// The trip time string is appended directly to the label with no added space.
		totalTripTextView.setText(getResources().getString(
				R.string.total_trip_spa)
				+ invoiceResponse.hourinstring);

		// A null or empty driverimage falls back to default_user. Otherwise the image loads with
		// memory and file cache on and target width 200, and the callback only sets the bitmap and
		// stores the cached file path when url is non-empty and the download left a cached file.
		if (invoiceResponse.driverimage != null
				&& !TextUtils.isEmpty(invoiceResponse.driverimage)) {
			aQuery.id(R.id.driver_icon).image(invoiceResponse.driverimage,
					true, true, 200, 0, new BitmapAjaxCallback() {
						@Override
						public void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
							if ((url != null) && (!("".equals(url)))
									&& (aQuery.getCachedFile(url) != null)) {
								driverImageData = aQuery.getCachedFile(url)
										.getPath();
								iv.setImageBitmap(bm);
							}

						}
					});
		} else {
			driverImageView.setImageResource(R.drawable.default_user);
		}
		setAmountsAndPaymentType(invoiceResponse);
	}

	/**
	 * Each amount is parsed with Double.parseDouble, so a non-numeric string throws and, through
	 * setInvoiceDetailsReponse's catch, stops the remaining fields from being filled and shows the
	 * generic error toast.
	 */
	private void setAmountsAndPaymentType(InvoiceResponse invoiceResponse) {
		driverImageView.setVisibility(View.VISIBLE);
		driversCartDiscount = invoiceResponse.driverkart;

		driverIdTextView.setText(invoiceResponse.driverid);
		// The driver id is written into a view that is then hidden, so it is kept on screen but
		// never visible.
		driverIdTextView.setVisibility(View.GONE);

		// A null or empty value skips the field, leaving the layout's default text; for example
		// "40" shows as rs_symbol followed by 40.00.
		if (driversCartDiscount != null
				&& !DriverKartAppUtils.isEmpty(driversCartDiscount)) {
			double driversCartAmount = Double.parseDouble(driversCartDiscount);
			String driversCartPrice = dh.format(driversCartAmount);
			driversCartDiscountVal.setText(getResources().getString(
					R.string.rs_symbol)
					+ " " + driversCartPrice);
		}

		if (discountValue != null
				&& !DriverKartAppUtils.isEmpty(discountValue)) {
			double discountValueAmt = Double.parseDouble(discountValue);
			String discountValueAmount = dh.format(discountValueAmt);
			discountVal.setText(getResources().getString(R.string.rs_symbol)
					+ " " + discountValueAmount);
		}

		if (payableAmountValue != null
				&& !TextUtils.isEmpty(payableAmountValue)) {
			double payableValueAmt = Double.parseDouble(payableAmountValue);
			String payableValueAmount = dh.format(payableValueAmt);
			payableAmountVal.setText(getResources().getString(
					R.string.rs_symbol)
					+ " " + payableValueAmount);
		}

		if (totalAmountValue != null
				&& !DriverKartAppUtils.isEmpty(totalAmountValue)) {
			double totalAmt = Double.parseDouble(totalAmountValue);
			String totalAmount = dh.format(totalAmt);
			totalAmountVal.setText(getResources().getString(R.string.rs_symbol)
					+ " " + totalAmount);
		}

		// Mode "2" is shown as paid by Paytm and any other non-empty mode as paid by cash; a null
		// or empty mode leaves the label unchanged.
		if (invoiceResponse.paymentmode != null
				&& !DriverKartAppUtils.isEmpty(invoiceResponse.paymentmode)) {

			if ("2".equals(invoiceResponse.paymentmode)) {
				paymentTypeTextView.setText(getResources().getString(
						R.string.paid_by_pay_tm));
			} else {
				paymentTypeTextView.setText(getResources().getString(
						R.string.paid_by_cash));
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {

			DriverKartAppUtils
					.PrintMessage("------------------------------------------------------\n"
							+ thumbsRating);
			// TextUtils.isEmpty treats the initial null as empty, so pressing submit before
			// choosing a thumb only shows the rating prompt.
			if (!TextUtils.isEmpty(thumbsRating)) {
				reviewRating();
			} else {
				DriverKartAppUtils.MyToast(RideDetailsActivity.this,
						getResources().getString(R.string.msg_rating));
			}
		} else if (v == leaveCommentsTextView) {
			// The comment dialog is a new instance on every tap, sized to full width and content
			// height; cancelling it by back or outside touch keeps the previous comment.
			final Dialog dialog = new Dialog(RideDetailsActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.leave_comments);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = dialog.getWindow();
			if (window != null) {
				lp.copyFrom(window.getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
			commentEditText = (EditText) dialog.findViewById(R.id.commentTxt);
			commentOkBtn = (Button) dialog.findViewById(R.id.commentOkBtn);

			commentOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The text is trimmed, so a comment of only spaces is sent as empty.
					comments = commentEditText.getText().toString().trim();

					dialog.dismiss();
				}
			});
			dialog.show();

		} else if (v == thumpsDownImageView) {
			// Thumbs-down maps to rating 2 and thumbs-up to rating 1, the values sent as
			// reviewrate.
			toggleThums(2);
		} else if (v == thumpsUpsGrayImageView) {
			toggleThums(1);
		}

	}

	/**
	 * Setting one thumb swaps both images so only the chosen one appears selected; any value other
	 * than 1 or 2 changes nothing.
	 */
	private void toggleThums(int rating) {
		if (rating == 1) {
			// Thumps up
			thumbsRating = "1";
			thumpsDownImageView.setImageResource(R.drawable.down_unselected);
			thumpsUpsGrayImageView.setImageResource(R.drawable.thumps_up_select);
		} else if (rating == 2) {
			thumbsRating = "2";
			thumpsDownImageView.setImageResource(R.drawable.thumps_down_select);
			thumpsUpsGrayImageView
					.setImageResource(R.drawable.thumps_up_unselected);
		}
	}

	/**
	 * Shows the progress view, then sends the owner id, comment, rating and login request id; the
	 * reply comes back through onTaskCompleted under REVIEW_RATING.
	 */
	private void reviewRating() {

		DriverKartAppUtils
				.showProgress(pageLoading, RideDetailsActivity.this,
						getResources().getString(R.string.text_rating));

		HashMap<String, String> map = new HashMap<>();
		map.put("url", Const.ServiceType.POST_REVIEW_COMMENTS);
		// The owner id comes from a fresh PreferenceHelper while the request id comes from the
		// field created in onCreate.
		map.put("ownerid", new PreferenceHelper(
				RideDetailsActivity.this).getUserId());
		map.put("reviewcomment", comments);
		map.put("reviewrate", thumbsRating);
		map.put("requestid", String.valueOf(preferenceHelper.getLoginRequestId()));
		new HttpRequesterWeb(
				RideDetailsActivity.this, map,
				Const.ServiceCode.REVIEW_RATING,
				RideDetailsActivity.this);
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		// Both known service codes remove the progress dialog before handling the reply; any other
		// code only shows the server-not-connected toast.
		if (serviceCode == Const.ServiceCode.REVIEW_RATING) {
			DriverKartAppUtils.removeCustomProgressDialog();
			setReviewRating(response);
		} else if (serviceCode == Const.ServiceCode.GET_INVOICE_DETAILS) {
			DriverKartAppUtils.removeCustomProgressDialog();
			// An empty invoice reply is dropped silently, leaving the screen with layout defaults
			// and no message.
			if (response != null && !DriverKartAppUtils.isEmpty(response)
					&& !TextUtils.isEmpty(response)) {
				setInvoiceDetailsReponse(response);
			}
		} else {
			DriverKartAppUtils.showToast(
					getResources().getString(R.string.server_not_connected),
					this);
		}

	}

	private void setInvoiceDetailsReponse(String response) {

		try {
			// The parse and all of setData run inside this try, so an exception from either ends
			// here.
			InvoiceResponse invoiceResponse = pContent
					.parseInvoiceDetails(response);

			// A reply with success false or that fails to parse gets a generic toast.
			if (invoiceResponse.success) {
				setData(invoiceResponse);
			} else {
				DriverKartAppUtils.showToast("Error occurred", this);
			}
		} catch (Exception e) {
			AppLog.handleException("dk", e);
			DriverKartAppUtils.showToast("Error occurred", this);
		}
	}

	/**
	 * A null or empty reply means the server could not be reached, while a reply that ParseContent
	 * does not judge successful gets the generic error toast.
	 */
	private void setReviewRating(String response) {
		if (response != null && !TextUtils.isEmpty(response)) {
			if (pContent.isSuccess(response)) {
				showSuccessAlert(getString(R.string.success),
						getString(R.string.text_feedback_completed));
			} else {
				DriverKartAppUtils.showToast("Error occurred", this);
			}
		} else {
			DriverKartAppUtils.showToast(
					getResources().getString(R.string.server_not_connected),
					this);
		}

	}

	/**
	 * Builds a dialog that cannot be cancelled by back or outside touch, so OK is the only way out
	 * of it.
	 */
	public void showSuccessAlert(String titleText, String message) {
		final Dialog dialog = new Dialog(this);
		// Turns on StrictMode for the calling thread to detect all violations and only log them,
		// so nothing is stopped by it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_success_booking);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		if (window != null) {
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		TextView dialogTitleTextView = (TextView) dialog
				.findViewById(R.id.titleTextView);
		dialogTitleTextView.setText(titleText);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		TextView messageTextView = (TextView) dialog
				.findViewById(R.id.messageTextView);
		messageTextView.setText(message);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the rating-confirmed analytics event before leaving the screen.
				Tracker t = DriverKartUserApplication
						.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
						.setCategory("cmr_rating_complete")
						.setAction("cmr_rating_confirm_click")
						.setLabel("cmr_rating_confirm").build());
				dialog.dismiss();

				Intent intent = new Intent(RideDetailsActivity.this,
						MainNavigationActivity.class);
				// These flags bring MainNavigationActivity to the front, clearing activities above
				// it and reusing an existing top instance, and finish then closes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * Only logs and does not call the superclass, so the back key never closes this screen;
	 * leaving it goes through the success dialog.
	 */
	@Override
	public void onBackPressed() {
		AppLog.Log("dk", "on back press");
	}
}
