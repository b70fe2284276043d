/*
 * Loads a rate card from the server and shows per-city manual fares with a night-charge time
 * window. onCreate binds the views, hooks the city spinner to setValues and starts
 * callRateCardWebService. Without a network that method shows a Retry dialog; otherwise an
 * asynchronous Retrofit call stores a successful body in rateCardResponse and calls
 * setRateCardValues. setRateCardValues fills the spinner with city names, writes the first city's
 * fares, and turns the response's 24-hour night start and end into a 12-hour label through
 * convertDate. Later spinner picks redraw only the fare texts, through setValues, which reads the
 * same stored response.
 */
package com.eltatra.app.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.RateCardResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateCardActivity extends AppCompatActivity {

    Spinner niceSpinner;
    RelativeLayout autoLayout, manLayout, pageLoading;
    TextView autoMinimumFareTV, autoAdditionChargeTV, autoDropChargeTV, autoNightChargeTV, manualFareTV, manualAdditionTV, manualDropChargeTV, manualNightChargeTV;
    /**
     * Starts as a fresh instance and is replaced only by a successful body, so setValues always
     * reads the last successful response.
     */
    RateCardResponse rateCardResponse = new RateCardResponse();
    LinearLayout noResultLayout, rateLinearLayout;

    PreferenceHelper preferenceHelper;
    TextView manualNightChargeTime, autoNightChargeTime;
    /**
     * Raw night-window texts from the response, which convertDate parses into the two Date fields
     * below.
     */
    String manualNiteStartTime, manualNiteEndTime;
    /**
     * Both formats are assigned in setRateCardValues just before convertDate runs, and convertDate
     * parses with railWayHourSDF.
     */
    SimpleDateFormat railWayHourSDF, localHourSDF;
    ArrayList<String> cityNameList;
    private Date manualNSartT = null;
    private Date manaualNEndT = null;
    /**
     * Appended straight after the amount with no space, so "Rs " + "50" + extra gives "Rs
     * 50Extra".
     */
    String extra = "Extra";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_card);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        preferenceHelper = new PreferenceHelper(this);

        setSupportActionBar(toolbar);
        // Guarded because the support action bar can be null; the navigation listener below closes
        // the screen with finish instead of the back stack.
        if (getDelegate().getSupportActionBar() != null)
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateCardActivity.this.finish();
            }
        });

        cityNameList = new ArrayList<>();
        niceSpinner = (Spinner) findViewById(R.id.nice_spinner);
        autoLayout = (RelativeLayout) findViewById(R.id.autoLayout);
        manLayout = (RelativeLayout) findViewById(R.id.manLayout);
        noResultLayout = (LinearLayout) findViewById(R.id.noResultLayout);
        rateLinearLayout = (LinearLayout) findViewById(R.id.rateLinearLayout);
        autoMinimumFareTV = (TextView) findViewById(R.id.autoMinimumFareTV);
        autoAdditionChargeTV = (TextView) findViewById(R.id.autoAdditionChargeTV);
        autoDropChargeTV = (TextView) findViewById(R.id.autoDropChargeTV);
        autoNightChargeTV = (TextView) findViewById(R.id.autoNightChargeTV);
        manualFareTV = (TextView) findViewById(R.id.manualFareTV);
        manualAdditionTV = (TextView) findViewById(R.id.manualAdditionTV);
        manualDropChargeTV = (TextView) findViewById(R.id.manualDropChargeTV);
        manualNightChargeTV = (TextView) findViewById(R.id.manualNightChargeTV);
        pageLoading = (RelativeLayout) findViewById(R.id.pageLoading);
        manualNightChargeTime = (TextView) findViewById(R.id.manualNightChargeTime);
        autoNightChargeTime = (TextView) findViewById(R.id.autoNightChargeTime);

        // Both result panes stay hidden until the request answers, so at first only the loading
        // view shows.
        noResultLayout.setVisibility(View.GONE);
        rateLinearLayout.setVisibility(View.GONE);

        // Besides user picks, this can fire when a new adapter puts the spinner on its first item,
        // so setValues may run right after setRateCardValues.
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setValues(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AppLog.Log("dk", "onNothingSelected");

            }
        });

        callRateCardWebService();
    }

    private void callRateCardWebService() {
        // The Retry button calls this method again, so the dialog and toast come back on each try
        // until a network is available.
        if (!DriverKartAppUtils.isNetworkAvailable(this)) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("ERROR !!");
            builder.setMessage("Sorry there was an error getting data from the Internet.\nNetwork Unavailable!");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callRateCardWebService();
                }
            });
            android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);

        } else {
            // Shows the loading view inside pageLoading; both callbacks below hide it again.
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.loading));
            try {
                // enqueue runs the request off the main thread and Retrofit on Android delivers
                // onResponse or onFailure back on it, so the callbacks can touch views directly.
                Call<RateCardResponse> call = RetroClient.getRetroClient().create(API.class).getRateCardDetails();
                call.enqueue(new Callback<RateCardResponse>() {
                    @Override
                    public void onResponse(Call<RateCardResponse> call, Response<RateCardResponse> response) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        // The no-result layout shows until a rate card with cities replaces it, so
                        // a non-2xx status, a null body or success == false leaves no blank screen.
                        noResultLayout.setVisibility(View.VISIBLE);
                        if (response.isSuccessful()) {
                            // Only a body with success true replaces the stored response;
                            // otherwise the previous rateCardResponse and the no-result pane stay.
                            if (response.body() != null && response.body().success) {
                                rateCardResponse = response.body();
                                setRateCardValues();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RateCardResponse> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        // Transport and conversion failures arrive here instead of onResponse and
                        // end with an error toast.
                        DriverKartAppUtils.showErrorToast(noResultLayout, RateCardActivity.this);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);

            }
        }
    }

    /**
     * position must be a valid CityList index. The night window belongs to the whole response,
     * not the city, so this leaves the label written by setRateCardValues as it is.
     */
    void setValues(int position) {

        // An empty city list brings back the no-result pane instead of indexing into the list.
        if (!rateCardResponse.CityList.isEmpty()) {
            noResultLayout.setVisibility(View.GONE);
            rateLinearLayout.setVisibility(View.VISIBLE);

            // Example: picking index 2 reads CityList.get(2).manual, so with base_price "300" and
            // addcost "2" the texts read "Rs 300 for first hour" and "Rs 2/min".
            String basePrice = rateCardResponse.CityList.get(position).manual.base_price;
            String additionalCost = rateCardResponse.CityList.get(position).manual.addcost;
            String extraCharges = rateCardResponse.CityList.get(position).manual.extrachargeday;
            String nitExtraCharges = rateCardResponse.CityList.get(position).manual.extrachargenight;

            manualFareTV.setText("Rs " + basePrice + " for first hour");
            manualAdditionTV.setText("Rs " + additionalCost + "/min");
            manualDropChargeTV.setText("Rs " + extraCharges + extra);
            manualNightChargeTV.setText("Rs " + nitExtraCharges + extra);

        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            rateLinearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the two stored 24-hour texts with railWayHourSDF into the Date fields. A
     * ParseException is only logged, and the Date fields keep their earlier values.
     */
    public void convertDate() {

        try {

            manualNSartT = railWayHourSDF.parse(manualNiteStartTime);
            manaualNEndT = railWayHourSDF.parse(manualNiteEndTime);

        } catch (ParseException e) {
            AppLog.handleException("DK", e);

        }

    }

    public void setRateCardValues() {
        try {
            // Cleared first so that a repeated successful load does not list each city twice.
            cityNameList.clear();
            if (rateCardResponse != null && rateCardResponse.success) {
                if (!rateCardResponse.CityList.isEmpty()) {
                    noResultLayout.setVisibility(View.GONE);
                    rateLinearLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < rateCardResponse.CityList.size(); i++) {
                        cityNameList.add(rateCardResponse.CityList.get(i).city_name);
                    }

                    // The adapter is built over cityNameList in CityList order, so a spinner
                    // position is also a valid CityList index.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cityNameList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    niceSpinner.setAdapter(dataAdapter);

                    // Right after a non-empty adapter is set, the spinner sits on index 0, so this
                    // reads the first city.
                    int firstSelectedPosition = niceSpinner.getSelectedItemPosition();

                    if (!rateCardResponse.CityList.isEmpty()) {
                        String basePrice = rateCardResponse.CityList.get(firstSelectedPosition).manual.base_price;
                        String additionalCost = rateCardResponse.CityList.get(firstSelectedPosition).manual.addcost;
                        String extraCharges = rateCardResponse.CityList.get(firstSelectedPosition).manual.extrachargeday;
                        String nitExtraCharges = rateCardResponse.CityList.get(firstSelectedPosition).manual.extrachargenight;

                        manualNiteStartTime = String.valueOf(rateCardResponse.NightCharge_Start_time);

                        manualNiteEndTime = String.valueOf(rateCardResponse.NightCharge_End_time);

                        // am holds the SimpleDateFormat letter "a", the AM/PM marker, giving the
                        // pattern "hh:mm a"; Locale.ENGLISH fixes that marker's text.
                        String am = "a", hourFormat = "hh:mm";
                        Locale local = Locale.ENGLISH;

                        // Example: "22:00" and "06:00" parse here and print through the 12-hour
                        // localHourSDF with its AM/PM marker, so the label reads
                        // "(10:00 PM - 06:00 AM)".
                        railWayHourSDF = new SimpleDateFormat("HH:mm");
                        localHourSDF = new SimpleDateFormat(hourFormat + " " + am, local);

                        // Must come after both formats are assigned above, because convertDate
                        // parses with railWayHourSDF.
                        convertDate();

                        // Same four fare texts as setValues, written here for the first city so
                        // the pane is filled before any spinner pick.
                        manualFareTV.setText("Rs " + basePrice + " for first hour");
                        manualAdditionTV.setText("Rs " + additionalCost + "/min");
                        manualDropChargeTV.setText("Rs " + extraCharges + extra);
                        manualNightChargeTV.setText("Rs " + nitExtraCharges + extra);

                        manualNightChargeTime.setText("Night Charges" +
                                "\n" + "(" + localHourSDF.format(manualNSartT) +
                                " - " + localHourSDF.format(manaualNEndT) + ")");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the steps above, including parsing or formatting, is only logged,
            // and texts already set keep their values.
            AppLog.handleException("dk", e);
        }

    }


}
