/*
 * Shows the invoice of a subscription trip and records that the user has paid it. onCreate binds
 * the views and calls getInvoiceDetails, which posts the owner id and request id through Retrofit.
 * The JSON reply is parsed into InvoiceResponse and, only when it reports success with user_type
 * 2, is copied into the views while valueAmt, totalValueAmount, serviceTax and
 * totalAmountValueOnline are filled. Pressing the submit button runs onClick, and putPaymentMethod
 * then sends the payment through HttpRequesterWeb. Its reply comes back to onTaskCompleted and
 * setResponse, which logs a Facebook purchase and opens a success dialog. The dialog's OK button
 * sends Google Analytics hits from the stored amounts and moves on to the subscription ride
 * details. Those amounts therefore keep their defaults if the invoice never loaded.
 */
package com.eltatra.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.eltatra.app.DriverKartUserApplication;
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
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the submit button and its own
 * AsyncTaskCompleteListener, so the payment result from HttpRequesterWeb arrives in
 * onTaskCompleted.
 */
public class PaymentSubscriptionActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskCompleteListener {

    /**
     * These view fields stay package-visible because the generated binder assigns them directly.
     * They are only usable after ButterKnife.bind in onCreate.
     */
    @Bind(R.id.circleProgressBar)
    ProgressWheel circleProgressBar;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.pageLoading)
    RelativeLayout pageLoading;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.invoice_header)
    LinearLayout invoiceHeader;
    @Bind(R.id.subscription_order_id_tv)
    TextView subscriptionOrderIdTv;
    @Bind(R.id.subseriptio_request_id)
    TextView subseriptioRequestId;
    @Bind(R.id.package_type_tv)
    TextView packageTypeTv;
    @Bind(R.id.trips_count_tv)
    TextView tripsCountTv;
    @Bind(R.id.totalAmountTextView)
    TextView totalAmountTextView;
    @Bind(R.id.totalAmountVal)
    TextView totalAmountVal;
    @Bind(R.id.invoice_total_amount_block)
    LinearLayout invoiceTotalAmountBlock;
    @Bind(R.id.tripSpanTVValue)
    TextView tripSpanTVValue;
    @Bind(R.id.onWayChargeTVValue)
    TextView onWayChargeTVValue;
    @Bind(R.id.nightChargeValueTV)
    TextView nightChargeValueTV;
    @Bind(R.id.extraUsageChargeValueTV)
    TextView extraUsageChargeValueTV;
    @Bind(R.id.serviceTaxValueTV)
    TextView serviceTaxValueTV;
    @Bind(R.id.totalTripDourationValueTV)
    TextView totalTripDourationValueTV;
    @Bind(R.id.packageBalancehrsvalueTV)
    TextView packageBalancehrsvalueTV;
    @Bind(R.id.package_balance_ll)
    LinearLayout packageBalanceLl;
    @Bind(R.id.detailsll)
    LinearLayout detailsll;
    @Bind(R.id.driver_icon)
    CircleImageView driverIcon;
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
    @Bind(R.id.cashRadioButton)
    RadioButton cashRadioButton;
    @Bind(R.id.paytmRadioButton)
    RadioButton paytmRadioButton;
    @Bind(R.id.payment_type_block)
    LinearLayout paymentTypeBlock;
    @Bind(R.id.serviceTaxNoTV)
    TextView serviceTaxNoTV;
    @Bind(R.id.invoice_scrollview_block)
    ScrollView invoiceScrollviewBlock;
    @Bind(R.id.submitFeedBackButton)
    Button submitFeedBackButton;
    @Bind(R.id.invoice_footer)
    LinearLayout invoiceFooter;
    @Bind(R.id.leave_comments_block)
    LinearLayout leaveCommentsBlock;
    @Bind(R.id.walletAmountTextView)
    TextView walletAmountTextView;

    /**
     * Created in onCreate and used to download the driver's photo into driver_icon.
     */
    AQuery aQuery;
    /**
     * Path of the cached file for the driver photo, written from the image callback once a
     * download has a cached file.
     */
    String driverImageData;

    Timer timer = new Timer();
    /**
     * Holds the last amount parsed from the invoice and is the purchase value given to the
     * Facebook logger. It stays 0.0 when neither amount field is present.
     */
    double valueAmt = 0.0;
    /**
     * Formats amounts with exactly two decimals, e.g. 450.0 becomes "450.00" and 7.5 becomes
     * "7.50".
     */
    final DecimalFormat dh = new DecimalFormat("0.00");
    /**
     * Replaced by the Gson result in setResponseData. The empty instance from onCreate is what the
     * fields hold until then.
     */
    InvoiceResponse invoiceResponse;
    /**
     * Used by setResponse to decide whether the payment reply counts as a success.
     */
    ParseContent pContent;
    private String amountKey = "amount";
    private String userTypeKey = "usertype";
    AppEventsLogger logger;
    /**
     * One Bundle is kept for the activity, so a repeated successful payment overwrites the same
     * four keys instead of adding new ones.
     */
    Bundle parameters;
    /**
     * Gives access to the values saved in SharedPreferences.
     */
    PreferenceHelper preferenceHelper;
    /**
     * Set from payamount and then from total_collect_amount. addEvent parses both as doubles, so
     * they start as "0" for an invoice that never loaded or has no service tax.
     */
    private String totalValueAmount = "0";
    private String serviceTax = "0";
    /**
     * Stays null until a non-zero total_collect_amount is read. onClick treats null or "0.00" as
     * an invalid amount for the online option.
     */
    private String totalAmountValueOnline;

    /**
     * The order matters here. setContentView must come before ButterKnife.bind so the ids can be
     * found, the views must be bound before setFont and the click listener touch them, and
     * preferenceHelper must exist before getInvoiceDetails reads the ids from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_subscription);
        ButterKnife.bind(this);
        logger = AppEventsLogger.newLogger(getApplicationContext());
        parameters = new Bundle();
        preferenceHelper = new PreferenceHelper(this);
        invoiceResponse = new InvoiceResponse();
        aQuery = new AQuery(this);
        submitFeedBackButton.setOnClickListener(PaymentSubscriptionActivity.this);
        pContent = new ParseContent(this);
        setFont();
        getInvoiceDetails();
    }

    /**
     * Gives the six amount views the typeface the application object holds, so they have to be
     * bound before this runs.
     */
    private void setFont() {
        onWayChargeTVValue.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        nightChargeValueTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        extraUsageChargeValueTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        totalAmountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        serviceTaxValueTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        walletAmountTextView.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }

    /**
     * Processes the Json request
     */
    public void getInvoiceDetails() {

        // The loader is shown before the network check. The offline branch and both Retrofit
        // callbacks hide it again.
        DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.loading));
        // Without a network the request is never made, and the invoice views keep their layout
        // values.
        if (!DriverKartAppUtils.isNetworkAvailable(this)) {
            DriverKartAppUtils.hideProgress(pageLoading);
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), PaymentSubscriptionActivity.this);
        } else {

            // Builds the JSON body from preferences. For a login request id of 1234 the requestid
            // field is the string "1234", not a number.
            Map<String, String> map = new HashMap<String, String>();
            map.put("ownerid", preferenceHelper.getUserId());
            map.put("requestid", String.valueOf(preferenceHelper.getLoginRequestId()));
            //creating request body for retrofit.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
            //creating the api interface
            API apiService = RetroClient.getRetroClient().create(API.class);
            //creating a call and calling the service
            Call<String> call = apiService.getTripHistoryList(body);
            //enqueue the call
            call.enqueue(new Callback<String>() {
                // Retrofit delivers this on the Android main thread, so the views can be updated
                // directly. body() is null for a non-2xx reply, and setResponseData then does
                // nothing.
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    DriverKartAppUtils.hideProgress(pageLoading);
                    String result = response.body();
                    setResponseData(result);
                }

                // Fires on a network or conversion failure. The loader and any custom dialog are
                // removed, but no message is shown.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DriverKartAppUtils.hideProgress(pageLoading);
                    DriverKartAppUtils.removeCustomProgressDialog();
                }
            });
        }

    }

    /**
     * Method for set the data to appropriate views fetching from the server.
     */

    private void setResponseData(String result) {
        // A null body is ignored without any message, since the loader is already hidden by then.
        if (result != null) {
            Gson gson = new GsonBuilder().create();
            // Gson throws a JsonSyntaxException if the body is not valid JSON for InvoiceResponse.
            invoiceResponse = gson.fromJson(result, InvoiceResponse.class);
            AppLog.Log("dk", "invoice service " + result);

            // Only a successful reply with user_type 2 fills the screen. For any other reply the
            // toast is shown and the views keep their layout values.
            if (invoiceResponse.success && invoiceResponse.user_type == 2) {
                setSubscriptionData();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.un_success_response), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Copies the parsed invoice into the views. payamount is read first so that
     * total_collect_amount, read later in setPackageAndCharges, overrides it when present. For
     * example, payamount "450" gives valueAmt 450.0 and totalValueAmount "450.0".
     */
    public void setSubscriptionData() {
        if (invoiceResponse != null) {

            if (invoiceResponse.payamount != null && !TextUtils.isEmpty(invoiceResponse.payamount)) {
                // Double.parseDouble throws NumberFormatException for text that is not a number,
                // e.g. "450 Rs".
                valueAmt = Double.parseDouble(invoiceResponse.payamount);
                totalValueAmount = String.valueOf(valueAmt);
            }
            // The non-empty check is what lets setPackageAndCharges and setHoursDriverAndWallet
            // read subscription.get(0) without bounds checks.
            if (!invoiceResponse.subscription.isEmpty()) {

                // The loop runs once per subscription item, but both helpers always read item 0.
                // With several items, the order id shown is the last non-empty one and the other
                // fields repeat item 0's values.
                for (InvoiceResponse.SubscriptionBean item : invoiceResponse.subscription) {
                    if (item.subscription_order_id != null && !TextUtils.isEmpty(item.subscription_order_id)) {
                        subscriptionOrderIdTv.setText(getResources().getString(R.string.subscription_order_id) + item.subscription_order_id);
                    }
                    setPackageAndCharges();
                    setHoursDriverAndWallet();
                }

            }

        }
    }

    /**
     * Fills the package, trip count, amount and charge lines from item 0 and sets the values that
     * onClick and addEvent read later.
     */
    private void setPackageAndCharges() {
        if (preferenceHelper != null) {
            // The request id shown comes from the stored login request id, not from the invoice
            // reply.
            subseriptioRequestId.setText(getResources().getString(R.string.request_id_sub) + " " + String.valueOf(preferenceHelper.getLoginRequestId()));
        }
        if (invoiceResponse.subscription.get(0).packageX != null && !TextUtils.isEmpty(invoiceResponse.subscription.get(0).packageX)) {
            packageTypeTv.setText(getResources().getString(R.string.package_type) + " " + invoiceResponse.subscription.get(0).packageX);
        }
        if (invoiceResponse.subscription.get(0).totaltrip != null) {
            tripsCountTv.setText(getResources().getString(R.string.trips_count) + " " + invoiceResponse.subscription.get(0).totaltrip);
        }

        if (invoiceResponse.subscription.get(0).total_collect_amount != null && !TextUtils.isEmpty(invoiceResponse.subscription.get(0).total_collect_amount)) {
            valueAmt = Double.parseDouble(invoiceResponse.subscription.get(0).total_collect_amount);
            totalValueAmount = String.valueOf(valueAmt);
            // For total_collect_amount "1200", valueAmt becomes 1200.0, totalValueAmount becomes
            // "1200.0" and the view shows the rs_symbol string followed by " 1200.00".
            totalAmountVal.setText(getResources().getString(R.string.rs_symbol) + " " + dh.format(valueAmt));
            preferenceHelper.putTotalPayAmount(valueAmt);
            // The test compares the raw server string, so only the exact texts "0" and "0.00" hide
            // the payment choice.
            if ("0".equals((invoiceResponse.subscription.get(0).total_collect_amount)) || "0.00".equals((invoiceResponse.subscription.get(0).total_collect_amount))) {
                paymentTypeBlock.setVisibility(View.GONE);
            } else {
                paymentTypeBlock.setVisibility(View.VISIBLE);
                // Set only when the total is non-zero, so a zero invoice leaves it null for
                // onClick.
                totalAmountValueOnline = dh.format(valueAmt);
            }
        }
        if (invoiceResponse.hourinstring != null && !TextUtils.isEmpty(invoiceResponse.hourinstring)) {
            tripSpanTVValue.setText(": " + invoiceResponse.hourinstring);
        }
        if (invoiceResponse.subscription.get(0).trip != null) {
            onWayChargeTVValue.setText(": " + invoiceResponse.subscription.get(0).trip);
        }
        if (!TextUtils.isEmpty(String.valueOf(invoiceResponse.subscription.get(0).night))) {
            nightChargeValueTV.setText(": " + invoiceResponse.subscription.get(0).night);
        }
        if (!TextUtils.isEmpty(invoiceResponse.subscription.get(0).extra_usage_amt)) {
            // The extra usage amount is reformatted to two decimals, e.g. "75.5" becomes "75.50".
            // parseDouble throws on text that is not a number.
            extraUsageChargeValueTV.setText(": " + getResources().getString(R.string.rs_symbol)
                    + " " + dh.format(Double.parseDouble(invoiceResponse.subscription.get(0).extra_usage_amt)));
        }
        if (!TextUtils.isEmpty(invoiceResponse.subscription.get(0).service_tax)) {
            serviceTaxValueTV.setText(": " + getResources().getString(R.string.rs_symbol) + " " + invoiceResponse.subscription.get(0).service_tax);
            // The raw tax string is kept for addEvent, which parses it as the transaction tax.
            serviceTax = invoiceResponse.subscription.get(0).service_tax;
        }

    }

    /**
     * Fills the hours, balance, driver and wallet lines from item 0 and the top-level reply
     * fields.
     */
    private void setHoursDriverAndWallet() {
        if (invoiceResponse.subscription.get(0).total_hrs != null && !TextUtils.isEmpty(invoiceResponse.subscription.get(0).total_hrs)) {
            totalTripDourationValueTV.setText(": " + invoiceResponse.subscription.get(0).total_hrs);
        }

        if (invoiceResponse.subscription.get(0).balance_hours != null && !TextUtils.isEmpty(invoiceResponse.subscription.get(0).balance_hours)) {
            packageBalancehrsvalueTV.setText(": " + invoiceResponse.subscription.get(0).balance_hours);
        } else {
            // When no balance is given, a dash is shown instead of leaving an earlier value in
            // place.
            packageBalancehrsvalueTV.setText(": -");
        }
        if (invoiceResponse.drivername != null && !TextUtils.isEmpty(invoiceResponse.drivername)) {
            driverNameTxt.setText(invoiceResponse.drivername);
        }
        if (!TextUtils.isEmpty(invoiceResponse.driverimage) && invoiceResponse.driverimage != null) {

            // AQuery's image call here uses the memory cache and the file cache, a target width of
            // 200 and no fallback resource.
            aQuery.id(R.id.driver_icon).image(invoiceResponse.driverimage, true, true, 200, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv,
                        Bitmap bm, AjaxStatus status) {

                    // Because this callback is overridden, AQuery does not set the bitmap itself.
                    // This block must call setImageBitmap, and it does so only when a cached file
                    // exists for the url.
                    if (url != null && !"".equals(url) && aQuery.getCachedFile(url) != null) {
                        // Keeps the path of the cached file, which a failed download does not
                        // leave.
                        driverImageData = aQuery.getCachedFile(url).getPath();
                        iv.setImageBitmap(bm);
                    }
                }
            });
        } else {
            // Without a photo url the bundled default user image is shown.
            driverIcon.setImageResource(R.drawable.default_user);
        }

        // The icon is made visible in both branches, before the download has finished.
        driverIcon.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(String.valueOf(invoiceResponse.walletDetection)) && String.valueOf(invoiceResponse.walletDetection) != null) {
            walletAmountTextView.setText(getResources().getString(R.string.wallet_detection) + " " + getResources().getString(R.string.rs_symbol) + " "
                    + invoiceResponse.walletDetection);
        }
    }


    /**
     * If neither radio button is checked, a prompt is shown. If the cash button is checked, or the
     * payment block is hidden for a zero total, putPaymentMethod runs. If the block is visible and
     * only the other button is checked, the invalid amount toast appears when
     * totalAmountValueOnline is null or "0.00".
     */
    @Override
    public void onClick(View v) {
        if (v == submitFeedBackButton) {

            if (!cashRadioButton.isChecked() && !paytmRadioButton.isChecked()) {
                DriverKartAppUtils.MyToast(PaymentSubscriptionActivity.this, getResources().getString(R.string.msg_payment));
            } else {
                if (!cashRadioButton.isChecked() && paymentTypeBlock.getVisibility() != View.GONE) {
                    if (paytmRadioButton.isChecked() && (totalAmountValueOnline == null || "0.00".equals(totalAmountValueOnline))) {
                        DriverKartAppUtils.showToast(getResources().getString(R.string.invalid_amount), PaymentSubscriptionActivity.this);
                    }
                } else {
                    putPaymentMethod();

                }
            }


        }

    }

    /**
     * Sends the payment as a URL query with paymenttype fixed to 1. For login request id 1234 the
     * query is "?requestid=1234&paymenttype=1" after URL_USER_PAYMENT. The reply returns to
     * onTaskCompleted with the service code passed here.
     */
    private void putPaymentMethod() {
        if (!DriverKartAppUtils.isNetworkAvailable(this)) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        } else {
            int paymentType = 1;
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.progress_loading));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", Const.ServiceType.URL_USER_PAYMENT + "?requestid="
                    + String.valueOf(preferenceHelper.getLoginRequestId())
                    + "&paymenttype=" + paymentType);
            new HttpRequesterWeb(this, map, Const.ServiceCode.URL_USER_PAYMENT, true, this);
        }

    }


    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Only replies tagged with the payment service code are handled. Any other code is
        // ignored.
        if (serviceCode == Const.ServiceCode.URL_USER_PAYMENT) {
            DriverKartAppUtils.removeCustomProgressDialog();
            if (response != null && !TextUtils.isEmpty(response)) {
                setResponse(response);
            } else {
                DriverKartAppUtils.showToast(getResources().getString(R.string.server_not_connected), this);
            }
        }

    }

    private void setResponse(String response) {
        // On success a Facebook purchase of valueAmt is logged with one item in INR, and the
        // content id is the login request id, or "0" without preferences. The success dialog then
        // opens.
        if (pContent.isSuccess(response)) {
            String event = "battledAnOrc";
            parameters.putString("fb_num_items", "1");
            parameters.putString("fb_currency", "INR");
            parameters.putString("fb_content_type", "completed");
            if (preferenceHelper != null) {
                parameters.putString("fb_content_id", String.valueOf(preferenceHelper.getLoginRequestId()));
            } else {
                parameters.putString("fb_content_id", "0");
            }
            logger.logEvent("fb_mobile_purchase", valueAmt, parameters);
            logger.logEvent(event);
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            showSuccessAlert(getString(R.string.success), getString(R.string.text_payment_method_completed));
        } else {
            // A reply that pContent does not accept only shows the error toast and leaves the user
            // on the invoice.
            DriverKartAppUtils.showToast(getResources().getString(R.string.error_occurred), PaymentSubscriptionActivity.this);
        }
    }

    /**
     * Shows the payment success dialog; its OK button opens the subscription ride details.
     *
     * @param titleText dialog title
     * @param message   dialog message
     */
    public void showSuccessAlert(String titleText, String message) {
        // The dialog cannot be cancelled by back or an outside touch, so its OK button is the only
        // way to leave it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        // Stretches the dialog across the screen width when a window is available. Without one,
        // the default size is kept.
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        final TextView dialogTitleTextView, btn_ok;
        dialogTitleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        dialogTitleTextView.setText(titleText);
        btn_ok = (Button) dialog.findViewById(R.id.okButton);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);

        messageTextView.setText(message);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Analytics are sent before the dialog closes and the next screen starts, so
                // addEvent reads the invoice amounts while this activity still holds them.
                addEvent();
                dialog.dismiss();
                Intent intent = new Intent(PaymentSubscriptionActivity.this, RideDetailsForSubscriptionActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an existing ride details activity in
                // the task and clears the activities above it. finish then removes this screen.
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
     * Sends a Google Analytics click event, then an ecommerce purchase hit with the invoice total
     * and tax. Double.parseDouble throws if totalValueAmount or serviceTax is not a number.
     */
    private void addEvent() {

        // The first hit is a plain click event with fixed category, action and label strings.
        Tracker t = DriverKartUserApplication.getTracker(
                DriverKartUserApplication.TrackerName.APP_TRACKER);
        //   Build and send an event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("sub_trip_paycash_complete")
                .setAction("sub_trip_paycash_confirm_click")
                .setLabel("sub_trip_paycash_confirm")
                .build());

        // One product is recorded, priced at the parsed total, e.g. totalValueAmount "1200.0"
        // gives 1200.0. Its id comes from preferenceHelper.getRequestId().
        Product product = new Product()
                .setId(String.valueOf(preferenceHelper.getRequestId()))
                .setName("Trip-Invoice")
                .setCategory("Fixed-package")
                .setPrice(Double.parseDouble(totalValueAmount))
                .setQuantity(1);


        // The purchase action repeats the total as revenue, uses serviceTax as the tax and uses
        // the cash string as the affiliation.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionAffiliation(getResources().getString(R.string.cash))
                .setTransactionRevenue(Double.parseDouble(totalValueAmount))
                .setTransactionTax(Double.parseDouble(serviceTax));


        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);
        // Values given to set on a tracker stay for its later hits, so the screen name and the INR
        // currency also apply to hits this tracker sends afterwards.
        Tracker mTracker = DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.online));
        mTracker.set("&cu", "INR");
        mTracker.send(builder.build());

    }


}
