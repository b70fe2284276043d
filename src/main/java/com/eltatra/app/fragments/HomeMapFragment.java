/*
 * Lets a customer pick a pickup point on a map and start a driver booking. onCreateView wires the
 * views, loads the cached city list and builds a GoogleApiClient, then runs a location-settings
 * check whose result (onResult) reads the last location and calls setupMap. setupMap moves the
 * camera and installs a camera-idle listener. Each time the camera stops, the listener
 * reverse-geocodes the camera target through GeocoderHandler, which fills the address label and
 * destLat/destLong. Tapping book runs bookButton, which measures center against each cached city
 * to set isWithinCity and cityId, then confirmPage hands these to ConfirmBookFragment. A
 * connectivity receiver and a tracking request run beside this flow; mGoogleMap stays null until
 * onMapReady, and center stays null until a map is set up.
 */
package com.eltatra.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.activities.DriverDetailsActivity;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.SearchAreaActivity;
import com.eltatra.app.activities.subscription.SubscriptionsActivity;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.maputils.GPSTracker;
import com.eltatra.app.models.CityList;
import com.eltatra.app.models.DriverDetails;
import com.eltatra.app.models.LocationAddress;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;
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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Customers can book the driver from this fragment
 */
public class HomeMapFragment extends Fragment implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        ResultCallback<LocationSettingsResult>,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, OnMapReadyCallback {

    private static final String TAG = "MyAwesomeApp";
    /**
     * Requested interval between fused location updates, in milliseconds.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 500;
    /**
     * Half the requested interval: 500 / 2 = 250 ms is the fastest rate at which updates are
     * accepted.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code given to startResolutionForResult and matched in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Host activity, stored in onAttach and again in onCreateView; used as the context for
     * permission checks and for building the API client.
     */
    Activity activity;
    /**
     * Built by createLocationRequest; buildLocationSettingsRequest and startLocationUpdates both
     * read it, so it must exist before either runs.
     */
    private LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Set to false when the client is built and to true when the requestLocationUpdates result
     * arrives.
     */
    protected Boolean mRequestingLocationUpdates;
    /**
     * Lets onLocationChanged clear the map only on the first update it receives.
     */
    boolean isFirstTime = false;
    MapView mapView;
    private List<Address> addresses;
    /**
     * Last known device position: seeded from GPSTracker, then replaced by the fused client's last
     * location and by each update. Null means no fix is known yet.
     */
    Location currentLocation;
    GoogleMap mGoogleMap;
    TextView chooseTransmissionText, addressTextViewLabel, driverDetailsTV,
            inCityTextView, outStationTextView, projectNameTextView,
            titleTextView, serviceTextView;

    Button bookDriverButton, inCityBtn, outstationBtn;
    /**
     * Point that will be booked: set by setupMap or showMap and moved to the camera target on
     * every camera idle. While it is null, the book button only shows a toast.
     */
    private LatLng center;
    ImageView markerImageView, supportUsImageView, subscriptionImageView,
            appLogoImageView;

    LocationManager manager;
    /**
     * destLat and destLong copy center after each geocode; vehicleType is "1" or "2" from the
     * trip-type buttons; cityId is set by checkDistance; shopLat and shopLong hold the fix passed
     * to setupMap.
     */
    String city, destLat, destLong, address, pickupAddress, vehicleType,
            cityId, shopLat, shopLong;
    RadioButton outstationRadioButton, incityRadioButton;
    Geocoder geocoder;
    RelativeLayout manualLayout, automaticLayout;

    /**
     * Cities parsed from the JSON string kept in preferences. Arrays.asList gives a fixed-size
     * list, and the list stays empty when no JSON is stored.
     */
    List<CityList> cityListArray = new ArrayList<CityList>();
    /**
     * Set by checkDistance and reset to false by setCityAddress after every geocode, so bookButton
     * recomputes it before each use.
     */
    boolean isWithinCity = false;
    PreferenceHelper preferenceHelper;
    View serviceToast;
    LayoutInflater toastInflater;
    ParseContent parseContent;
    private LinearLayout markerLayout;
    LinearLayout transmisionLayout, pickupLocationLinearLayout;
    LinearLayout linearLayoutTripType;
    /**
     * Search result read from preferences on each resume; searchLatlong is expected as "lat,lng".
     */
    String serachAddress, searchLatlong;
    ImageButton locatorImageView;
    private GoogleApiClient mGoogleApiClient;
    FrameLayout frameLayout;
    Toolbar toolbar;
    /**
     * Tells onDestroy whether the connectivity receiver was registered and so needs unregistering.
     */
    private boolean isRecieverRegistered;
    /**
     * Keeps the connectivity receiver from opening a second dialog while one is shown.
     */
    private boolean isNetDialogShowing;
    private AlertDialog internetDialog;

