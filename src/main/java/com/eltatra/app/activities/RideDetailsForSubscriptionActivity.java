/*
 * Shows the invoice of a finished subscription ride and collects a thumbs-up or thumbs-down rating
 * with an optional comment for the driver. onCreate binds views, stops InvoiceServices, wires
 * listeners and requests invoice data through Retrofit; a successful reply for user type 2 fills
 * the driver, payment mode and subscription totals via setData. Thumb taps store the rating in
 * thumbsRating and the comment dialog stores text in comments, and the submit button sends both
 * through HttpRequesterWeb, whose reply arrives in onTaskCompleted. A successful review shows a
 * dialog whose OK button returns to MainNavigationActivity. Both requests identify the ride by the
 * user id and login request id held in PreferenceHelper.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.InvoiceResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.CircleImageView;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.HttpRequesterWeb;
import com.eltatra.app.webservice.ParseContent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for all of its own clickable views and as the
 * AsyncTaskCompleteListener that receives HttpRequesterWeb results.
 */
public class RideDetailsForSubscriptionActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskCompleteListener {

    /**
     * Created in onCreate before getInvoiceDetails runs; it supplies the user id and login request
     * id sent with every request.
     */
    PreferenceHelper preferenceHelper;
    ParseContent pContent;
    @Bind(R.id.pageLoading)
    RelativeLayout pageLoading;
    @Bind(R.id.circleProgressBar)
    ProgressWheel circleProgressBar;
    @Bind(R.id.rateDriverTextView)
    TextView rateDriverTextView;
    @Bind(R.id.thumpsUpsGrayImageView)
    ImageView thumpsUpsGrayImageView;
    @Bind(R.id.thumpsDownImageView)
    ImageView thumpsDownImageView;
    @Bind(R.id.leaveCommentEditText)
    EditText leaveCommentEditText;
    @Bind(R.id.driver_icon)
    CircleImageView driverImageView;
    @Bind(R.id.driver_name_lable)
    TextView driverNameLable;
    @Bind(R.id.driver_name_txt)
    TextView driverNameTxt;
    @Bind(R.id.driverIdTextView)
    TextView driverIdTextView;
    @Bind(R.id.driver_details_blcok)
    RelativeLayout driverDetailsBlcok;
    @Bind(R.id.line_seperator2)
    View lineSeperator2;
    @Bind(R.id.invoice_scrollview_block)
    ScrollView invoiceScrollviewBlock;
    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @Bind(R.id.invoice_header)
    LinearLayout invoiceHeader;
    @Bind(R.id.totalAmountValue)
    TextView totalAmountVal;
    @Bind(R.id.walletAmountTexView)
    TextView walletAmountTexView;
    @Bind(R.id.requestID)
    TextView requestID;
    @Bind(R.id.thanksLayout)
    LinearLayout thanksLayout;
    @Bind(R.id.seperateline)
    View seperateline;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.leaveCommentsTextView)
    TextView leaveCommentsTextView;
    Button commentOkBtn;
    EditText commentEditText;
    @Bind(R.id.totalTripTextView)
    TextView totalTripTextView;
    @Bind(R.id.subscriptionOrderId)
    TextView subscriptionOrderId;
    @Bind(R.id.totalAmountTextView)
    TextView totalAmountTextView;
    @Bind(R.id.PaymentModeTextView)
    TextView paymentModeTextView;
    @Bind(R.id.like_icon_block)
    LinearLayout likeIconBlock;
    @Bind(R.id.commentLayout)
    LinearLayout commentLayout;
    @Bind(R.id.invoice_footer)
    LinearLayout invoiceFooter;
    @Bind(R.id.leave_comments_block)
    LinearLayout leaveCommentsBlock;
    @Bind(R.id.invoice_total_amount_block)
    LinearLayout invoiceTotalAmountBlock;
    @Bind(R.id.submitFeedBackButton)
    Button submitButton;

    /**
     * Holds the last parsed invoice; setDriverImage reads driverimage from this field rather than
     * from a parameter, so the field must be assigned before setData is called.
     */
    InvoiceResponse invoiceResponse;
    /**
     * Always prints two decimals, e.g. 250 becomes "250.00" and 99.5 becomes "99.50".
     */
    final DecimalFormat dh = new DecimalFormat("0.00");
    /**
     * Stays null until a thumb is tapped, then holds "1" or "2"; submit is refused while it is
     * empty.
     */
    String thumbsRating = null;
    /**
     * Starts empty, so a rating submitted without opening the comment dialog sends an empty
     * reviewcomment.
     */
    String comments = "";
    /**
     * Receives the path of the cached driver photo file once the AQuery download finishes.
     */
    String driverImageData;
    AQuery aQuery;
    ImageOptions imageOptions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView so the views it looks up exist; the
        // remaining setup sits in a try, so any exception is logged, the steps after it are
        // skipped and the screen stays open.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details_for_subscription);
        ButterKnife.bind(this);
        try {
            // Stops InvoiceServices as soon as the invoice screen opens.
            stopService(new Intent(this, InvoiceServices.class));
            initView();

            // preferenceHelper must exist before getInvoiceDetails reads the user id and request
            // id from it.
            preferenceHelper = new PreferenceHelper(this);
            pContent = new ParseContent(this);
            addListeners();
            setFont();
            getInvoiceDetails();
        } catch (final Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Prepares image options with memory and file caching, a target width of 100 and default_user
     * as the fallback, and keeps the soft keyboard hidden when the screen opens.
     */
    public void initView() {
        driverImageView.setOnClickListener(this);
        aQuery = new AQuery(this);
        imageOptions = new ImageOptions();
        imageOptions.memCache = true;
        imageOptions.fileCache = true;
        imageOptions.targetWidth = 100;
        imageOptions.fallback = R.drawable.default_user;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Add All the Listeners
     */
    private void addListeners() {
        thumpsDownImageView.setOnClickListener(this);
        thumpsUpsGrayImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        leaveCommentsTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Views are matched by reference; submitting needs a chosen thumb, otherwise the
        // msg_rating toast is shown and nothing is sent.
        if (v == submitButton) {
            DriverKartAppUtils.PrintMessage("---------------------------------\n" + thumbsRating);
            if (!TextUtils.isEmpty(thumbsRating)) {
                reviewRating();
            } else {
                DriverKartAppUtils.MyToast(this, getResources().getString(R.string.msg_rating));
            }
        } else if (v == leaveCommentsTextView) {
            // Each tap builds a new dialog; its text reaches comments only when OK is pressed, so
            // cancelling with back or an outside touch keeps whatever comment was stored before.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.leave_comments);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Copies the dialog window's current attributes and then stretches the width to the
            // screen while the height follows the content.
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            final Window window = dialog.getWindow();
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
                public void onClick(final View v) {
                    // Trimming means a whitespace-only comment is stored as an empty string.
                    comments = commentEditText.getText().toString().trim();
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if (v == thumpsDownImageView) {
            toggleThums(2);
        } else if (v == thumpsUpsGrayImageView) {
            toggleThums(1);
        }
    }

    /**
     * @param rating 1 for thumbs up, 2 for thumbs down
     */
    private void toggleThums(final int rating) {
        // Each branch swaps both drawables so exactly one thumb looks selected; any rating other
        // than 1 or 2 changes nothing.
        if (rating == 1) {
            thumbsRating = "1";
            thumpsDownImageView.setImageResource(R.drawable.down_unselected);
            thumpsUpsGrayImageView.setImageResource(R.drawable.thumps_up_select);

        } else if (rating == 2) {
            thumbsRating = "2";
            thumpsDownImageView.setImageResource(R.drawable.thumps_down_select);
            thumpsUpsGrayImageView.setImageResource(R.drawable.thumps_up_unselected);
        }
    }

    private void reviewRating() {
        // Shows progress in pageLoading before posting; the "url" entry carries the endpoint and
        // the other entries are the form fields, and the reply comes back to onTaskCompleted with
        // REVIEW_RATING.
        DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.text_rating));
        final HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.POST_REVIEW_COMMENTS);
        map.put("ownerid", new PreferenceHelper(this).getUserId());
        map.put("reviewcomment", comments);
        map.put("reviewrate", thumbsRating);
        map.put("requestid", String.valueOf(preferenceHelper.getLoginRequestId()));
        new HttpRequesterWeb(this, map, Const.ServiceCode.REVIEW_RATING, this);
    }

    private void setFont() {
        // Both amount views display rs_symbol, so they get the application's shared rupee
        // typeface.
        totalAmountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        walletAmountTexView.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }

    private void getInvoiceDetails() {
        // Progress is shown first; when no network is available it is hidden again, a toast is
        // shown and no request is made.
        DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.loading));
        if (!DriverKartAppUtils.isNetworkAvailable(this)) {
            DriverKartAppUtils.hideProgress(pageLoading);
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        } else {
            //			api arg:ownerid,requestid
            final Map<String, String> map = new HashMap<>();
            map.put("ownerid", preferenceHelper.getUserId());
            map.put("requestid", String.valueOf(preferenceHelper.getLoginRequestId()));
            // The body is a JSON object with the two keys ownerid and requestid, both sent as
            // strings.
            final RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
            final Call<String> call = RetroClient.getRetroClient().create(API.class).getTripHistoryList(formBody);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(final Call<String> call, final Response<String> response) {
                    DriverKartAppUtils.hideProgress(pageLoading);
                    final String result = response.body();
                    // A null body, as Retrofit leaves it for a non-success HTTP status, leaves the
                    // screen unfilled; a parsed reply with success false or a user_type other than
                    // 2 is ignored without a message.
                    if (result != null) {
                        final Gson gson = new GsonBuilder().create();
                        invoiceResponse = gson.fromJson(result, InvoiceResponse.class);
                        if (invoiceResponse.success && invoiceResponse.user_type == 2) {
                            setData(invoiceResponse);
                        }
                    }
                }

                @Override
                public void onFailure(final Call<String> call, final Throwable t) {
                    // On a network failure both progress indicators are removed and no message is
                    // shown.
                    DriverKartAppUtils.hideProgress(pageLoading);
                    DriverKartAppUtils.removeCustomProgressDialog();
                }
            });
        }
    }

    /**
     * Fills the driver name and photo, then sets the payment mode: "2" shows the paytm text and
     * any other non-empty value shows the cash text, while a null or empty mode leaves the view's
     * text unchanged.
     */
    private void setData(final InvoiceResponse invoiceResponse) {
        if (invoiceResponse != null) {
            driverNameTxt.setText(invoiceResponse.drivername);
            // A null or empty image URL shows default_user instead of starting a download.
            if (TextUtils.isEmpty(invoiceResponse.driverimage) || invoiceResponse.driverimage == null) {
                driverImageView.setImageResource(R.drawable.default_user);
            } else {
                setDriverImage();
            }
            // The photo view is made visible in both branches.
            driverImageView.setVisibility(View.VISIBLE);
            if (invoiceResponse.paymentmode != null) {
                if (!DriverKartAppUtils.isEmpty(invoiceResponse.paymentmode)) {
                    if ("2".equals(invoiceResponse.paymentmode)) {
                        paymentModeTextView.setText(
                                getResources().getString(R.string.payment_mode_paytm));
                    } else {
                        paymentModeTextView.setText(
                                getResources().getString(R.string.payment_mode_Cash));
                    }
                }
            }
            setSubscriptionDetails(invoiceResponse);

        }
    }

    private void setDriverImage() {
        // AQuery loads the URL into driver_icon with memory and file caching on, a target width of
        // 200 and fallback id 0.
        aQuery.id(R.id.driver_icon)
                .image(invoiceResponse.driverimage, true, true, 200, 0, new BitmapAjaxCallback() {
                    @Override
                    public void callback(final String url, final ImageView iv, final Bitmap bm, final AjaxStatus status) {
                        // The cached path and the bitmap are applied only for a non-empty URL whose
                        // download left a cached file.
                        if (url != null && !"".equals(url) && aQuery.getCachedFile(url) != null) {
                            driverImageData = aQuery.getCachedFile(url).getPath();
                            iv.setImageBitmap(bm);
                        }
                    }
                });
    }

    /**
     * Reads totals from the first subscription entry; subscription must be non-null because
     * isEmpty is called on it directly, and an empty list skips every subscription text.
     */
    private void setSubscriptionDetails(final InvoiceResponse invoiceResponse) {
        if (!invoiceResponse.subscription.isEmpty()) {
            if (invoiceResponse.subscription.get(0).total_hrs != null && !TextUtils.isEmpty(invoiceResponse.subscription.get(0).total_hrs)) {
                totalTripTextView.setText(getResources().getString(R.string.total_trip_spa) + " " + invoiceResponse.subscription.get(0).total_hrs);
            }
            if (invoiceResponse.subscription.get(0).total_collect_amount != null && !TextUtils.isEmpty(invoiceResponse.subscription.get(0).total_collect_amount)) {
                // A non-numeric amount makes Double.parseDouble throw NumberFormatException; "250"
                // is shown as rs_symbol followed by " 250.00".
                final double valueAmt = Double.parseDouble(invoiceResponse.subscription.get(0).total_collect_amount);
                totalAmountVal.setText(getResources().getString(R.string.rs_symbol) + " " + dh.format(valueAmt));
            }
        }
        if (!invoiceResponse.subscription.isEmpty()) {
            for (int i = 0; i < invoiceResponse.subscription.size(); i++) {
                // The order id text comes from the first entry, and the request id text comes from
                // the login request id in preferences, not from the response.
                if (invoiceResponse.subscription.get(0).subscription_order_id != null && !TextUtils.isEmpty(invoiceResponse.subscription.get(0).subscription_order_id)) {
                    subscriptionOrderId.setText(getResources().getString(R.string.subscription_order_id) + invoiceResponse.subscription.get(0).subscription_order_id);
                }
                if (preferenceHelper != null) {
                    requestID.setText(getResources().getString(R.string.request_id_sub) + String.valueOf(preferenceHelper.getLoginRequestId()));
                }
            }
        }
        // Written even when the subscription list is empty; walletDetection is appended as it is,
        // without the two-decimal format.
        walletAmountTexView.setText(getResources().getString(R.string.wallet_detection) + " " + getResources().getString(R.string.rs_symbol) + " " + invoiceResponse.walletDetection);
    }

    @Override
    public void onTaskCompleted(final String response, final int serviceCode) {
        // Routes by service code: REVIEW_RATING always reaches setReviewRatingResponse, which
        // handles a null reply itself; GET_INVOICE_DETAILS is parsed only for a non-empty reply;
        // any other code shows server_not_connected.
        if (serviceCode == Const.ServiceCode.REVIEW_RATING) {
            DriverKartAppUtils.removeCustomProgressDialog();
            setReviewRatingResponse(response);
        } else if (serviceCode == Const.ServiceCode.GET_INVOICE_DETAILS) {
            DriverKartAppUtils.removeCustomProgressDialog();
            if (response != null && !DriverKartAppUtils.isEmpty(response) && !TextUtils.isEmpty(response))
                setInvoiceDetailsResponse(response);
        } else {
            DriverKartAppUtils.showToast(getResources().getString(R.string.server_not_connected), this);
        }
    }

    private void setInvoiceDetailsResponse(final String response) {
        try {
            // ParseContent turns the reply into an InvoiceResponse; a parse error is logged and
            // nothing on screen changes.
            invoiceResponse = pContent.parseInvoiceDetails(response);
            if (invoiceResponse.success) {
                setData(invoiceResponse);
            } else {
                DriverKartAppUtils.showToast("Error occurred", this);
            }
        } catch (final Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    private void setReviewRatingResponse(final String response) {
        // A null or empty reply shows server_not_connected, and a reply that isSuccess rejects
        // shows "Error occurred".
        if (response != null && !TextUtils.isEmpty(response)) {
            if (pContent.isSuccess(response)) {

                showSuccessAlert(getString(R.string.success), getString(R.string.text_feedback_completed));

            } else {
                DriverKartAppUtils.showToast("Error occurred", this);

            }
        } else {
            DriverKartAppUtils.showToast(getResources().getString(R.string.server_not_connected), this);
        }
    }

    public void showSuccessAlert(final String titleText, final String message) {
        final Dialog dialog = new Dialog(this);
        // Installs a StrictMode policy on the calling thread that detects all violations and logs
        // them, and it stays in force after the dialog closes.
        final StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        // The dialog cannot be cancelled, so the OK button is the only way out of it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        final TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        dialogTitleTextView.setText(titleText);
        final Button okButton = (Button) dialog.findViewById(R.id.okButton);
        final TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // OK first sends the rating-confirm analytics event to the app tracker, then
                // closes the dialog and opens MainNavigationActivity; CLEAR_TOP with SINGLE_TOP
                // reuses an existing instance and clears the activities above it, and finish ends
                // this screen regardless.
                final Tracker t = DriverKartUserApplication.getTracker(
                        DriverKartUserApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("cmr_rating_complete")
                        .setAction("cmr_rating_confirm_click")
                        .setLabel("cmr_rating_confirm")
                        .build());
                dialog.dismiss();
                final Intent intent = new Intent(RideDetailsForSubscriptionActivity.this, MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only writes a log line and the screen stays open; the user
        // leaves through the success dialog's OK button.
        AppLog.Log("dk", "on back press");
    }
}
