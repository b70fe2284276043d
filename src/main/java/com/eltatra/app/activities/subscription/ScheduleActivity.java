/*
 * Lets a subscriber book driver trips on a subscription: pickup and, for two-way trips, drop
 * points picked by panning two embedded maps or from a search screen, plus estimated hours,
 * transmission and trip times at least four hours ahead. A map's camera stop starts a geocoder
 * lookup whose reply GeocoderHandler writes to the pickup or drop field, as the shared clickedMap
 * flag selects; pickup replies also run the served-city check that toggles serviceTextView. Each
 * picked time joins dateList and is removed before its field is picked again. The schedule button
 * joins dateList, validates the form and posts one JSON request.
 */
package com.eltatra.app.activities.subscription;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.activities.SearchAreaActivity;
import com.eltatra.app.adapters.PlaceAdapter;
import com.eltatra.app.adapters.subscription.ActiveUserAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.CustomRetrofit;
import com.eltatra.app.db.DBHelper;
import com.eltatra.app.maputils.GPSTracker;
import com.eltatra.app.models.CityList;
import com.eltatra.app.models.LocationAddress;
import com.eltatra.app.models.User;
import com.eltatra.app.models.subscription.MultipleBookingResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the fused location listener, the API client's connection
 * callbacks, the receiver of the location-settings check, the hour picker's change listener and
 * the click listener of the form views wired in listeners().
 */
