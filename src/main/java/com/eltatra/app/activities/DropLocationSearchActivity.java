/*
 * Lets the user pick a drop location from a saved home address, a saved office address, a recent
 * search, or a Places autocomplete suggestion. Every path ends in gotoMapActivity. It stores the
 * chosen address and its "lat,lng" text in preferences, sets Const.isSearch, closes this screen
 * and brings up MainNavigationActivity with an isSearch extra. Home and office addresses come from
 * the local user record and are geocoded on the device. When that lookup throws IOException, a web
 * geocode request goes out, and its reply later fills the location fields through onTaskCompleted
 * and getResponseData. The Places client is built in onCreate, but the adapter only receives it
 * once onConnected runs.
 */
package com.eltatra.app.activities;

import com.eltatra.app.DriverKartUserApplication;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.eltatra.app.R;
import com.eltatra.app.adapters.PlaceArrayAdapter;
import com.eltatra.app.db.DBHelper;
import com.eltatra.app.models.User;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.HttpRequesterWeb;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Places connection listener and as the receiver of web request results, which
 * arrive in onTaskCompleted tagged with their service code.
 */
public class DropLocationSearchActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, AsyncTaskCompleteListener {

    private static final String LOG_TAG = "DKApp";
    /**
     * GoogleApiClient wraps our service connection to Google Play Services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Positions of the saved home and office addresses. Each stays null until a device or web
     * lookup succeeds, and a click on its row does nothing while it is null.
     */
    LatLng homeLocation, officeLocation;
    /**
     * Holds the last position parsed from a web geocode reply. Home and office lookups share it,
     * so it holds whichever reply came last.
     */
    LatLng currentLocation;
    String tag = "DropLocationSearchActivity";