    public HomeMapFragment() {
        AppLog.Log("DK", "empty constructor");
    }

    //Called once the fragment is associated with its activity.
    @Override
    public void onAttach(Context context) {
        // The Activity reference is captured only when the context actually is one.
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Builds the screen and starts every asynchronous source it depends on: map loading, the API
     * client connection with its settings check, the tracking request and chat visitor data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home_map, container, false);
        activity = getActivity();
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView needs each lifecycle call forwarded; onResume, onDestroy and onLowMemory below
        // forward the rest.
        mapView.onCreate(savedInstanceState);
        toastInflater = getActivity().getLayoutInflater();
        View layout = toastInflater.inflate(R.layout.toast_custom_layout, container, false);
        preferenceHelper = new PreferenceHelper(getActivity());
        // Inflated into the root found inside the first custom-toast inflation.
        serviceToast = inflater.inflate(
                R.layout.toast_custom_layout,
                (ViewGroup) layout.findViewById(R.id.toast_layout_root));
        // Progress dialog stays up until onResume or setupMap removes it.
        DriverKartAppUtils.showCustomProgressDialog(getActivity(), "",
                getActivity().getString(R.string.progress_loading), false);
        // Reverse-geocoding results from this Geocoder come back in English, whatever the device
        // locale.
        geocoder = new Geocoder(getActivity().getApplicationContext(),
                Locale.ENGLISH);
        // Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // on this fragment.
        setHasOptionsMenu(true);
        parseContent = new ParseContent(getActivity());
        // Map loads asynchronously; onMapReady stores it in mGoogleMap later, so code that runs
        // before then finds it null.
        mapView.getMapAsync(this);
        // These views are looked up in the host activity's layout rather than in rootView, so they
        // belong to the activity's toolbar and frame.
        frameLayout = (FrameLayout) getActivity().findViewById(
                R.id.frameLayout);
        manager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        supportUsImageView = (ImageView) getActivity().findViewById(R.id.image_support_us);
        projectNameTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        appLogoImageView = (ImageView) getActivity().findViewById(R.id.appLogoImageView);
        titleTextView = (TextView) rootView.findViewById(R.id.addressTextView);
        transmisionLayout = (LinearLayout) rootView
                .findViewById(R.id.transmisionLayout);
        serviceTextView = (TextView) rootView
                .findViewById(R.id.serviceTextView);
        bookDriverButton = (Button) rootView
                .findViewById(R.id.bookDriverButton);
        locatorImageView = (ImageButton) rootView
                .findViewById(R.id.locatorImageView);
        markerImageView = (ImageView) rootView
                .findViewById(R.id.markerImageView);
        automaticLayout = (RelativeLayout) rootView.findViewById(R.id.mapAutomaticLayout);
        manualLayout = (RelativeLayout) rootView.findViewById(R.id.mapManualLayout);

        outStationTextView = (TextView) rootView
                .findViewById(R.id.outStationTextView);
        inCityTextView = (TextView) rootView
                .findViewById(R.id.inCityTextView);
        chooseTransmissionText = (TextView) rootView
                .findViewById(R.id.chooseTransmissionText);
        markerLayout = (LinearLayout) rootView.findViewById(R.id.locationMarker);
        outstationRadioButton = (RadioButton) rootView.findViewById(R.id.outstation_RadioButton);
        incityRadioButton = (RadioButton) rootView.findViewById(R.id.incity_RadioButton);
        subscriptionImageView = (ImageView) rootView.findViewById(R.id.subscriptionImageView);
        driverDetailsTV = (TextView) rootView.findViewById(R.id.driverDetailsTV);
        pickupLocationLinearLayout = (LinearLayout) rootView.findViewById(R.id.pickupLocationLinearLayout);
        addressTextViewLabel = (TextView) rootView.findViewById(R.id.addressTextViewLabel);
        inCityBtn = (Button) rootView.findViewById(R.id.inCity_Button);
        outstationBtn = (Button) rootView.findViewById(R.id.outstation_Button);
        linearLayoutTripType = (LinearLayout) rootView.findViewById(R.id.linearLayoutTripType);

