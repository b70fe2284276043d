/*
 * Lets the user pick a destination address and hands it, with its coordinates, to the screen that
 * opened this one. Three sources lead to the same exit, gotoMapActivity: the saved home and office
 * addresses of the stored user, a list of recent searches read from preferences as a JSON array,
 * and Places autocomplete suggestions whose details are fetched by place ID. Home and office
 * coordinates come from the device geocoder. When the geocoder throws IOException, a web geocode
 * request runs instead, and onTaskCompleted later fills homeLocation or officeLocation through
 * setResponseData. Before the next activity starts, the chosen address and its "lat,lng" string
 * are written to preferences and Const.isSearch is set.
 */
package com.eltatra.app.activities;

import com.eltatra.app.DriverKartUserApplication;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltatra.app.R;
import com.eltatra.app.activities.subscription.ScheduleActivity;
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

@SuppressWarnings("All")
public class SearchAreaActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, AsyncTaskCompleteListener {

    private static final String LOG_TAG = "DKApp";
    /**
     * Passed to enableAutoManage as the ID of this auto-managed client, which tells it apart from
     * any other auto-managed client in the same activity.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    /**
     * Fixed bounds handed to PlaceArrayAdapter along with its suggestions; they never change with
     * the user's position or the saved addresses.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    private GoogleApiClient mGoogleApiClient;
    private PlaceArrayAdapter mPlaceArrayAdapter;
    PreferenceHelper preferenceHelper;
    LinearLayout homeAddressLayout;
    LinearLayout officeAddressLayout;
    TextView officeAddressTextView, homeAddressTV;
    DBHelper dbHelper;
    LinearLayout recentListItemLayout;
    JSONArray recentJsonArray;
    /**
     * currentLocation holds the last coordinate parsed from a web geocode response and is shared
     * by the home and office lookups. homeLocation and officeLocation stay null until a geocoder
     * or web result sets them.
     */
    LatLng homeLocation, currentLocation, officeLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);
        try {
            preferenceHelper = new PreferenceHelper(this);
            dbHelper = new DBHelper(getApplicationContext());
            User user = dbHelper.getUser();
            homeAddressLayout = (LinearLayout) findViewById(R.id.homeAddressLayout);
            officeAddressLayout = (LinearLayout) findViewById(R.id.officeAddressLayout);
            officeAddressTextView = (TextView) findViewById(R.id.officeAddressTextView);
            homeAddressTV = (TextView) findViewById(R.id.homeAddressTV);
            recentListItemLayout = (LinearLayout) findViewById(R.id.recentLinearLayout);

            // Keeps the keyboard hidden when the screen opens, even though the autocomplete field
            // is present.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // With no stored user, both saved-address rows are hidden and no click listeners are
            // attached to them.
            if (user != null) {
                if (DriverKartAppUtils.isEmpty(user.getHomeaddress())) {
                    homeAddressLayout.setVisibility(View.GONE);
                } else {
                    // If the device geocoder fails, this holds null or an earlier currentLocation
                    // until the web response arrives and replaces it through setResponseData.
                    homeLocation = getLocationFromAddress(user.getHomeaddress(), 38);
                    DriverKartAppUtils.PrintPushMessage("homeLocation =" + homeLocation);
                    homeAddressTV.setText(user.getHomeaddress());
                    homeAddressLayout.setVisibility(View.VISIBLE);
                }

                if (DriverKartAppUtils.isEmpty(user.getOfficeaddress())) {
                    officeAddressLayout.setVisibility(View.GONE);
                } else {
                    officeLocation = getLocationFromAddress(user.getOfficeaddress(), 39);
                    DriverKartAppUtils.PrintPushMessage("officeLocation =" + officeLocation);
                    officeAddressTextView.setText(user.getOfficeaddress());
                    officeAddressLayout.setVisibility(View.VISIBLE);
                }

                // The listener is attached even when the row is GONE; a GONE view takes no taps,
                // so only visible rows navigate.
                homeAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setHomeAddress();
                    }
                });

                officeAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOfficeAddress();
                    }
                });
            } else {
                homeAddressLayout.setVisibility(View.GONE);
                officeAddressLayout.setVisibility(View.GONE);
            }
            // The stored value is a JSON array string. Each entry needs recaddr, and an entry is
            // only shown when it also has lat and lon.
            String recentAddress = preferenceHelper.getRecentSearchList();
            DriverKartAppUtils.PrintPushMessage("recentAddress" + recentAddress);
            // Construct a GoogleApiClient for the {@link Places#GEO_DATA_API} using AutoManage
            // functionality, which automatically sets up the API client to handle Activity lifecycle
            // events. If your activity does not extend FragmentActivity, make sure to call connect()
            // and disconnect() explicitly.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                    .addConnectionCallbacks(this)
                    .build();

            // Retrieve the AutoCompleteTextView that will display Place suggestions.
            AutoCompleteTextView mAutocompleteTextView = (AutoCompleteTextView)
                    findViewById(R.id.placeAutoCompleteTextView);
            // Suggestions start only after three characters are typed.
            mAutocompleteTextView.setThreshold(3);

            // Register a listener that receives callbacks when a suggestion has been selected
            mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);

            // Set up the adapter that will retrieve suggestions from the Places Geo Data API.
            mPlaceArrayAdapter = new PlaceArrayAdapter(this, R.layout.place_list_item,
                    BOUNDS_MOUNTAIN_VIEW, null);
            mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);

            // A malformed stored string is caught here and logged, so the recent list stays empty
            // while the rest of the screen is still set up.
            if (!DriverKartAppUtils.isEmpty(recentAddress)) {
                try {
                    recentJsonArray = new JSONArray(recentAddress);
                    DriverKartAppUtils.PrintPushMessage("recentJsonArray" + recentJsonArray);
                    createScrollLayout();
                } catch (JSONException jex) {
                    AppLog.handleException("dk", jex);
                }
            }

        } catch (Exception ex) {
            // Any other failure during setup is logged, and the steps after it are skipped; the
            // activity stays open.
            AppLog.handleException("dk", ex);
        }
    }

    /**
     * Navigates with the shown office text and officeLocation as "lat,lng". For example, 12.5 and
     * 77.25 become "12.5,77.25". Empty text does nothing, and any exception is logged.
     */
    private void setOfficeAddress() {
        try {
            if (officeAddressTextView.getText().toString().trim().length() > 0) {
                DriverKartAppUtils.PrintPushMessage("office address ++ " + officeAddressTextView.getText().toString());
                gotoMapActivity("" + officeAddressTextView.getText().toString().trim(), officeLocation.latitude + "," + officeLocation.longitude);
            }
        } catch (Exception ex) {
            AppLog.handleException("dk", ex);
        }
    }

    private void setHomeAddress() {
        try {

            DriverKartAppUtils.PrintPushMessage("homeAddressTV.getText().toString() =" + homeAddressTV.getText().toString().trim()
                    + " homeLocation.latitude" + homeLocation.latitude + " homeLocation.longitude" + homeLocation.longitude);

            // Only a found home location navigates, in any hemisphere. Without one the tap is
            // ignored without a message.
            if (homeAddressTV.getText().toString().trim().length() > 0 && homeLocation != null) {
                gotoMapActivity("" + homeAddressTV.getText().toString().trim(), homeLocation.latitude + "," + homeLocation.longitude);
            }


        } catch (Exception ex) {
            AppLog.handleException("dk", ex);
        }
    }

    /**
     * Returns the first geocoder match, or null when there is none. On IOException it starts the
     * web lookup, but that lookup is asynchronous. The value returned then comes from
     * currentLocation as set by an earlier response, or is null; the lookup's answer later sets
     * the home (request code 38) or office (39) location.
     */
    private LatLng getLocationFromAddress(String place, int requestCode) {

        LatLng loc = null;
        Geocoder geocoder = new Geocoder(this);
        try {

            // Asks for at most one match, so only the first result is ever used.
            List<Address> list = geocoder.getFromLocationName(place, 1);

            if (list != null && !list.isEmpty()) {
                loc = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
            }

        } catch (IOException e) {
            getlocfromaddressfromGoogleApi(place, requestCode);
            if (currentLocation != null) {
                loc = currentLocation;
            }
            AppLog.handleException("dk", e);
        }
        return loc;
    }

    /**
     * Request codes 38 and 39 must match the check in onTaskCompleted. The address goes into the
     * URL encoded, so characters such as '#' or '&' stay part of it.
     */
    private void getlocfromaddressfromGoogleApi(String address, int requestCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", DriverKartUserApplication.GOOGLE_API_URL + "geocode/json?address=" + android.net.Uri.encode(address));
        // The response comes back through this activity's onTaskCompleted, carrying the same
        // request code.
        new HttpRequesterWeb(this, map, requestCode, true, this);
    }

    //Callback for fetching place details given the Google Place ID
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {

            // On a failed status nothing navigates; the status is only logged.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(LOG_TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);
            // The Html.fromHtml form that takes a mode flag needs API 24 (N); older versions use
            // the single-argument form. Both branches only build a log message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DriverKartAppUtils.PrintPushMessage("" + Html.fromHtml("" + place.getName(), Html.FROM_HTML_MODE_LEGACY) + Html.fromHtml("" + place.getAddress(), Html.FROM_HTML_MODE_LEGACY) + " LatLon" + Html.fromHtml("" + place.getLatLng(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                DriverKartAppUtils.PrintPushMessage("" + Html.fromHtml("" + place.getName()) + Html.fromHtml("" + place.getAddress()) + " LatLon" + Html.fromHtml("" + place.getLatLng()));
            }

            LatLng latLng = place.getLatLng();
            // Uses the same exit as saved and recent addresses, passing the place's address and
            // its coordinates as "lat,lng".
            gotoMapActivity("" + place.getAddress(), latLng.latitude + "," + latLng.longitude);
        }
    };

    /**
     * Common exit for every selection path. finish() only schedules the end of the activity, so
     * the code below still runs. The preferences are written before the next activity starts, so
     * it can read them when it arrives. The "page" extra picks the target: "SchedulePage" opens
     * ScheduleActivity, any other non-null value opens MainNavigationActivity, and null starts
     * nothing.
     */
    private void gotoMapActivity(String address, String latlong) {

        finish();
        Const.isSearch = true;
        // Pops every entry of this activity's fragment back stack, including the bottom one.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        preferenceHelper.putSearchAddress(address);
        preferenceHelper.putSearchLatLong(latlong);

        String from = getIntent().getExtras().getString("page");

        if (from != null) {

            if ("SchedulePage".equals(from)) {

                Intent intent = new Intent(SearchAreaActivity.this, ScheduleActivity.class);
                intent.putExtra("isSearch", true);
                // CLEAR_TOP together with SINGLE_TOP reuses an instance of the target already in
                // the task, removes the activities above it and delivers this intent to its
                // onNewIntent, instead of creating a second instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SearchAreaActivity.this, MainNavigationActivity.class);
                intent.putExtra("isSearch", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        }

    }

    /**
     * Listener that handles selections from suggestions from the AutoCompleteTextView that
     * displays Place suggestions.
     * Gets the place id of the selected item and issues a request to the Places Geo Data API
     * to retrieve more details about the place.
     *
     * @see GoogleApiClient
     * @see PlaceArrayAdapter
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a AutocompletePrediction from which we
             read the place ID and title.
              */
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            // A null item ends the click without any request.
            if (item != null) {

                final String placeId = String.valueOf(item.placeId);
                Log.i(LOG_TAG, "Selected: " + item.description);

                /*
                 Issue a request to the Places Geo Data API to retrieve a Place object
                 with additional details about the place.
                  */
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, placeId);
                // The result arrives later in mUpdatePlaceDetailsCallback, and that callback does
                // the navigation.
                placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

                Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
            }
        }
    };

    @Override
    public void onConnected(Bundle bundle) {
        // Hands the connected client to the adapter so it can query suggestions;
        // onConnectionSuspended sets it back to null.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        Log.i(LOG_TAG, "Google Places API connected.");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(LOG_TAG, "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
        // Along with the log entry, the user sees the numeric error code in a long toast.
        Toast.makeText(this, "Google Places API connection failed with error code:" + connectionResult.getErrorCode(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onConnectionSuspended(int cause) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String itemText = (String) adapterView.getItemAtPosition(position);
        Toast.makeText(this, itemText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the recent-search rows from recentJsonArray. Removing all views first stops
     * repeated calls from duplicating rows. Each row is tagged with its index. A row without both
     * lat and lon is still added but hidden, so it cannot be tapped. A JSONException, such as an
     * entry that is not an object or lacks recaddr, stops the loop and keeps the rows already
     * added.
     */
    public void createScrollLayout() {
        recentListItemLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {

            if (recentJsonArray != null) {
                for (int i = 0; i < recentJsonArray.length(); i++) {

                    final JSONObject addressObect = recentJsonArray.getJSONObject(i);

                    View listView = inflater.inflate(R.layout.recent_search_item, null);
                    listView.setTag(i);
                    final TextView addressTV = (TextView) listView.findViewById(R.id.addressTV);
                    // String.valueOf shows recaddr whether it is stored as a string or as another
                    // JSON value.
                    addressTV.setText(String.valueOf(addressObect.get("recaddr")));
                    if (addressObect.has("lat") && addressObect.has("lon")) {
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                    }

                    listView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The anonymous listener captures this row's TextView and JSON entry,
                            // so each row navigates with its own data.
                            getData(addressTV, addressObect);
                        }
                    });
                    recentListItemLayout.addView(listView);
                }
            }
        } catch (JSONException jex) {
            AppLog.handleException("dk", jex);
        }
    }

    /**
     * Builds "lat,lng" from the entry's stored values through toString, so it works whether they
     * are numbers or strings. A missing key throws JSONException, which is logged, and nothing
     * navigates.
     */
    private void getData(TextView addressTV, JSONObject addressObect) {
        try {
            gotoMapActivity(addressTV.getText().toString().trim(), addressObect.get("lat").toString() + "," + addressObect.get("lon").toString());

        } catch (JSONException jex) {
            AppLog.handleException("dk", jex);
        }
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {

        // Only responses to the geocode requests (code 38 home, 39 office) whose status is "OK" are used.
        if (requestCode == 38 || requestCode == 39) {
            try {

                JSONObject jsonobject = new JSONObject(result);
                // The status is compared with equals, so only the exact string "OK" passes; a
                // missing status throws and is logged.
                if (result != null && "OK".equals(jsonobject.get("status"))) {
                    JSONArray jarray = jsonobject.getJSONArray("results");
                    setResponseData(jarray, requestCode);
                }
            } catch (JSONException e) {
                AppLog.handleException("dk", e);
            }
        }

    }


    /**
     * Takes results[0].geometry.location only, as the home (38) or office (39) location. An empty
     * array leaves currentLocation unchanged.
     */
    private void setResponseData(JSONArray jarray, int requestCode) {

        if (jarray.length() > 0) {

            try {
                JSONObject firstResult, geometry, location;
                firstResult = jarray.getJSONObject(0);
                geometry = firstResult.getJSONObject("geometry");
                location = geometry.getJSONObject("location");
                // Every successful response overwrites the shared currentLocation, whichever
                // address it belongs to.
                currentLocation = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                // Any code other than 38 is treated as office; onTaskCompleted only passes 38 or
                // 39.
                if (requestCode == 38) {
                    homeLocation = currentLocation;
                } else {
                    officeLocation = currentLocation;
                }
            } catch (JSONException jex) {
                AppLog.handleException("dk", jex);
            }
        }

    }
}
