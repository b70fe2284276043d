/*
 * Shows one subscription trip whose details arrive as intent extras, with a map marker. Depending
 * on the trip status, it lets the user cancel the trip or move its pickup time. onCreate binds the
 * views, fills them through setData, and then sets visibility and colours by tripStatus. Tapping
 * the edit icon opens showBookingDateTimePickerDialog, which goes through isDateValidation to
 * pickupupdateTime, then requestTimeUpdateService and setUpDatedTime. The cancel button goes
 * through cancelWebService, setCancelData and showSuccessAlert, and that last step closes the
 * activity. The picker values, dateFormat, selectedTime and pickedBookingDate are fields shared
 * between these steps, and the static canceled flag is raised after either server action succeeds.
 */
package com.eltatra.app.activities.subscription;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.CustomRetrofit;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.CircleImageView;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SubsUpComingTripActivity extends AppCompatActivity implements View.OnTouchListener, OnMapReadyCallback {
    @Bind(R.id.circleProgressBar)
    ProgressWheel circleProgressBar;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.pageLoading)
    RelativeLayout pageLoading;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.rideStatusTextView)
    TextView rideStatusTextView;

    @Bind(R.id.tool_bar)
    Toolbar toolBar;

    @Bind(R.id.driverNameTextView)
    TextView driverNameTextView;

    @Bind(R.id.driverIdTextView)
    TextView driverIdTextView;

    @Bind(R.id.callImageButton)
    ImageButton callImageButton;

    @Bind(R.id.mobileNoTextView)
    TextView mobileNoTextView;
    @Bind(R.id.callDriverLayout)
    LinearLayout callDriverLayout;

    @Bind(R.id.nameLayout)
    LinearLayout nameLayout;

    @Bind(R.id.tripTypeTV)
    TextView tripTypeTV;

    @Bind(R.id.manualImageView)
    ImageView manualImageView;

    @Bind(R.id.transmissionTypeTextView)
    TextView transmissionTypeTextView;

    @Bind(R.id.transmissionTextView)
    TextView transmissionTextView;

    @Bind(R.id.transmisionImageView)
    ImageView transmisionImageView;

    @Bind(R.id.locationTextView)
    TextView locationTextView;

    @Bind(R.id.addressTextView)
    TextView addressTextView;
    @Bind(R.id.locationImageView)
    ImageView locationImageView;

    @Bind(R.id.timeTextView)
    TextView timeTextView;

    @Bind(R.id.timeValueTextView)
    TextView timeValueTextView;
    @Bind(R.id.tripStart)
    View tripStart;
    @Bind(R.id.tripStartImageView)
    ImageView tripStartImageView;
    @Bind(R.id.tripStartTimeTextView)
    TextView tripStartTimeTextView;
    @Bind(R.id.tripStartTimeTextValue)
    TextView tripStartTimeTextValue;
    @Bind(R.id.tripStartLayout)
    LinearLayout tripStartLayout;
    @Bind(R.id.tripStartRL)
    RelativeLayout tripStartRL;
    @Bind(R.id.tripEnd)
    View tripEnd;
    @Bind(R.id.tripEndImageView)
    ImageView tripEndImageView;
    @Bind(R.id.tripEndTimeTextView)
    TextView tripEndTimeTextView;
    @Bind(R.id.tripEndTimeTextValue)
    TextView tripEndTimeTextValue;
    @Bind(R.id.tripEndLayout)
    LinearLayout tripEndLayout;
    @Bind(R.id.tripEndRL)
    RelativeLayout tripEndRL;
    @Bind(R.id.driverNameImageView)
    ImageView driverNameImageView;
    @Bind(R.id.toatlaTripSpanLable)
    TextView toatlaTripSpanLable;
    @Bind(R.id.tripTime)
    TextView tripTime;
    @Bind(R.id.tripTimeLayout)
    LinearLayout tripTimeLayout;
    @Bind(R.id.triptiming)
    RelativeLayout triptiming;
    @Bind(R.id.totalTextView)
    TextView totalTextView;
    @Bind(R.id.totalValue)
    TextView totalValue;
    @Bind(R.id.totalLayout)
    LinearLayout totalLayout;
    @Bind(R.id.tripDetailScrollView)
    ScrollView tripDetailScrollView;
    @Bind(R.id.cancelDriverButton)
    Button cancelDriverButton;
    @Bind(R.id.cancelDriverButtonRL)
    MaterialRippleLayout cancelDriverButtonRL;
    @Bind(R.id.fareDetailsLayout)
    RelativeLayout fareDetailsLayout;
    @Bind(R.id.driverImageView)
    CircleImageView driverImageView;
    @Bind(R.id.Image_view_edit_booking_date)
    ImageView imageViewEditBookingDate;
    @Bind(R.id.subscription_PageLoading)
    RelativeLayout subscriptionPageLoading;
    @Bind(R.id.cancelReasonImageView)
    ImageView cancelReasonImageView;
    @Bind(R.id.cancelReasonLable)
    TextView cancelReasonLable;
    @Bind(R.id.cancelReason)
    TextView cancelReason;
    @Bind(R.id.cancelReasonLayout)
    LinearLayout cancelReasonLayout;
    @Bind(R.id.cancelReasonRl)
    RelativeLayout cancelReasonRl;
    /**
     * Holds the Date parsed from the 12-hour pickup text in pickupupdateTime. It is kept only so
     * that selectedTime can be formatted from it.
     */
    Date date = null;
    /**
     * requestId comes from the extras and is sent by both the cancel and reschedule requests.
     * totalBill stays 0 unless the extras carry a non-zero bill.
     */
    int requestId, totalBill;
    /**
     * aTime is the 12-hour pickup time built in pickupupdateTime, for example 9:05 PM for hour 21
     * and minute 5.
     */
    String aTime;
    /**
     * tripStatus stays null when the status extra is missing or empty, and onCreate's branch on it
     * then takes the final else.
     */
    String tripStatus;
    /**
     * bookingDate keeps the unpadded 24-hour form, pickedBookingDate keeps the padded 12-hour form
     * shown after a successful update, and oldBookingDate is written by the picker's cancel
     * button.
     */
    String bookingDate, oldBookingDate, pickedBookingDate;
    Bundle bundle;
    /**
     * carGearBoxRL is looked up by findViewById instead of being bound, and each status branch in
     * onCreate hides it.
     */
    RelativeLayout carGearBoxRL;
    /**
     * These hold the picker's date, with a zero-based month as Calendar and DatePicker use. They
     * are seeded by getCurrentTime and then overwritten by the date listener.
     */
    private int mYear, mMonth, mDay;
    /**
     * These hold the picker's time in 24-hour form, seeded by getCurrentTime and updated by the
     * time listener while the dialog is open.
     */
    private int viewHour, viewMinute;
    /**
     * onMapReady places its marker at this fixed point, and no shown code changes it.
     */
    double latitude = 13.025842, longitude = 80.207338;
    /**
     * houres and minitConvert are read only to choose the wording of the rejection toast in the
     * picker's OK handler.
     */
    long houres, minitConvert;

    /**
     * These are the extra keys that setData and onCreate read. The trip date and time key is
     * written inline in setData instead.
     */
    String addressKey = "address";
    String tripStartTimeKey = "tripStartTime";
    String tripEndTimeKey = "tripEndTime";
    String tripStatusKey = "trip_status";
    String requestIdKey = "requestid";
    String totalBillKey = "totalbill";
    String tripTimeKey = "tripTime";
    String cancelReasonKey = "cancelReason";

    /**
     * The flag is static, so it outlives this activity after finish. It is set true when the
     * cancellation is confirmed and when a time update succeeds.
     */
    public static boolean canceled = false;
    /**
     * dateFormat holds the year-first date part of the rescheduled pickup, for example Y-03-05.
     * requestTimeUpdateService joins it with selectedTime.
     */
    String dateFormat;
    /**
     * selectedTime holds the zero-padded 24-hour time, such as 21:05. It must be set before
     * requestTimeUpdateService runs, because that request reads it.
     */
    private String selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_up_coming_trip);
        // Binding must come before anything that reads a bound field, so it directly follows
        // setContentView.
        ButterKnife.bind(this);
        // The activity needs extras. With none, bundle is null, and the first read from it in this
        // method throws.
        bundle = this.getIntent().getExtras();
        carGearBoxRL = (RelativeLayout) findViewById(R.id.carGearBoxRL);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later and asynchronously once the map is loaded. It does not depend
        // on the extras read below.
        mapFragment.getMapAsync(this);
        // The activity asks for the utility's permission set only when some of it is missing,
        // using request code 7.
        if (!DriverKartAppUtils.hasPermissions(this, DriverKartAppUtils.PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, DriverKartAppUtils.PERMISSIONS, 7);
        }

        setSupportActionBar(toolBar);
        // setSupportActionBar has just installed toolBar, so the support action bar exists for
        // these calls.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView.setText("Trip History");

        // This seeds the picker fields before the edit icon can be tapped, so the dialog first
        // opens four hours ahead.
        getCurrentTime();
        // getInt returns 0 when the key is absent. That 0 is then the id sent by the cancel and
        // reschedule requests.
        requestId = bundle.getInt(requestIdKey);

        imageViewEditBookingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookingDateTimePickerDialog(timeValueTextView);
            }
        });

        // setData must run before the status check below, because it is the step that assigns
        // tripStatus.
        setData();
        // Only a pending trip shows the cancel button and the edit icon, and it hides the driver
        // details.
        if ("Pending".equals(tripStatus)) {
            rideStatusTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.ongoing_txt_color));
            cancelDriverButton.setVisibility(View.VISIBLE);
            imageViewEditBookingDate.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
            driverImageView.setVisibility(View.GONE);
            carGearBoxRL.setVisibility(View.GONE);
        } else if ("Completed".equals(tripStatus)) {
            nameLayout.setVisibility(View.GONE);
            carGearBoxRL.setVisibility(View.GONE);
            rideStatusTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            cancelDriverButton.setText("Total Bill : " + totalBill);
            cancelDriverButton.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
            cancelDriverButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            cancelDriverButton.setClickable(false);
            cancelDriverButton.setEnabled(false);
            imageViewEditBookingDate.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.GONE);
            carGearBoxRL.setVisibility(View.GONE);
            imageViewEditBookingDate.setVisibility(View.GONE);
            cancelDriverButton.setVisibility(View.GONE);
            rideStatusTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.cancel_color));
        }
    }

    /**
     * The binder routes this click through its debouncing listener.
     */
    @OnClick(R.id.cancelDriverButton)
    public void onClick() {
        cancelWebService();
    }


    /**
     * Each extra fills its view when present, and a missing one hides the view or row.
     * TextUtils.isEmpty treats both null and an empty string as missing.
     */
    public void setData() {

        if (!TextUtils.isEmpty(bundle.getString(addressKey))) {
            if (!"".equals(bundle.getString(addressKey))) {
                addressTextView.setText(bundle.getString(addressKey));
            }
        } else {
            addressTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bundle.getString("tripdatetime")) && !"".equals(bundle.getString("tripdatetime"))) {
            timeValueTextView.setText(bundle.getString("tripdatetime"));
        } else {
            timeValueTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bundle.getString(tripStartTimeKey)) && !"".equals(bundle.getString(tripStartTimeKey))) {
            tripStartTimeTextValue.setText(bundle.getString(tripStartTimeKey));
        } else {
            tripStartRL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bundle.getString(tripEndTimeKey)) && !"".equals(bundle.getString(tripEndTimeKey))) {
            tripEndTimeTextValue.setText(bundle.getString(tripEndTimeKey));
        } else {
            tripEndRL.setVisibility(View.GONE);
        }

        // Only this extra sets tripStatus. Without it, rideStatusTextView keeps its layout text.
        if (!TextUtils.isEmpty(bundle.getString(tripStatusKey)) && !"".equals(bundle.getString(tripStatusKey))) {
            tripStatus = bundle.getString(tripStatusKey);
            rideStatusTextView.setText(bundle.getString(tripStatusKey));
        }

        // A missing id reads as 0 from getInt, so the Trip ID line is hidden.
        if (bundle.getInt(requestIdKey) != 0 && !"".equals(String.valueOf(bundle.getInt(requestIdKey)))) {
            tripTypeTV.setText("Trip ID : " + bundle.getInt(requestIdKey));
        } else {
            tripTypeTV.setVisibility(View.GONE);
        }
        // A missing bill leaves totalBill at 0, which the completed branch then shows as Total
        // Bill : 0.
        if (bundle.getInt(totalBillKey) != 0 && !"".equals(String.valueOf(bundle.getInt(totalBillKey)))) {
            totalBill = bundle.getInt(totalBillKey);
        }

        if (!TextUtils.isEmpty(bundle.getString(tripTimeKey)) && !"".equals(bundle.getString(tripTimeKey))) {
            tripTime.setText(bundle.getString(tripTimeKey));
        } else {
            triptiming.setVisibility(View.GONE);
        }
        // With no reason passed in, the whole reason row is hidden.
        if (!TextUtils.isEmpty(bundle.getString(cancelReasonKey)) && !"".equals(bundle.getString(cancelReasonKey))) {
            cancelReason.setText(bundle.getString(cancelReasonKey));
        } else {
            cancelReasonRl.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false leaves the event unconsumed, so normal touch handling goes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A point where either coordinate is zero or negative leaves the map as it loaded, with no
        // marker and no camera move.
        if (latitude > 0 && longitude > 0) {
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latitude, longitude));

            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_small_marker));
            // Clearing the map first keeps exactly one marker if this runs again.
            googleMap.clear();
            googleMap.addMarker(markerOption);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(latitude, longitude)).zoom(14).build();
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

        }
    }

    /**
     * Sets the picker defaults to the current time plus four hours.
     */
    private void getCurrentTime() {
        // The Calendar.HOUR add can roll past midnight. For example, 22:30 becomes 02:30, and mDay
        // then holds the next day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 4);
        c.add(Calendar.MINUTE, 0);

        viewHour = c.get(Calendar.HOUR_OF_DAY);
        viewMinute = c.get(Calendar.MINUTE);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Shows a date and time picker for changing the pickup time.
     *
     * @param textView view that receives the chosen date and time
     */
    public void showBookingDateTimePickerDialog(final TextView textView) {
        // custom dialog
        final Dialog dialog = new Dialog(SubsUpComingTripActivity.this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle(getString(R.string.time_picker_title));
        TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);
        DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);


        // On versions above HONEYCOMB, days before today cannot be picked. The minimum is one
        // second before now.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            dp.setMinDate(System.currentTimeMillis() - 1000);
        }

        // This first init places the date without a listener. The second init below attaches the
        // listener.
        dp.init(mYear, mMonth, mDay, null);

        // setHour and setMinute exist from API 23 onward, so older devices use the deprecated
        // setCurrentHour and setCurrentMinute.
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

        // Both listeners write straight to the fields. A pick abandoned with cancel is therefore
        // kept and shown again the next time the dialog opens.
        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                viewHour = hourOfDay;
                viewMinute = minute;
            }
        });

        dp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Format the date
                int month = mMonth + 1;
                // The string is not zero-padded. For example, mDay 5, mMonth 2, hour 9 and minute
                // 7 give 5-3-Y 9:7, which the dd-MM-yyyy HH:mm parse still accepts.
                String orderPreferred = mDay + "-" + month + "-" + mYear + " " + viewHour + ":" + viewMinute;
                // Only a valid pick sends the update and closes the dialog. A rejected pick leaves
                // the dialog open.
                if (isDateValidation(orderPreferred)) {
                    pickupupdateTime(mMonth, mDay, viewHour, viewMinute, textView);
                    dialog.dismiss();
                } else {
                    // If both houres and minitConvert are non-zero, the toast names hours and
                    // minutes. If only minitConvert is non-zero, it names minutes. Otherwise it
                    // shows the fixed four-hour text.
                    if (houres != 0 && minitConvert != 0) {
                        Toast.makeText(SubsUpComingTripActivity.this, getResources().getString(R.string.please_select) + " " + houres + " " + getResources().getString(R.string.hour) + " " + minitConvert + " " + getResources().getString(R.string.minutes_advance) + " " + getResources().getString(R.string.customer_support_number) + " " + getResources().getString(R.string.for_booking), Toast.LENGTH_LONG).show();
                    } else if (houres == 0 && minitConvert != 0) {
                        Toast.makeText(SubsUpComingTripActivity.this, getResources().getString(R.string.please_select) + " " + minitConvert + " " + getResources().getString(R.string.minutes_advance) + " " + getResources().getString(R.string.customer_support_number) + " " + getResources().getString(R.string.for_booking), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SubsUpComingTripActivity.this, "Please select 4 hour advance. Please contact Support from menu or call us " + getResources().getString(R.string.customer_support_number) + " " + getResources().getString(R.string.for_booking), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        // This closes the dialog without sending anything. The shown time is written back
        // unchanged and also stored in oldBookingDate.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SubsUpComingTripActivity.this.oldBookingDate = timeValueTextView.getText().toString();
                timeValueTextView.setText(SubsUpComingTripActivity.this.oldBookingDate);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns true when the chosen time is at least four hours from now.
     */
    public boolean isDateValidation(String orderPreferred) {
        boolean isValid = false;
        // The parse uses the device locale's date formatter, and the pattern is all digits, which
        // matches the numeric string the OK handler builds.
        DateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, 4);
        cal.add(Calendar.MINUTE, 0);
        // Formatting and then parsing drops the seconds. A pick in the same minute as now plus
        // four hours therefore passes through the equals check.
        String current = dateTimeFormat.format(cal.getTime());
        try {
            Date prefferedDate = dateTimeFormat.parse(orderPreferred);
            Date currentDate = dateTimeFormat.parse(current);
            if (prefferedDate.after(currentDate) || prefferedDate.equals(currentDate)) {
                isValid = true;
            }
        } catch (ParseException e) {
            AppLog.handleException("dk", e);
        }
        return isValid;
    }

    /**
     * Formats the chosen date and time and sends it to the server; it is shown once the server
     * has taken it.
     *
     * @param monthOfYear zero-based month
     * @param dayOfMonth  day of the month
     * @param h           hour of the day
     * @param mins        minute
     * @param textView    view that shows the formatted date and time (timeValueTextView, which
     *                    setUpDatedTime sets)
     */
    private void pickupupdateTime(int monthOfYear, int dayOfMonth, int h, int mins, TextView textView) {
        String timeSet;
        // time keeps the raw 24-hour parts without padding, for example 21:5, and only bookingDate
        // uses it.
        String time = h + ":" + mins;
        String minutes;
        String monthVal;
        String dayVal;
        // This converts to 12-hour form: hour 0 becomes 12 AM, hour 12 stays 12 PM, hours 13 to 23
        // become 1 to 11 PM, and hours 1 to 11 stay AM.
        if (h > 12) {
            h -= 12;
            timeSet = "PM";
        } else if (h == 0) {
            h += 12;
            timeSet = "AM";
        } else if (h == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }

        if (mins < 10) {
            minutes = "0" + mins;
        } else {
            minutes = String.valueOf(mins);
        }
        aTime = h + ":" + minutes + " " + timeSet;
        // The month is shifted to one-based and padded to two digits, and so is the day. For
        // example, mMonth 2 and day 5 give 03 and 05.
        if ((monthOfYear + 1) < 10) {
            monthVal = "0" + (monthOfYear + 1);
        } else {
            monthVal = String.valueOf((monthOfYear + 1));
        }
        if ((dayOfMonth) < 10) {
            dayVal = "0" + (dayOfMonth);
        } else {
            dayVal = String.valueOf((dayOfMonth));
        }

        // The year is taken from the mYear field, not from a parameter. An example result is
        // 05-03-Y 9:05 PM.
        String orderPreferred = dayVal + "-" + monthVal + "-" + mYear + " " + aTime;
        bookingDate = dayVal + "-" + monthVal + "-" + mYear + " " + time;

        dateFormat = mYear + "-" + monthVal + "-" + dayVal;
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.US);

        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        // Round-trips the 12-hour text through "hh:mm a" to get a zero-padded 24-hour
        // selectedTime, so "9:05 PM" becomes "21:05". Both formats are English, as aTime's
        // AM/PM is, whatever the device language.
        try {
            date = parseFormat.parse(aTime);
            selectedTime = displayFormat.format(date);
        } catch (ParseException e) {
            AppLog.handleException("dk", e);
        }
        // The view shows the new time only once the server has taken it (setUpDatedTime).
        pickedBookingDate = orderPreferred;
        // The request reads dateFormat and selectedTime, so it has to come after both are set.
        requestTimeUpdateService();
        AppLog.Log("SUBS", "current Time " + dateFormat + "  " + aTime + "   " + selectedTime);

    }


    public void cancelWebService() {

        // Without a connection, only a toast appears. The overlay stays hidden and no request is
        // sent.
        if (ConnectionDetector.isConnectingToInternet(this)) {

            subscriptionPageLoading.setVisibility(View.VISIBLE);
            // The id is sent as a string value, for example {"requestid":"123"}.
            Map<String, String> map = new HashMap<>();
            map.put("requestid", String.valueOf(requestId));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(map).toString());
            AppLog.Log("SUBS", " cancel params " + body.toString());
            Call<String> call = RetroClient.getRetroClient().create(API.class).subsCancelTrip(body);

            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    // A non-2xx response only hides the overlay, with no message. A failure does
                    // the same.
                    if (response.isSuccessful()) {
                        String result = response.body();
                        setCancelData(result);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    t.getLocalizedMessage();
                }
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setCancelData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing status or message key throws a JSONException, which the catch below logs.
            // Any status other than success ends silently.
            if (jsonObject.getString("status").equals("success")) {
                if (jsonObject.getString("message") != null) {
                    showSuccessAlert(jsonObject.getString("message"));
                }
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    public void showSuccessAlert(String message) {
        final Dialog dialog = new Dialog(SubsUpComingTripActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        // With both flags off, back and outside taps do nothing. Only OK closes this dialog, and
        // it also ends the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window's current attributes are copied and then widened to full screen width, with
        // the height fitting the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        final Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before finish so that it is already set when the previous
                // screen resumes.
                canceled = true;
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Sends the new pickup date and time to the server.
     */
    public void requestTimeUpdateService() {
        if (ConnectionDetector.isConnectingToInternet(this)) {
            subscriptionPageLoading.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            JSONObject properties = new JSONObject();
            JSONObject targetItem = new JSONObject();

            try {
                jsonObject.put("msgType", 14);
                // properties is attached before it is filled. The entries added below still
                // reach the request because put keeps the object itself.
                jsonObject.put("properties", properties);
                // put returns targetItem itself, so String.valueOf stores its JSON text, not a
                // nested object.
                properties.put("targetItem", String.valueOf(targetItem.put("requestId", requestId)));
                // This second put replaces the first string. targetItem ends as one string holding
                // both requestId and requestStartTime1, for example Y-03-05 21:05:00.
                properties.put("targetItem", String.valueOf(targetItem.put("requestStartTime1", dateFormat + " " + selectedTime + ":00")));
            } catch (JSONException e) {
                AppLog.handleException("dk", e);
            }

            AppLog.Log("SUBS", "schedule params: " + jsonObject);
            RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            Call<String> call = CustomRetrofit.getRetroClient().create(API.class).getActiveSubscription("", params);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    // A successful response with a null body does nothing further. A non-2xx
                    // response gets a generic toast, and a failure only hides the overlay.
                    if (response.isSuccessful()) {
                        String result = response.body();
                        if (result != null) {
                            setUpDatedTime(result);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Response false", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    t.getLocalizedMessage();
                }
            });

        } else {
            // The overlay is hidden here as well, so a leftover overlay does not stay on screen.
            subscriptionPageLoading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param result server response to the pickup time update
     */
    private void setUpDatedTime(String result) {
        try {

            Gson gson = new Gson();
            // Only requestStatus 1 shows the new time and the success toast; otherwise the server's
            // message is shown. A non-JSON body is logged with no toast.
            JSONObject jobj = new JSONObject(result);
            AppLog.Log("SUBS", "result xxxx " + gson.toJson(jobj));
            // optInt returns 0 for a missing key, so a response without requestStatus counts as a
            // failure. In that case the toast is empty if message is missing too.
            if (jobj.optInt("requestStatus") != 1) {
                Toast.makeText(getApplicationContext(), jobj.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            // pickedBookingDate was stored by pickupupdateTime before the request was sent.
            timeValueTextView.setText(pickedBookingDate);
            Toast.makeText(getApplicationContext(), "Pickup date and time updated successfully", Toast.LENGTH_SHORT).show();
            // The upcoming list reloads on return, as after a cancellation, to show the new time.
            canceled = true;

        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }
}
