/*
 * Shows a trip invoice, lets the user pay it in cash, and leaves once payment is confirmed, either
 * by its own request or by a status poll. onCreate builds the views, loads the invoice once
 * through Retrofit into invoiceResponse and the amount fields, and starts a Timer that polls an
 * invoice-status endpoint every two seconds. Replies to that poll and to the cash payment request
 * both arrive in onTaskCompleted, told apart by service code. The paid flag and the timer link the
 * two paths: a confirmed cash payment sets paid and cancels the timer, while a poll whose stored
 * paid flag is set closes the screen directly. After a cash payment, a dialog that cannot be
 * cancelled waits for OK, then sends analytics and starts the next screen.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.CheckInvoiceResponse;
import com.eltatra.app.models.InvoiceResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.HttpBackgroundRequest;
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity
        implements View.OnClickListener, AsyncTaskCompleteListener {

    TextView driverIdTextView, titleTextView, totalTripTextView,
            totalAmountTextView, driverNameTxt, walletAmount;
    ImageView driverImageView;

    /**
     * Formats the invoice amounts with exactly two decimals, so 12.5 becomes "12.50" and 199
     * becomes "199.00".
     */
    final DecimalFormat dh = new DecimalFormat("0.00");

    /**
     * Path of the cached driver photo, set by the image callback in setDriverAndAmounts.
     */
    String driverImageData;
    AQuery aQuery;
    ImageOptions imageOptions;
    Button submitButton;
    LinearLayout subscriptionInvoiceDetailLL, detailsll;

    RelativeLayout pageLoading;
    TextView driversCartDiscountLabel, driversCartDiscountVal, discountLabel, discountVal,
            payableAmountLabel, payableAmountVal, driverNameLable, totalAmountVal, promocodeTextView,
            serviceTaxTV;
    /**
     * Raw amount strings copied from the invoice reply by setData. setDriverAndAmounts parses
     * them, and totalAmountValue also feeds putFBSDK and the Paytm check in onClick.
     */
    private String discountValue, payableAmountValue, totalAmountValue;
    RadioButton cashRadioButton, paytmRadioButton;
    LinearLayout dicountBlock, paymentTypeBlock;
    PreferenceHelper preferenceHelper;
    View lineSeperator1;

    /**
     * The one timer shared by the status poll, by onTaskCompleted and by onDestroy, the last two
     * of which cancel it. A cancelled Timer accepts no new tasks, so polling cannot restart on
     * this instance.
     */
    Timer timer = new Timer();
    /**
     * Set when the cash payment succeeds; from then on onTaskCompleted ignores status poll
     * replies.
     */
    boolean paid;

    /**
     * Replaced wholesale by the Retrofit reply, so the empty instance created in onCreate only
     * lasts until then.
     */
    InvoiceResponse invoiceResponse;
    ParseContent pContent;

    TextView onWayChargeTVValue,
            nightChargeValueTV, tripSpanTVValue, extraUsageChargeValueTV, serviceTaxValueTV,
            totalTripDourationValueTV, packageBalancehrsvalueTV;

    /**
     * These three layouts and submitFeedBackButton are filled by the ViewBinder.
     * submitFeedBackButton shares its id with the submitButton that initView looks up.
     */
    @Bind(R.id.invoice_header)
    LinearLayout invoiceHeader;
    @Bind(R.id.invoice_footer)
    LinearLayout invoiceFooter;
    @Bind(R.id.leave_comments_block)
    LinearLayout leaveCommentsBlock;
    /**
     * userType starts as "" rather than null, so the string comparison in checkScreen is safe
     * before setData runs; totalValueAmount starts as "0", so setECommerce can parse it when the
     * invoice never loaded.
     */
    private String totalValueAmount = "0", totalAmountValueOnline, userType = "";
    @Bind(R.id.submitFeedBackButton)
    Button submitFeedBackButton;

    private String tag = "PaymentActivity";
    private String amountKey = "amount";
    private String userTypeKey = "usertype";
    /**
     * Reused by putFBSDK as the parameter bundle of the purchase event.
     */
    Bundle parameters;
    AppEventsLogger logger;


    /**
     * All setup steps share one try block, so an exception in any step is logged and every later
     * step is skipped, leaving the screen only partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        try {
            logger = AppEventsLogger.newLogger(getApplicationContext());
            parameters = new Bundle();
            stopService(new Intent(this, InvoiceServices.class));
            // initView starts the poll timer before preferenceHelper exists. This works because
            // each tick is posted to the UI thread and cannot run until onCreate has returned, and
            // the first tick also waits one second.
            initView();
            preferenceHelper = new PreferenceHelper(this);
            invoiceResponse = new InvoiceResponse();
            pContent = new ParseContent(this);
            addListeners();
            setFont();
            // The invoice is fetched only here; after that only the status poll keeps contacting
            // the server until the user pays.
            getInvoiceDetails();
        } catch (Exception e) {
            AppLog.handleException(tag, e);
        }
    }

    /**
     * Besides looking up views, this configures the AQuery image options and starts the status
     * poll. Calling it twice would therefore schedule a second polling task on the same timer.
     */
    private void initView() {
        onWayChargeTVValue = (TextView) findViewById(R.id.onWayChargeTVValue);
        nightChargeValueTV = (TextView) findViewById(R.id.nightChargeValueTV);
        extraUsageChargeValueTV = (TextView) findViewById(R.id.extraUsageChargeValueTV);
        serviceTaxValueTV = (TextView) findViewById(R.id.serviceTaxValueTV);
        totalTripDourationValueTV = (TextView) findViewById(R.id.totalTripDourationValueTV);
        packageBalancehrsvalueTV = (TextView) findViewById(R.id.packageBalancehrsvalueTV);

        driverNameTxt = (TextView) findViewById(R.id.driver_name_txt);
        pageLoading = (RelativeLayout) findViewById(R.id.pageLoading);

        driversCartDiscountLabel = (TextView) findViewById(R.id.driversCartDiscountLabel);
        driversCartDiscountVal = (TextView) findViewById(R.id.driversCartDiscountVal);
        discountLabel = (TextView) findViewById(R.id.discountLabel);
        discountVal = (TextView) findViewById(R.id.discountVal);
        payableAmountLabel = (TextView) findViewById(R.id.payableAmountLabel);
        payableAmountVal = (TextView) findViewById(R.id.payableAmountVal);
        driverNameLable = (TextView) findViewById(R.id.driver_name_lable);
        totalAmountVal = (TextView) findViewById(R.id.totalAmountVal);
        totalTripTextView = (TextView) findViewById(R.id.totalTripTextView);
        totalAmountTextView = (TextView) findViewById(R.id.totalAmountTextView);
        promocodeTextView = (TextView) findViewById(R.id.promocodeTextView);
        driverIdTextView = (TextView) findViewById(R.id.driverIdTextView);
        lineSeperator1 = findViewById(R.id.line_seperator1);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        cashRadioButton = (RadioButton) findViewById(R.id.cashRadioButton);
        paytmRadioButton = (RadioButton) findViewById(R.id.paytmRadioButton);
        submitButton = (Button) findViewById(R.id.submitFeedBackButton);
        dicountBlock = (LinearLayout) findViewById(R.id.dicount_block);
        driverImageView = (ImageView) findViewById(R.id.driver_icon);
        subscriptionInvoiceDetailLL = (LinearLayout) findViewById(R.id.subscriptionInvoiceDetailLL);
        detailsll = (LinearLayout) findViewById(R.id.detailsll);
        serviceTaxTV = (TextView) findViewById(R.id.serviceTaxTV);
        paymentTypeBlock = (LinearLayout) findViewById(R.id.payment_type_block);
        tripSpanTVValue = (TextView) findViewById(R.id.tripSpanTVValue);
        walletAmount = (TextView) findViewById(R.id.walletLabelTextView);

        // Clicks on the driver photo reach onClick but are ignored there, because onClick only
        // acts on the submit button.
        driverImageView.setOnClickListener(this);
        aQuery = new AQuery(this);
        imageOptions = new ImageOptions();
        imageOptions.memCache = true;
        imageOptions.fileCache = true;
        imageOptions.targetWidth = 100;
        imageOptions.fallback = R.drawable.default_user;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        startPaymentThread();
    }

    // Polls the invoice status on the UI thread every two seconds after a one second delay.
    private void startPaymentThread() {

        // Timer tasks run on the Timer's own background thread, so each tick hands the request to
        // the UI thread. scheduleAtFixedRate keeps a 2000 ms rhythm and runs late ticks in quick
        // succession to catch up.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCheckInvoice();
                    }
                });
            }
        }, 1000, 2000);
    }

    /**
     * With no network the tick is skipped silently and the next one, two seconds later, tries
     * again. Otherwise the reply is handled in onTaskCompleted under CHECK_INVOICE_AVAILABLE.
     */
    private void getCheckInvoice() {
        if (DriverKartAppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Parameters are appended as plain text: owner 42 and version 1.3 give the service URL
            // followed by "?ownerid=42&apptype=User&versionno=1.3".
            map.put("url", Const.ServiceType.CHECK_INVOICE_AVAILABLE + "?ownerid=" + preferenceHelper.getUserId() + "&apptype=User&versionno=" + preferenceHelper.getAppVersion());
            new HttpBackgroundRequest(map, Const.ServiceCode.CHECK_INVOICE_AVAILABLE, true, this);
        }
    }

    private void addListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Applies the application's rupee typeface to every view that shows a currency amount.
     */
    private void setFont() {
        driversCartDiscountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        discountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        payableAmountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        totalAmountVal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        promocodeTextView.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        walletAmount.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onTaskCompleted has already cancelled the timer, calling cancel again here has no
        // further effect.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Posts ownerid and requestid as JSON and fills the invoice views when the reply has success
     * set. No network, a null body, success false or a network failure only removes the progress
     * indicator, leaving the views unfilled.
     */
    public void getInvoiceDetails() {
        DriverKartAppUtils.showProgress(pageLoading, PaymentActivity.this, getResources().getString(R.string.progress_loading));
        if (!DriverKartAppUtils.isNetworkAvailable(PaymentActivity.this)) {
            DriverKartAppUtils.hideProgress(pageLoading);
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), PaymentActivity.this);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("ownerid", preferenceHelper.getUserId());
            // requestid is whatever the latest status poll stored through putLoginRequestId, so
            // its value can change while the screen is open.
            map.put("requestid", String.valueOf(preferenceHelper.getLoginRequestId()));
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
            API api = RetroClient.getRetroClient().create(API.class);
            // The invoice is requested through the API's getTripHistoryList call, with the JSON
            // body built above.
            Call<String> call = api.getTripHistoryList(body);
            // Retrofit on Android delivers both callbacks on the main thread, so setData may
            // update views directly.
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    DriverKartAppUtils.removeCustomProgressDialog();
                    String result = response.body();
                    if (result != null) {
                        Gson gson = new GsonBuilder().create();
                        invoiceResponse = gson.fromJson(result, InvoiceResponse.class);
                        // A reply with success false still replaces invoiceResponse but leaves
                        // every invoice view untouched.
                        if (invoiceResponse.success) {
                            setData();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DriverKartAppUtils.removeCustomProgressDialog();
                }
            });
        }
    }

    /**
     * The payable amount comes from payamount and the total from totalamount; both must be numeric
     * strings or parseDouble throws. userType is set to "normal_user", so checkScreen later takes the
     * non-subscriber branch.
     */
    private void setData() {
        if (invoiceResponse != null) {

            discountValue = invoiceResponse.discount;
            userType = "normal_user";
            driverNameTxt.setText(invoiceResponse.drivername);
            payableAmountValue = invoiceResponse.payamount;
            totalAmountValue = invoiceResponse.totalamount;

            // The total is stored as a double, so "250" becomes 250.0.
            preferenceHelper.putTotalPayAmount((Double.parseDouble(totalAmountValue)));
            // The promo line appears only for a positive promovalue: 25 shows promo_text,
            // rs_symbol and "25.00". Zero or a negative value hides both the line and its
            // separator.
            if (invoiceResponse.promovalue != 0 && !TextUtils.isEmpty(String.valueOf(invoiceResponse.promovalue))) {
                double promoAmt = Double.parseDouble(String.valueOf(invoiceResponse.promovalue));
                if (promoAmt > 0.00) {
                    String promoAmount = dh.format(promoAmt);
                    promocodeTextView.setText(getResources().getString(R.string.promo_text) + " " + getResources().getString(R.string.rs_symbol) + " " + promoAmount);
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
            // The wallet amount is shown exactly as received, without the two-decimal formatting
            // used for the other amounts.
            if (!TextUtils.isEmpty(String.valueOf(invoiceResponse.walletDetection)) && String.valueOf(invoiceResponse.walletDetection) != null) {
                walletAmount.setText(getResources().getString(R.string.wallet_detection) + " " + getResources().getString(R.string.rs_symbol) + " " + invoiceResponse.walletDetection);
            }
            // hourinstring is appended directly after the label text, with no separator added
            // here.
            totalTripTextView.setText(getResources().getString(R.string.total_trip_spa) + invoiceResponse.hourinstring);
            setDriverAndAmounts();
        }
    }

    /**
     * Must run after setData has copied discountValue, payableAmountValue and totalAmountValue.
     * Each amount view is filled only when its value is present; otherwise it keeps its layout
     * text.
     */
    private void setDriverAndAmounts() {

        // A null or empty driverimage shows the default_user drawable instead.
        if (!TextUtils.isEmpty(invoiceResponse.driverimage) && invoiceResponse.driverimage != null) {
            // Loads the photo with memory and file caching, a target width of 200 and no fallback
            // resource. Because a callback is supplied, the bitmap is set by the callback below.
            aQuery.id(R.id.driver_icon).image(invoiceResponse.driverimage, true, true, 200, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // The bitmap is applied, and its cached path kept in driverImageData, only
                    // when the URL is non-empty and AQuery has a cached file for it. Otherwise the
                    // view stays as it was.
                    if (url != null && !"".equals(url) && aQuery.getCachedFile(url) != null) {
                        driverImageData = aQuery.getCachedFile(url).getPath();
                        iv.setImageBitmap(bm);
                    }
                }
            });
        } else {
            driverImageView.setImageResource(R.drawable.default_user);
        }
        driverImageView.setVisibility(View.VISIBLE);

        String driversCartDiscount = invoiceResponse.driverkart;
        // The driver id is written to a view that is then hidden, so the id sits in the layout but
        // is never shown.
        driverIdTextView.setText(invoiceResponse.driverid);
        driverIdTextView.setVisibility(View.GONE);
        // For example, a driverkart value of "30" shows rs_symbol followed by "30.00" in
        // driversCartDiscountVal.
        if (driversCartDiscount != null && !DriverKartAppUtils.isEmpty(driversCartDiscount)) {
            double driversCartAmount = Double.parseDouble(driversCartDiscount);
            String driversCartPrice = dh.format(driversCartAmount);
            driversCartDiscountVal.setText(getResources().getString(R.string.rs_symbol) + " " + driversCartPrice);
        }

        if (discountValue != null && !DriverKartAppUtils.isEmpty(discountValue)) {

            double discountValueAmt = Double.parseDouble(discountValue);
            String discountValueAmount = dh.format(discountValueAmt);
            discountVal.setText(getResources().getString(R.string.rs_symbol) + " " + discountValueAmount);

        }
        // For example, a payamount of "199.5" is shown as rs_symbol followed by "199.50".
        if (payableAmountValue != null && !TextUtils.isEmpty(payableAmountValue)) {

            double payableValueAmt = Double.parseDouble(payableAmountValue);
            String payableValueAmount = dh.format(payableValueAmt);
            payableAmountVal.setText(getResources().getString(R.string.rs_symbol) + " " + payableValueAmount);
        }

        if (totalAmountValue != null && !DriverKartAppUtils.isEmpty(totalAmountValue)) {

            double totalAmt = Double.parseDouble(totalAmountValue);
            // totalValueAmount holds the Double text form, for example "250.0", which setECommerce
            // parses; it stays "0" when setData never ran.
            totalValueAmount = String.valueOf(totalAmt);
            totalAmountVal.setText(getResources().getString(R.string.rs_symbol) + " " + dh.format(totalAmt));
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than the submit button are ignored.
        if (v == submitButton) {
            // With neither option checked, the user is asked to choose a payment method. Cash is
            // tested first, so it wins if both are checked.
            if (!cashRadioButton.isChecked() && !paytmRadioButton.isChecked()) {
                DriverKartAppUtils.MyToast(PaymentActivity.this, getResources().getString(R.string.msg_payment));
            } else if (cashRadioButton.isChecked()) {
                putPaymentMethod();
            } else if (paytmRadioButton.isChecked()) {
                // The check compares text, so a toast appears only when each amount is null or
                // exactly "0.0"; "0" or "0.00" count as amounts.
                if ((totalAmountValue == null || "0.0".equals(totalAmountValue)) && (totalAmountValueOnline == null || "0.0".equals(totalAmountValueOnline))) {
                    DriverKartAppUtils.showToast(getResources().getString(R.string.invalid_amount), PaymentActivity.this);
                }
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Cash payment reply: the progress indicator is removed, then success, a failed result and
        // an empty reply each get a different outcome.
        if (serviceCode == Const.ServiceCode.URL_USER_PAYMENT) {
            DriverKartAppUtils.removeCustomProgressDialog();
            if (response != null && !TextUtils.isEmpty(response)) {
                if (pContent.isSuccess(response)) {
                    // Paid: the poll stops and a poll reply still on its way is dropped, so its paid
                    // flag cannot close the screen under the dialog.
                    paid = true;
                    timer.cancel();
                    putFBSDK();
                    showSuccessAlert(getString(R.string.success), getString(R.string.text_payment_method_completed));
                } else
                    DriverKartAppUtils.showToast(getResources().getString(R.string.error_occurred), PaymentActivity.this);
            } else
                DriverKartAppUtils.showToast(getResources().getString(R.string.server_not_connected), PaymentActivity.this);

        } else if (serviceCode == Const.ServiceCode.CHECK_INVOICE_AVAILABLE && !paid) {
            // Status poll reply, handled only while paid is false. Any other service code matches
            // neither branch and is ignored.
            DriverKartAppUtils.removeCustomProgressDialog();
            AppLog.Log("UBER FOR X", response);
            if (response != null && !TextUtils.isEmpty(response)) {
                setInvoice(response);
            }
        }
    }

    /**
     * getBoolean throws when success is missing or not a boolean. That and any other parse error
     * are caught and logged, so a bad reply only skips this tick.
     */
    private void setInvoice(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                Gson gson = new Gson();
                CheckInvoiceResponse checkInvoiceResponse = gson.fromJson(response, CheckInvoiceResponse.class);
                if (checkInvoiceResponse != null) {
                    // Every flag from the reply is written to preferences before checkValue reads
                    // the paid state back, so the order of these calls matters.
                    preferenceHelper.putLoginRequestId(checkInvoiceResponse.requestid);
                    preferenceHelper.putInvoiceScreenId(checkInvoiceResponse.reviewscreen);
                    preferenceHelper.putForceUpdate(checkInvoiceResponse.forceflag);
                    preferenceHelper.putTripEnded(checkInvoiceResponse.tripendedflag);
                    preferenceHelper.putIsPaid(checkInvoiceResponse.paymentflag);
                    preferenceHelper.putPaymentType(checkInvoiceResponse.paymenttype);
                    // recentsearch is re-serialized from the parsed object and stored as its own
                    // JSON string.
                    String json = new Gson().toJson(checkInvoiceResponse.recentsearch);
                    DriverKartAppUtils.PrintPushMessage("json" + json);
                    preferenceHelper.putRecentSearchList(json);
                    checkValue();
                }
            }
        } catch (Exception e) {
            AppLog.handleException(tag, e);
        }
    }

    /**
     * Closes the screen, without the dialog or any analytics, when preferenceHelper reports the
     * trip as paid after the latest poll.
     */
    private void checkValue() {
        if (preferenceHelper.getIsPaid()) {
            finish();
        }
    }

    /**
     * The purchase value is 0 when totalAmountValue is null because the invoice never loaded;
     * otherwise totalAmountValue must parse as a number.
     */
    private void putFBSDK() {
        double totalAmt = 0;
        String eventName = "battledAnOrc";
        if (totalAmountValue != null) {
            totalAmt = Double.parseDouble(totalAmountValue);
        }
        // parameters is a field, so these keys overwrite those left by any earlier call.
        parameters.putString("fb_num_items", "1");
        parameters.putString("fb_currency", "INR");
        parameters.putString("fb_content_type", "completed");
        parameters.putString("fb_content_id", String.valueOf(preferenceHelper.getLoginRequestId()));
        logger.logEvent("fb_mobile_purchase", totalAmt
                , parameters);
        logger.logEvent(eventName);
        // Debug mode and app-event logging are switched on only after the two events above have
        // been logged.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /**
     * The dialog ignores the back key and outside touches, so OK is the only way on. It spans the
     * screen width and wraps its content height.
     */
    public void showSuccessAlert(String titleText, String message) {
        final Dialog dialog = new Dialog(this);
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

        TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        dialogTitleTextView.setText(titleText);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);
        dialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkScreen(dialog);
            }
        });
    }

    /**
     * A userType of "subscriber_user" leads to the subscription ride details. Any other value
     * sends a Google Analytics event and hands over to setECommerce, which starts the main screen.
     */
    private void checkScreen(Dialog dialog) {
        if ("subscriber_user".equals(userType)) {
            dialog.dismiss();
            Intent intent = new Intent(PaymentActivity.this, RideDetailsForSubscriptionActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an instance of the target already in the
            // task and clears the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            Tracker myTracker = DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);
            myTracker.send(new HitBuilders.EventBuilder().setCategory("demand_trip_paycash_complete").setAction("demand_trip_paycash_confirm_click").setLabel("demand_trip_paycash_confirm").build());
            setECommerce(dialog);
        }
    }

    /**
     * Sends the trip as a single purchased product, with price and revenue taken from
     * totalValueAmount in INR (0 if the invoice never loaded).
     */
    private void setECommerce(Dialog dialog) {
        // The product id comes from preferenceHelper.getRequestId(). Price and revenue both parse
        // totalValueAmount, so "250.0" gives 250.0.
        Product product = new Product().setId(String.valueOf(preferenceHelper.getRequestId())).setName("Trip-Invoice")
                .setCategory("Trip-complete").setPrice(Double.parseDouble(totalValueAmount)).setQuantity(1);
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionAffiliation(getResources().getString(R.string.cash)).setTransactionRevenue(Double.parseDouble(totalValueAmount));
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);
        Tracker tracker = DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(getResources().getString(R.string.title_activity_payment));
        // "&cu" sets the currency parameter on the tracker itself, so this hit and later hits from
        // the same tracker carry INR.
        tracker.set("&cu", "INR");
        tracker.send(builder.build());
        // The dialog is dismissed before finish so that its window does not stay attached to a
        // finishing activity.
        dialog.dismiss();
        Intent intent = new Intent(PaymentActivity.this, MainNavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * super is not called, so the back key only logs. The screen closes only through the success
     * dialog or when a poll reports the trip paid.
     */
    @Override
    public void onBackPressed() {
        AppLog.Log(tag, "onBackPressed");
    }

    /**
     * Only the cash branch of onClick calls this. It sends the current login request id with
     * paymenttype 1, and the reply arrives in onTaskCompleted under URL_USER_PAYMENT.
     */
    private void putPaymentMethod() {
        if (!DriverKartAppUtils.isNetworkAvailable(PaymentActivity.this)) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), PaymentActivity.this);
        } else {
            DriverKartAppUtils.showProgress(pageLoading, PaymentActivity.this, getResources().getString(R.string.progress_loading));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", Const.ServiceType.URL_USER_PAYMENT + "?requestid=" + String.valueOf(preferenceHelper.getLoginRequestId()) +
                    "&paymenttype=" + "1");
            new HttpRequesterWeb(PaymentActivity.this, map, Const.ServiceCode.URL_USER_PAYMENT, true, this);
        }
    }
}