    /**
     * Client id passed to enableAutoManage when the Places client is built.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;

    /**
     * The AutoCompleteTextView.
     */
    @Bind(R.id.placeAutoCompleteTextView)
    AutoCompleteTextView placeAutoCompleteTextView;
    @Bind(R.id.addressSearchRL)
    RelativeLayout addressSearchRL;
    @Bind(R.id.homeAddressTV)
    TextView homeAddressTV;
    @Bind(R.id.imageView8)
    ImageView imageView8;
    @Bind(R.id.homeAddressLayout)
    LinearLayout homeAddressLayout;
    @Bind(R.id.officeAddressTextView)
    TextView officeAddressTextView;
    @Bind(R.id.officeImageview)
    ImageView officeImageview;
    @Bind(R.id.officeAddressLayout)
    LinearLayout officeAddressLayout;
    @Bind(R.id.linearLayout6)
    LinearLayout linearLayout6;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.recentLinearLayout)
    LinearLayout recentLinearLayout;

    /**
     * Parsed recent-search list. Each entry must have recaddr, and it is shown only if it also has
     * lat and lon.
     */
    JSONArray recentJsonArray;
    /**
     * Bounds handed to the place adapter when the adapter is created in onCreate.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    @Bind(R.id.fab)
    FloatingActionButton fab;
    /**
     * Reads the stored recent searches and stores the chosen address and position for the next
     * screen.
     */
    PreferenceHelper preferenceHelper;

    /**
     * Adapter that handles Autocomplete requests from the Places Geo Data API.
     */
    private PlaceArrayAdapter mPlaceArrayAdapter;
    DBHelper dbHelper;
    @Bind(R.id.search)
    ImageView search;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because the binder looks up each
        // required view in the layout that has just been inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_location_search);
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Any exception thrown during setup is logged, and the setup steps after it do not run.
        try {
            preferenceHelper = new PreferenceHelper(DropLocationSearchActivity.this);

            dbHelper = new DBHelper(getApplicationContext());
            // A null user hides both the home row and the office row, and neither gets a click
            // listener.
            User user = dbHelper.getUser();

            homeAddressLayout = (LinearLayout) findViewById(R.id.homeAddressLayout);
            officeAddressLayout = (LinearLayout) findViewById(R.id.officeAddressLayout);

            officeAddressTextView = (TextView) findViewById(R.id.officeAddressTextView);
            homeAddressTV = (TextView) findViewById(R.id.homeAddressTV);
            recentLinearLayout = (LinearLayout) findViewById(R.id.recentLinearLayout);

            // Keeps the soft keyboard hidden when the screen opens, even though it has a text
            // field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (user != null) {


                // An empty saved address hides its row. Otherwise the address is geocoded right
                // here, during onCreate, and its text is shown.
                if (DriverKartAppUtils.isEmpty(user.getHomeaddress())) {
                    homeAddressLayout.setVisibility(View.GONE);
                } else {
                    // Service code 38 marks the home lookup, so that a web reply can be routed
                    // back into homeLocation.
                    homeLocation = getLocationFromAddress(user.getHomeaddress(), 38);

                    DriverKartAppUtils.PrintPushMessage("homeLocation =" + homeLocation);

                    homeAddressTV.setText(user.getHomeaddress());
                    homeAddressLayout.setVisibility(View.VISIBLE);
                }
                if (DriverKartAppUtils.isEmpty(user.getOfficeaddress())) {
                    officeAddressLayout.setVisibility(View.GONE);
                } else {
                    // Service code 39 marks the office lookup; its web reply is routed into
                    // officeLocation.
                    officeLocation = getLocationFromAddress(user.getOfficeaddress(), 39);

                    DriverKartAppUtils.PrintPushMessage("officeLocation =" + officeLocation);
                    officeAddressTextView.setText(user.getOfficeaddress());
                    officeAddressLayout.setVisibility(View.VISIBLE);
                }


                homeAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DriverKartAppUtils.PrintPushMessage("homeAddressTV.getText().toString() =" + homeAddressTV.getText().toString().trim());

                        // The second argument uses the "lat,lng" form that gotoMapActivity stores,
                        // e.g. "12.97,77.59". An address that was not found is not opened.
                        if (homeLocation != null)
                            gotoMapActivity("" + homeAddressTV.getText().toString(), homeLocation.latitude + "," + homeLocation.longitude);
                    }
                });
                // The office text is trimmed before it is stored, while the home handler above
                // passes its text untrimmed.
                officeAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (officeLocation != null)
                            gotoMapActivity("" + officeAddressTextView.getText().toString().trim(), officeLocation.latitude + "," + officeLocation.longitude);

                    }
                });


            } else {

                homeAddressLayout.setVisibility(View.GONE);
                officeAddressLayout.setVisibility(View.GONE);

            }

            // Recent searches are kept as JSON array text. An empty value leaves the recent list
            // with no rows.
            String recentAddress = preferenceHelper.getRecentSearchList();
            DriverKartAppUtils.PrintPushMessage("recentAddress" + recentAddress);


            // enableAutoManage ties the client's connect and disconnect to this activity's
            // lifecycle and reports failures it cannot resolve to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                    .addConnectionCallbacks(this)
                    .build();


            AutoCompleteTextView mAutocompleteTextView = (AutoCompleteTextView)
                    findViewById(R.id.placeAutoCompleteTextView);
            // Suggestions start only after three characters have been typed.
            mAutocompleteTextView.setThreshold(3);
            // A picked suggestion goes to mAutocompleteClickListener, which resolves the place id
            // into a position.
            mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);
            // The Places client is handed to the adapter later, by onConnected, and taken away
            // again by onConnectionSuspended.
            mPlaceArrayAdapter = new PlaceArrayAdapter(this, R.layout.place_list_item,
                    BOUNDS_MOUNTAIN_VIEW, null);

            mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);

            // The recent rows are built only when stored text exists.
            if (!DriverKartAppUtils.isEmpty(recentAddress))
                setRecentAddress(recentAddress);


        } catch (Exception e) {

            AppLog.handleException(tag, e);
        }
    }

    /**
     * Malformed JSON is logged and leaves the recent list without rows.
     */
    private void setRecentAddress(String recentAddress) {
        try {
            recentJsonArray = new JSONArray(recentAddress);

            DriverKartAppUtils.PrintPushMessage("recentJsonArray" + recentJsonArray);
            createScrollLayout();
        } catch (JSONException e1) {

            AppLog.handleException(tag, e1);
        }
    }

    /*
       For converting address to location (Convert address into latitude, longitude values). */
    private LatLng getLocationFromAddress(String place, int serviceCode) {
        LatLng loc = null;
        Geocoder geocoder = new Geocoder(this);
        try {
            // Asks for at most one match. A null or empty result leaves loc null, and no web
            // lookup is made in that case.
            List<Address> list = geocoder.getFromLocationName(place, 1);
            if (list != null && !list.isEmpty()) {
                loc = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
            }

        } catch (IOException e) {
            // The web lookup is asynchronous and its result lands in currentLocation and the home
            // (service code 38) or office (39) location later. This call therefore returns only a
            // value stored by an earlier response, or null.
            getlocfromaddressfromGoogleApi(place, serviceCode);
            if (currentLocation != null)
                loc = currentLocation;

            AppLog.handleException(tag, e);
        }
        return loc;
    }


    /**
     * The response comes back through onTaskCompleted with service code 38 (home) or 39 (office),
     * the only codes handled there.
     */
    private void getlocfromaddressfromGoogleApi(String address, int serviceCode) {

        HashMap<String, String> data = new HashMap<>();
        // The address is URI-encoded so that spaces and commas survive in the query string; for
        // example, "12 Main St" becomes "12%20Main%20St".
        data.put("url", DriverKartUserApplication.GOOGLE_API_URL + "geocode/json?address=" + android.net.Uri.encode(address));

        // The service code is passed with the request, and this activity is passed as the listener
        // that receives the reply.
        new HttpRequesterWeb(DropLocationSearchActivity.this, data, serviceCode, true, this);

    }


    /**
     * latlong is text of the form "lat,lng". finish only schedules the close, so the rest of this
     * method still runs.
     */
    private void gotoMapActivity(String address, String latlong) {

        finish();

        // The flag, the two stored preferences and the intent extra are how the main screen learns
        // that a place was chosen, and which place.
        Const.isSearch = true;
        // Pops every entry off this activity's fragment back stack, including the bottom one.
        getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);

        preferenceHelper.putSearchAddress(address);
        preferenceHelper.putSearchLatLong(latlong);


        Intent intent = new Intent(DropLocationSearchActivity.this, MainNavigationActivity.class);
        intent.putExtra("isSearch", true);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainNavigationActivity that is already
        // running. The intent is delivered to that instance, and the activities above it are
        // closed, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Autocomplete queries through the adapter can only use the client from this point on.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        Log.i(LOG_TAG, "Google Places API connected.");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.e(LOG_TAG, "Google Places API connection failed with error code: "
                + result.getErrorCode());

        Toast.makeText(this,
                "Google Places API connection failed with error code:" +
                        result.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The adapter holds a null client until the connection comes back and onConnected supplies
        // it again.
        mPlaceArrayAdapter.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");
    }

    /**
     * Listener that handles selections from suggestions from the AutoCompleteTextView that
     * displays Place suggestions.
     * Gets the place id of the selected item and issues a request to the Places Geo Data API
     * to retrieve more details about the place.
     *
     * @see com.google.android.gms.location.places.GeoDataApi#getPlaceById(com.google.android.gms.common.api.GoogleApiClient,
     * String...)
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a PlaceAutocomplete object from which we
             read the place ID.
              */
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            // A null item is ignored, and no details request is made.
            if (item != null) {
                final String placeId = String.valueOf(item.placeId);
                Log.i(LOG_TAG, "Selected: " + item.description);
                // The request is asynchronous; its result arrives in mUpdatePlaceDetailsCallback,
                // which opens the map.
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, placeId);
                placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
                Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        String selectedAddress = (String) adapterView.getItemAtPosition(position);

        Toast.makeText(this, selectedAddress, Toast.LENGTH_SHORT).show();

    }

    /**
     * Callback for results from a Places Geo Data API query that opens the map with the first
     * place result.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            // A failed query is logged, and the screen stays open so the user can pick again.
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                return;
            }
            // Selecting the first object buffer.
            final Place place = places.get(0);

            LatLng latLng = place.getLatLng();


            // Passes the place's address and position; for example, a position of 12.97 and 77.59
            // gives "12.97,77.59".
            gotoMapActivity("" + place.getAddress(), latLng.latitude + "," + latLng.longitude);

        }
    };


    /**
     * For get Dynamic Layout
     */
    public void createScrollLayout() {
        // The list is cleared first, so a repeated call rebuilds the rows instead of appending
        // duplicates.
        recentLinearLayout.removeAllViews();
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            if (recentJsonArray != null) {

                for (int i = 0; i < recentJsonArray.length(); i++) {
                    final JSONObject addressObect = recentJsonArray.getJSONObject(i);
                    final View listView = inflater.inflate(R.layout.recent_search_item, null);
                    // The tag holds the entry's index in recentJsonArray.
                    listView.setTag(i);

                    final TextView addressTV = (TextView) listView.findViewById(R.id.addressTV);
                    addressTV.setText(String.valueOf(addressObect.get("recaddr")));

                    // Entries that lack lat or lon are still added but hidden, so only rows that
                    // can be opened with coordinates are visible.
                    listView.setVisibility(addressObect.has("lat") && addressObect.has("lon") ? View.VISIBLE : View.GONE);

                    listView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each listener captures the JSON object of its own entry, so a click
                            // opens that entry's stored position.
                            getData(addressTV, addressObect);
                        }
                    });

                    recentLinearLayout.addView(listView);

                }

            }
        } catch (JSONException e) {

            AppLog.handleException(tag, e);
        }
    }

    private void getData(TextView addressTV, JSONObject addressObect) {

        try {
            // Builds "lat,lon" from the stored values; for example, lat 12.97 and lon 77.59 give
            // "12.97,77.59". A missing key throws JSONException, which is logged, and nothing
            // opens.
            gotoMapActivity(addressTV.getText().toString().trim(), addressObect.get("lat").toString() + "," + addressObect.get("lon").toString());

        } catch (JSONException e) {
            AppLog.handleException(tag, e);
        }
    }

    /**
     * Only service codes 38 and 39 (the web geocode requests for home and office) are handled.
     * Responses with any other code are ignored.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {


        switch (serviceCode) {


            case 38:
            case 39:
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // The reply's status must equal the ok string resource. Replies with any other
                    // status are dropped without logging.
                    if (getResources().getString(R.string.ok).equals(jsonobject.get("status"))) {
                        JSONArray jsonArray = jsonobject.getJSONArray("results");
                        getResponseData(jsonArray, serviceCode);
                    }
                } catch (JSONException e) {
                    AppLog.handleException(tag, e);
                }

                break;

        }

    }

    /**
     * Takes geometry.location from the first result into currentLocation and the home (38) or
     * office (39) location. An empty array leaves currentLocation unchanged.
     */
    private void getResponseData(JSONArray jsonArray, int serviceCode) {

        if (jsonArray.length() > 0)
            try {
                JSONObject firstResult = jsonArray.getJSONObject(0);
                JSONObject location = firstResult.getJSONObject("geometry").getJSONObject("location");
                currentLocation = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                // Only codes 38 and 39 reach this point, so every code other than 38 stores the
                // position into officeLocation.
                if (serviceCode == 38)
                    homeLocation = currentLocation;
                else
                    officeLocation = currentLocation;
            } catch (JSONException e) {
                AppLog.handleException(tag, e);
            }


    }

}