        manualLayout.setOnClickListener(this);
        automaticLayout.setOnClickListener(this);
        outstationRadioButton.setOnClickListener(this);
        incityRadioButton.setOnClickListener(this);
        bookDriverButton.setOnClickListener(this);
        bookDriverButton.setEnabled(true);
        pickupLocationLinearLayout.setOnClickListener(this);
        inCityBtn.setOnClickListener(this);
        outstationBtn.setOnClickListener(this);
        addressTextViewLabel.setOnClickListener(this);
        supportUsImageView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        locatorImageView.setOnClickListener(this);
        appLogoImageView.setVisibility(View.VISIBLE);
        projectNameTextView.setVisibility(View.GONE);
        supportUsImageView.setVisibility(View.VISIBLE);
        titleTextView.setText(getActivity().getString(R.string.enter_pickup_address));

        // Parses the cached city list once here; distanceCalculation parses it again at booking
        // time so later changes to the preference are picked up.
        if (preferenceHelper.getCityList() != null) {
            String json = preferenceHelper.getCityList();
            if (json != null) {
                GsonBuilder gsonBUilder = new GsonBuilder();
                Gson gson = gsonBUilder.create();
                cityListArray = Arrays.asList(gson.fromJson(json,
                        CityList[].class));
            }
        }

        // getLocation fills the static GPSTracker.location field, which is read right after; it
        // may still be null.
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        gpsTracker.getLocation();
        currentLocation = GPSTracker.location;
        if (currentLocation!= null){
            DriverKartAppUtils.PrintPushMessage("currentvLocation ="+currentLocation.getLatitude()+" longitude"+currentLocation.getLongitude());
        }
        outStationTextView.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        inCityTextView.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        bookDriverButton.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        chooseTransmissionText.setTypeface(DriverKartUserApplication.sTF_ROBOTO_LIGHT);
        if (DriverKartAppUtils.checkPlayServices(getActivity())) {
            // onStart connects this same client again after each stop; it builds one only when
            // none was built here. The settings check below is issued on this client.
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
            // Order matters: createLocationRequest fills mLocationRequest,
            // buildLocationSettingsRequest wraps it, and checkLocationSettings sends the wrapped
            // request, with its result going to onResult.
            mRequestingLocationUpdates = false;
            createLocationRequest();
            buildLocationSettingsRequest();
            checkLocationSettings();
        }

        subscriptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplication(),
                        SubscriptionsActivity.class);
                startActivity(intent);
            }
        });

        driverDetailsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DriverDetailsActivity.class);
                startActivity(intent);
            }
        });
        // Asks the server whether this owner has an active service, so the tracking label can be
        // shown.
        driverTracking();

        // Visitor name is filled with the stored email, and the email and phone come from the same
        // preferences.
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(preferenceHelper.getEmail())
                .email(preferenceHelper.getEmail())
                .phoneNumber(preferenceHelper.getMobileNo()).build();

        ZopimChat.setVisitorInfo(visitorInfo);
        return rootView;
    }

    /**
     * Posts {"ownerid": <user id>} as JSON, for example {"ownerid":"42"}, and passes a non-empty
     * successful body to setDriverDetails. A non-2xx reply hides the tracking label, and a network
     * failure changes nothing on screen. Called from onCreateView and on every resume, so the
     * label follows the latest server state.
     */
    public void driverTracking() {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ownerid", preferenceHelper.getUserId());
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), new JSONObject(
                            params).toString());
            Call<String> call = RetroClient.getRetroClient().create(API.class)
                    .trackService(body);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call,
                                       Response<String> response) {
                    if (response.isSuccessful()) {
                        String jsonResponse = response.body();
                        AppLog.Log("tracking response ", jsonResponse);
                        if (!jsonResponse.isEmpty()) {
                            setDriverDetails(jsonResponse);
                        }
                    } else {
                        driverDetailsTV.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Failure is absorbed: the message is read but not shown or logged.
                    t.getLocalizedMessage();
                }
            });

        } else {
            // Offline case only toasts; the connectivity receiver handles the dialog.
            Toast.makeText(
                    getActivity(),
                    getActivity().getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the tracking label only for a successful reply whose statusid is neither "7" nor "8".
     * For example, {"success":"true","statusid":"3","request_id":"R1",…} sets the label to the
     * track_your_driver text plus ": R1", then setDriverData may reset or hide it. A missing key
     * throws JSONException, which is logged and leaves the label as it was.
     */
    public void setDriverDetails(String jsonResponse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // getString returns the text form of the value, so both a JSON true and the string
            // "true" pass this check.
            if (jsonObject.getString("success").equals("true")) {
                if ("7".equals(jsonObject.getString("statusid")) || "8".equals(
                        jsonObject.getString("statusid"))) {
                    //the service is missed or completed, please book another one
                    driverDetailsTV.setVisibility(View.GONE);
                } else {
                    driverDetailsTV.setVisibility(View.VISIBLE);
                    //the service is still active
                    driverDetailsTV.setText(getActivity().getString(
                            R.string.track_your_driver) + ": "
                            + jsonObject.getString("request_id"));
                    GsonBuilder gsonBUilder = new GsonBuilder();
                    Gson gson = gsonBUilder.create();
                    // The same reply is also mapped onto DriverDetails so setDriverData can check
                    // the driver_details list.
                    DriverDetails driverDetailsPojo = gson.fromJson(jsonResponse,
                            DriverDetails.class);
                    setDriverData(driverDetailsPojo);
                }
            } else {
                driverDetailsTV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
    }

    /**
     * Hides the label when no driver data arrived. Otherwise it sets the label again, this time
     * with the request id taken from the parsed object.
     */
    private void setDriverData(DriverDetails driverDetailsPojo) {
        if (driverDetailsPojo == null
                || driverDetailsPojo.driver_details.isEmpty()) {
            driverDetailsTV.setVisibility(View.GONE);
        } else {
            driverDetailsTV.setText(getActivity().getString(
                    R.string.track_your_driver)
                    + ": " + driverDetailsPojo.getRequest_id());
            driverDetailsTV.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_home_actions, menu);
    }

    /**
     * Only the search item is handled, but true is returned for every item, so no other handler
     * sees menu selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            addressSearch();
        }

        return true;
    }


    /**
     * High-accuracy request using the 500 ms and 250 ms intervals declared above.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * setAlwaysShow(true) makes the resolution dialog appear whenever the settings need changing.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asks Play services whether device settings meet mLocationSettingsRequest; the answer arrives
     * in onResult. Used at start-up and by the locator button.
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }

    /**
     * Registers this fragment for fused updates only when fine or coarse permission is held;
     * without either it does nothing. Once registration answers, whatever the status, the flag is
     * set and the last location is read into currentLocation without moving the map.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    this
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    mRequestingLocationUpdates = true;
                    if (ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    }
                }
            });

        }
    }

    /**
     * Handles the settings check. On SUCCESS it reads the last location and centres the map on it.
     * On RESOLUTION_REQUIRED it opens the system dialog, whose answer comes back under
     * REQUEST_CHECK_SETTINGS. On SETTINGS_CHANGE_UNAVAILABLE it only logs, and the map stays where
     * it is.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                try {
                    if ((ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        currentLocation = LocationServices.FusedLocationApi
                                .getLastLocation(mGoogleApiClient);
                        showCurrentLocation();
                    }
                } catch (Exception e) {
                    AppLog.handleException(
                            "DK", e);
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG,
                        "Location settings are not satisfied. Show the user a dialog to"
                                + "upgrade location settings ");
                try {
                    // Started with the activity rather than the fragment, so onActivityResult here
                    // sees the answer only if the host activity passes it on.
                    status.startResolutionForResult(getActivity(),
                            REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                    AppLog.handleException(
                            "DK", e);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG,
                        "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Starts location updates once the user accepts the settings change; a refusal is only logged,
     * and currentLocation then depends on earlier fixes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Check for the integer request code originally supplied to
            // startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    /**
     * Only logs; the API client stays connected until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            AppLog.Log("DK", "isConnected");
        }


    }

    /**
     * Refreshes the map each time the screen returns. A stored search address wins and is shown
     * through showMap; otherwise a missing fix is fetched from a connected client, and a known fix
     * goes to setupMap. It also registers the connectivity receiver and repeats the tracking
     * request.
     */
    @Override
    public void onResume() {
        AppLog.Log("DK", "home map onResume calling");
        mapView.onResume();
        titleTextView.setText(getActivity().getString(R.string.waiting_for_location));
        DriverKartAppUtils.removeCustomProgressDialog();
        // connect() is asynchronous, and onStart connects the client right before this runs. On
        // the first resume the client is usually not connected yet, so updates then start only
        // through the settings dialog result.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
        // Registered here and unregistered only in onDestroy.
        getActivity().registerReceiver(internetConnectionReciever,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isRecieverRegistered = true;
        try {
            serachAddress = preferenceHelper.getSearchAddress();
            searchLatlong = preferenceHelper.getSearchLatLong();
            DriverKartAppUtils.PrintMessage("serachAddress" + serachAddress
                    + "searchLatlong =" + searchLatlong);
            // A search address with searchLatlong "12.97,77.59" splits into ["12.97","77.59"] and
            // becomes LatLng(12.97, 77.59). A malformed value throws inside the try and is logged,
            // and the rest of onResume still runs.
            if (!TextUtils.isEmpty(serachAddress)) {
                String latlong[] = searchLatlong.split(",");

                double latitude = Double.parseDouble(latlong[0]);
                double longitude = Double.parseDouble(latlong[1]);
                LatLng searchLatLong = new LatLng(latitude, longitude);
                titleTextView.setText(serachAddress);
                showMap(searchLatLong);
            } else if (currentLocation == null) {
                // A client still connecting has no last location yet; onConnected reads it then.
                if (mGoogleApiClient.isConnected() && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    showCurrentLocation();
                }
            } else {
                setupMap(currentLocation);
            }

        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
        driverTracking();
        super.onResume();
    }

    /**
     * Dismisses the no-internet dialog
     */
    private void removeInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            isNetDialogShowing = false;
            internetDialog = null;
        }
    }

    /**
     * Blocking dialog with three choices: open general settings, open Wi-Fi settings, or go to the
     * home screen and finish the activity. The flag is set first, so broadcasts that arrive while
     * it is built do not open a second dialog.
     */
    public void showInternetDialog() {
        isNetDialogShowing = true;
        AlertDialog.Builder dialog_internet = new AlertDialog.Builder(getActivity());
        dialog_internet.setCancelable(false);
        dialog_internet.setTitle(getActivity().getString(R.string.dialog_no_internet)).setMessage(
                getActivity().getString(R.string.dialog_no_inter_message));
        dialog_internet
                .setPositiveButton(getActivity().getString(R.string.dialog_enable_3g),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                                removeInternetDialog();
                            }
                        });
        dialog_internet.setNeutralButton(getActivity().getString(R.string.dialog_enable_wifi),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        removeInternetDialog();
                    }
                });

        dialog_internet.setNegativeButton(getActivity().getString(R.string.dialog_exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        removeInternetDialog();
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags replaces the flags added on the line before, so only
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        getActivity().finish();
                    }
                });
        internetDialog = dialog_internet.create();
        internetDialog.show();
    }

    /**
     * Forwards destroy to the MapView and drops the receiver registered in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (isRecieverRegistered) {
            getActivity().unregisterReceiver(internetConnectionReciever);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Builds the client if onCreateView skipped it because Play services were unavailable, then
     * connects on every start; onStop pairs this with disconnect.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        // The client is built once (here or in onCreateView) and connected on every start. onStop
        // disconnects it.
        if (mGoogleApiClient == null) mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects the client and erases the stored search. A search therefore applies only to the
     * resume that follows it, and values stored while the fragment is stopped are still there when
     * it resumes.
     */
    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if (preferenceHelper != null) {
            preferenceHelper.putSearchAddress("");
            preferenceHelper.putSearchLatLong("");
        }
        super.onStop();
    }

    /**
     * Reads the last location only when the screen is resumed, no fix is known, no search address
     * is stored and a location permission is held. This avoids overriding a searched place or an
     * existing fix.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "GoogleApiClient connection has been Connected");
        // The resume before this connection could not read the last location (see onResume).
        if (isResumed() && currentLocation == null && TextUtils.isEmpty(preferenceHelper.getSearchAddress())
                && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            showCurrentLocation();
        }
    }

    /**
     * Suspension is only logged; no reconnect is attempted here.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "GoogleApiClient connection has been suspend");

    }

    /**
     * Failure is only logged, so without a connection the map is set up only from the GPSTracker
     * fix.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "GoogleApiClient connection has failed");

    }

    // Stores each location update; the first update clears the map
    @Override
    public void onLocationChanged(Location location) {
        try {
            currentLocation = location;
            if (!isFirstTime) {
                isFirstTime = true;
                mGoogleMap.clear();
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }

    }

    /**
     * Routes clicks by view identity. Both trip-type views of a kind map to the same selection.
     * Booking needs a centred point, the address views open search, and the locator re-runs the
     * settings check so onResult can recentre. Exceptions from any branch are logged rather than
     * thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == manualLayout || v == inCityBtn) {
                selectManual();
            } else if (v == outstationBtn || v == automaticLayout) {
                selectAutomatic();
            } else if (v == bookDriverButton) {
                if (center != null) {
                    // onClick already runs on the UI thread, so the runnable executes at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bookButton();
                        }
                    });
                } else {
                    DriverKartAppUtils.showToast(getActivity()
                            .getString(R.string.please_enter_pickup_address), getActivity());
                }
            } else if (v == pickupLocationLinearLayout
                    || v == addressTextViewLabel || v == titleTextView) {
                addressSearch();
            } else if (v == supportUsImageView) {
                MainNavigationActivity.showCustomerSupport(getActivity());
            } else if (v == locatorImageView) {
                // Without a fix the locator does nothing; its pressed background is restored by
                // the camera-idle listener in setupMap.
                if (currentLocation != null) {
                    locatorImageView.setBackgroundResource(R.drawable.ic_locator_pressed);
                    //Check the location settings first, then set location marker
                    checkLocationSettings();
                }
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }

    }

    /**
     * This method performs the book button functionality
     * if outside city it displays the no service message else goes to confirm page
     */
    public void bookButton() {
        distanceCalculation();
        pickupAddress = titleTextView.getText().toString().trim();
        serviceTextView.setVisibility(View.GONE);
        transmisionLayout.setVisibility(View.VISIBLE);
        if (pickupAddress != null && !pickupAddress.equalsIgnoreCase(getActivity().getString(
                R.string.enter_pickup_address))) {
            // Checking the current location within city or not
            if (isWithinCity && !pickupAddress.equalsIgnoreCase("India, ")) {
                // within the city
                if (!TextUtils.isEmpty(pickupAddress) && !pickupAddress.equals("India, ")
                        && !pickupAddress.equals(getActivity().getString(R.string.waiting_for_location))) {
                    confirmPage();
                } else {
                    DriverKartAppUtils
                            .showToast(getActivity().getString(
                                    R.string.please_enter_pickup_address), getActivity());
                }
                serviceTextView.setVisibility(View.GONE);
                transmisionLayout.setVisibility(View.VISIBLE);
            } else {
                // Outside the city
                serviceTextView.setVisibility(View.VISIBLE);
                transmisionLayout.setVisibility(View.GONE);
            }
        } else {
            DriverKartAppUtils
                    .showToast(
                            getActivity().getString(R.string.please_wait_for_pickup_location),
                            getActivity());
        }
    }

    /**
     * performing the distance calculation
     */
    public void distanceCalculation() {
        if (preferenceHelper.getCityList() != null) {
            String json = preferenceHelper.getCityList();
            if (json != null) {
                Gson gson = new GsonBuilder().create();
                cityListArray = Arrays.asList(gson.fromJson(json,
                        CityList[].class));
            }
            if (!cityListArray.isEmpty()) {
                boolean isWithin30km = false;
                checkDistance(cityListArray, isWithin30km);
            }
        }
    }

    /**
     * checking the city
     *
     * @param cityListArray
     * @param isWithin30km
     */
    private void checkDistance(List<CityList> cityListArray,
                               boolean isWithin30km) {
        for (CityList cityList : cityListArray) {
            float[] results = new float[1];
            String latitude = cityList.latitude;
            String longitude = cityList.longitude;
            // distanceBetween writes the ellipsoidal distance in meters into results[0].
            Location.distanceBetween(Double.parseDouble(latitude), Double
                    .parseDouble(longitude), center.latitude, center.longitude,
                    results);
            final float distanceInMeters = results[0];
            if (cityList.meters != null) {
                if (distanceInMeters < Float.parseFloat(cityList.meters)) {
                    isWithin30km = true;
                } else {
                    isWithin30km = false;
                }
                if (isWithin30km) {
                    cityId = cityList.id;
                    break;
                }
            }
        }
        isWithinCity = isWithin30km;
    }

    /**
     * Confirmation price page it will start here. it will perform some
     * operation and pass the next step
     */
    public void confirmPage() {
        if (outstationRadioButton.isChecked()) {
            vehicleType = "2";
        } else {
            vehicleType = "1";
        }
        DriverKartAppUtils.PrintMessage("cityId" + cityId);

        Fragment fragmet = new ConfirmBookFragment();
        FragmentManager fragmentManger = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManger
                .beginTransaction();
        Bundle bundle = new Bundle();

        bundle.putString("destLatitude", destLat);
        bundle.putString("destLongitude", destLong);
        bundle.putString("destAddress", pickupAddress);
        bundle.putString("vehicleType", vehicleType);
        bundle.putString("cityId", cityId);
        fragmet.setArguments(bundle);
        // Added to the back stack, so Back returns to this map.
        fragmentTransaction.replace(R.id.frame, fragmet);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * perform search functionality
     */
    public void addressSearch() {
        Intent pickupSearch = new Intent(getActivity(), SearchAreaActivity.class);
        pickupSearch.putExtra("page", "MainPage");
        getActivity().startActivity(pickupSearch);
    }

    /**
     * selecting manual transmission
     */
    public void selectManual() {
        vehicleType = "1";
        inCityBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
        inCityBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        // Outstation
        outstationBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        outstationBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
        outstationRadioButton.setChecked(false);
        incityRadioButton.setChecked(true);
        inCityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.btn_check_mark), null);
        outstationBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                null);
    }

    /**
     * selecting the automatic transmission
     */
    private void selectAutomatic() {
        vehicleType = "2";
        // inCity
        inCityBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        inCityBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
        // Outstation
        outstationBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
        outstationBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        incityRadioButton.setChecked(false);
        outstationRadioButton.setChecked(true);
        outstationBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.btn_check_mark), null);
        inCityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                null);
    }

    //Set the Map draw current location
    private void showCurrentLocation() {
        if (currentLocation != null) {
            setupMap(currentLocation);
        } else {
            manager = (LocationManager) getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
            if (manager != null) {
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    currentLocation = manager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    currentLocation = LocationServices.FusedLocationApi
                            .getLastLocation(mGoogleApiClient);
                }
            }
        }
    }

    // set Maps Marker and stuffs
    private void setupMap(Location currentLocation) {
        markerImageView.setVisibility(View.VISIBLE);
        try {
            DriverKartAppUtils.removeCustomProgressDialog();
            Log.i(TAG, "setupMap()" + currentLocation);
            if (currentLocation != null) {
                LatLng latLong = new LatLng(currentLocation.getLatitude(),
                        currentLocation.getLongitude());
                shopLat = String.valueOf(currentLocation.getLatitude());
                shopLong = String.valueOf(currentLocation.getLongitude());
                CameraUpdate loc = CameraUpdateFactory.newLatLngZoom(latLong,
                        16.0f);
                center = latLong;
                MapsInitializer.initialize(activity);

                mGoogleMap.animateCamera(CameraUpdateFactory
                        .newLatLng(new LatLng(currentLocation.getLatitude(),
                                currentLocation.getLongitude())));
                // Camera is moved immediately and then animated to zoom 16, so the animation
                // starts from the new target.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
                mGoogleMap.animateCamera(loc);
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

                    mGoogleMap
                            .setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    // Camera target becomes the booking point; clearing the map
                                    // removes any overlays drawn so far.
                                    center = mGoogleMap.getCameraPosition().target;
                                    mGoogleMap.clear();
                                    markerLayout.setVisibility(View.VISIBLE);
                                    markerImageView.setVisibility(View.VISIBLE);
                                    locatorImageView.setBackgroundResource(R.drawable.ic_locator);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Handler() binds to the looper of the creating
                                                // thread; it is created here on the UI thread, so
                                                // GeocoderHandler may update views.
                                                LocationAddress
                                                        .getAddressFromLocation(center.latitude,
                                                                center.longitude, getActivity()
                                                                        .getApplicationContext(),
                                                                new GeocoderHandler());
                                                // The waiting text is set right after the request;
                                                // GeocoderHandler replaces it when the address
                                                // arrives.
                                                titleTextView.setText(getActivity().getString(R.string.waiting_for_location));
                                            } catch (Exception e) {
                                                AppLog.handleException("DK", e);
                                            }
                                        }
                                    });
                                }
                            });
                }

            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }

    }

    // show Maps Marker and stuffs
    private void showMap(LatLng currentLocation) {
        markerImageView.setVisibility(View.GONE);
        mGoogleMap.clear();
        try {
            Log.i(TAG, "showMap()" + currentLocation);
            if (currentLocation != null) {
                MapsInitializer.initialize(getActivity());
                center = currentLocation;
                // set the camera zoom level
                CameraUpdate loc = CameraUpdateFactory.newLatLngZoom(
                        center, 16.0f);
                mGoogleMap.animateCamera(loc);
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                    mGoogleMap
                            .setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    center = mGoogleMap.getCameraPosition().target;
                                    markerLayout.setVisibility(View.VISIBLE);
                                    markerImageView.setVisibility(View.VISIBLE);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                AppLog.Log("dk", "search address lat " + center.latitude + "long " + center.longitude);
                                                LocationAddress
                                                        .getAddressFromLocation(center.latitude,
                                                                center.longitude, activity,
                                                                new GeocoderHandler());
                                                titleTextView.setText(getActivity().getString(R.string.waiting_for_location));
                                            } catch (Exception e) {
                                                AppLog.handleException("DK", e);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
    }

    /**
     * Location Handler
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:

                    Bundle bundle = message.getData();
                    addresses = bundle.getParcelableArrayList("addressList");
                    // Cleared before each result so a failed lookup does not keep the previous
                    // country.
                    city = "";
                    if (addresses != null) {
                        setCityAddress();
                    } else {
                        AppLog.Log("dk", "current location Address is null");
                    }
                    break;
                default:
                    titleTextView.setText(getActivity().getString(R.string.waiting_location));
            }

        }
    }

    //Onmap ready Call back
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    /**
     * Update the address update into UI
     */
    public void setCityAddress() {
        AppLog.Log("dk", "current location Address" + addresses);
        if (!addresses.isEmpty()) {
            bookDriverButton.setEnabled(true);
            StringBuilder addressLocation = new StringBuilder();
            Address returnAddress = addresses.get(0);
            String streetName = returnAddress.getAddressLine(0);
            String streetName1 = returnAddress.getAddressLine(1);
            String localityString = returnAddress.getLocality();
            // Country name is kept in city.
            city = returnAddress.getCountryName();
            String regionCode = returnAddress.getCountryCode();
            String zipcode = returnAddress.getPostalCode();
            if (streetName != null) {
                addressLocation.append(streetName).append(", ");
            }
            if (streetName1 != null) {
                addressLocation.append(streetName1).append(".");
            }
            address = addressLocation.toString();
            titleTextView.setText(address);
            StringBuilder fullAddress = new StringBuilder();
            fullAddress.append(streetName).append(", ");
            fullAddress.append(localityString).append(", ");
            fullAddress.append(city).append("").append(regionCode).append(", ");
            fullAddress.append(zipcode).append(".");
            destLat = String.valueOf(center.latitude);
            destLong = String.valueOf(center.longitude);
            serviceTextView.setVisibility(View.VISIBLE);
            transmisionLayout.setVisibility(View.GONE);
            // Reset after every new point, so only bookButton's fresh distance check can mark it
            // as inside a city.
            isWithinCity = false;
            if (address.equalsIgnoreCase("India, ")) {
                serviceTextView.setVisibility(View.VISIBLE);
                transmisionLayout.setVisibility(View.GONE);
            } else {
                serviceTextView.setVisibility(View.GONE);
                transmisionLayout.setVisibility(View.VISIBLE);
            }

        } else {
            titleTextView.setText(serachAddress);
        }
    }


    /**
     * Reacts to each connectivity broadcast while registered: dismisses the no-internet dialog
     * when a network is back and opens it once when none is available. CONNECTIVITY_ACTION is
     * sticky, so registering in onResume delivers the current state at once.
     */
    BroadcastReceiver internetConnectionReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DriverKartAppUtils.isNetworkAvailable(getActivity())) {
                removeInternetDialog();
            } else {
                if (!isNetDialogShowing) {
                    showInternetDialog();
                }
            }
        }
    };
}
