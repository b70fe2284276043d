/*
 * Shows outstation package charges for a chosen city and opens a booking link for them. onCreate
 * binds the views, reads the saved location and city from preferences, parses a bundled JSON asset
 * into a Subscription and fills a spinner with its city names, preselecting the saved city. Each
 * spinner selection stores its index in position. checkTripSelected then loads that city's monthly
 * data into monthlyEntity, which checkMonthlyValues renders as two duration and charge rows plus
 * an extra line. The two pay views pass the URL of the matching one-way entry to any app that can
 * view it.
 */
package com.eltatra.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.models.Subscription;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OutstationActivity extends AppCompatActivity {
    /**
     * Saved city name from preferences. It is read twice before the spinner is filled and is used
     * only to preselect a spinner entry.
     */
    private String city = "";
    ArrayList<String> cityNameList;
    /**
     * Index shared by the spinner and subscriptionT.cityList. Only the selection listener assigns
     * it, so it holds 0 until the first selection callback arrives.
     */
    int position;
    Subscription subscriptionT;
    LatLng center;
    double latitude,longitude;
    PreferenceHelper preferenceHelper;
    /**
     * Monthly data of the city at position, written by checkTripSelected and read by
     * checkMonthlyValues to fill the rows.
     */
    Subscription.CityListEntity.MonthlyEntity monthlyEntity;
    Toolbar toolbar;
    TextView textUnderLine;


    @Bind(R.id.firstLinearLayout) LinearLayout  firstLinearLayout;
    @Bind(R.id.secondLinearLayout) LinearLayout  secondLinearLayout;
    @Bind(R.id.automaticLayout) LinearLayout  automaticLayout;
    @Bind(R.id.thridLinearLayout) LinearLayout  thridLinearLayout;
    @Bind(R.id.fourthLinearLayout) LinearLayout  fourthLinearLayout;
    @Bind(R.id.outstationButn) Button outstationButn;
    @Bind(R.id.outstationButnWhite) Button outstationButnWhite;
    @Bind(R.id.additionalLine) TextView additionalLine;
    @Bind(R.id.subscriptionButn) Button subscriptionButn;
    @Bind(R.id.subscriptionButnWhite) Button subscriptionButnWhite;
    @Bind(R.id.additionalLineView) View additionalLineView;
    @Bind(R.id.thirdView) View thirdView;
    @Bind(R.id.fourthView) View fourthView;
    @Bind(R.id.subscriptionLinearLayout) LinearLayout  subscriptionLinearLayout;
    @Bind(R.id.nice_spinner_select) Spinner niceSpinnerSelect;
    @Bind(R.id.firstOneWayTripTV) TextView firstOneWayTripTV;
    @Bind(R.id.secondOneWayTripTV) TextView secondOneWayTripTV;
    @Bind(R.id.thridOneWayTripTV) TextView thridOneWayTripTV;
    @Bind(R.id.fourthOneWayTripTV) TextView fourthOneWayTripTV;
    @Bind(R.id.firstTextView) TextView firstTextView;
    @Bind(R.id.secondTextView) TextView secondTextView;
    @Bind(R.id.thirdTextView) TextView thirdTextView;
    @Bind(R.id.tripType) TextView tripType;
    @Bind(R.id.fourthTextView) TextView fourthTextView;
    @Bind(R.id.oneWayRadioButton) RadioButton oneWayRadioButton;
    @Bind(R.id.roundTripRadioButton) RadioButton roundTripRadioButton;
    @Bind(R.id.monthlyRadiobutton) RadioButton monthlyRadiobutton;
    @Bind(R.id.subscription) TextView subscription;
    @Bind(R.id.weeklyRadioButton) RadioButton weeklyRadioButton;
    @Bind(R.id.subscriptionRadioGroup) RadioGroup subscriptionRadioGroup;
    @Bind(R.id.tripTypeRadioGroup) RadioGroup tripTypeRadioGroup;
    @Bind(R.id.oneWayTripTV) TextView oneWayTripTV;
    @Bind(R.id.fourthOneWayButton) Button fourthOneWayButton;
    @Bind(R.id.thridOneWayButton) Button thridOneWayButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and findViewById below, because both
        // search it; bind throws on any required id the layout lacks.
        setContentView(R.layout.activity_subscription);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow finishes this activity instead of navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ButterKnife.bind(this);
        // All four switching buttons start hidden, and no code in this class makes them visible
        // again.
        subscriptionButn.setVisibility(View.GONE);
        subscriptionButnWhite.setVisibility(View.GONE);
        outstationButn.setVisibility(View.GONE);
        outstationButnWhite.setVisibility(View.GONE);
        textUnderLine = (TextView) findViewById(R.id.textViewUnderLine);
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the one-argument
        // fromHtml; both produce clickable mail and phone anchors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textUnderLine.setText(Html.fromHtml(" kindly drop us an email at <a href=\"mailto:help@service.example\"> help@service.example</a> or call <a href=\"tel:5550100100\">555 010 0100</a> to get more information on outstation package.", Html.FROM_HTML_MODE_LEGACY ));
        } else {
            textUnderLine.setText(Html.fromHtml(" kindly drop us an email at <a href=\"mailto:help@service.example\">help@service.example</a> or call <a href=\"tel:5550100100\">555 010 0100</a> to get more information on outstation package."));
        }
        // Without LinkMovementMethod the anchors render as styled text but do not respond to taps.
        textUnderLine.setMovementMethod(LinkMovementMethod.getInstance());

        // setFont uses the bound charge views, so it must follow ButterKnife.bind.
        setFont();
        // getCityValue creates preferenceHelper, which the city lookup below dereferences, so it
        // must run before that line.
        getCityValue();
        cityNameList = new ArrayList<>();
        try {
            Gson gson = new GsonBuilder().create();
            // Any failure while reading or parsing the asset lands in the catch below and is only
            // logged, which can leave cityNameList empty.
            subscriptionT = gson.fromJson(loadJSONFromAsset("subscription.json"), Subscription.class);

            cityNameList.clear();
            // Names are added in cityList order, so a spinner index equals that city's index in
            // subscriptionT.cityList, which checkTripSelected relies on.
            for (int i = 0; i < subscriptionT.cityList.size(); i++) {
                cityNameList.add(subscriptionT.cityList.get(i).cityName);
            }
        } catch (Exception e) {
            AppLog.handleException("DK_User", e);
        }
        city = preferenceHelper.getCityName();
        // Finds the same view ButterKnife already bound to this field by the same id, so the
        // reference does not change.
        niceSpinnerSelect = (Spinner)findViewById(R.id.nice_spinner_select);
        ArrayAdapter<String> cityNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityNameList);
        cityNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        niceSpinnerSelect.setAdapter(cityNameAdapter);
        if (city != null && city.trim().length() > 0) {
            // getPosition matches by equals, so the saved name must match a cityName exactly, case
            // and spacing included. A name not in the list selects the first city, whose charges show.
            int spinnerPosition = cityNameAdapter.getPosition(city);
            niceSpinnerSelect.setSelection(Math.max(spinnerPosition, 0));
        } else {
            // With no saved city the first entry is chosen, and the guard avoids selecting into an
            // empty list.
            if(!cityNameList.isEmpty()) {
                niceSpinnerSelect.setSelection(0);
            }
        }

        niceSpinnerSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent,View view, int pos,long id)
            {
                position=pos;
                checkTripSelected();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                AppLog.Log("dk", "onNothingSelected");
            }
        });
        // Fills the rows once right away. Because only the listener assigns position, it is still
        // 0 here, so the first city's charges show until the spinner reports its selection.
        checkTripSelected();
    }

    /**
     * Reads the saved walker coordinates and city name. The coordinates are parsed only when both
     * are present, and a malformed number is caught and logged. center is rebuilt afterward from
     * latitude and longitude either way, giving (0.0, 0.0) when no coordinates were saved.
     */
    public void getCityValue(){


        try {
            preferenceHelper = new PreferenceHelper(this);
            preferenceHelper.getWalkerLatitude();
            preferenceHelper.getWalkerLongitude();

            if (preferenceHelper.getWalkerLatitude() != null && preferenceHelper.getWalkerLongitude() != null) {
                latitude = Double.parseDouble(preferenceHelper.getWalkerLatitude());
                longitude = Double.parseDouble(preferenceHelper.getWalkerLongitude());
                center = new LatLng(latitude, longitude);
            }
            city = preferenceHelper.getCityName();
            center = new LatLng(latitude, longitude);
        } catch (Exception e) {
            AppLog.handleException("DK_User", e);
        }
    }
    /**
     * Requires position to be a valid cityList index; an index past the end throws
     * IndexOutOfBoundsException.
     */
    private void checkTripSelected() {
        monthlyEntity = subscriptionT.cityList.get(position).monthly;
        checkMonthlyValues();
    }

    /**
     * Needs at least three oneway entries. The first two fill the duration and charge rows, and
     * only the third's duration is shown, as the extra line. For a charge of 1500 a row reads the
     * rs_symbol string, a space, then 1500. The third and fourth rows and the trip-type choice are
     * hidden on every call.
     */
    private void checkMonthlyValues() {
        tripType.setVisibility(View.GONE);
        tripTypeRadioGroup.setVisibility(View.GONE);
        firstTextView.setText(monthlyEntity.oneway.get(0).duration);
        secondTextView.setText(monthlyEntity.oneway.get(1).duration);
        additionalLine.setVisibility(View.VISIBLE);
        additionalLine.setText(monthlyEntity.oneway.get(2).duration);
        additionalLineView.setVisibility(View.VISIBLE);
        firstOneWayTripTV.setText(getResources().getString(R.string.rs_symbol)+" "+monthlyEntity.oneway.get(0).charge);
        secondOneWayTripTV.setText(getResources().getString(R.string.rs_symbol)+" "+monthlyEntity.oneway.get(1).charge);
        fourthView.setVisibility(View.GONE);
        thirdView.setVisibility(View.GONE);

        fourthLinearLayout.setVisibility(View.GONE);
        thridLinearLayout.setVisibility(View.GONE);
        fourthTextView.setVisibility(View.GONE);
        thridOneWayTripTV.setVisibility(View.GONE);
        fourthOneWayTripTV.setVisibility(View.GONE);
    }

    /**
     * Applies the typeface that the application class holds statically to all four charge views,
     * including the two that checkMonthlyValues hides.
     */
    private void setFont(){
        firstOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        secondOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        thridOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        fourthOneWayTripTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }
    /**
     * Asks for any app that can view the URL as a browsable link. startActivity throws
     * ActivityNotFoundException when no installed app can handle it.
     */
    private void redirectWebPage(String url) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    /**
     * Sizes the buffer from available() and fills it with one read, then decodes the bytes as
     * UTF-8. An IOException is logged and null is returned instead of the text.
     */
    public String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            AppLog.handleException("DK_User", ex);
            return null;
        }
        return json;
    }

    /**
     * Six of the eight ids reach only the default branch. Only the two pay views act: PaySecondone
     * opens entry 0 and PaySecond entry 1, the same entries shown in the first and second charge
     * rows.
     */
    @OnClick({R.id.thridOneWayButton, R.id.fourthOneWayButton, R.id.subscriptionButn, R.id.subscriptionButnWhite, R.id.outstationButn, R.id.PaySecondone, R.id.PaySecond, R.id.outstationButnWhite})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.PaySecondone:
                bookButtonAction(0);
                break;

            case R.id.PaySecond:
                bookButtonAction(1);
                break;
            default:
                break;
        }
    }

    /**
     * monthlyEntity follows the last spinner selection, so the link belongs to the city
     * currently shown.
     */
    private void bookButtonAction(int buttonPosition) {
        // buttonPosition is 0 or 1 from onClick, both within the three entries that
        // checkMonthlyValues already requires.
        String url=monthlyEntity.oneway.get(buttonPosition).url;
        redirectWebPage(url);
    }

}
