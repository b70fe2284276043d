/*
 * Shows subscription packages for a chosen city and the user's active subscriptions. onCreate
 * reads the stored city list into parallel name and id lists that feed the spinner. Picking a city
 * calls subscribePackageService, whose response is stored in subscriptionPackageResponse and drawn
 * into four duration and price rows by checkWeeklyValues. The trip-type radio group redraws those
 * rows from the stored response, and the four book buttons copy one row's fields into extras for
 * SubscriptionBookActivity. activeService runs once at the end of onCreate and fills a ViewPager
 * with the user's active sub-orders.
 */
package com.eltatra.app.activities.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.adapters.subscription.ActiveUserAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.CustomRetrofit;
import com.eltatra.app.models.CityList;
import com.eltatra.app.models.subscription.SubscriptionPackageResponse;
import com.eltatra.app.models.subscription.SubscrptionActiveResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionsActivity extends AppCompatActivity {

    @Bind(R.id.nice_spinner_select)
    Spinner niceSpinnerSelect;

    @Bind(R.id.oneWayRadioButton)
    RadioButton oneWayRadioButton;

    @Bind(R.id.tripTypeRadioGroup)
    RadioGroup tripTypeRadioGroup;

    @Bind(R.id.firstOneWayTripTV)
    TextView firstOneWayTripTV;

    @Bind(R.id.firstTextView)
    TextView firstTextView;

    @Bind(R.id.secondOneWayTripTV)
    TextView secondOneWayTripTV;

    @Bind(R.id.secondTextView)
    TextView secondTextView;

    @Bind(R.id.thirdTextView)
    TextView thirdTextView;

    @Bind(R.id.thridOneWayTripTV)
    TextView thridOneWayTripTV;

    @Bind(R.id.fourthTextView)
    TextView fourthTextView;

    @Bind(R.id.fourthOneWayTripTV)
    TextView fourthOneWayTripTV;

    /**
     * Not read anywhere in this class; active entries go into activeUserList instead.
     */
    ArrayList<SubscrptionActiveResponse.ResultsBean.TripHistoryBean> list;
    String city = "";
    PreferenceHelper preferenceHelper;
    CityList citylistPojo;

    LatLng center;
    double latitude, longitude;
    /**
     * Decides what the package button does. While true, a press fetches packages.
     * setSubscriptionData sets it false after drawing them, so the next press hides the content
     * and sets it true again.
     */
    boolean packageButtonClicked = true;

    /**
     * Starts empty and is replaced by a fixed-size list when the stored city JSON parses;
     * cityNameList and cityIDList are built from it index by index.
     */
    List<CityList> cityListArray = new ArrayList<CityList>();
    TextView textUnderLine;
    String cityID;
    List<String> cityIDList;
    /**
     * Starts as an empty instance so that the radio listener and bookButtonAction have an object
     * to query before any package response arrives. It is replaced on each parsed response.
     */
    SubscriptionPackageResponse subscriptionPackageResponse;

    @Bind(R.id.subscription_PageLoading)
    RelativeLayout subscriptionPageLoading;

    ViewPager viewPager;
    int pagerScrollCount;
    ActiveUserAdapter myPagerAdapter;
    SubscrptionActiveResponse subscrptionActiveResponse;

    @Bind(R.id.circle_indicator)
    CirclePageIndicator circleIndicator;

    LinearLayout linearLayoutSubscribPackContent;

    /**
     * Suffix joined to every duration, so a duration of "4" shows as "4 Hours".
     */
    String hours = " Hours";

    @Bind(R.id.text_view_no_active_user)
    TextView textViewNoActiveUser;

    /**
     * Cleared and refilled by setActiveUserData and setValue on each active-subscription response,
     * then handed to ActiveUserAdapter as the pager's data.
     */
    ArrayList<SubscrptionActiveResponse.ResultsBean.TripHistoryBean.SubOrderDetailsBean> activeUserList = new ArrayList<>();
    /**
     * Written by setValue on every loop pass, so they end up holding the fields of the last
     * sub-order only.
     */
    String subsId, expiryDate, startDate, remainingHr;
    ArrayList<String> cityNameList;
    /**
     * Last spinner index picked; it indexes cityIDList, which matches cityNameList position by
     * position.
     */
    int position;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        // Must run after setContentView and before setFont and the listeners below, because those
        // use the bound fields.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        linearLayoutSubscribPackContent = (LinearLayout) findViewById(R.id.linear_layout_subscrib_pack_content);

        preferenceHelper = new PreferenceHelper(this);
        setSupportActionBar(toolbar);
        citylistPojo = new CityList();
        // Works only after setSupportActionBar, because the delegate's action bar is the toolbar
        // installed on the line before.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textUnderLine = (TextView) findViewById(R.id.textViewUnderLine);

        // The two-argument fromHtml exists from API 24; older devices use the single-argument
        // form. Both produce the same linked text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textUnderLine.setText(Html.fromHtml(" kindly drop us an email at <a href=\"mailto:care@help.example\">care@help.example</a> or call <a href=\"tel:5550100100\">555 010 0100</a> to get more information on subscription package.", Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            textUnderLine.setText(Html.fromHtml(" kindly drop us an email at <a href=\"mailto:care@help.example\">care@help.example</a> or call <a href=\"tel:5550100100\">555 010 0100</a> to get more information on subscription package.")); // or for older api
        }

        // Without LinkMovementMethod the mailto and tel anchors would render but not respond to
        // taps.
        textUnderLine.setMovementMethod(LinkMovementMethod.getInstance());

        setFont();
        getCityValue();

        context = this;
        list = new ArrayList<SubscrptionActiveResponse.ResultsBean.TripHistoryBean>();
        // Created before the parse below, which adds an id to it for every city name.
        cityIDList = new ArrayList<>();
        subscrptionActiveResponse = new SubscrptionActiveResponse();
        subscriptionPackageResponse = new SubscriptionPackageResponse();
        viewPager = (ViewPager) findViewById(R.id.active_user);
        cityNameList = new ArrayList<String>();
        cityNameList.clear();
        try {
            AppLog.Log("SUBS", "cityList for subscription " + preferenceHelper.getCityList());
            final GsonBuilder gsonBUilder = new GsonBuilder();
            Gson gson = gsonBUilder.create();

            // Fills cityNameList and cityIDList in the same loop, so index i in both refers to the
            // same city. The spinner position can then be turned into an id. A parse failure is
            // logged, and the spinner is left with whatever was added before the exception.
            if (preferenceHelper.getCityList() != null) {
                String cities = preferenceHelper.getCityList();
                cityListArray = Arrays.asList(gson.fromJson(cities, CityList[].class));
                cityNameList.clear();
                for (int i = 0; i < cityListArray.size(); i++) {
                    cityNameList.add(cityListArray.get(i).city_name);
                    cityIDList.add(cityListArray.get(i).id);
                }
            }
        } catch (Exception e) {
            AppLog.handleException("DK_User", e);
        }

        city = preferenceHelper.getCityName();

        // The same id that ButterKnife already bound, so this returns the same Spinner.
        niceSpinnerSelect = (Spinner) findViewById(R.id.nice_spinner_select);

        final ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cityNameList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        niceSpinnerSelect.setAdapter(cityAdapter);


        // Preselects the saved city by name. getPosition searches the adapter's strings, so the
        // stored name has to match a city_name exactly. With no saved name, the first city is
        // chosen if any exist.
        if (city != null && city.trim().length() > 0) {
            int spinnerPosition = cityAdapter.getPosition(city);
            niceSpinnerSelect.setSelection(spinnerPosition);
        } else if (!cityNameList.isEmpty()) {
            niceSpinnerSelect.setSelection(0);
        }

        // Android's Spinner also reports the initial selection after layout, so this normally
        // sends the first package request when the screen opens, without a user tap.
        niceSpinnerSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                position = pos;
                cityID = cityIDList.get(position);
                subscribePackageService();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AppLog.Log("dk", "onNothingSelected");
            }
        });

        tripTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Skips redrawing until a package response with results is stored, and also when
                // the status is 5; checkWeeklyValues would otherwise read a missing results
                // object.
                if (null != subscriptionPackageResponse.getResults() && 5 != subscriptionPackageResponse.getRequestStatus()) {
                    checkWeeklyValues();
                }

            }
        });

        activeService();
    }

    /**
     * The four book buttons map to row indexes 0 to 3 of the fixed subscription list; for example,
     * thridOneWayButton books the third row.
     */
    @OnClick({R.id.PaySecondone, R.id.PaySecond, R.id.thridOneWayButton, R.id.fourthOneWayButton, R.id.button_active, R.id.text_view_faq, R.id.text_view_tnc, R.id.button_subscriber_for_packg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.PaySecondone:
                bookButtonAction(0);
                break;

            case R.id.PaySecond:
                bookButtonAction(1);
                break;

            case R.id.thridOneWayButton:
                bookButtonAction(2);
                break;

            case R.id.fourthOneWayButton:
                bookButtonAction(3);
                break;

            // Toggles the package section: the first press fetches and shows it, and the next
            // press only hides it, with no request.
            case R.id.button_subscriber_for_packg:

                if (packageButtonClicked) {
                    subscribePackageService();
                } else {
                    linearLayoutSubscribPackContent.setVisibility(View.GONE);
                    packageButtonClicked = true;
                }


                break;

            // FAQ and terms open the same FaqActivity and differ only in the "faq_tnc" extra,
            // "faq" or "tnc".
            case R.id.text_view_faq:
                Intent intentFaq = new Intent(this, FaqActivity.class);
                intentFaq.putExtra("faq_tnc", "faq");
                startActivity(intentFaq);
                break;

            case R.id.text_view_tnc:
                Intent intentTnc = new Intent(this, FaqActivity.class);
                intentTnc.putExtra("faq_tnc", "tnc");
                startActivity(intentTnc);
                break;
        }
    }

    /**
     * Sends a single analytics event, then builds the booking intent from row buttonPosition of
     * the stored package list. Radio state decides whether the one-way or the round-trip getters
     * supply tax, price, total and id.
     */
    private void bookButtonAction(int buttonPosition) {

        /**
         * Tracking subscription booking click
         */
        Tracker subsTracker = DriverKartUserApplication.getTracker(
                DriverKartUserApplication.TrackerName.APP_TRACKER);
        subsTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Sub_booking_initiate")
                .setAction("Sub_booking_click")
                .setLabel("Sub_booking_button")
                .build());

        // The event above is sent before this check, so a tap is tracked even when status 5 stops
        // the booking.
        if (5 == subscriptionPackageResponse.getRequestStatus())
            return;

        String cityName, duration, serviceTaxRS, subsPrice, grandTotal, tripType, subscriptionType, subsWayID;
        Intent intent;
        // Both branches put the same eight extra keys; only tripType ("oneWay" or "RoundWay") and
        // the price, tax, total and id getters differ. Only the one-way branch replaces a null
        // city name with "".
        if (oneWayRadioButton.isChecked()) {
            cityName = "";
            if (subscriptionPackageResponse.getResults().getFixedSubscriptions().getCityName() != null) {
                cityName = subscriptionPackageResponse.getResults().getFixedSubscriptions().getCityName();
            }
            duration = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getDuration();
            serviceTaxRS = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getOneTripSrviceTax();
            subsPrice = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getOneTripPrice();
            grandTotal = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getGrandOneTripTotal();
            tripType = "oneWay";
            subscriptionType = subscriptionPackageResponse.getResults().getFixedSubscriptions().getPackageName();
            subsWayID = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getOneTripSubscriptionId();

            AppLog.Log("SUBS", "book " + cityName + duration + serviceTaxRS + subsPrice + grandTotal + tripType + subscriptionType + subsWayID);

            intent = new Intent(this, SubscriptionBookActivity.class);
            intent.putExtra("cityName", cityName);
            intent.putExtra("duration", duration);
            intent.putExtra("serviceTaxRS", serviceTaxRS);
            intent.putExtra("subsPrice", subsPrice);
            intent.putExtra("grandTotal", grandTotal);
            intent.putExtra("tripType", tripType);
            intent.putExtra("subscriptionType", subscriptionType);
            intent.putExtra("subsWayID", subsWayID);
            startActivity(intent);

        } else {
            cityName = subscriptionPackageResponse.getResults().getFixedSubscriptions().getCityName();
            duration = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getDuration();
            serviceTaxRS = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getRoundTripSrviceTax();
            subsPrice = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getRoundTripPrice();
            grandTotal = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getGrandRoundTripTotal();
            tripType = "RoundWay";
            subscriptionType = subscriptionPackageResponse.getResults().getFixedSubscriptions().getPackageName();
            subsWayID = subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(buttonPosition).getRoundTripSubscriptionId();

            AppLog.Log("SUBS", "book " + cityName + duration + serviceTaxRS + subsPrice + grandTotal + tripType + subscriptionType + subsWayID);

            intent = new Intent(this, SubscriptionBookActivity.class);
            intent.putExtra("cityName", cityName);
            intent.putExtra("duration", duration);
            intent.putExtra("serviceTaxRS", serviceTaxRS);
            intent.putExtra("subsPrice", subsPrice);
            intent.putExtra("grandTotal", grandTotal);
            intent.putExtra("tripType", tripType);
            intent.putExtra("subscriptionType", subscriptionType);
            intent.putExtra("subsWayID", subsWayID);
            startActivity(intent);

        }
    }


    /**
     * The four price views show R.string.rs_symbol before each amount, so they are given the
     * application's shared typeface.
     */
    private void setFont() {
        firstOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        secondOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        thridOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        fourthOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);

    }


    /**
     * Parses the stored coordinates into latitude, longitude and center. If either value is null,
     * the previous doubles are kept (0.0 on the first call) and center is still rebuilt from them.
     */
    public void getCityValue() {

        try {
            preferenceHelper.getWalkerLatitude();
            preferenceHelper.getWalkerLongitude();
            if (preferenceHelper.getWalkerLatitude() != null && preferenceHelper.getWalkerLongitude() != null) {
                // A non-numeric stored value throws NumberFormatException here; the catch logs it
                // and skips the city read below.
                latitude = Double.parseDouble(preferenceHelper.getWalkerLatitude());
                longitude = Double.parseDouble(preferenceHelper.getWalkerLongitude());
                center = new LatLng(latitude, longitude);
            }

            city = preferenceHelper.getCityName();
            center = new LatLng(latitude, longitude);
        } catch (Exception exception) {
            AppLog.handleException("DK_User", exception);
        }
    }

    /**
     * Redraws the four rows from subscriptionPackageResponse. Durations are the same in both
     * modes; prices come from the one-trip or round-trip getters, depending on the radio button.
     * Rows 0 to 3 are read, so the fixed subscription list needs at least four entries.
     */
    private void checkWeeklyValues() {

        String requestStatus = String.valueOf(subscriptionPackageResponse.getRequestStatus());

        if (!"5".equals(requestStatus)) {

            if (oneWayRadioButton.isChecked()) {

                firstTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(0).getDuration() + hours);
                secondTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(1).getDuration() + hours);
                thirdTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(2).getDuration() + hours);
                fourthTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(3).getDuration() + hours);

                // Each price reads as the rs_symbol string, a space, then the amount. For example,
                // an amount of "999" shows as the symbol followed by " 999".
                firstOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(0).getOneTripPrice());
                secondOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(1).getOneTripPrice());
                thridOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(2).getOneTripPrice());
                fourthOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(3).getOneTripPrice());

            } else {

                firstTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(0).getDuration() + hours);
                secondTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(1).getDuration() + hours);
                thirdTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(2).getDuration() + hours);
                fourthTextView.setText(subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(3).getDuration() + hours);

                firstOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(0).getRoundTripPrice());
                secondOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(1).getRoundTripPrice());
                thridOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(2).getRoundTripPrice());
                fourthOneWayTripTV.setText(getResources().getString(R.string.rs_symbol) + " " + subscriptionPackageResponse.getResults().getFixedSubscriptions().getFixedSubscription().get(3).getRoundTripPrice());

            }
        }
    }

    /**
     * Offline, it hides the loader, shows a toast and sends nothing. Otherwise it posts a msgType
     * 13 request and passes the body to setActiveUserData. The loader is hidden on success, error
     * and failure alike.
     */
    public void activeService() {
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            subscriptionPageLoading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

        } else {
            subscriptionPageLoading.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            JSONObject properties = new JSONObject();
            JSONObject targetItem = new JSONObject();
            try {
                jsonObject.put("msgType", 13);
                // The properties object is put before it is filled. jsonObject keeps a reference
                // to it, so the keys added below still appear when jsonObject is serialised.
                jsonObject.put("properties", properties);
                // Each put replaces "targetItem", while targetItem accumulates keys. "targetItem"
                // therefore ends as one JSON string holding all five fields: ownerId,
                // subscriptionOrderId "0", firstNode "0", lastNode "0", type "1".
                properties.put("targetItem", String.valueOf(targetItem.put("ownerId", preferenceHelper.getUserId())));
                properties.put("targetItem", String.valueOf(targetItem.put("subscriptionOrderId", "0")));
                properties.put("targetItem", String.valueOf(targetItem.put("firstNode", "0")));
                properties.put("targetItem", String.valueOf(targetItem.put("lastNode", "0")));
                properties.put("targetItem", String.valueOf(targetItem.put("type", "1")));
            } catch (JSONException e) {
                AppLog.handleException("dk", e);
            }

            AppLog.Log("SUBS", "active params: " + jsonObject);

            // The JSON is sent as the raw request body; the response comes back as a String and is
            // parsed later with Gson and org.json.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Call<String> call = CustomRetrofit.getRetroClient().create(API.class).getActiveSubscription("", body);

            // enqueue runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can change views directly.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    subscriptionPageLoading.setVisibility(View.GONE);

                    if (response.isSuccessful()) {

                        String result = response.body();
                        AppLog.Log("SUBS", "active response " + result);
                        if (result != null) {
                            setActiveUserData(result);
                        }
                    } else {
                        // A non-2xx reply shows this toast. A network failure in onFailure hides
                        // the loader and shows nothing.
                        Toast.makeText(getApplicationContext(), "Response false", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    t.getLocalizedMessage();
                }
            });
        }
    }

    /**
     * Parses the reply twice. org.json checks that results.tripHistory exists and has keys, and
     * Gson builds the typed response used for the pager. A missing results or tripHistory object
     * throws JSONException, which is logged, and the views stay unchanged.
     */
    private void setActiveUserData(String result) {
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result);
            JSONObject results = jsonObject.getJSONObject("results");
            JSONObject tripHistory = results.getJSONObject("tripHistory");
            subscrptionActiveResponse = gson.fromJson(result, SubscrptionActiveResponse.class);
            // Cleared before refilling so a repeated response does not duplicate pages.
            activeUserList.clear();

            AppLog.Log("SUBS", "json obj " + subscrptionActiveResponse.getResults().getTripHistory().toString());

            // An empty tripHistory object or an empty subOrderDetails list both hide the pager and
            // indicator and show the no-active-user text.
            if (tripHistory.length() != 0) {

                if (!subscrptionActiveResponse.getResults().getTripHistory().getSubOrderDetails().isEmpty()) {
                    textViewNoActiveUser.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    circleIndicator.setVisibility(View.VISIBLE);

                    setValue(subscrptionActiveResponse);
                    myPagerAdapter = new ActiveUserAdapter(activeUserList, context);
                    viewPager.setAdapter(myPagerAdapter);
                    circleIndicator.setViewPager(viewPager);
                    // The listener keeps the circle indicator in step with page swipes.
                    viewPager.addOnPageChangeListener(new ViewPageChangedListner());
                } else {
                    viewPager.setVisibility(View.GONE);
                    circleIndicator.setVisibility(View.GONE);
                    textViewNoActiveUser.setVisibility(View.VISIBLE);
                }
            } else {
                viewPager.setVisibility(View.GONE);
                circleIndicator.setVisibility(View.GONE);
                textViewNoActiveUser.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Appends every sub-order to activeUserList in order, for the pager adapter, and overwrites
     * the single-value fields on each pass.
     */
    private void setValue(SubscrptionActiveResponse subscrptionActiveResponse) {

        for (int i = 0; i < subscrptionActiveResponse.getResults().getTripHistory().getSubOrderDetails().size(); i++) {
            activeUserList.add(subscrptionActiveResponse.getResults().getTripHistory().getSubOrderDetails().get(i));
            subsId = String.valueOf(subscrptionActiveResponse.getResults().getTripHistory().getSubOrderDetails().get(i).getSubOrderId());
            expiryDate = String.valueOf(subscrptionActiveResponse.getResults().getTripHistory().getSubOrderDetails().get(i).getExpiryDate());
            startDate = String.valueOf(subscrptionActiveResponse.getResults().getTripHistory().getSubOrderDetails().get(i).getStartDate());
            remainingHr = subscrptionActiveResponse.getResults().getTripHistory().getSubOrderDetails().get(i).getBalanceHr();
        }
    }

    /**
     * Records the scroll position for logging and moves the indicator to the selected page.
     */
    public class ViewPageChangedListner implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            DriverKartAppUtils.PrintPushMessage("pagerScrollCount =  " + pagerScrollCount);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // position is the leftmost visible page while scrolling, so the count follows the
            // swipe before a page is settled.
            pagerScrollCount = position;
            DriverKartAppUtils.PrintPushMessage("pagerScrollCount =  " + pagerScrollCount);
        }

        @Override
        public void onPageSelected(int position) {
            circleIndicator.setCurrentItem(position);
        }
    }

    /**
     * Same request flow as activeService, but with msgType 5 and a targetItem of cityId and
     * packageId "3". Because properties is put before it is filled, and each put replaces
     * "targetItem" with the stringified object, the final value holds both keys. The reply goes to
     * setSubscriptionData.
     */
    public void subscribePackageService() {
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            subscriptionPageLoading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

        } else {
            subscriptionPageLoading.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            JSONObject properties = new JSONObject();
            JSONObject targetItem = new JSONObject();
            try {
                jsonObject.put("msgType", 5);
                jsonObject.put("properties", properties);
                // cityID comes from the last spinner selection. If none has happened yet, it is
                // still null.
                properties.put("targetItem", String.valueOf(targetItem.put("cityId", cityID)));
                properties.put("targetItem", String.valueOf(targetItem.put("packageId", "3")));
            } catch (JSONException e) {
                AppLog.handleException("dk", e);
            }

            AppLog.Log("SUBS", "active params: " + jsonObject);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Call<String> call = CustomRetrofit.getRetroClient().create(API.class).getActiveSubscription("", body);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    // Unlike activeService, a non-2xx reply here hides the loader without a toast.
                    if (response.isSuccessful()) {
                        String result = response.body();
                        AppLog.Log("SUBS", "active response " + result);
                        if (result != null) {
                            setSubscriptionData(result);
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    t.getLocalizedMessage();
                }
            });
        }
    }

    /**
     * Parses the package reply with Gson and branches on its request status. Status 3 hides the
     * section and shows the server's message. Status 5 leaves the screen as it was. Any other
     * status shows the section, draws the rows and sets packageButtonClicked to false. Parse or
     * draw exceptions are logged.
     */
    private void setSubscriptionData(String result) {
        try {
            Gson gson = new Gson();
            subscriptionPackageResponse = gson.fromJson(result, SubscriptionPackageResponse.class);
            // The reply is stored before the status is checked, so a status 5 reply also replaces
            // the previous response; bookButtonAction and the radio listener then stop at their
            // status 5 checks.
            if (subscriptionPackageResponse.getRequestStatus() == 5 || subscriptionPackageResponse.getRequestStatus() == 3) {

                if (subscriptionPackageResponse.getRequestStatus() == 3) {
                    linearLayoutSubscribPackContent.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), subscriptionPackageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                linearLayoutSubscribPackContent.setVisibility(View.VISIBLE);
                checkWeeklyValues();

                packageButtonClicked = false;
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

}
