/*
 * Runs the trip booking screen for a pickup point passed in the fragment arguments. It has two
 * flows chosen by vehicleType: "2" loads an outstation lead time through Retrofit, and any other
 * value loads the city rate card and its booking lead time. The lead time sets the earliest pickup
 * date and time shown in the form, and isDateValidation checks every picked or submitted date
 * against it. The destination comes either from a Places autocomplete search run on a PlacesTask
 * or from the Places GeoData API, and both paths fill the drop coordinates. Booking, promo and
 * in-city fare requests go through HttpRequesterWeb and return to onTaskCompleted keyed by service
 * code, while outstation calls use Retrofit callbacks and promo ids are kept in PreferenceHelper
 * per category.
 */
package com.eltatra.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.activities.FareEstimateActivity;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.adapters.PlaceAdapter;
import com.eltatra.app.adapters.PlaceArrayAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.FareEstimation;
import com.eltatra.app.models.OutstationRateCardResponse;
import com.eltatra.app.models.RateCard;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.HttpRequesterWeb;
import com.eltatra.app.webservice.ParseContent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles trip booking
 */
public class ConfirmBookFragment extends Fragment implements View.OnClickListener,
        AsyncTaskCompleteListener, AdapterView.OnItemClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NumberPicker.OnValueChangeListener {
    /**
     * Trip kind sent as triptype: 1 for one way, 2 for round trip. selectOneway and selectRoundway
     * set it, and onCreateView starts it at 2. callBookDriverService derives it again from
     * roundRadioButton just before sending.
     */
    int tripType = 1;
    Button confirmButton, cancelButton;
    LinearLayout destinationLayout, timeLayout, dateLayout, establishLayout;
    RelativeLayout onewayLayout, roundLayout, couponLayout, fareRL, rateLayout;
    PlaceAdapter placeAdapter;
    RadioButton automaticRadioButton, manualRadioButton, oneWayRadioButton, roundRadioButton;
    /**
     * Full-screen loader shown around every network call. For the HttpRequesterWeb calls,
     * DriverKartAppUtils.showProgress and hideProgress also drive it.
     */
    RelativeLayout pageLoading;
    Context context;
    /**
     * gearBoxType is sent as the booking "type" parameter. The manual radio sets "1" and the
     * automatic one sets "2", so "1" holds until either is clicked. destAddress and cityId come
     * straight from the fragment arguments.
     */
    String destAddress, gearBoxType = "1", cityId;
    /**
     * pickUpLatitude and pickUpLongitude are read from the "destLatitude" and "destLongitude"
     * arguments. bookingDate holds the text written by pickupupdateTime: day and month padded to
     * two digits, then the year, then the 24-hour hour and minute without padding.
     */
    String pickUpLatitude, pickUpLongitude, bookingDate;
    String vehicleType;
    /**
     * Lead time split into whole hours and leftover minutes, so 150 minutes gives 2 and 30.
     * isDateValidation adds both to the current time, and the validation toasts choose their
     * wording by which of the two is zero. Both stay 0 until a lead-time response arrives.
     */
    long houres, minitConvert;
    /**
     * Picked pickup date, with the month zero based as in Calendar. Both lead-time handlers and
     * the date picker listener write these fields, and pickupupdateTime reads them.
     */
    private int mYear, mMonth, mDay;
    /**
     * ETA hours chosen in an hour picker, sent by both fare estimates. The booking itself sends
     * the text of hoursEditText instead, which may be zero padded.
     */
    int hourValue;
    /**
     * Lead time as received from the server, read as a count of minutes and then split into houres
     * and minitConvert.
     */
    private Long bookingTime;
    TextView dateTextView, couponTextView;
    TextView timeTextView, fareEstimateTextView, rateCardTextView;
    /**
     * Outstation rate card shown from rateLayout. It holds the empty instance made in onCreateView
     * until outstationResponse stores the body of a successful call.
     */
    OutstationRateCardResponse outstationRateCardResponse;
    /**
     * City rate card shown from rateLayout for non-outstation trips. onDemandResponse and
     * showRateCardAlert replace it.
     */
    RateCard rateCard = new RateCard();
    EditText hoursEditText, destinationAddressEditText;
    /**
     * Search popup and its list, shared with the list's item listener and with
     * parseAndBindDataToListview. Both are set again each time showDestinationDialog runs.
     */
    Dialog destinationDialog;
    TextView transmissionType;
    ListView listViewPlaces;
    /**
     * Picked pickup hour of day, 0 to 23, and minute. They are set together with the picked date.
     */
    private int viewHour, viewMinute;
    ImageButton dateImageButton, timeImageButton;
    /**
     * Drop coordinates sent as d_latitude and d_longitude. They stay empty until
     * getLocationFromAddress or the autocomplete details callback resolves a place. selectRoundway
     * empties them again for in-city trips.
     */
    String dropLatitude = "", dropLongitude = "";
    TextView etaTV, dateTV, timeTV, destinationTV;
    ImageView imageViewSupportUs, appLogoImageView;
    TextView noteTV, titleTextView;
    Toolbar toolbar;
    /**
     * Booking id from the last successful DRIVER_REQUEST reply, shown in the success dialog.
     */
    String requestId;
    ParseContent parseContent;
    AutoCompleteTextView destinationEditText;
    PreferenceHelper preferenceHelper;
    /**
     * Autocomplete request for the destination dialog. An AsyncTask can run only once, so the text
     * watcher replaces this one after it finishes or is cancelled.
     */
    PlacesTask placesTask = new PlacesTask();

    /**
     * Analytics tracker, used only for the event sent when the booking success dialog is
     * confirmed.
     */
    Tracker tracker = DriverKartUserApplication.getTracker(
            DriverKartUserApplication.TrackerName.APP_TRACKER);

    /**
     * Reads the trip arguments and binds every view and click listener. It then branches on
     * vehicleType: "2" shows the destination city row and fetches the outstation lead time, and
     * anything else hides that row and fetches the city rate card. getArguments() must not be
     * null, since every key is read from it. Both fetches end in pickupupdateTime, which resets
     * the date text to the earliest allowed pickup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_confirm_book1, container, false);
        pickUpLatitude = getArguments().getString("destLatitude");
        pickUpLongitude = getArguments().getString("destLongitude");
        destAddress = getArguments().getString("destAddress");
        vehicleType = getArguments().getString("vehicleType");
        cityId = getArguments().getString("cityId");
        DriverKartAppUtils.PrintPushMessage("destAddress" + destAddress + " destLatitude" + pickUpLatitude + " destLongitude" + pickUpLongitude + " vehicleType" + vehicleType + " cityId " + cityId);
        outstationRateCardResponse = new OutstationRateCardResponse();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        pageLoading = (RelativeLayout) rootView.findViewById(R.id.confirm_PageLoading);
        imageViewSupportUs = (ImageView) getActivity().findViewById(R.id.image_support_us);
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        appLogoImageView = (ImageView) getActivity().findViewById(R.id.appLogoImageView);
        setHasOptionsMenu(false);
        dateTextView = (TextView) rootView.findViewById(R.id.dateTextView);
        timeTextView = (TextView) rootView.findViewById(R.id.timeTextView);
        destinationTV = (TextView) rootView.findViewById(R.id.destinationTV);
        couponTextView = (TextView) rootView.findViewById(R.id.couponTextView);
        etaTV = (TextView) rootView.findViewById(R.id.etaTV);
        dateTV = (TextView) rootView.findViewById(R.id.dateTV);
        timeTV = (TextView) rootView.findViewById(R.id.timeTV);
        fareRL = (RelativeLayout) rootView.findViewById(R.id.fareRL);
        rateLayout = (RelativeLayout) rootView.findViewById(R.id.rateLayout);
        destinationEditText = (AutoCompleteTextView) rootView.findViewById(R.id.destinationEditText);
        destinationAddressEditText = (EditText) rootView.findViewById(R.id.destinationAddressEditText);
        onewayLayout = (RelativeLayout) rootView.findViewById(R.id.onewayLayout);
        roundLayout = (RelativeLayout) rootView.findViewById(R.id.roundLayout);
        couponLayout = (RelativeLayout) rootView.findViewById(R.id.couponLayout);
        confirmButton = (Button) rootView.findViewById(R.id.confirmButton);
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        noteTV = (TextView) rootView.findViewById(R.id.noteTV);
        destinationLayout = (LinearLayout) rootView.findViewById(R.id.destinationLayout);
        establishLayout = (LinearLayout) rootView.findViewById(R.id.establishLayout);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.timeLayout);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.dateLayout);
        transmissionType = (TextView) rootView.findViewById(R.id.transmission_type_textView);
        manualRadioButton = (RadioButton) rootView.findViewById(R.id.radio_Button_manual);
        automaticRadioButton = (RadioButton) rootView.findViewById(R.id.radio_Button_automatic);
        hoursEditText = (EditText) rootView.findViewById(R.id.hoursEditText);
        roundRadioButton = (RadioButton) rootView.findViewById(R.id.roundRadioButton);
        oneWayRadioButton = (RadioButton) rootView.findViewById(R.id.oneWayRadioButton);
        dateImageButton = (ImageButton) rootView.findViewById(R.id.dateImageButton);
        timeImageButton = (ImageButton) rootView.findViewById(R.id.timeImageButton);
        rateCardTextView = (TextView) rootView.findViewById(R.id.rateCardTextView);
        fareEstimateTextView = (TextView) rootView.findViewById(R.id.fareEstimateTextView);


        // The form opens on a round trip, and the radio states are set to match tripType so
        // isValidate and the booking request agree.
        tripType = 2;
        oneWayRadioButton.setChecked(false);
        roundRadioButton.setChecked(true);
        roundRadioButton.setOnClickListener(this);
        oneWayRadioButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dateImageButton.setOnClickListener(this);
        timeImageButton.setOnClickListener(this);
        establishLayout.setOnClickListener(this);
        destinationLayout.setOnClickListener(this);
        manualRadioButton.setOnClickListener(this);
        automaticRadioButton.setOnClickListener(this);
        onewayLayout.setOnClickListener(this);
        roundLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        // With no movement method and no focus, the destination field never takes typed text. A
        // tap opens the search dialog instead.
        destinationAddressEditText.setMovementMethod(null);
        destinationAddressEditText.setFocusable(false);
        destinationAddressEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDestinationDialog();
            }
        });
        fareRL.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        // The hours field is also non-focusable, so a tap reaches onClick and opens an hour
        // picker.
        hoursEditText.setOnClickListener(this);
        hoursEditText.setFocusable(false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        parseContent = new ParseContent(getActivity());
        // This runs before any lead time is known, so it formats the zeroed date and time fields.
        // The lead-time responses overwrite dateTextView and bookingDate later.
        pickupupdateTime(mMonth, mDay, viewHour, viewMinute);
        setFontType();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The activity's shared title bar gets a left-aligned, non-clickable title. Its logo and
        // support icon are hidden while this screen shows.
        titleTextView.setEnabled(false);
        titleTextView.setGravity(Gravity.START);
        titleTextView.setVisibility(View.VISIBLE);
        appLogoImageView.setVisibility(View.GONE);
        imageViewSupportUs.setVisibility(View.GONE);
        // context and preferenceHelper are assigned here, after the earlier setup calls, so only
        // code that runs later may read them. The async callbacks and click handlers all run
        // later.
        context = getActivity();
        preferenceHelper = new PreferenceHelper(getActivity());

        // Only the exact string "2" selects the outstation flow. Any other value, null included,
        // goes to the in-city branch.
        if ("2".equals(vehicleType)) {
            titleTextView.setText("Trip Booking : OUTSTATION ");
            destinationTV.setText("Destination City*");
            destinationLayout.setVisibility(View.VISIBLE);
            noteTV.setVisibility(View.GONE);
            outstationRatecardService();
        } else {
            titleTextView.setText("Trip Booking : IN CITY ");
            destinationTV.setText("Destination*");
            destinationLayout.setVisibility(View.GONE);
            noteTV.setVisibility(View.GONE);
            getCurrentTime();
        }

        return rootView;
    }

    /**
     * Bias bounds handed to PlaceArrayAdapter for its autocomplete predictions.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.39816, -122.180831), new LatLng(37.43061, -121.97209));

    private GoogleApiClient mGoogleApiClient;

    private PlaceArrayAdapter mPlaceArrayAdapter;

    /**
     * Builds the Places client here so it exists before onStart connects it. This fragment
     * receives the connection callbacks, which attach the client to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .build();
    }

    /**
     * Connects on every start and disconnects on every stop, so the client is live only while the
     * screen is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * Sets up the inline AutoCompleteTextView. Suggestions start after three characters, and an
     * item click resolves the place through mAutocompleteClickListener. The adapter receives the
     * bias bounds here and its Google client later, in onConnected.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destinationEditText
                .setThreshold(3);

        destinationEditText
                .setOnItemClickListener(mAutocompleteClickListener);
        mPlaceArrayAdapter = new PlaceArrayAdapter(getActivity(), R.layout.place_list_item,
                BOUNDS_MOUNTAIN_VIEW, null);
        destinationEditText
                .setAdapter(mPlaceArrayAdapter);
    }

    /**
     * Applies the shared medium typeface from the application class to the form's buttons and
     * labels.
     */
    private void setFontType() {
        confirmButton.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        cancelButton.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        rateCardTextView.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        fareEstimateTextView.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        destinationTV.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        etaTV.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        dateTV.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        timeTV.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        transmissionType.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
    }

    /**
     * Create time picker Dialog with current date and time
     */
    public void showBookingDateTimePickerDialog() {
        // Opens a combined date and time picker seeded from mYear, mMonth, mDay, viewHour and
        // viewMinute. The picker listeners write straight into those fields as the user scrolls,
        // so the fields change before OK is pressed. OK validates the values, and Cancel restores
        // the defaults by fetching the lead time again.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle(getString(R.string.time_picker_title));
        TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);
        DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        Button dialogCancelButton = (Button) dialog.findViewById(R.id.cancelButton);

        /* Disabled past time */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Blocks past days in the date picker, and the one-second slack keeps today
            // selectable. Time-of-day limits are not set here; isDateValidation checks them when
            // OK is pressed.
            dp.setMinDate(System.currentTimeMillis() - 1000);
        }
        // This first init only seeds the date. The second init below repeats it with the change
        // listener attached.
        dp.init(mYear, mMonth, mDay, null);

        // setHour and setMinute exist from API 23. Older versions use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tp.setHour(viewHour);
        } else {
            tp.setCurrentHour(viewHour);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tp.setMinute(viewMinute);
        } else {
            tp.setCurrentMinute(viewMinute);
        }

        // Scrolling the time writes viewHour and viewMinute at once, before OK.
        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minutes) {
                viewHour = hourOfDay;
                viewMinute = minutes;
            }
        });
        // Seeds the date again, this time with the change listener, so picking a date writes
        // mYear, mMonth and mDay directly.
        dp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks the date text first. pickupupdateTime refills it only when the date
                // passes validation, so a rejected pick leaves the field blank.
                dateTextView.setText("  ");
                // Builds an unpadded "d-M-yyyy H:m" string and adds 1 to the zero-based month. For
                // example, day 7, month index 2, hour 9 and minute 5 give "7-3-" followed by the
                // year and " 9:5". isDateValidation still parses this with its padded pattern.
                int month = mMonth + 1;
                String formattedMonth = "" + month;
                String formattedDayOfMonth = "" + mDay;

                String orderPreferred = formattedDayOfMonth + "-"
                        + formattedMonth + "-" + mYear + " " + viewHour + ":" + viewMinute;

                checkValidDate(dialog, orderPreferred);
            }
        });
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel recomputes the default fields from the trip's own lead time, which undoes
                // changes made by the picker listeners.
                if ("2".equals(vehicleType)) {
                    outstationRatecardService();
                } else {
                    getCurrentTime();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Check valid date
     *
     * @param dialog         - Date time picker
     * @param orderPreferred - Date time
     */
    private void checkValidDate(Dialog dialog, String orderPreferred) {
        // An accepted pick refreshes the date text and bookingDate, then closes the dialog. A
        // rejected pick keeps the dialog open and toasts the minimum lead time. The four branches
        // differ only in wording, chosen by which of houres and minitConvert is zero: 90 minutes
        // reads as 1 hour 30 minutes and 120 as 2 hours.
        if (isDateValidation(orderPreferred)) {
            pickupupdateTime(mMonth, mDay, viewHour, viewMinute);
            dialog.dismiss();

        } else if (houres != 0 && minitConvert != 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select) + " "
                    + houres + " " + getActivity().getString(R.string.hour) + " " + minitConvert + " "
                    + getActivity().getString(R.string.minutes_advance) + " "
                    + getResources().getString(R.string.customer_support_number)
                    + " " + getActivity().getString(R.string.for_booking), Toast.LENGTH_LONG).show();
        } else if (houres != 0 && minitConvert == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select) + " "
                    + houres + " " + getActivity().getString(R.string.hour_advance)
                    + " " + getResources().getString(R.string.customer_support_number)
                    + " " + getActivity().getString(R.string.for_booking), Toast.LENGTH_LONG).show();
        } else if (houres == 0 && minitConvert != 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select) + " "
                    + minitConvert + " " + getActivity().getString(R.string.minutes_advance)
                    + " " + getResources().getString(R.string.customer_support_number)
                    + " " + getActivity().getString(R.string.for_booking), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_current_time)
                    + getResources().getString(R.string.customer_support_number)
                    + getActivity().getString(R.string.for_booking), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * for get minimum advance booking time for outstation vehicle category
     */
    private void outstationRatecardService() {
        // Without network it only toasts and hides the loader, so the lead time and the date
        // defaults stay as they were.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message), getActivity());
            pageLoading.setVisibility(View.GONE);
            return;
        }
        try {
            pageLoading.setVisibility(View.VISIBLE);
            // Asynchronous request. Retrofit delivers the callbacks on the main thread, where they
            // update the loader and the form.
            Call<OutstationRateCardResponse> call = RetroClient.getRetroClient().create(API.class).outStationRatecard();
            call.enqueue(new Callback<OutstationRateCardResponse>() {
                @Override
                public void onResponse(Call<OutstationRateCardResponse> call, Response<OutstationRateCardResponse> response) {
                    pageLoading.setVisibility(View.GONE);
                    // Only a successful HTTP status is passed on. An error status just hides the
                    // loader and shows no message.
                    if (response.isSuccessful()) {
                        outstationResponse(response);
                    }
                }

                @Override
                public void onFailure(Call<OutstationRateCardResponse> call, Throwable t) {
                    // A network failure toasts a connection error and hides the loader. The
                    // throwable's text is not shown.
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.server_not_connect), Toast.LENGTH_SHORT).show();
                    pageLoading.setVisibility(View.GONE);
                    t.getLocalizedMessage();
                }
            });
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }

    }

    /**
     * Get outstation rate card response
     *
     * @param response - Api response
     */
    private void outstationResponse(Response<OutstationRateCardResponse> response) {
        // Stores the whole body for the rate card dialog. On status "success" it turns the
        // outstation lead time into houres and minitConvert, adds them to the current time, and
        // writes that moment into the picker fields and the date text. For example, a lead time of
        // 150 at 10:40 gives 2 hours 30 minutes, so 13:10 becomes the default pickup. Other
        // statuses toast a failure.
        try {
            if (response.body() != null) {
                outstationRateCardResponse = response.body();
                AppLog.Log("DK", "outstation rate fare response " + response.body().toString());
                if (outstationRateCardResponse.getStatus().equals("success")) {
                    // Long.valueOf needs a decimal number. Anything else throws
                    // NumberFormatException, and the catch below logs it.
                    bookingTime = Long.valueOf(outstationRateCardResponse.getOutstation_lead_time());
                    houres = bookingTime / 60;
                    minitConvert = bookingTime % 60;
                    Calendar c = Calendar.getInstance();
                    // Calendar.add rolls the day, month and year over as needed, so a lead time
                    // that crosses midnight also moves mDay, mMonth and mYear.
                    c.add(Calendar.HOUR, (int) houres);
                    c.add(Calendar.MINUTE, (int) minitConvert);
                    viewHour = c.get(Calendar.HOUR_OF_DAY);
                    viewMinute = c.get(Calendar.MINUTE);
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    pickupupdateTime(mMonth, mDay, viewHour, viewMinute);
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.failure_please_try_again_later),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
    }

    /**
     * Get the minimum advance booking time for in city trips
     */
    private void getCurrentTime() {
        // Offline, it shows an error dialog and a toast. It then sets the picker fields to the
        // current time plus one hour 36 minutes without calling pickupupdateTime, so the date text
        // is not refreshed here.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            // Create an alert box
            pageLoading.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("ERROR !!");
            builder.setMessage("Sorry there was an error getting data from the Internet.\n" +
                    "Network Unavailable!");

            final AlertDialog dialog = builder.create();

            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            DriverKartAppUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message), getActivity());
            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR, 1);
            c.add(Calendar.MINUTE, 36);
            viewHour = c.get(Calendar.HOUR_OF_DAY);
            viewMinute = c.get(Calendar.MINUTE);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            return;
        }
        try {
            pageLoading.setVisibility(View.VISIBLE);
            // Fetches the city rate card for cityId. A successful response with a body goes to
            // onDemandResponse, and a failure shows the shared error toast.
            Call<RateCard> call = RetroClient.getRetroClient().create(API.class).getRateCard(cityId);
            call.enqueue(new Callback<RateCard>() {
                @Override
                public void onResponse(Call<RateCard> call, Response<RateCard> rateCardResponse) {
                    // The loader hides on any completed response, but only a successful one with a
                    // body is used.
                    pageLoading.setVisibility(View.GONE);
                    if (rateCardResponse.isSuccessful()) {
                        if (rateCardResponse.body() != null) {
                            onDemandResponse(rateCardResponse);
                        }

                    }
                }

                @Override
                public void onFailure(Call<RateCard> call, Throwable t) {
                    pageLoading.setVisibility(View.GONE);
                    t.getLocalizedMessage();
                    DriverKartAppUtils.showErrorToast(toolbar, context);
                }
            });
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }

    }

    /**
     * For get InCity lead advance booking Time
     *
     * @param rateCardResponse - getRateCard Response
     */
    private void onDemandResponse(Response<RateCard> rateCardResponse) {
        // Uses the rate card only when its success flag is set. vehicleType "1" shows the
        // dchargeday_a charge in the note, and any other type shows the dchargeday_m charge. The
        // lead time is then applied as in outstationResponse: split, added to now, and written
        // into the picker fields and date text. A null body throws, and the catch logs it.
        try {
            if (rateCardResponse.body().success) {
                rateCard = rateCardResponse.body();
                if ("1".equals(vehicleType)) {
                    noteTV.setText("* One way drop charges of Rs " + rateCard.dchargeday_a + " will be applicable.");
                } else {
                    noteTV.setText("* One way drop charges of Rs " + rateCard.dchargeday_m + " will be applicable.");
                }

                // booking_lead_time is read as minutes and split the same way. For example, 45
                // gives 0 hours and 45 minutes, which later selects the minutes-only toast
                // wording.
                bookingTime = Long.valueOf(rateCard.booking_lead_time);
                houres = bookingTime / 60;
                minitConvert = bookingTime % 60;
                Calendar c = Calendar.getInstance();
                c.add(Calendar.HOUR, (int) houres);
                c.add(Calendar.MINUTE, (int) minitConvert);
                viewHour = c.get(Calendar.HOUR_OF_DAY);
                viewMinute = c.get(Calendar.MINUTE);
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                pickupupdateTime(mMonth, mDay, viewHour, viewMinute);
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
    }

    /**
     * Update pickup date and time default current date and time
     *
     * @param monthOfYear - Month
     * @param dayOfMonth  - Day
     * @param hours       - hour
     * @param mins        - minute
     */
    private void pickupupdateTime(int monthOfYear, int dayOfMonth, int hours, int mins) {

        // time keeps the raw 24-hour values for bookingDate, so 14 and 5 give "14:5". The display
        // text below uses a 12-hour clock instead.
        String time = String.valueOf(hours) + ":" + mins;
        String timeSet = "";

        // 12-hour conversion: 0 becomes 12 AM, 1 to 11 stay AM, 12 stays 12 PM, and 13 to 23 drop
        // 12 and take PM. So 14 gives 2 PM, and minute 5 is shown as "05".
        int h = hours;
        if (h > 12) {
            h -= 12;
            timeSet = "PM";
        } else if (h == 0) {
            h += 12;
            timeSet = "AM";
        } else if (h == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes;
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);
        String aTime = String.valueOf(h) + ":" + minutes + " " + timeSet;

        // The month is shifted up from zero and both month and day are padded to two digits, so
        // month index 2 and day 7 give "03" and "07". The year comes from the mYear field, not a
        // parameter, so callers must set mYear first.
        String month;
        String day;
        if (monthOfYear + 1 < 10) {
            month = "0" + (monthOfYear + 1);
        } else {
            month = String.valueOf(monthOfYear + 1);
        }
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        } else {
            day = String.valueOf(dayOfMonth);
        }
        // orderPreferred is for display only and goes into dateTextView.
        String orderPreferred = day + "-" + month + "-" + mYear
                + " " + aTime;

        // bookingDate pairs the padded date with the unpadded 24-hour time. isValidate passes it
        // to isDateValidation, and callBookDriverService sends it as tripdatetime.
        bookingDate = day + "-" + month + "-" + mYear
                + " " + time;

        dateTextView.setText(orderPreferred);
    }

    private void showDestinationDialog() {
        // Builds the search popup. The AlertDialog built at the end replaces the Dialog created
        // here, so only that AlertDialog is shown and later dismissed.
        destinationDialog = new Dialog(getActivity());
        destinationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        destinationDialog.setCancelable(true);
        destinationDialog.setCanceledOnTouchOutside(true);
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.destination_list_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);
        EditText etxtPlaces = (EditText) promptsView.findViewById(R.id.etxtPlaces);
        listViewPlaces = (ListView) promptsView.findViewById(R.id.listViewPlaces);
        etxtPlaces.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Searches start at two characters. A running search is cancelled and replaced,
                // and a finished one is replaced because an AsyncTask executes only once. A task
                // not yet started is used as it is.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    if (charSequence.length() > 1) {
                        if (AsyncTask.Status.RUNNING == placesTask.getStatus()) {
                            placesTask.cancel(true);
                            placesTask = new PlacesTask();
                        } else if (AsyncTask.Status.FINISHED == placesTask.getStatus()) {
                            placesTask = new PlacesTask();
                        }
                        if (!TextUtils.isEmpty(charSequence.toString())) {
                            placesTask.execute(charSequence.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listViewPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Closes the popup, then parses the selected row's toString as a JSON prediction.
                // Its trimmed "description" fills the destination field and is geocoded into the
                // drop coordinates. A row without that key throws JSONException, which is logged.
                destinationDialog.dismiss();
                Object dataObject = listViewPlaces.getAdapter().getItem(position);
                String json_string = dataObject.toString();
                if (json_string != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json_string);
                        Log.d("MyLog", "Value is: " + jsonObject.getString("description").trim());
                        destinationAddressEditText.setText(jsonObject.getString("description").trim());
                        getLocationFromAddress(jsonObject.getString("description").trim());

                    } catch (JSONException e) {
                        AppLog.handleException("DK", e);
                    }
                }

            }
        });

        // create alert dialog
        destinationDialog = alertDialogBuilder.create();
        destinationDialog.show();
    }

    public LatLng getLocationFromAddress(String strAddress) {

        // Geocodes the text with the platform Geocoder, asking for up to five matches and using
        // the first. On a match it also stores the drop coordinates. With no match or an
        // IOException it returns null and leaves dropLatitude and dropLongitude unchanged.
        Geocoder coder = new Geocoder(getActivity());
        List<Address> address;
        LatLng latLng = null;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);

            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Stores the coordinates as decimal strings, the form the booking map sends.
            dropLatitude = String.valueOf(latLng.latitude);
            dropLongitude = String.valueOf(latLng.longitude);
            AppLog.Log("dk", "lot long ---> " + dropLatitude + dropLongitude);
            return latLng;
        } catch (IOException e) {
            AppLog.handleException("dk", e);
        }

        return null;
    }

    /**
     * Parse the place predictions and bind them to the list
     *
     * @param result - json result
     */

    protected void parseAndBindDataToListview(String result) {
        // Copies each entry of the "predictions" array into an array for PlaceAdapter and shows it
        // in the dialog list. Missing or malformed JSON, including the empty string returned after
        // a failed download, is logged, and the list keeps its previous adapter.
        try {
            JSONObject json = new JSONObject(result);
            JSONArray json_array = json.getJSONArray("predictions");
            JSONObject[] _predictionsArrayRef = new JSONObject[json_array.length()];
            for (int i = 0; i < json_array.length(); i++) {
                _predictionsArrayRef[i] = json_array.getJSONObject(i);
            }
            placeAdapter = new PlaceAdapter(getActivity(), R.layout.place_list_row, _predictionsArrayRef);
            listViewPlaces.setAdapter(placeAdapter);
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
    }

    /**
     * PlacesTask download the places
     */
    public class PlacesTask extends AsyncTask<String, Void, String> {
        /**
         * Runs off the main thread. It builds the Places autocomplete URL from the URL-encoded
         * query, the geocode type and the key from resources, logs the URL with the key masked,
         * and downloads the response. An IOException yields an empty string.
         */
        @Override
        protected String doInBackground(String... place) {
            // For storing data from web service
            String data = "";
            try {

                // The key is read through the fragment's getString, so the task must run while the
                // fragment is attached.
                String key = getString(R.string.place_search_key);

                // Building the url to the web service
                String url = DriverKartUserApplication.GOOGLE_API_URL + "place/autocomplete/json?"
                        + "input=" + URLEncoder.encode(place[0], "utf8")
                        + "&types=geocode&sensor=false&key=" + key;
                DriverKartAppUtils.PrintPushMessage("url " + url.replace(key, "***"));
                data = downloadUrl(url); // http connection to fetch url
            } catch (IOException e) {
                AppLog.handleException("dk", e);
            }
            return data;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread, so the dialog list can be updated from here.
            // parseAndBindDataToListview already logs its own parse failures.
            try {
                DriverKartAppUtils.PrintPushMessage("result "+result);
                // parseAndBindDataToListview the json data for  display in Google Place UI
                parseAndBindDataToListview(result);
            } catch (Exception e) {
                AppLog.handleException("dk", e);

            }
        }
    }

    /**
     * Reads the whole HTTP response body line by line and joins the lines with no separators. Any
     * exception while connecting or reading is logged, and data stays empty because it is assigned
     * only after the loop. The stream and connection are closed in finally, and only an
     * IOException from that close escapes.
     */
    protected String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcat with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(
                    new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            AppLog.handleException("dk", e);
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /*
    Click listeners for OutStation and InCity
    OneWay and Round trip selecting
    Transmission type selecting
    Booking data and time
    */
    @Override
    public void onClick(View v) {

        // Dispatches on view identity. Confirm books only after isValidate passes, and cancel
        // returns to the map.
        if (v == confirmButton) {
            if (isValidate()) {
                callBookDriverService();
            }

        } else if (v == cancelButton) {

            gotoMapPage();

        } else if (v == fareRL) {

            fareEstimateValidation();

        } else if (v == rateLayout) {
            // The rate card shown depends on the flow: the stored outstation response for "2", the
            // city rate card for anything else.
            if ("2".equals(vehicleType)) {
                showOutstationRateCard(getActivity(), outstationRateCardResponse);
            } else {
                MainNavigationActivity.showCustomDialog(getActivity(), rateCard);
            }

        } else if (v == onewayLayout || v == oneWayRadioButton) {
            selectOneway();

        } else if (v == roundLayout || v == roundRadioButton) {
            selectRoundway();

        } else if (v == couponLayout) {
            // Opens the promo dialog only when the category has no stored code.
            applyPromoCodeService();

        } else if (v == dateLayout || v == dateImageButton) {
            showBookingDateTimePickerDialog();

        } else if (v == hoursEditText) {
            // Outstation trips offer 12-hour blocks, and other trips offer short in-city
            // durations.
            if ("2".equals(vehicleType)){
                showHourForOutstation();
            }else {
                showHourNumberPicker();
            }

        } else if (v == manualRadioButton) {
            // These two clicks are the only writers of gearBoxType.
            gearBoxType = "1";
        } else if (v == automaticRadioButton) {
            gearBoxType = "2";
        }

    }

    /**
     * Clears the whole back stack, then shows HomeMapFragment in R.id.frame as a new back stack
     * entry.
     */
    public void gotoMapPage() {
        if (getActivity().getSupportFragmentManager() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {

                fm.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment fragment = new HomeMapFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }

        }
    }

    /**
     * The hours must be set first. With network, vehicleType "2" posts the outstation estimate
     * through Retrofit. Any other type sends the in-city request, whose reply comes back through
     * onTaskCompleted.
     */
    public void fareEstimateValidation() {
        if (isValidateFare()) {
            if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
                DriverKartAppUtils.showToast(
                        getResources().getString(R.string.dialog_no_inter_message), getActivity());
                pageLoading.setVisibility(View.GONE);
                DriverKartAppUtils.hideProgress(pageLoading);
                return;
            }
            if ("2".equals(vehicleType)) {
                getOutstationFareEstimat();
            } else {
                getFareEstimation();
            }

        }
    }

    public void promoCodeAlert() {

        // Promo entry dialog at full width. Back or Cancel closes it, but touching outside does
        // not. Submit keeps it open on empty input; otherwise it closes the dialog and sends the
        // trimmed code.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_promo_code);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        final EditText promoCodeEditText = (EditText) dialog.findViewById(R.id.promoCodeEditText);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancelCouponButton);
        Button btnSubmit = (Button) dialog.findViewById(R.id.submitCouponButton);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String promoCode = promoCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(promoCode)) {
                    DriverKartAppUtils.showToast("Please enter your promo code", getActivity());
                } else {
                    dialog.dismiss();
                    sendPromoCodeService(promoCode);
                }
            }

        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void applyPromoCodeService() {
        // A new code is accepted only when no promo is stored for the current category: the promo
        // id for "1", the outstation promo for "2". Other vehicle types do nothing here.
        if ("1".equals(vehicleType)) {
            if (TextUtils.isEmpty(new PreferenceHelper(getActivity()).getPromoId())
                    || new PreferenceHelper(getActivity()).getPromoId() == null) {
                promoCodeAlert();
            } else {
                DriverKartAppUtils.showToast(getActivity().getResources()
                        .getString(R.string.coupon_already_applied), getActivity());
            }

        } else if ("2".equals(vehicleType)) {
            if (TextUtils.isEmpty(new PreferenceHelper(getActivity()).getOutstationPromo())
                    || new PreferenceHelper(getActivity()).getOutstationPromo() == null) {
                promoCodeAlert();
            } else {
                DriverKartAppUtils.showToast(getActivity().getResources()
                        .getString(R.string.coupon_already_applied), getActivity());
            }
        }

    }

    /**
     * Fills the outstation rate card dialog from the given response: minimum plan price and
     * duration, next plan price and duration, and the additional charge. The inflater comes from
     * the context field, so onCreateView must have run. Until outstationResponse stores a body,
     * the response is the empty instance made in onCreateView.
     */
    public void showOutstationRateCard(FragmentActivity activity, OutstationRateCardResponse rateCard) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_for_outstation_ratecard, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView minimumFareTV = (TextView) view.findViewById(R.id.minimumFareTV);
        TextView miniFareValueTV = (TextView) view.findViewById(R.id.autoMinimumFareTV);
        TextView additionalCastTV = (TextView) view.findViewById(R.id.additionalCostTV);
        TextView additionalCastValueTV = (TextView) view.findViewById(R.id.autoAdditionChargeTV);
        TextView dropChargesTV = (TextView) view.findViewById(R.id.dropChargesTV);
        TextView dropChargesValueTV = (TextView) view.findViewById(R.id.autoDropChargeTV);
        TextView nightChargeTV = (TextView) view.findViewById(R.id.autoNightChargeTime);
        TextView serviceTaxValueTV = (TextView) view.findViewById(R.id.ServiceTaxTV);

        miniFareValueTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        additionalCastValueTV.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        miniFareValueTV.setText(getResources().getString(R.string.rs_symbol)+" "+rateCard.getMinimumPlan().getPrice());
        additionalCastValueTV.setText(getResources().getString(R.string.rs_symbol)+" "+rateCard.getNextPlan().getPrice());
        dropChargesValueTV.setText(getActivity().getResources().getString(R.string.taken_in)+" "+rateCard.getAdditionalCharges()+" "+ getActivity().getResources().getString(R.string.hrs_block));
        minimumFareTV.setText(getActivity().getResources().getString(R.string.minimum_charges_for)+" "+rateCard.getMinimumPlan().getDuration()+" "+ getActivity().getResources().getString(R.string.hours));
        additionalCastTV.setText("For "+rateCard.getNextPlan().getDuration()+" "+ getActivity().getResources().getString(R.string.hours));
        dropChargesTV.setText(getActivity().getResources().getString(R.string.additional_charges));
        nightChargeTV.setText(getActivity().getResources().getString(R.string.for_one_way_tripsr_return));
        serviceTaxValueTV.setVisibility(View.VISIBLE);
        serviceTaxValueTV.setText(getActivity().getResources().getString(R.string.service_tax_applicable));
        dialog.show();
    }

    /**
     * Alert dialog
     * after success booking
     */
    public void showSuccessAlert(String titleText, String message) {
        // Non-cancelable dialog shown after a booking succeeds, with the booking id from
        // requestId, so driverResponse sets requestId before calling it. OK logs an analytics
        // event and closes this activity. It then starts InvoiceServices if DriverKartAppUtils
        // reports it is not running, and opens MainNavigationActivity with CLEAR_TOP and NEW_TASK.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView titleOfTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        titleOfTextView.setText(titleText);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView requestTextView = (TextView) dialog.findViewById(R.id.text_view_request_id);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);

        messageTextView.setText(message);
        requestTextView.setText("Your Booking ID: " + requestId);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the dialog closes and the activity finishes.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Driver_booking")
                        .setAction("Driver_booked_successfully")
                        .setLabel("Driver_booked_ok_button")
                        .build());
                dialog.dismiss();
                getActivity().finish();

                if(!DriverKartAppUtils.isServiceRunning(getActivity())) {
                    getActivity().startService(new Intent(getActivity(), InvoiceServices.class));
                }

                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.show();
    }


    /**
     * Alert dialog
     * after applying a promo code
     */
    public void showPromoCodeAlert(String titleText, String message) {
        // Reuses the booking success layout, leaving its request id text untouched. OK refreshes
        // the coupon label through changePromoText before closing, so the label shows the promo
        // that promoCodeResponse just stored.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView promoCodetitle = (TextView) dialog.findViewById(R.id.titleTextView);
        promoCodetitle.setText(titleText);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click already runs on the UI thread, and runOnUiThread runs the task at once
                // when called there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changePromoText();
                    }
                });
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * @param fareEstimation - going to fare estimation page
     */
    private void gotoEstimationPage(FareEstimation fareEstimation) {
        // Passes the parsed estimate as one extra, which putExtra accepts only for a Serializable
        // or Parcelable type.
        Intent fareIntent = new Intent(getActivity(), FareEstimateActivity.class);
        fareIntent.putExtra("fareEstimation", fareEstimation);
        startActivity(fareIntent);
    }


    /**
     * for selecting one way trip
     */
    private void selectOneway() {
        // On one way, in-city trips need a destination, so vehicleType "1" shows the destination
        // row and the drop-charge note. For "2" the row was made visible in onCreateView and stays
        // visible.
        tripType = 1;
        roundRadioButton.setChecked(false);
        oneWayRadioButton.setChecked(true);
        if ("1".equals(vehicleType)) {
            destinationLayout.setVisibility(View.VISIBLE);
            noteTV.setVisibility(View.VISIBLE);
        }
    }

    /*
     *  for selecting round trip
     */
    private void selectRoundway() {
        tripType = 2;
        roundRadioButton.setChecked(true);
        oneWayRadioButton.setChecked(false);
        // Going back to round trip clears both destination fields and the drop position for
        // in-city trips.
        if ("1".equals(vehicleType)) {
            noteTV.setVisibility(View.GONE);
            destinationEditText.setText("");
            destinationAddressEditText.setText("");
            dropLatitude = "";
            dropLongitude = "";
            destinationLayout.setVisibility(View.GONE);
        }

    }

    int minValue;

    /**
     * Outstation hour picker. The picker index 0 to 9 maps onto values, so index 3 gives "36"
     * hours. OK writes the text into hoursEditText and the number into hourValue, and Cancel
     * leaves both unchanged.
     */
    private void showHourForOutstation(){
        final String[] values = {"12","24","36","48","60","72","84","96","108","120"};

        final Dialog d = new Dialog(getActivity());
        d.setTitle("Select Hour");
        d.setContentView(R.layout.number_picker_dialog);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        // The index runs from 0 to the last value's index and shows the strings, with no wrapping
        // past either end.
        np.setMinValue(0);
        np.setMaxValue(values.length - 1);
        np.setDisplayedValues(values);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = values[np.getValue()];
                hourValue = Integer.parseInt(values[np.getValue()]);
                minValue = 0;
                hoursEditText.setText(number);

                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss(); // dismiss the dialog
            }
        });
        d.show();
    }

    /**
     * Show dialog to picker hour and minute
     */

    public void showHourNumberPicker() {

        // In-city hour picker over 1, 2, 4, 6, 8 and 10 hours. Values under 10 are shown zero
        // padded: index 2 puts "04" in hoursEditText and 4 in hourValue. So the booking's etahour
        // text and the estimate's number can differ in form.
        final String[] values = {"1", "2", "4", "6", "8", "10"};
        final Dialog d = new Dialog(getActivity());
        d.setTitle("Select Hour");
        d.setContentView(R.layout.number_picker_dialog);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        np.setMinValue(0);
        np.setMaxValue(values.length - 1);
        np.setDisplayedValues(values);
        np.setWrapSelectorWheel(false);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number;
                if (Integer.parseInt(values[np.getValue()]) < 10) {
                    number = "0" + values[np.getValue()];
                } else {
                    number = "" + values[np.getValue()];
                }
                hourValue = Integer.parseInt(values[np.getValue()]);
                minValue = 0;
                hoursEditText.setText(number);

                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss(); // dismiss the dialog
            }
        });
        d.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the coupon label on every resume, so a promo stored while the screen was away
        // shows up.
        changePromoText();
    }

    /**
     * Shows "applied" in the highlight colour when a promo is stored for the category, otherwise
     * the apply prompt. Unlike applyPromoCodeService, every type other than "1" reads the
     * outstation promo here.
     */
    private void changePromoText() {
        if ("1".equals(vehicleType)) {
            if (TextUtils.isEmpty(new PreferenceHelper(getActivity()).getPromoId())
                    || new PreferenceHelper(getActivity()).getPromoId() == null) {
                couponTextView.setText(getActivity().getResources().getString(R.string.apply_coupon));
                couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.edit_text_color));
            } else {
                couponTextView.setText(getActivity().getResources().getString(R.string.coupon_applied));
                couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_pick_up_loc_text));
            }
        } else {
            if (TextUtils.isEmpty(new PreferenceHelper(getActivity()).getOutstationPromo())
                    || new PreferenceHelper(getActivity()).getOutstationPromo() == null) {
                couponTextView.setText(getActivity().getResources().getString(R.string.apply_coupon));
                couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.edit_text_color));
            } else {
                couponTextView.setText(getActivity().getResources().getString(R.string.coupon_applied));
                couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_pick_up_loc_text));
            }

        }
    }

    /**
     * Single callback for every HttpRequesterWeb call made here, told apart by serviceCode. A null
     * or empty response toasts a connection error and skips all handlers, and codes not listed are
     * ignored.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        DriverKartAppUtils.PrintMessage(response);
        pageLoading.setVisibility(View.GONE);
        if (response == null || TextUtils.isEmpty(response)) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.server_not_connected), getActivity());
            return;
        }

        switch (serviceCode) {
            case Const.ServiceCode.DRIVER_REQUEST:
                // Each branch hides the loader again before handing the response on.
                pageLoading.setVisibility(View.GONE);
                DriverKartAppUtils.hideProgress(pageLoading);
                AppLog.Log("UBER FOR X", response);
                driverResponse(response);

                break;
            case Const.ServiceCode.APPLY_PROMO_CODE:
                pageLoading.setVisibility(View.GONE);
                DriverKartAppUtils.hideProgress(pageLoading);
                promoCodeResponse(response);


                break;
            case Const.ServiceCode.CHECK_CITY_RATE_CARD:
                pageLoading.setVisibility(View.GONE);
                DriverKartAppUtils.hideProgress(pageLoading);
                AppLog.Log("UBER FOR X", response);
                showRateCardAlert(response);


                break;
            case Const.ServiceCode.FARE_ESTIMATION:
                // This branch hides the loader inside setFareEstimationResponse instead.
                setFareEstimationResponse(response);

                break;

        }
    }

    /**
     * @param response - fare Estimation  API response
     */
    private void setFareEstimationResponse(String response) {
        pageLoading.setVisibility(View.GONE);
        DriverKartAppUtils.hideProgress(pageLoading);
        if (!TextUtils.isEmpty(response)) {
            FareEstimation fareEstimation = parseContent.parseFareEstimation(response);
            gotoEstimationPage(fareEstimation);
        }
    }

    /**
     * Show rate card dialog
     *
     * @param response - get rate card API response
     */
    private void showRateCardAlert(String response) {
        // An HTML page in place of JSON is reported only as a changed server address. Otherwise
        // the text must parse as a JSON object, is mapped onto RateCard with Gson, and is shown in
        // the shared rate card dialog.
        if (DriverKartAppUtils.isEmpty(response)) {
            return;
        }
        if (response.contains("<!DOCTYPE")) {
            Toast.makeText(getActivity(), getString(R.string.server_url_changed), Toast.LENGTH_LONG).show();
        } else {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            try {
                JSONObject jsonObject = new JSONObject(response);
                rateCard = gson.fromJson(jsonObject.toString(), RateCard.class);
                MainNavigationActivity.showCustomDialog(getActivity(), rateCard);
            } catch (JSONException e) {
                AppLog.handleException("dk", e);

            }

        }
    }

    /**
     * Booking response
     *
     * @param response -Booking driver API response
     */
    private void driverResponse(String response) {
        // On success, stores request_id both for the dialog and as an int in preferences, then
        // picks the success message from the promo fields. On failure it shows the server's
        // "error" text. A missing key throws JSONException, which is logged, and no dialog
        // appears.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                String promoCode = jsonObject.getString("promocode");
                String promoValue = jsonObject.getString("value");
                requestId = jsonObject.getString("request_id");
                preferenceHelper.putBookingRequestId(0);
                preferenceHelper.putBookingRequestId(Integer.parseInt(jsonObject.getString("request_id")));
                checkPromoCodeAlert(jsonObject, promoCode, promoValue);

            } else {
                DriverKartAppUtils.showToast(jsonObject.getString("error"), getActivity());
            }
        } catch (JSONException e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Handling apply promo code for inCity and outSation
     *
     * @param jsonObject - response for booking API
     * @param promoCode  - promo code text
     * @param promoValue - promo code value
     */
    private void checkPromoCodeAlert(JSONObject jsonObject, String promoCode, String promoValue) {
        // Both branches clear the stored promo for the category, so the next booking starts
        // without a code; only the message differs.
        if (TextUtils.isEmpty(promoCode)) {
            if ("1".equals(vehicleType)) {
                preferenceHelper.putPromoId(null);
            } else {
                preferenceHelper.putOutstationPromo(null);
            }
            showSuccessAlert(getResources().getString(R.string.success), getResources().getString(R.string.text_book_driver_success));
        } else {
            if ("1".equals(vehicleType)) {
                preferenceHelper.putPromoId(null);
            } else {
                preferenceHelper.putOutstationPromo(null);
            }
            // A missing "type" leaves promoType null, which falls through to the amount message.
            String promoType = null;
            try {
                promoType = jsonObject.getString("type");
            } catch (JSONException e) {
                AppLog.handleException("dk", e);
            }
            // Type 1 is reported as a percentage discount. Any other type, or none, is reported
            // as an amount.
            if ("1".equals(promoType)) {

                String message = "Your booking has been confirmed with promo code " + promoCode + ".you will get discount of " + promoValue + "%. Driver details will be sent to you shortly.";

                showSuccessAlert(getResources().getString(R.string.success), message);
            } else {
                String message = "Your booking has been confirmed with promo code " + promoCode + ".you will get discount amount " + promoValue + ". Driver details will be sent to you shortly.";

                showSuccessAlert(getResources().getString(R.string.success), message);
            }
        }
    }

    /**
     * @param response - Get promo code api request
     */
    private void promoCodeResponse(String response) {
        // On success, stores promo_id under the category's key: the promo id for "1", the
        // outstation promo for any other type. callBookDriverService later sends it as promo_id.
        // Type 1 is shown as a percentage, and any other number as an amount in Rs.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                if ("1".equals(vehicleType)) {
                    preferenceHelper.putPromoId(jsonObject.getString("promo_id"));
                } else {
                    preferenceHelper.putOutstationPromo(jsonObject.getString("promo_id"));
                }
                String promoCode = jsonObject.getString("promocode");
                String promoType = jsonObject.getString("type");
                String promoValue = jsonObject.getString("value");
                if (Integer.parseInt(promoType) == 1) {
                    String message = "Promo code " + promoCode + " applied successfully. you will get discount of " + promoValue + "%.";
                    showPromoCodeAlert(getResources().getString(R.string.success), message);
                } else {
                    String message = "Promo code " + promoCode + " applied successfully. you will get discount amount of Rs " + promoValue + ".";
                    showPromoCodeAlert(getResources().getString(R.string.success), message);
                }
            } else {
                DriverKartAppUtils.PrintMessage(jsonObject.getString("error"));
                DriverKartAppUtils.showToast(jsonObject.getString("error"), getActivity());
            }
        } catch (JSONException e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Picker changes are only logged. The chosen index is read when OK is pressed.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        AppLog.Log("dk", "onValueChange");
    }

    /**
     * Handles a selection in the inline autocomplete. It looks up the item's place id with the
     * GeoData API and passes the asynchronous result to mUpdatePlaceDetailsCallback, which fills
     * the destination and drop coordinates.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i("Dest add", "Selected: " + item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i("Dest add", "Fetching details for ID: " + item.placeId);
        }
    };

    /**
     * Hands the client to the adapter once connected, and onConnectionSuspended removes it again
     * by passing null.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            // A failed lookup is logged and changes nothing. On success only the first place in
            // the buffer is used.
            if (!places.getStatus().isSuccess()) {
                AppLog.Log("DK", "Place query did not complete. Error: " + places.getStatus().toString());
                return;
            }

            final Place place = places.get(0);
            LatLng latLng = place.getLatLng();
            DriverKartAppUtils.PrintPushMessage(" place address = " + place.getAddress() + " latitude" + latLng.latitude + ", longitude" + latLng.longitude);
            // The drop coordinates are the chosen place's, as getLocationFromAddress sets them.
            destinationAddressEditText.setText(String.valueOf(place.getAddress()));
            dropLatitude = String.valueOf(latLng.latitude);
            dropLongitude = String.valueOf(latLng.longitude);
        }
    };

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the Google Play services error code in a long toast.
        Toast.makeText(getActivity(),
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Treats the clicked item as a String and echoes it in a short toast.
        String selectedItem = (String) parent.getItemAtPosition(position);
        Toast.makeText(getActivity(), selectedItem, Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends the code, the owner id and the trip category to the promo endpoint. The reply arrives
     * in onTaskCompleted as APPLY_PROMO_CODE and promoCodeResponse handles it.
     */
    private void sendPromoCodeService(String promoCode) {
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.no_internet), getActivity());
            return;
        }

        pageLoading.setVisibility(View.VISIBLE);
        // The loader shows a loading message until onTaskCompleted hides it.
        DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.APPLY_PROMO_CODE);
        map.put("promocode", promoCode);
        map.put("ownerid", new PreferenceHelper(getActivity()).getUserId());
        map.put("trip_category_id", vehicleType);


        new HttpRequesterWeb(getActivity(), map,
                Const.ServiceCode.APPLY_PROMO_CODE,
                this);

    }

    /**
     * Send booking parameter and get driver
     */
    private void callBookDriverService() {
        // Collects the booking request: pickup and drop coordinates, user id, gear box type and
        // category. It adds the stored promo id, the trip kind, the destination text and the ETA
        // hours text with minutes fixed at "00". It also sends the destAddress argument,
        // bookingDate and cityId. The reply comes back as DRIVER_REQUEST and driverResponse
        // handles it.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.no_internet), getActivity());
            return;
        }

        pageLoading.setVisibility(View.VISIBLE);
        // The loader shows the booking message until the DRIVER_REQUEST reply hides it.
        DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.book_a_driver));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.REQUEST_BOOK_DRIVER_NEW);
        map.put("token", new PreferenceHelper(getActivity()).getSessionToken());
        map.put("latitude", pickUpLatitude);
        map.put("longitude", pickUpLongitude);
        map.put("d_latitude", dropLatitude);
        map.put("d_longitude", dropLongitude);
        map.put("id", new PreferenceHelper(getActivity()).getUserId());
        map.put("type", gearBoxType);
        map.put("user_type", "4");
        map.put("tripCategory", vehicleType);
        if ("1".equals(vehicleType)) {
            // An empty or absent stored promo is sent as promo_id "0". A vehicle type other than
            // "1" or "2" sends no promo_id at all.
            if (TextUtils.isEmpty(new PreferenceHelper(getActivity()).getPromoId())
                    || new PreferenceHelper(getActivity()).getPromoId() == null) {
                map.put("promo_id", "0");

            } else {
                map.put("promo_id", new PreferenceHelper(getActivity()).getPromoId());

            }
        } else if ("2".equals(vehicleType)) {
            if (TextUtils.isEmpty(new PreferenceHelper(getActivity()).getOutstationPromo())
                    || new PreferenceHelper(getActivity()).getOutstationPromo() == null) {
                map.put("promo_id", "0");

            } else {
                map.put("promo_id", new PreferenceHelper(getActivity()).getOutstationPromo());

            }

        }
        // Re-reads the trip kind from the radio button, so the request follows what is on screen.
        if (roundRadioButton.isChecked()) {
            tripType = 2;
        } else {
            tripType = 1;
        }
        map.put("triptype", String.valueOf(tripType));
        // destination is the destination field's text, which stays empty for in-city round trips.
        map.put("destination", destinationAddressEditText.getText().toString().trim());
        map.put("etahour", hoursEditText.getText().toString().trim());
        map.put("etamin", "00");
        map.put("address", destAddress);
        map.put("tripdatetime", bookingDate);
        map.put("city_id", cityId);
        // session token is left out of the logged parameters
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        DriverKartAppUtils.PrintPushMessage("booking params Map :" + logMap.toString());
        new HttpRequesterWeb(getActivity(), map,
                Const.ServiceCode.DRIVER_REQUEST,
                this);

    }

    /**
     * Validation for destination address,
     * estimate hours and booking date
     *
     * @return - true for success validation
     */
    protected boolean isValidate() {
        // Checks run in a fixed order and each problem found overwrites msg, so only the last one
        // is shown. A lead-time message beats a missing date or missing hours, which in turn beat
        // a missing destination. The destination is required for every outstation trip and for
        // one-way trips of other types.
        boolean valid = true;
        String msg = null;
        String destination = destinationAddressEditText.getText().toString().trim();
        String dateTextVal = dateTextView.getText().toString().trim();
        String hours = hoursEditText.getText().toString().trim();
        if ("2".equals(vehicleType)) {
            if (TextUtils.isEmpty(destination)) {
                msg = getResources().getString(R.string.text_enter_destination);
                destinationEditText.requestFocus();
            }
        } else {
            if (tripType == 1) {
                if (TextUtils.isEmpty(destination)) {
                    msg = getResources().getString(R.string.text_enter_destination);
                    destinationEditText.requestFocus();
                }
            }
        }


        // A missing date and missing hours are exclusive: hours are checked only when the date
        // text is present.
        if (TextUtils.isEmpty(dateTextVal)) {
            msg = getResources().getString(R.string.text_select_trip_date);
        } else if (TextUtils.isEmpty(hours)) {
            msg = getResources().getString(R.string.text_enter_eta_hour);
            hoursEditText.requestFocus();
        }

        // bookingDate is checked again at confirm time, since the earliest allowed moment moves
        // forward with the clock while the form stays open.
        if (!DriverKartAppUtils.isEmpty(bookingDate)) {
            if (!isDateValidation(bookingDate)) {
                if (houres != 0 && minitConvert != 0) {
                    msg = getActivity().getString(R.string.please_select) + " "
                            + houres + " " + getActivity().getString(R.string.hour) + " " + minitConvert + " "
                            + getActivity().getString(R.string.minutes_advance) + " "
                            + getResources().getString(R.string.customer_support_number)
                            + " " + getActivity().getString(R.string.for_booking);
                } else if (houres != 0 && minitConvert == 0) {
                    msg = getActivity().getString(R.string.please_select) + " "
                            + houres + " " + getActivity().getString(R.string.hour_advance) + " "
                            + getResources().getString(R.string.customer_support_number)
                            + " " + getActivity().getString(R.string.for_booking);
                } else if (houres == 0 && minitConvert != 0) {
                    msg = getActivity().getString(R.string.please_select) + " "
                            + minitConvert + " " + getActivity().getString(R.string.minutes_advance) + " "
                            + getResources().getString(R.string.customer_support_number)
                            + " " + getActivity().getString(R.string.for_booking);
                } else {
                    msg = getActivity().getString(R.string.please_select_current_time)
                            + getResources().getString(R.string.customer_support_number)
                            + getActivity().getString(R.string.for_booking);
                }
            }

        }

        if (msg != null) {
            DriverKartAppUtils.showToast(msg, getActivity());
            valid = false;
        }
        return valid;
    }

    /**
     * for validating current date and time
     *
     * @param orderPreferred - user selected date and time
     * @return - valid or not
     */
    public boolean isDateValidation(String orderPreferred) {
        // Computes now plus the lead time, then formats and reparses it so both sides lose their
        // seconds. A pick at or after that minute is accepted: with a 90-minute lead at 10:15 the
        // bar is 11:45, so 11:45 passes and 11:44 fails. Unparsable input returns false. Before a
        // lead time arrives houres and minitConvert are 0, so any minute from now on passes.
        boolean valid = false;
        // The pattern holds only numeric fields, so unpadded input such as "7-3-" with a year and
        // " 9:5" still parses to the same moment as its padded form.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, (int) houres);
        cal.add(Calendar.MINUTE, (int) minitConvert);
        String current = dateFormat.format(cal.getTime());
        try {
            Date prefferedDate = dateFormat.parse(orderPreferred);
            Date currentDate = dateFormat.parse(current);

            if (prefferedDate.after(currentDate) || prefferedDate.equals(currentDate)) {
                valid = true;

            } else {
                valid = false;
            }
        } catch (ParseException e) {
            AppLog.handleException("dk", e);
        }
        return valid;
    }

    /**
     * Validation for estimate hours
     *
     * @return -valid or not
     */
    protected boolean isValidateFare() {
        // Only the hours field is required for an estimate. Destination and date are not checked.
        boolean valid = true;
        String msg = null;
        String hours = hoursEditText.getText().toString().trim();
        if (TextUtils.isEmpty(hours)) {
            msg = getResources().getString(R.string.text_enter_eta_hour);
            hoursEditText.requestFocus();
        }
        if (msg == null) {
            valid = true;
        } else {
            DriverKartAppUtils.showToast(msg, getActivity());
            valid = false;
        }
        return valid;
    }

    /**
     * Get In city fare Estimation API
     */
    private void getFareEstimation() {
        // Sends the in-city estimate as a query string inside the url entry, with the category,
        // hourValue as etahour, minutes fixed at 0 and cityId. Nothing is sent when destAddress is
        // null. The true argument is passed through to HttpRequesterWeb, and the reply comes back
        // as FARE_ESTIMATION.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message), getActivity());
            pageLoading.setVisibility(View.GONE);
            DriverKartAppUtils.hideProgress(pageLoading);
            return;
        }

        pageLoading.setVisibility(View.VISIBLE);
        DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        if (destAddress != null) {
            // Both are URL-encoded, so '#', '&' or '?' in an address stay in its value.
            // dlocation carries destAddress and plocation carries the typed destination.
            String address = Uri.encode(destAddress.trim());
            String destinationAddress = Uri.encode(destinationAddressEditText.getText().toString().trim());
            map.put("url", Const.ServiceType.FARE_ESTIMATION + "?dlocation=" + address +
                    "&plocation=" + destinationAddress + "&type=" + vehicleType + "&etahour=" + hourValue +
                    "&etamin=0&city_id="+cityId);
            AppLog.Log("Fare Estimate",Const.ServiceType.FARE_ESTIMATION + "?dlocation=" + address +
                    "&plocation=" + destinationAddress + "&type=" + vehicleType + "&etahour=" + hourValue +
                    "&etamin=0&city_id="+cityId);

            new HttpRequesterWeb(getActivity(), map,
                    Const.ServiceCode.FARE_ESTIMATION, true,
                    this);

        }

    }


    /**
     * Get Out station fare estimation
     */
    private void getOutstationFareEstimat() {
        // Posts tripCategory and hourValue as a JSON body through Retrofit. The raw string reply
        // goes to gotoFareEstimate, and a network failure shows a try-again toast.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message), getActivity());
            pageLoading.setVisibility(View.GONE);
            DriverKartAppUtils.hideProgress(pageLoading);
            return;
        }
        pageLoading.setVisibility(View.VISIBLE);
        DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        map.put("tripCategory", vehicleType);
        map.put("etahour", String.valueOf(hourValue));
        try {
            // The map becomes a JSON object string such as {"tripCategory":"2","etahour":"24"}, in
            // HashMap order.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(map)).toString());
            Call<String> call = RetroClient.getRetroClient().create(API.class).outstationFareEstimate(body);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    pageLoading.setVisibility(View.GONE);
                    DriverKartAppUtils.hideProgress(pageLoading);
                    // An HTTP error status has no body to read.
                    if (response.isSuccessful()) gotoFareEstimate(response);


                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    pageLoading.setVisibility(View.GONE);
                    DriverKartAppUtils.hideProgress(pageLoading);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * On status "success", opens FareEstimateActivity with string extras: price, service tax,
     * total, additional pay message, both addresses, ETA hours and category. Any other status
     * shows the server's "message". Missing keys or a non-JSON body are logged.
     */
    private void gotoFareEstimate(Response<String> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body());
            if (jsonObject.getString("status").equals("success")) {
                Intent intent = new Intent(getActivity(), FareEstimateActivity.class);
                intent.putExtra("price", jsonObject.getString("price"));
                intent.putExtra("serviceTax", jsonObject.getString("serviceTax"));
                intent.putExtra("totalFare", jsonObject.getString("totalFare"));
                intent.putExtra("pickupLocation", destAddress);
                intent.putExtra("dropLocation", destinationAddressEditText.getText().toString().trim());
                intent.putExtra("etaHour", String.valueOf(hourValue));
                intent.putExtra("additionalPayMessage", jsonObject.getString("additionalPayMessage"));
                intent.putExtra("vehicleType", vehicleType);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), String.valueOf(jsonObject.get("message")), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Only logs; no fragment navigation happens here.
     */
    public void onBackPressed() {
        //Handle the back button event
        Log.i("Navigation", " backstack ");
    }
}