public class ScheduleActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, NumberPicker.OnValueChangeListener,
        View.OnClickListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.text_view_subscription_id)
    TextView textViewSubscriptionId;
    @Bind(R.id.text_view_remaining_hrs)
    TextView textViewRemainingHrs;
    @Bind(R.id.radio_Button_oneway)
    RadioButton radioButtonOneway;
    @Bind(R.id.radio_Button_twoway)
    RadioButton radioButtonTwoway;
    @Bind(R.id.radio_group_trip_type)
    RadioGroup radioGroupTripType;
    @Bind(R.id.locatorImageView1)
    ImageButton locatorImageView1;
    @Bind(R.id.image_view_pickup_search)
    ImageView imageViewPickupSearch;
    @Bind(R.id.textView5)
    TextView textView5;
    @Bind(R.id.locationMarker)
    LinearLayout locationMarker;
    @Bind(R.id.relativeLayout_map)
    RelativeLayout relativeLayoutMap;
    /**
     * Despite its id this is a TextView whose text doubles as state: the validators compare it
     * with the placeholder and waiting strings to tell whether a real pickup address has arrived.
     */
    @Bind(R.id.edit_text_pick_up_location)
    TextView editTextPickUpLocation;
    @Bind(R.id.locatorImageView2)
    ImageButton locatorImageView2;
    @Bind(R.id.image_view_dropup_search)
    ImageView imageViewDropupSearch;
    @Bind(R.id.locationMarker2)
    LinearLayout locationMarker2;
    /**
     * Its text is compared with the literal "Please Enter Drop location" by the drop map's touch
     * listener and by isValidateDrop, so the field counts as unset only while it shows exactly
     * that text, the waiting string or nothing.
     */
    @Bind(R.id.edit_text_drop_location)
    TextView editTextDropLocation;
    @Bind(R.id.relativeLayout_map2)
    RelativeLayout relativeLayoutMap2;
    @Bind(R.id.edit_text_estimated_hrs)
    TextView editTextEstimatedHrs;
    @Bind(R.id.spinner_transmission_type)
    Spinner spinnerTransmissionType;
    @Bind(R.id.image_view_plus)
    ImageView imageViewPlus;
    @Bind(R.id.edit_text_select_datetime)
    TextView editTextSelectDatetime;
    @Bind(R.id.llayout_select_date_time)
    LinearLayout llayoutSelectDateTime;
    @Bind(R.id.button_schedule)
    Button buttonSchedule;
    @Bind(R.id.scroll_main)
    ScrollView scrollMain;
    @Bind(R.id.subscription_PageLoading)
    RelativeLayout subscriptionPageLoading;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.markerImageView)
    ImageView markerImageView;
    @Bind(R.id.markerImageView2)
    ImageView markerImageView2;
    /**
     * Visible means the pickup point lies outside every served city radius or has no usable
     * address; both validators refuse to book while it is visible, so checkWithInCity and
     * GeocoderHandler gate the schedule button through it.
     */
    @Bind(R.id.serviceTextView)
    TextView serviceTextView;
    @Bind(R.id.serviceTextView2)
    TextView serviceTextView2;
    //Circle progress bar dialog
    @Bind(R.id.circleProgressBar)
    ProgressWheel circleProgressBar;
    /**
     * Hidden together with the drop map for one-way trips and shown again for two-way trips.
     */
    @Bind(R.id.linearlayout_drop_text)
    LinearLayout linearlayoutDropText;


    /**
     * Both fragments come from the layout; their maps arrive asynchronously in
     * showMapAfterMapReady, which stores them in pickUpGoogleMap and dropGoogleMap.
     */
    SupportMapFragment pickUpLocationMap, dropLocationMap;
    /*Google api client*/
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest known device position, written by GPSTracker at creation, by onLocationChanged, by
     * fused last-location reads and by showCurrentLocation; it can stay null, and the locator
     * buttons then do nothing.
     */
    Location currentLocation;
    /**
     * cityName comes from the intent and is named in cityAlert and sent in the request; city is
     * overwritten by GeocoderHandler with the country name; serachAddress is the last
     * search-screen text read from preferences.
     */
    String cityName, city, serachAddress, searchLatlong, searchAdd;
    /**
     * Target of the last camera move on whichever map moved; the served-city check measures from
     * it, GeocoderHandler copies it into destLat and destLong, and the drop map's first touch
     * centres on it.
     */
    private LatLng center;
    GoogleMap pickUpGoogleMap, dropGoogleMap;
    /**
     * shopLat and shopLong hold the position setupMap last centred on; startDate is the date part
     * of the intent's start date; pickUpLocation and dropLocation are the trimmed field texts the
     * validators copy for scheduleService.
     */
    String shopLat, shopLong, dateFormat, startDate, pickUpLocation, dropLocation, droplat, droplog, address;
    User user;
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult when the
     * user answers the location-settings dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected LocationSettingsRequest mLocationSettingsRequest;
    private LocationRequest mLocationRequest;
    /**
     * Set to false in onCreate and to true once the fused API answers the request made in
     * startLocationUpdates.
     */
    protected Boolean mRequestingLocationUpdates;
    LinearLayoutManager mLayoutManager;
    /**
     * Rebuilt from dateList on each schedule button tap and sent as the tripTime value.
     */
    StringBuilder commaSepValueBuilder;
    /**
     * pickUplat and pickUplog, like droplat and droplog, are written as decimal strings each time
     * the matching map's camera stops; the one-way validator sets the drop pair to "0". esthr
     * holds the estimated-hours text.
     */
    String destLat, destLong, pickUplat, pickUplog, esthr;
    /**
     * Id of the first cached city whose radius contains center, sent as rCityId; it keeps its
     * earlier value when the point leaves every radius and is null until any match.
     */
    String rCityId;
    /**
     * Result of the last checkWithInCity run over a non-empty city list; cityControl and
     * GeocoderHandler read it to decide on the service warning.
     */
    boolean isWithinCity = false;
    /**
     * Keeps the connectivity receiver from stacking a second no-internet dialog while one is
     * showing.
     */
    private boolean isNetDialogShowing = false;
    /**
     * Lets onLocationChanged clear map markers only on the first position update of this activity
     * instance.
     */
    boolean isFirstTime = false;
    PreferenceHelper preferenceHelper;
    /**
     * Last address list delivered to GeocoderHandler; only its first entry is used.
     */
    List<Address> addresses;
    /**
     * clickedMap selects the target of map results: true routes geocoder replies, setupMap and
     * showMap to the pickup map and field, false to the drop ones; the map touch overlays and
     * mapSearch flip it. clickedSearchIcon has no initial value and is set by the pickup (true) or
     * drop (false) search icon before the search screen opens.
     */
    Boolean clickedSearchIcon, clickedMap = true;
    /**
     * Position from GPSTracker at creation; it stays 0 without one, and showMapAfterMapReady only
     * centres a map when both values are above zero.
     */
    double latitude, longitude;
    /**
     * Date shown by the picker, month zero-based as Calendar gives it; getCurrentTime seeds it
     * four hours five minutes ahead and the picker's listener overwrites it on every change.
     */
    private int mYear, mMonth, mDay;
    /**
     * Hour (0 to 23) and minute, seeded and updated the same way as the date fields;
     * pickupupdateTime formats them.
     */
    private int viewHour, viewMinute;
    /**
     * tripType is "2" for one-way and "1" for two-way, or the intent value as setData copies it;
     * remainingHr is an "hours:minutes" text that the plus button parses to cap the number of trip
     * rows.
     */
    String tripType, subsId, expiryDate, remainingHr;
    /**
     * Parsed from the JSON city list in preferences on each cityControl run; each entry carries
     * id, latitude, longitude and a radius in meters, all as strings.
     */
    List<CityList> cityListArray = new ArrayList<>();
    LinearLayout container;
    /**
     * Number of trip-time fields on screen, the main one included: starts at 1, rises with each
     * added row and drops when a row's remove icon is tapped.
     */
    int plusButtonCount = 1;
    /**
     * Holds the placeholder text once for each added row and loses one entry when such a row's
     * picker is opened or the row is removed; the validators refuse to book while any entry still
     * equals the placeholder.
     */
    List childDateVaidatiom;
    /**
     * dateList holds one "yyyy-MM-dd HH:mm:00" entry per picked trip time. Its size is sent as
     * noOfRequest and its entries are joined into tripTime. transmissionTypes holds the
     * transmission spinner labels.
     */
    List dateList, transmissionTypes;
    /**
     * aTime is the last picked time in 12-hour form such as "2:05 PM"; dateAndTime and
     * startDateTime hold its "yyyy-MM-dd HH:mm:00" form; bookingDate keeps day-month-year with an
     * unpadded 24-hour time; childDate is the placeholder text of the last added row.
     */
    String dateAndTime, startDateTime, childDate, bookingDate, aTime;
    String pickUpLocationMsg = "Enter Your PickUp location";
    String droUpLocationMsg = "Enter Your Drop location";
    List timeList_24, timeList_12;
    AlertDialog internetDialog;
    MultipleBookingResponse multipleBookingResponse;
    /**
     * typeOfCar is 2 for the automatic label and 1 otherwise; tripTypes and sCityID come from the
     * intent; hourValue is the hour last set in the number picker, with minValue reset to 0.
     */
    int typeOfCar, tripTypes, sCityID, hourValue, minValue;
    ListView listViewPlaces;
    PlaceAdapter placeAdapter;

    /**
     * Binds views, starts both maps loading, reads the subscription extras, seeds the main trip
     * time and starts the location client. The intent must carry the subsId, expiryDate,
     * startDate, cityName, tripType, sCityId and remainingHr extras, and startDate must be
     * non-null because it is split here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        ButterKnife.bind(this);
        pickUpLocationMap = (SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.fragment_pick_up_location);
        dropLocationMap = (SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.fragment_drop_location);
        container = (LinearLayout) findViewById(R.id.container);

        // Gives the reply field an object before any server answer; scheduleService replaces it
        // with the parsed reply.
        multipleBookingResponse = new MultipleBookingResponse();

        // The flag passed to showMapAfterMapReady decides which field stores the map; the two
        // callbacks may arrive in either order, and the map-drawing methods rely on both having
        // arrived.
        dropLocationMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                showMapAfterMapReady(googleMap, false);
            }
        });
        pickUpLocationMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                showMapAfterMapReady(googleMap, true);
            }
        });
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These lists must exist before getCurrentTime runs below, because pickupupdateTime
        // appends to timeList_12 and dateList.
        timeList_12 = new ArrayList();
        timeList_24 = new ArrayList();
        dateList = new ArrayList();
        childDateVaidatiom = new ArrayList();
        transmissionTypes = new ArrayList();

        // Gives the main field a default time four hours five minutes ahead and puts that time
        // into dateList, so a booking has one trip time even if the picker is never opened.
        if (editTextSelectDatetime != null) {
            getCurrentTime(editTextSelectDatetime);
        }
        preferenceHelper = new PreferenceHelper(this);
        subsId = getIntent().getExtras().getString("subsId");
        expiryDate = getIntent().getExtras().getString("expiryDate");
        String startingDate = getIntent().getExtras().getString("startDate");
        cityName = getIntent().getExtras().getString("cityName");
        tripTypes = getIntent().getExtras().getInt("tripType");
        sCityID = getIntent().getExtras().getInt("sCityId");
        // Keeps only the text before the first space, dropping any time part; a value without a
        // space is kept whole.
        String[] separated = startingDate.split(" ");  //split time
        startDate = separated[0];
        AppLog.Log("SUBS", "ex and start date " + expiryDate + "  " + startDate);
        remainingHr = getIntent().getExtras().getString("remainingHr");

        textViewSubscriptionId.setText("Subscription ID: " + subsId);
        textViewRemainingHrs.setText("Remaining Hrs: " + remainingHr);

        // GPSTracker exposes its reading through a static field, read right after getLocation; it
        // may be null, which leaves latitude and longitude at 0.
        GPSTracker gpsTracker = new GPSTracker();
        gpsTracker.getLocation();
        currentLocation = GPSTracker.location;
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            AppLog.Log("SUBS", "subs lat long1  : " + latitude + "  " + longitude);
        }

        /*If  device have play service implement google api client*/
        if (DriverKartAppUtils.checkPlayServices(this)) {
            // Order matters: createLocationRequest must run before buildLocationSettingsRequest,
            // which wraps mLocationRequest, and checkLocationSettings needs the built settings
            // request; its answer arrives in onResult. onStart later builds and connects a fresh
            // client again.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
            mRequestingLocationUpdates = false;
            createLocationRequest();
            buildLocationSettingsRequest();
            checkLocationSettings();
        }
        listeners();

        /*View added*/
        imageViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining hours are rounded up: "5:30" gives h = 6, and rows may be added while
                // h exceeds plusButtonCount, so up to 6 time fields including the main one; "3:00"
                // allows 3 and "0:00" none. Non-numeric parts make parseInt throw.
                String[] hrs = remainingHr.split(":");
                int h = Integer.parseInt(hrs[0]);
                int m = Integer.parseInt(hrs[1]);
                if (m > 0) {
                    if (m != 0 ) {
                        h = h + 1;
                    }
                }
                if (h > plusButtonCount && h != 0) {
                    addDateTimeRow();
                } else {
                    Toast.makeText(getApplicationContext(), "Your balance hours is completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Label order gives index 0 to manual and 1 to automatic; the validators compare the
        // selected label with the automatic string to choose typeOfCar.
        transmissionTypes.add(getResources().getString(R.string.manual));
        transmissionTypes.add(getResources().getString(R.string.automatic));

        ArrayAdapter<String> transmissionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, transmissionTypes);
        transmissionAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        spinnerTransmissionType.setAdapter(transmissionAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        // Loads the stored user whose name, contact, email and address scheduleService sends, and
        // applies the intent's trip type to the radio buttons and drop views.
        setData();

        // A transparent overlay on the pickup map: any touch routes later map results to pickup.
        // On down and move the ScrollView is told not to intercept, so dragging pans the map
        // rather than the page, and returning false passes the event on to the map below; on up
        // the page may scroll again.
        locationMarker.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                clickedMap = true;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollMain.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        scrollMain.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollMain.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:

                        return true;
                }
            }
        });
        // The first touch on the drop map, while no drop point is set, centres it on center (the
        // pickup point); later events, such as the moves of a pan, leave its camera alone.
        locationMarker2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (clickedMap && center != null
                        && "Please Enter Drop location".equals(editTextDropLocation.getText().toString()))
                    dropLocationMapView(center, currentLocation);
                // Cleared on every drop-map touch, so later geocoder replies, setupMap and showMap
                // target the drop map and field.
                clickedMap = false;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollMain.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        scrollMain.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollMain.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });
    }

    /*add address & image view after click plus icon*/
    private void addDateTimeRow() {
        // Adds a trip-time row at the top of container; its remove icon undoes the count and its
        // time, and tapping its text drops the old time before reopening the picker, so dateList
        // keeps one entry per filled field.
        plusButtonCount = plusButtonCount + 1;
        View addView = null;
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView = layoutInflater.inflate(R.layout.schedule_booking_time_main, null);
        final TextView textViewDateTime = (TextView) addView.findViewById(R.id.textout);
        final View finalAddView = addView;
        ImageView imageViewRemove = (ImageView) addView.findViewById(R.id.remove);
        textViewDateTime.setText(getResources().getString(R.string.select_date_time));
        imageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusButtonCount = plusButtonCount - 1;
                removeDateAndTime(textViewDateTime.getText().toString());
                ((LinearLayout) finalAddView.getParent()).removeView(finalAddView);
            }
        });
        textViewDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDateAndTime(textViewDateTime.getText().toString());
                showBookingDateTimePickerDialog(textViewDateTime);
            }
        });
        // Marks the new row as unfilled; the validators refuse to book until its picker is opened
        // or the row is removed.
        childDateVaidatiom.add(textViewDateTime.getText().toString());
        childDate = textViewDateTime.getText().toString();
        container.addView(addView, 0);
        // A new transition replaces the last one after each add, so every add but the first, and
        // every removal, is animated.
        LayoutTransition transition = new LayoutTransition();
        container.setLayoutTransition(transition);
    }

    /*Click listeners*/
    public void listeners() {
        // Routes these views to onClick(View), which tells them apart by identity.
        editTextEstimatedHrs.setOnClickListener(this);
        editTextSelectDatetime.setOnClickListener(this);
        imageViewPickupSearch.setOnClickListener(this);
        imageViewDropupSearch.setOnClickListener(this);
        locatorImageView1.setOnClickListener(this);
        locatorImageView2.setOnClickListener(this);
        radioButtonTwoway.setOnClickListener(this);
        radioButtonOneway.setOnClickListener(this);
    }

    /*Set data*/
    public void setData() {
        // tripTypes 2 means one-way and hides the drop map and text; any other value shows them as
        // two-way. tripType keeps the intent value as text either way.
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        user = dbHelper.getUser();
        if (tripTypes == 2) {
            relativeLayoutMap2.setVisibility(View.GONE);
            linearlayoutDropText.setVisibility(View.GONE);
            tripType = String.valueOf(tripTypes);
            radioButtonTwoway.setChecked(false);
            radioButtonOneway.setChecked(true);
        } else {
            relativeLayoutMap2.setVisibility(View.VISIBLE);
            linearlayoutDropText.setVisibility(View.VISIBLE);
            tripType = String.valueOf(tripTypes);
            radioButtonTwoway.setChecked(true);
            radioButtonOneway.setChecked(false);

        }
    }

    /*dialog displayed city alert*/
    public void cityAlert() {
        // Full-width dialog telling the user the pickup lies in a different served city than the
        // subscription's cityName; the OK button dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        dialog.setContentView(R.layout.city_altert_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        Button okButton = (Button) dialog.findViewById(R.id.ok_button);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.content_text_view);
        messageTextView.setText("Your Location is " + cityName + ". So, select pickup location for " + cityName + ".");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*remove date and time*/
    public void removeDateAndTime(String shownDateTime) {
        // A field left blank by a refused pick holds no time and has no entry to remove.
        if (!getResources().getString(R.string.select_date_time).equals(shownDateTime) && !shownDateTime.trim().isEmpty()) {
            // Turns the shown "dd-MM-yyyy h:mm AM" text back into the stored "yyyy-MM-dd HH:mm:00"
            // form so the matching dateList entry can be removed: day, month and year are
            // reordered and a time of "2:05 PM" becomes "14:05:00". The text needs at least date,
            // time and AM/PM parts separated by spaces.
            String[] separated = shownDateTime.split(" ");  //split time
            String date = separated[0];
            String time = separated[1];
            String ampm = separated[2];
            String[] dateSplit = date.split("-");
            String day = dateSplit[0];
            String month = dateSplit[1];
            String year = dateSplit[2];
            String correctDate = year + "-" + month + "-" + day;

            // US locale so "AM" and "PM" parse the same way pickupupdateTime wrote them.
            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date parsedTime = null;
            try {
                parsedTime = parseFormat.parse(time + " " + ampm);
            } catch (ParseException e) {
                AppLog.handleException("dk",e);
            }
            String dateAndTimeStr = correctDate + " " + displayFormat.format(parsedTime) + ":00";
            // List.remove(Object) drops only the first equal entry, so two fields holding the same
            // time keep one entry each until each is removed.
            dateList.remove(dateAndTimeStr);
            childDateVaidatiom.remove(dateAndTimeStr);
        } else {
            // For the placeholder text, one unfilled-row marker is removed.
            childDateVaidatiom.remove(shownDateTime);
        }
    }

    /*Check location setting*/
    protected void checkLocationSettings() {
        // Asks Play services whether the device settings meet mLocationRequest; the answer arrives
        // asynchronously in onResult(LocationSettingsResult).
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /*Map initialize*/
    private void showMapAfterMapReady(GoogleMap googleMap, boolean isHomeMap) {
        // isHomeMap true stores the pickup map, false the drop map. Each is centred at zoom 16 on
        // the creation-time position only when latitude and longitude are both positive; otherwise
        // it keeps its default camera until setupMap or showMap moves it.
        if (isHomeMap) {
            pickUpGoogleMap = googleMap;
            if (latitude > 0 && longitude > 0) {
                AppLog.Log("SUBS", "subs lat long : " + latitude + "  " + longitude);
                pickUpGoogleMap.clear();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(16).build();
                pickUpGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                pickUpGoogleMap.getUiSettings().setZoomControlsEnabled(true);
                pickUpGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        } else {
            dropGoogleMap = googleMap;
            if (latitude > 0 && longitude > 0) {
                AppLog.Log("SUBS", "subs lat long : " + latitude + "  " + longitude);
                dropGoogleMap.clear();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(16).build();
                dropGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                dropGoogleMap.getUiSettings().setZoomControlsEnabled(true);
                dropGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
    }

    /**
     * Connection events are only logged; location is read when the settings check succeeds and on
     * each resume.
     */
    @Override
    public void onConnected(Bundle bundle) {
        AppLog.Log("SUBS", "onConnected ");
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLog.Log("SUBS", "onConnectionSuspended ");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        AppLog.Log("SUBS", "onConnectionFailed ");
    }

    /**
     * Every update replaces currentLocation without moving a map; only the first update of the
     * instance clears the markers of the map clickedMap selects. Any exception, including one from
     * a map not yet delivered, is logged and dropped.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            currentLocation = location;
            if (!isFirstTime) {
                isFirstTime = true;
                /*first time we need to clear all markers from google map*/
                if (clickedMap)
                    pickUpGoogleMap.clear();
                else
                    dropGoogleMap.clear();
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * SUCCESS reads the fused last position and draws it when a location permission is held;
     * RESOLUTION_REQUIRED opens the system dialog whose answer returns to onActivityResult under
     * REQUEST_CHECK_SETTINGS; SETTINGS_CHANGE_UNAVAILABLE is only logged and other codes are
     * ignored.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                try {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        currentLocation = LocationServices.FusedLocationApi
                                .getLastLocation(mGoogleApiClient);
                        showCurrentLocation();
                    }
                } catch (Exception e) {
                    AppLog.handleException("dk",e);
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    status.startResolutionForResult(
                            this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    AppLog.handleException("dk",e);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                AppLog.Log("dk", "sample");
                break;
            default:
                break;
        }
    }

    /*Map callback*/
    private void setupMap(Location location) {
        // Shows both centre pins, closes any progress dialog and, for a non-null position, records
        // it in shopLat, shopLong and center before moving the map clickedMap selects.
        // MapsInitializer runs before the camera helpers are used.
        markerImageView.setVisibility(View.VISIBLE);
        markerImageView2.setVisibility(View.VISIBLE);
        try {
            DriverKartAppUtils.removeCustomProgressDialog();
            if (location != null) {
                LatLng latLong = new LatLng(location.getLatitude(), location.getLongitude());
                shopLat = String.valueOf(location.getLatitude());
                shopLong = String.valueOf(location.getLongitude());
                center = latLong;
                MapsInitializer.initialize(this);
                if (clickedMap)
                    pickupLocationMapView(latLong, location);
                else
                    dropLocationMapView(latLong, location);
            }
        } catch (Exception e) {
            AppLog.handleException("dk",e);
        }
    }

    /*Pick up location map*/
    private void pickupLocationMapView(LatLng latLong, Location location) {
        // The camera is animated toward location, jumped to latLong and then animated to latLong
        // at zoom 16; the last request wins, so the map ends on latLong at zoom 16. setupMap
        // passes the same point as both arguments.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLong, 16);
        pickUpGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(
                location.getLatitude(), location.getLongitude())));
        pickUpGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
        pickUpGoogleMap.animateCamera(cameraUpdate);
        // The my-location layer needs a location permission; without one no camera-idle listener
        // is installed, so panning this map never updates the pickup address or coordinates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            pickUpGoogleMap.setMyLocationEnabled(true);
            pickUpGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            pickUpGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            pickUpGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            // Each time the camera stops, its target becomes center and the pickup coordinates,
            // the locator icon returns to normal, and the field shows the waiting text until the
            // geocoder reply reaches GeocoderHandler. Setting the listener replaces any earlier
            // one, so one stays active per map.
            pickUpGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    center = pickUpGoogleMap.getCameraPosition().target;
                    pickUpGoogleMap.clear();
                    locatorImageView1.setBackgroundResource(R.drawable.ic_locator);
                    try {
                        LocationAddress.getAddressFromLocation(center.latitude, center.longitude,
                                getApplicationContext(), new GeocoderHandler());
                        pickUplat = String.valueOf(center.latitude);
                        pickUplog = String.valueOf(center.longitude);
                        editTextPickUpLocation.setText(getResources().getString(R.string.waiting_for_location));
                    } catch (Exception e) {
                        AppLog.handleException("dk",e);
                    }
                }
            });
        }
    }

    /*Drop location map*/
    private void dropLocationMapView(LatLng latLong, Location location) {
        // Same steps as pickupLocationMapView for the drop map, writing droplat and droplog and
        // resetting the second locator icon instead.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLong, 16);
        // location is null before the first fix; the camera goes on to latLong below.
        if (location != null)
            dropGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(
                    location.getLatitude(), location.getLongitude())));
        dropGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
        dropGoogleMap.animateCamera(cameraUpdate);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            dropGoogleMap.setMyLocationEnabled(true);
            dropGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            dropGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            dropGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            dropGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    center = dropGoogleMap.getCameraPosition().target;
                    dropGoogleMap.clear();
                    locatorImageView2.setBackgroundResource(R.drawable.ic_locator);
                    try {
                        LocationAddress.getAddressFromLocation(center.latitude, center.longitude,
                                getApplicationContext(), new GeocoderHandler());
                        droplat = String.valueOf(center.latitude);
                        droplog = String.valueOf(center.longitude);
                        editTextDropLocation.setText(getResources().getString(R.string.waiting_for_location));
                    } catch (Exception e) {
                        AppLog.handleException("dk",e);
                    }
                }
            });
        }
    }

    /*show map*/
    private void showMap(LatLng latLng) {
        // Centres the map clickedMap selects on a search result at zoom 16, after clearing both
        // maps, and installs that map's camera-idle listener so later pans keep geocoding. A null
        // point only clears the maps.
        pickUpGoogleMap.clear();
        dropGoogleMap.clear();
        if (latLng != null) {
            try {
                MapsInitializer.initialize(this);
                center = latLng;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
                if (clickedMap) {
                    pickUpGoogleMap.animateCamera(cameraUpdate);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        pickUpGoogleMap.setMyLocationEnabled(true);
                        pickUpGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        pickUpGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        pickUpGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                        pickUpGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                center = pickUpGoogleMap.getCameraPosition().target;
                                // The lookup goes through runOnUiThread; on the main thread that
                                // runs it at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LocationAddress.getAddressFromLocation(center.latitude,
                                                    center.longitude,
                                                    ScheduleActivity.this, new GeocoderHandler());
                                            pickUplat = String.valueOf(center.latitude);
                                            pickUplog = String.valueOf(center.longitude);
                                            editTextPickUpLocation.setText(getResources().getString(R.string.waiting_for_location));
                                        } catch (Exception e) {
                                            AppLog.handleException("dk",e);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    dropGoogleMap.animateCamera(cameraUpdate);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        dropGoogleMap.setMyLocationEnabled(true);
                        dropGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        dropGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        dropGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                        dropGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                center = dropGoogleMap.getCameraPosition().target;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LocationAddress.getAddressFromLocation(center.latitude, center.longitude,
                                                    ScheduleActivity.this, new GeocoderHandler());
                                            droplat = String.valueOf(center.latitude);
                                            droplog = String.valueOf(center.longitude);
                                            editTextDropLocation.setText(getResources().getString(R.string.waiting_for_location));
                                        } catch (Exception e) {
                                            AppLog.handleException("dk",e);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            } catch (Exception e) {
                AppLog.handleException("dk",e);
            }
        }
    }

    /*City control*/
    public void cityControl(final String address) {
        // Needs center; without it the user is only asked for a pickup address. The cached city
        // list is parsed and checked first, so isWithinCity is current before the address tests
        // choose between the service warning and a toast. From the main thread runOnUiThread runs
        // the block at once, so GeocoderHandler sees the updated isWithinCity right after this
        // returns.
        if (center != null) {
            AppLog.Log("center bookadriver ", String.valueOf(center));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (preferenceHelper.getCityList() != null) {
                        final String cityList = preferenceHelper.getCityList();
                        if (cityList != null) {
                            final GsonBuilder gsonBUilder = new GsonBuilder();
                            final Gson gson = gsonBUilder.create();
                            // Arrays.asList gives a fixed-size list backed by the parsed array; it
                            // replaces the previous list on each run.
                            cityListArray = Arrays.asList(gson.fromJson(cityList, CityList[].class));
                        }
                        checkWithInCity();
                    }

                    // A null address or the enter-pickup string only raises a wait toast. Within a
                    // city, an empty or waiting text shows the warning and a toast; outside every
                    // city, or for the text "India, ", only the warning is shown.
                    if (address != null && !address.equalsIgnoreCase(getResources().getString(R.string.Enter_pickup_address))) {
                        if (isWithinCity && !address.equalsIgnoreCase("India, ")) {
                            if (!TextUtils.isEmpty(address) && !address.equals("India, ")
                                    && !address.equals(getResources().getString(R.string.waiting_for_location))) {
                                AppLog.Log("dk", "have pickup address");
                            } else {
                                serviceTextView.setVisibility(View.VISIBLE);
                                DriverKartAppUtils.showToast("Please enter pickup address", ScheduleActivity.this);
                            }
                        } else {
                            serviceTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DriverKartAppUtils.showToast("Please wait for pickup location", ScheduleActivity.this);
                    }
                }
            });
        } else {
            DriverKartAppUtils.showToast("Please enter pickup address", this);
        }
    }

    /*City id getting*/
    private void checkWithInCity() {
        // Walks the cached cities in order, measuring in meters from each city's coordinates to
        // center; cities with no radius are skipped. The first city whose radius exceeds the
        // distance hides the warning, sets rCityId and ends the walk; each miss shows the warning.
        // Example: radius "50000" and a distance of 12000 m match. An empty list leaves
        // isWithinCity and the warning untouched.
        boolean within50km = false;
        /*Check nearby city*/
        if (!cityListArray.isEmpty()) {
            for (int i = 0; i < cityListArray.size(); i++) {
                float[] results = new float[1];
                String latitude1 = cityListArray.get(i).latitude;
                String longitude1 = cityListArray.get(i).longitude;
                Location.distanceBetween(Double.parseDouble(latitude1), Double.parseDouble(longitude1),
                        center.latitude, center.longitude, results);
                float distanceInMeters = results[0];
                if (cityListArray.get(i).meters != null) {
                    if (distanceInMeters < Float.parseFloat(cityListArray.get(i).meters)) {
                        within50km = true;
                    } else {
                        within50km = false;
                    }
                    if (within50km) {
                        serviceTextView.setVisibility(View.GONE);
                        rCityId = cityListArray.get(i).id;
                        // When ActiveUserAdapter.locationNotification is set and the matched city
                        // differs from the subscription's sCityID, the flag is cleared before
                        // cityAlert, so later matches show no alert while it stays false.
                        if (ActiveUserAdapter.locationNotification && rCityId != null
                                && !rCityId.equals(String.valueOf(sCityID))) {
                            if (String.valueOf(sCityID) !=null) {
                                ActiveUserAdapter.locationNotification = false;
                                cityAlert();
                            }
                        }
                        break;
                    } else {
                        serviceTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
            isWithinCity = within50km;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start builds and connects a new client, replacing the one from onCreate; onStop
        // disconnects it.
        this.mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        this.mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Clearing the saved search text and position here means a search result is applied only
        // by the resume that directly follows the search screen writing it, not by later resumes.
        if (preferenceHelper != null) {
            preferenceHelper.putSearchAddress("");
            preferenceHelper.putSearchLatLong("");
        }
        super.onStop();
    }

    /*Search Address*/
    public void mapSearch() {
        // Runs on every resume: starts updates if the client is already connected, registers the
        // connectivity receiver that onPause unregisters, then either applies a search result from
        // preferences or recentres on the current position.
        DriverKartAppUtils.removeCustomProgressDialog();
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
        registerReceiver(internetConnectionReciever, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        try {
            serachAddress = preferenceHelper.getSearchAddress();
            searchLatlong = preferenceHelper.getSearchLatLong();
            DriverKartAppUtils.PrintMessage("serachAddress" + serachAddress
                    + "searchLatlong =" + searchLatlong);
            if (!TextUtils.isEmpty(serachAddress)) {
                // The saved position is "latitude,longitude"; "12.9,77.6" gives LatLng(12.9,
                // 77.6).
                String[] latlong = searchLatlong.split(",");
                double latitude = Double.parseDouble(latlong[0]);
                double longitude = Double.parseDouble(latlong[1]);
                LatLng searchLatLong = new LatLng(latitude, longitude);
                // The pickup icon sends the result to the pickup field and the drop icon to the
                // drop field, and clickedMap is set to match so showMap and later geocoder replies
                // target the same map.
                if (clickedSearchIcon) {
                    if (clickedMap) {
                        editTextPickUpLocation.setText(serachAddress);
                    } else {
                        clickedMap = true;
                        editTextPickUpLocation.setText(serachAddress);
                    }
                } else {

                    if (clickedMap) {
                        clickedMap = false;
                        editTextDropLocation.setText(serachAddress);
                    } else {
                        editTextDropLocation.setText(serachAddress);
                    }
                    editTextDropLocation.setText(serachAddress);
                }
                showMap(searchLatLong);
            } else {
                // Without a search result, a missing position is read from the fused API when
                // permitted; a known one recentres the map clickedMap selects.
                if (currentLocation == null) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        showCurrentLocation();
                    }
                }
                else {
                    setupMap(currentLocation);
                }
            }
        } catch (Exception e) {
            AppLog.handleException("dk",e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapSearch();
    }

    /** Unregisters the connectivity receiver that mapSearch registers on each resume. */
    @Override
    protected void onPause() {
        unregisterReceiver(internetConnectionReciever);
        super.onPause();
    }

    /*get location update*/
    protected void startLocationUpdates() {
        // Needs a location permission and a connected client; updates then arrive in
        // onLocationChanged at the rates set in createLocationRequest, and the result callback
        // also refreshes currentLocation from the last known position.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    mRequestingLocationUpdates = true;
                    if (ActivityCompat.checkSelfPermission(ScheduleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ScheduleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
                        currentLocation = LocationServices.FusedLocationApi
                                .getLastLocation(mGoogleApiClient);
                }
            });
    }

    /**
     * Asks for high-accuracy updates every 500 ms and no faster than every 250 ms; the same
     * request drives the settings check.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(500);
        mLocationRequest.setFastestInterval(250);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps mLocationRequest, so it must run after createLocationRequest; setAlwaysShow(true)
     * marks location as required to continue in the settings dialog.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /*Shows or hides the no-internet dialog on connectivity changes*/
    BroadcastReceiver internetConnectionReciever = new BroadcastReceiver() {
        // On each connectivity broadcast, a working network dismisses the no-internet dialog; a
        // lost network shows it unless one is already showing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DriverKartAppUtils.isNetworkAvailable(ScheduleActivity.this)) {
                removeInternetDialog();
            } else {
                if (!isNetDialogShowing) {
                    showInternetDialog();
                }
            }
        }
    };

    /*Show internet dialog*/
    public void showInternetDialog() {
        // The flag is set first so the receiver does not stack dialogs. The dialog cannot be
        // cancelled: the two settings buttons open system settings and dismiss it, and the exit
        // button goes to the home screen and finishes this activity.
        isNetDialogShowing = true;
        AlertDialog.Builder internetBuilder = new AlertDialog.Builder(this);
        internetBuilder.setCancelable(false);
        internetBuilder.setTitle(getString(R.string.dialog_no_internet))
                .setMessage(getString(R.string.dialog_no_inter_message))
                .setPositiveButton(getString(R.string.dialog_enable_3g),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_SETTINGS);
                                startActivity(intent);
                                removeInternetDialog();
                            }
                        })
                .setNeutralButton(getString(R.string.dialog_enable_wifi),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ScheduleActivity.this.startActivity(new Intent(
                                        Settings.ACTION_WIFI_SETTINGS));
                                removeInternetDialog();
                            }
                        })
                .setNegativeButton(getString(R.string.dialog_exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                removeInternetDialog();
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
        internetDialog = internetBuilder.create();
        internetDialog.show();
    }

    /*remove internet dialog*/
    private void removeInternetDialog() {
        // Resets the flag only when a shown dialog is dismissed; the reference is cleared so the
        // next loss of network builds a fresh dialog.
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            isNetDialogShowing = false;
            internetDialog = null;
        }
    }

    /*Current location*/
    private void showCurrentLocation() {
        // With a known position the map clickedMap selects is recentred; otherwise a position is
        // read from the network provider and then from the fused API, the latter being kept, and
        // it is only stored for a later call without moving any map now.
        if (currentLocation != null) {
            setupMap(currentLocation);
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    currentLocation = LocationServices.FusedLocationApi
                            .getLastLocation(mGoogleApiClient);
                }
            }
        }
    }

    /**
     * When the user accepts the settings change, location updates start; a refusal is ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    /*Showing number picker*/
    public void showHourNumberPicker(final TextView textView) {
        // Offers whole hours 1 to 10 without wrapping; Set writes the value zero-padded to two
        // digits, so 7 shows as "07" and 10 as "10", and stores it in hourValue with minValue 0.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Select Hour");
        dialog.setContentView(R.layout.number_picker_dialog);
        Button setButton = (Button) dialog.findViewById(R.id.button1);
        Button cancelButton = (Button) dialog.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        np.setMaxValue(10);
        np.setMinValue(1);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number;
                if (np.getValue() < 10) {
                    number = "0" + String.valueOf(np.getValue());
                } else {
                    number = String.valueOf(np.getValue());
                }
                hourValue = np.getValue();
                minValue = 0;
                textView.setText(number);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*Show date picker*/
    public void showBookingDateTimePickerDialog(final TextView textView) {
        // Opens the combined date and time picker seeded from mYear, mMonth, mDay, viewHour and
        // viewMinute, whose listeners write every change straight back to those fields. OK
        // validates the choice and, if it is at least four hours ahead, formats and stores it;
        // otherwise a toast explains and the dialog stays open. Cancel resets the field to the
        // default four hours five minutes ahead, which also stores that time.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(com.eltatra.app.R.layout.date_time_layout);
        dialog.setTitle(getString(com.eltatra.app.R.string.time_picker_title));
        TimePicker tp = (TimePicker) dialog
                .findViewById(com.eltatra.app.R.id.timePicker1);
        DatePicker dp = (DatePicker) dialog
                .findViewById(com.eltatra.app.R.id.datePicker1);
        Button okButton = (Button) dialog.findViewById(com.eltatra.app.R.id.okButton);
        Button cancelButton = (Button) dialog
                .findViewById(com.eltatra.app.R.id.cancelButton);
        // Dates before today are blocked; the one-second margin keeps today selectable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            dp.setMinDate(System.currentTimeMillis() - 1000);
        }
        // This first init only seeds the date; the second init below also attaches the change
        // listener.
        dp.init(mYear, mMonth, mDay, null);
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
        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minutes) {
                viewHour = hourOfDay;
                viewMinute = minutes;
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
                // The field is blanked first, so a refused choice leaves it blank rather than
                // showing an old time.
                textView.setText("  ");
                int month = mMonth + 1;
                // Unpadded "d-M-yyyy H:m" text: day 5, month index 2 and 9:07 give "5-3-YYYY 9:7";
                // SimpleDateFormat's numeric fields accept such one-digit values when parsing.
                String orderPreferred = mDay + "-" + month + "-"
                        + mYear + " " + viewHour + ":" + viewMinute;
                DriverKartAppUtils.PrintPushMessage("orderPreferred " + orderPreferred);
                boolean isValidate = isDateValidation(orderPreferred);
                if (isValidate) {
                    pickupupdateTime(mMonth, mDay, viewHour, viewMinute, textView);
                    dialog.dismiss();
                } else {
                    Toast.makeText(ScheduleActivity.this, "Please select 4 hour advance. " +
                            "Please contact Support from menu or call us " + getResources().
                            getString(R.string.customer_support_number) + " for booking.", Toast.LENGTH_LONG).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView != null) {
                    getCurrentTime(textView);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only logs; the picker's value is read when Set is pressed.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        AppLog.Log("dk", "onvaluechange");
    }

    /*Schedule booking*/
    public void scheduleService() {
        // Posts one booking request for all picked times, showing the loading overlay until the
        // call ends. The payload is {"msgType": 8, "properties": {"targetItem": ...}}, where
        // targetItem ends up as the JSON text of the full trip object.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            subscriptionPageLoading.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            JSONObject properties = new JSONObject();
            JSONObject targetItem = new JSONObject();
            try {
                jsonObject.put("msgType", 8);
                jsonObject.put("properties", properties);
                // Each put returns targetItem itself and overwrites properties' targetItem with
                // its current text, so only the last line's snapshot, holding every field,
                // remains. properties was put into jsonObject before filling, and the later puts
                // still show there. A null value, such as rCityId before any city match, removes
                // that key instead of adding it.
                properties.put("targetItem", String.valueOf(targetItem.put("subscriptionOrderId", subsId)));
                properties.put("targetItem", String.valueOf(targetItem.put("firstName", user.getFname())));
                properties.put("targetItem", String.valueOf(targetItem.put("phone", user.getContact())));
                properties.put("targetItem", String.valueOf(targetItem.put("email", user.getEmail())));
                properties.put("targetItem", String.valueOf(targetItem.put("address", user.getAddress())));
                properties.put("targetItem", String.valueOf(targetItem.put("pickupLocation", pickUpLocation)));
                properties.put("targetItem", String.valueOf(targetItem.put("dropLocation", dropLocation)));
                properties.put("targetItem", String.valueOf(targetItem.put("cityName", cityName)));
                // tripTime is the comma-joined dateList, serialised through its text, and
                // noOfRequest is the list's size, one request per picked time.
                properties.put("targetItem", String.valueOf(targetItem.put("tripTime", commaSepValueBuilder)));
                properties.put("targetItem", String.valueOf(targetItem.put("startDate", startDate)));
                properties.put("targetItem", String.valueOf(targetItem.put("tripType", tripType)));
                properties.put("targetItem", String.valueOf(targetItem.put("etaHours", esthr)));
                properties.put("targetItem", String.valueOf(targetItem.put("balHr", remainingHr)));
                properties.put("targetItem", String.valueOf(targetItem.put("noOfRequest", dateList.size())));
                properties.put("targetItem", String.valueOf(targetItem.put("pickupLat", pickUplat)));
                properties.put("targetItem", String.valueOf(targetItem.put("pickupLong", pickUplog)));
                properties.put("targetItem", String.valueOf(targetItem.put("dropLat", droplat)));
                properties.put("targetItem", String.valueOf(targetItem.put("dropLong", droplog)));
                properties.put("targetItem", String.valueOf(targetItem.put("expiryDate", expiryDate)));
                // adminId, user_type and noOfDriver are sent as fixed strings.
                properties.put("targetItem", String.valueOf(targetItem.put("adminId", "0")));
                properties.put("targetItem", String.valueOf(targetItem.put("user_type", "4")));
                properties.put("targetItem", String.valueOf(targetItem.put("noOfDriver", "1")));
                properties.put("targetItem", String.valueOf(targetItem.put("rCityId", rCityId)));
                properties.put("targetItem", String.valueOf(targetItem.put("sCityId", sCityID)));
                properties.put("targetItem", String.valueOf(targetItem.put("carType", typeOfCar)));

            } catch (JSONException e) {
                AppLog.handleException("dk",e);
            }
            AppLog.Log("SUBS", "schedule params: " + jsonObject);
            // The body is sent as UTF-8 JSON text through the API interface's
            // getActiveSubscription call, which enqueue runs asynchronously.
            RequestBody body = RequestBody.
                    create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            retrofit2.Call<String> call = CustomRetrofit.getRetroClient().create(API.class).
                    getActiveSubscription("", body);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    // The overlay is hidden in every outcome. Only a successful status with a
                    // non-null body is parsed and passed to showSuccessAlert; other replies and
                    // parse errors leave the form as it was.
                    subscriptionPageLoading.setVisibility(View.GONE);
                    String result = response.body();
                    AppLog.Log("SUBS", "schedule response " + result);
                    if (response.isSuccessful()) {
                        if (result != null) {
                            try {
                                Gson gson = new Gson();
                                multipleBookingResponse = gson.fromJson(result, MultipleBookingResponse.class);
                                showSuccessAlert();
                            } catch (Exception e) {
                                AppLog.handleException("dk",e);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    subscriptionPageLoading.setVisibility(View.GONE);
                    t.getLocalizedMessage();
                }
            });
        } else {
            subscriptionPageLoading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /*Handles geocoder results for the selected map position*/
    private class GeocoderHandler extends Handler {
        /**
         * what 1 carries the geocoder's address list under "addressList"; any other code shows the
         * waiting-location text in the field clickedMap selects.
         */
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    addresses = bundle.getParcelableArrayList("addressList");
                    city = "";
                    if (addresses != null && !addresses.isEmpty()) {
                        StringBuilder addressLocation = new StringBuilder();
                        Address returnAddress = addresses.get(0);
                        String streetName = returnAddress.getAddressLine(0);
                        String streetName1 = returnAddress.getAddressLine(1);
                        String localityString = returnAddress.getLocality();
                        city = returnAddress.getCountryName();
                        String regionCode = returnAddress.getCountryCode();
                        String zipcode = returnAddress.getPostalCode();
                        if (streetName != null && streetName1 != null) {
                            addressLocation.append(streetName).append(", ");
                            addressLocation.append(streetName1).append(".");
                        }
                        address = addressLocation.toString();
                        if (clickedMap) {
                            cityControl(address);
                            // cityControl has already refreshed isWithinCity at this point; the
                            // literal "India, " keeps the warning shown.
                            if (address.equalsIgnoreCase("India, ")) {
                                serviceTextView.setVisibility(View.VISIBLE);
                            } else if (isWithinCity) {
                                serviceTextView.setVisibility(View.GONE);
                            }

                        }
                        if (clickedMap) {
                            editTextPickUpLocation.setText(address);
                        } else {
                            editTextDropLocation.setText(address);

                        }
                        StringBuilder dest_address = new StringBuilder();
                        dest_address.append(streetName).append(", ");
                        dest_address.append(localityString).append(", ");
                        dest_address.append(city).append("").append(regionCode).append(", ");
                        dest_address.append(zipcode).append(".");
                        /*Locate destination*/
                        destLat = String.valueOf(center.latitude);
                        destLong = String.valueOf(center.longitude);
                    } else {
                        // An empty or missing list puts the last search text back into the
                        // selected field, which may be empty.
                        if (clickedMap) {
                            editTextPickUpLocation.setText(serachAddress);
                        } else
                            editTextDropLocation.setText(serachAddress);
                    }
                    break;
                default:
                    locationAddress = getResources().getString(R.string.waiting_location);
                    if (clickedMap) {
                        editTextPickUpLocation.setText(locationAddress);
                    } else
                        editTextDropLocation.setText(locationAddress);
                    break;
            }
        }
    }

    /**
     * Formats a picked time for display and storage and appends it to timeList_12 and dateList, so
     * callers must remove the field's earlier entry first. The year comes from mYear, not from a
     * parameter.
     */
    private void pickupupdateTime(final int monthOfYear, final int dayOfMonth, final int h, final int mins, final TextView textView) {
        int hours = h;
        String minutes, month, day;
        final String hourString = String.valueOf(hours) + ":" + mins;
        String timeSet;
        // 24-hour to 12-hour: 0 becomes 12 AM, 1 to 11 stay AM, 12 stays PM and 13 to 23 lose 12
        // and become PM; h 14 with mins 5 gives "2:05 PM".
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }
        if (mins < 10) {
            minutes = "0" + mins;
        } else
            minutes = String.valueOf(mins);
        aTime = String.valueOf(hours) + ":" + minutes + " " + timeSet;

        timeList_12.add(aTime);
        // monthOfYear is zero-based; month and day are zero-padded, so month index 2 and day 5
        // become "03" and "05".
        if (monthOfYear + 1 < 10) {
            month = "0" + (monthOfYear + 1);
        } else
            month = String.valueOf(monthOfYear + 1);
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        } else
            day = String.valueOf(dayOfMonth);

        // Shown text is "dd-MM-yyyy h:mm AM"; removeDateAndTime parses this exact shape back.
        String orderPreferred = day + "-" + month + "-" + mYear + " " + aTime;
        bookingDate = day + "-" + month + "-" + mYear + " " + hourString;
        /*24 hours*/
        dateFormat = mYear + "-" + month + "-" + day;
        textView.setText(orderPreferred);

        // English formats, as aTime's AM/PM is, whatever the device language.
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = null;
        try {
            date = parseFormat.parse(aTime);
        } catch (ParseException e) {
            AppLog.handleException("dk",e);
        }
        // Parsing aTime back and formatting it as HH:mm yields the stored "yyyy-MM-dd HH:mm:00"
        // form: "2:05 PM" becomes "14:05:00".
        dateAndTime = dateFormat + " " + displayFormat.format(date) + ":" + "00";
        startDateTime = dateAndTime;
        dateList.add(dateAndTime);
        AppLog.Log("SUBS", "current time out   " + dateFormat + " Time " + displayFormat.format(date));
    }

    /**
     * Sets the picker fields and the given field to four hours five minutes from now, letting
     * Calendar roll into the next day or month, and stores that time; 21:58 gives 02:03 the next
     * day. The extra five minutes keep the default at or past the four-hour limit of
     * isDateValidation for five minutes.
     */
    private void getCurrentTime(TextView textView) {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 4);
        c.add(Calendar.MINUTE, 5);
        viewHour = c.get(Calendar.HOUR_OF_DAY);
        viewMinute = c.get(Calendar.MINUTE);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        pickupupdateTime(mMonth, mDay, viewHour, viewMinute, textView);
    }

    /**
     * True when the chosen time is at or after now plus four hours, compared to the minute since
     * both sides pass through the same format. At 10:30:45 the limit is 14:30, so 14:30 passes and
     * 14:29 fails. Unparseable text returns false.
     */
    public boolean isDateValidation(String orderPreferred) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

        Calendar cal = Calendar.getInstance();
        // earliest allowed booking is four hours from now
        cal.add(Calendar.HOUR, 4);
        cal.add(Calendar.MINUTE, 0);

        String current = dateFormat.format(cal.getTime());
        Date prefferedDate, currentDate = null;
        boolean flag = false;
        try {
            prefferedDate = dateFormat.parse(orderPreferred);
            currentDate = dateFormat.parse(current);
            if (prefferedDate.after(currentDate) || prefferedDate.equals(currentDate)) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (ParseException e) {
            AppLog.handleException("dk",e);
        }
        return flag;
    }

    /*validate all field*/
    protected boolean isValidateDrop() {
        // Checks the two-way form in order and toasts the first problem: service warning, missing
        // or placeholder pickup, missing or placeholder drop, estimated hours, main date,
        // transmission, then any unfilled added row. When all pass it copies the texts for
        // scheduleService and maps the automatic label to typeOfCar 2, anything else to 1.
        boolean isValidate = false;
        String msg = null;
        if (serviceTextView.getVisibility() == View.VISIBLE) {
            msg = "Select your correct pickup location";
        } else if (editTextPickUpLocation.getText().toString().trim() == null
                || TextUtils.isEmpty(editTextPickUpLocation.getText().toString())) {
            msg = pickUpLocationMsg;
        } else if ("Pickup Location".equals(editTextPickUpLocation.getText().toString())
                || getResources().getString(R.string.waiting_for_location).equals(editTextPickUpLocation.getText().toString())) {
            msg = pickUpLocationMsg;
        }
        /*Dropup location validations*/
        else if ((editTextDropLocation.getText().toString().trim() == null
                || TextUtils.isEmpty(editTextDropLocation.getText().toString()))) {
            msg = droUpLocationMsg;
        } else if ("Please Enter Drop location".equals(editTextDropLocation.getText().toString())
                || getResources().getString(R.string.waiting_for_location).
                equals(editTextDropLocation.getText().toString())) {
            msg = droUpLocationMsg;
        } else if (TextUtils.isEmpty(editTextEstimatedHrs.getText().toString())
                || "In hours".equals(editTextEstimatedHrs.getText().toString())) {
            msg = "Enter estimated hours";
        }
        /*Date and time validation*/
        else if (("Select pick up date".equals(editTextSelectDatetime.getText().toString()))
                || (TextUtils.isEmpty(editTextSelectDatetime.getText().toString()))) {
            msg = "Enter pick up date and Time";
        } else if ("Transmission Type".equals(spinnerTransmissionType.getSelectedItem())) {
            msg = "Select Your Transmission Type";
        } else if (!childDateVaidatiom.isEmpty()) {
            for (int i = 0; i < childDateVaidatiom.size(); i++) {
                String str = String.valueOf(childDateVaidatiom.get(i));
                if (str.equals(getResources().getString(R.string.select_date_time))) {
                    msg = "Enter pick up date and Time. Otherwise remove that field";
                    break;
                }
            }
        }
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (msg == null) {
            /*Store the validated fields for the booking request*/
            pickUpLocation = editTextPickUpLocation.getText().toString().trim();
            dropLocation = editTextDropLocation.getText().toString().trim();
            esthr = editTextEstimatedHrs.getText().toString().trim();
            if (spinnerTransmissionType.getSelectedItem().equals(getResources().getString(R.string.automatic))) {
                typeOfCar = 2;
            } else {
                typeOfCar = 1;
            }
            isValidate = true;
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        return isValidate;
    }

    /*validate all field*/
    protected boolean isValidate() {
        // Same checks without the drop ones, for one-way trips; on success it sends an empty drop
        // location with drop coordinates "0".
        boolean isValidate = false;
        String msg = null;
        if (serviceTextView.getVisibility() == View.VISIBLE) {
            msg = "Select your correct pickup location";
        } else if (editTextPickUpLocation.getText().toString().trim() == null
                || TextUtils.isEmpty(editTextPickUpLocation.getText().toString())) {
            msg = pickUpLocationMsg;
        } else if ("Pickup Location".equals(editTextPickUpLocation.getText().toString())
                || getResources().getString(R.string.waiting_for_location).equals(editTextPickUpLocation.getText().toString())) {
            msg = pickUpLocationMsg;
        } else if (TextUtils.isEmpty(editTextEstimatedHrs.getText().toString())
                || "In hours".equals(editTextEstimatedHrs.getText().toString())) {
            msg = "Enter estimated hours";
        } else if (("Select pick up date".equals(editTextSelectDatetime.getText().toString()))
                || (TextUtils.isEmpty(editTextSelectDatetime.getText().toString()))) {
            msg = "Enter pick up date and Time";
        } else if ("Transmission Type".equals(spinnerTransmissionType.getSelectedItem())) {
            msg = "Select Your Transmission Type";
        } else if (!childDateVaidatiom.isEmpty()) {
            for (int i = 0; i < childDateVaidatiom.size(); i++) {
                String str = String.valueOf(childDateVaidatiom.get(i));
                if (str.equals(getResources().getString(R.string.select_date_time))) {
                    msg = "Enter pick up date and Time. Otherwise remove that field";
                    break;
                }
            }
        }
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (msg == null) {
            /*Store the validated fields for a one-way booking request*/
            pickUpLocation = editTextPickUpLocation.getText().toString().trim();
            esthr = editTextEstimatedHrs.getText().toString().trim();
            dropLocation = "";
            droplat = String.valueOf(0);
            droplog = String.valueOf(0);
            if (spinnerTransmissionType.getSelectedItem().equals(getResources().getString(R.string.automatic))) {
                typeOfCar = 2;
            } else {
                typeOfCar = 1;
            }
            isValidate = true;

        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        return isValidate;
    }

    /*Success dialog*/
    private void showSuccessAlert() {
        // Shows the server reply: a "success" message reports how many times were scheduled,
        // counted from dateList, and the returned request id; any other message is shown as sent.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        dialog.setContentView(R.layout.dialog_schedule_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        if ("success".equals(multipleBookingResponse.getResults().getMessage())) {
            messageTextView.setText(dateList.size() + " Trip's scheduled successfully & booking id's : "
                    + multipleBookingResponse.getResults().getRequestId());
        }else {
            messageTextView.setText(multipleBookingResponse.getResults().getMessage());
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK always dismisses; only on success does it log the analytics event and close
                // this screen, so after a refusal the user can change the form and schedule again.
                dialog.dismiss();
                /*Track the completed schedule in analytics*/
                if ("success".equals(multipleBookingResponse.getResults().getMessage())) {
                    Tracker t = DriverKartUserApplication.getTracker(DriverKartUserApplication
                            .TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder().setCategory("Sub_trip_schedule_complete")
                            .setAction("Sub_trip_schedule_complete_click").setLabel("Sub_trip_schedule_complete_button")
                            .build());
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Joins dateList with commas, so entries A and B give "A,B", one entry gives "A" and none
     * gives ""; the join happens before validation. The two-way radio decides which validator
     * runs, and only a passing form is posted.
     */
    @OnClick(R.id.button_schedule)
    public void onClick() {
        commaSepValueBuilder = new StringBuilder();
        for (int i = 0; i < dateList.size(); i++) {
            commaSepValueBuilder.append(dateList.get(i));
            if (i != dateList.size() - 1 && dateList.size() != 1) {
                commaSepValueBuilder.append(",");
            }
        }
        AppLog.Log("SUBS", "string builder value " + commaSepValueBuilder.toString());
        if (radioButtonTwoway.isChecked()) {
            if (isValidateDrop()) {
                scheduleService();
            }
        } else {
            if (isValidate()) {
                scheduleService();
            }
        }
    }

    /**
     * The date field drops its current entry before reopening the picker, which stores a new one
     * on OK or Cancel.
     */
    @Override
    public void onClick(View v) {
        if (v == editTextEstimatedHrs) {
            showHourNumberPicker(editTextEstimatedHrs);
        } else if (v == editTextSelectDatetime) {
            removeDateAndTime(editTextSelectDatetime.getText().toString());
            showBookingDateTimePickerDialog(editTextSelectDatetime);
        } else if (v == imageViewPickupSearch) {
            // Both search icons open the search screen with page "SchedulePage"; the chosen result
            // comes back through preferences and mapSearch applies it on resume to pickup or drop,
            // as clickedSearchIcon says.
            searchAdd = "SchedulePage";
            clickedSearchIcon = true;
            Intent serachIntent = new Intent(this, SearchAreaActivity.class);
            serachIntent.putExtra("page", searchAdd);
            startActivity(serachIntent);
        } else if (v == imageViewDropupSearch) {
            searchAdd = "SchedulePage";
            clickedSearchIcon = false;
            Intent serachIntent = new Intent(this, SearchAreaActivity.class);
            serachIntent.putExtra("page", searchAdd);
            startActivity(serachIntent);
        } else if (v == radioButtonOneway) {
            // One-way hides the drop map and text and sets tripType "2"; two-way shows them and
            // sets "1"; the checked radio also picks the validator in onClick().
            relativeLayoutMap2.setVisibility(View.GONE);
            linearlayoutDropText.setVisibility(View.GONE);
            tripType = String.valueOf(2);
        }
        else if(v == radioButtonTwoway){
            relativeLayoutMap2.setVisibility(View.VISIBLE);
            linearlayoutDropText.setVisibility(View.VISIBLE);
            tripType = String.valueOf(1);
        }
        else if (v == locatorImageView1) {
            // Acts only with a known position: the icon shows pressed until a camera-idle listener
            // resets it, and showCurrentLocation recentres the map clickedMap selects.
            if (currentLocation != null) {
                locatorImageView1.setBackgroundResource(R.drawable.ic_locator_pressed);
                showCurrentLocation();
            }
        } else if (v == locatorImageView2) {
            if (currentLocation != null) {
                locatorImageView2.setBackgroundResource(R.drawable.ic_locator_pressed);
                showCurrentLocation();
            }
        }
    }
}
