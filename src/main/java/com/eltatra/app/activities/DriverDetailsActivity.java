/*
 * Shows the signed-in owner's driver details and a map with the pickup point and the driver's
 * position, and lets the user contact the driver, refresh tracking or go to booking. On create, a
 * full request (driverTrackingService, then trackingResponse, then showDriverDetails) fills in the
 * name, licence, rating, photo, phone and pickup address. A timer repeats a lighter request
 * (trackingService, then setTrackingData, then showMap) that only moves the markers. Both paths
 * post the owner id to the same tracking endpoint and store the parsed coordinates in shared
 * fields. showPickUpAndDriverMarkers then draws those coordinates on the map saved in onMapReady,
 * and onDestroy cancels the timer.
 */
package com.eltatra.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.DriverDetails;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.CircularImageView;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.URL;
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

/**
 * Serves as its own map-ready callback and as the click listener for the contact, track and book
 * buttons.
 */
public class DriverDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    TextView driverName, licNo, rating, pickUpAddress;
    CircularImageView driverimage;
    PreferenceHelper preferenceHelper;
    Toolbar toolbar;
    /**
     * Holds the last parsed tracking reply; each successful reply replaces it, and an empty
     * instance is held until the first one arrives.
     */
    DriverDetails driverDetailsPojo = new DriverDetails();
    /**
     * Written by both response parsers and read by showPickUpAndDriverMarkers, where a value of
     * zero or below counts as missing.
     */
    double pickUpLat, pickUpLon, driverLatitude, driverLongitude;
    ImageView ratingSymbol;
    private GoogleMap mgoogleMap;
    /**
     * Formats decimal ratings to one place, e.g. 4.66 becomes 4.7.
     */
    final DecimalFormat df = new DecimalFormat("0.0");
    Button contactButn, trackButn, bookButn;
    RelativeLayout progressBar;
    LinearLayout driverDetailsLL;
    /**
     * pickUpAddressMap becomes the title of the pickup marker and stays null until a full response
     * has been shown; driverNumber stays null until then too.
     */
    String driverNumber,pickUpAddressMap;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_details);
        init();
        // The map loads asynchronously, and onMapReady stores it for later drawing.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.driverMapView);
        mapFragment.getMapAsync(this);
        setSupportActionBar(toolbar);
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The toolbar's up arrow simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Track starts highlighted, to match the tracking request that starts just below.
        trackButn.setBackgroundResource(R.drawable.track_clicked);
        bookButn.setOnClickListener(this);
        contactButn.setOnClickListener(this);
        trackButn.setOnClickListener(this);

        // Full load with a spinner and toasts; this is the request that fills the detail card.
        driverTrackingService();

        // Refresh the driver position every seven minutes
        timer = new Timer();
        // The start delay of 0 makes the first poll fire at once, alongside the full load above,
        // and the period is 1000*60*7 = 420000 ms. TimerTask runs on the Timer's own thread, not
        // the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                trackingService();
            }
        }, 0, 1000 * 60 * 7);
    }

    /**
     * Looks up every view used later, so it must run after setContentView and before any listener
     * or request touches these fields.
     */
    public void init() {
        preferenceHelper = new PreferenceHelper(this);
        toolbar = findViewById(R.id.driverToolbar);
        driverDetailsLL=findViewById(R.id.driverDetailsLL);
        contactButn = findViewById(R.id.contactButton);
        trackButn = findViewById(R.id.trackButn);
        bookButn = findViewById(R.id.bookButn);
        driverName = findViewById(R.id.driverNameTV);
        licNo = findViewById(R.id.licNoTV);
        rating = findViewById(R.id.ratingNumber);
        ratingSymbol = findViewById(R.id.ratingSymbol);
        driverimage = findViewById(R.id.circularImage);
        pickUpAddress = findViewById(R.id.pickupTV);
        progressBar=findViewById(R.id.verifyOTPPageLoading);
    }

    /**
     * Builds a new dialog on each call; onClick only calls it when driverNumber is non-empty.
     */
    public void showDriverSupport() {
        final Dialog supportDialog = new Dialog(DriverDetailsActivity.this);
        supportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportDialog.setContentView(R.layout.driver_call);
        supportDialog.setCancelable(true);
        supportDialog.setCanceledOnTouchOutside(true);
        // Copies the window's current attributes, then sets full screen width and a height that
        // fits the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = supportDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // The transparent window background leaves only the layout's own drawing visible.
        supportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView supportNumber = supportDialog.findViewById(R.id.supportNumber);
        LinearLayout callLayout = supportDialog.findViewById(R.id.callLayout);
        Button callSupportIV = supportDialog.findViewById(R.id.callSupportIV);
        // Leaves the layout's default text in place when there is no number.
        if (driverNumber != null && !TextUtils.isEmpty(driverNumber)) {
            supportNumber.setText(driverNumber);
        }
        // The call button and the whole call row both dismiss the dialog and dial the driver; they
        // differ only in the order of the two steps.
        callSupportIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDialog.dismiss();
                DriverKartAppUtils.call(DriverDetailsActivity.this, driverNumber);
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverKartAppUtils.call(DriverDetailsActivity.this, driverNumber);
                supportDialog.dismiss();
            }
        });
        Button cancelCustomerButton = supportDialog.findViewById(R.id.cancelCustomerButton);
        // The label reads Close on API 23 and above and Call below that. Either way the button
        // dismisses the dialog; only the Call label also dials the driver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cancelCustomerButton.setText(getResources().getString(R.string.close));
        } else {
            cancelCustomerButton.setText(getResources().getString(R.string.call));
        }
        cancelCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDialog.dismiss();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    DriverKartAppUtils.call(DriverDetailsActivity.this, driverNumber);
                }
            }
        });
        supportDialog.show();
    }

    /**
     * Needs a connection; without one it hides the spinner, shows a toast and sends nothing.
     */
    public void driverTrackingService() {

        if (!ConnectionDetector.isConnectingToInternet(this)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("ownerid", preferenceHelper.getUserId());
        // The body is the JSON object {"ownerid": stored user id}, sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
        Call<String> call = RetroClient.getRetroClient().create(API.class).trackService(body);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // changed directly.
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                progressBar.setVisibility(View.GONE);
                String result = response.body();

                AppLog.Log("tracking_response ", result);
                // An error status or an empty body shows a generic toast and leaves the screen as
                // it was.
                if (!response.isSuccessful() || result == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.response_false), Toast.LENGTH_SHORT).show();
                    return;
                }
                trackingResponse(result);
            }

            @Override
            public void onFailure(Call<String> call, final Throwable t) {
               // A failure only hides the spinner; no message reaches the user.
               progressBar.setVisibility(View.GONE);
                t.getLocalizedMessage();
            }
        });
    }

    /**
     * Parses the full reply. When success is the string true, it reads the pickup coordinates,
     * maps the whole reply onto DriverDetails with Gson and shows the card; otherwise it shows the
     * server's message in a toast.
     */
    private void trackingResponse(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);

            String success = jsonObject.getString("success");
            if ("true".equals(success)) {

        // The coordinates arrive as strings. A missing or non-numeric value throws into the catch
        // below, and if only pick_lon fails, pickUpLat has already been updated.
        pickUpLat = Double.parseDouble(jsonObject.getString("pickup_lat"));
       pickUpLon = Double.parseDouble(jsonObject.getString("pick_lon"));
        Gson gson = new GsonBuilder().create();
        // Gson reads the same reply into the typed model; driver_details is expected in it, since
        // the check below calls isEmpty on it.
        driverDetailsPojo = gson.fromJson(result, DriverDetails.class);

        // The card is shown only when the list has at least one entry; otherwise it is hidden.
        if(driverDetailsPojo!=null && !driverDetailsPojo.driver_details.isEmpty())
        {
       // The same address fills both the visible pickup text and the pickup marker title.
       pickUpAddress.setText(jsonObject.getString("pickup_address"));
            pickUpAddressMap = jsonObject.getString("pickup_address");
            driverDetailsLL.setVisibility(View.VISIBLE);
            showDriverDetails(driverDetailsPojo);

        }
        else {
            driverDetailsLL.setVisibility(View.GONE);
        }


            }
        else {
            Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
        }


        } catch (Exception e) {
            // Any JSON, number or Gson error ends parsing here, and views that were already
            // updated keep their new values.
            AppLog.handleException("dk",e);
        }
    }


    /**
     * Loops over every entry but writes to the same views, so the last non-null entry is what
     * stays on screen; the markers are redrawn for each entry.
     */
    private void showDriverDetails(DriverDetails driverDetailsPojo) {

        for (int i = 0; i < driverDetailsPojo.driver_details.size(); i++) {
            if (driverDetailsPojo.driver_details.get(i) != null) {
                driverName.setText(driverDetailsPojo.driver_details.get(i).getFirst_name());
                licNo.setText(driverDetailsPojo.driver_details.get(i).getLicense());
                // Ratings without a decimal point are shown as sent, e.g. "4"; ratings with one
                // are parsed and rounded to one place, e.g. "4.666" becomes "4.7".
                if (!driverDetailsPojo.driver_details.get(i).getRatings().contains(".")) {
                    rating.setText(driverDetailsPojo.driver_details.get(i).getRatings());

                } else {
                    double ratingValue = Double.parseDouble((driverDetailsPojo.driver_details.get(i).getRatings()));

                    rating.setText(df.format(ratingValue));
                }
                // This is shown in the contact dialog, and its call buttons dial it.
                driverNumber = driverDetailsPojo.driver_details.get(i).getPhone();
                // The IOException is caught here so that a bad photo does not skip the location
                // update below. A malformed URL throws before putDriverName, so the name is not
                // stored in that case. AQuery downloads the photo off the main thread.
                try {

                    URL url = new URL(driverDetailsPojo.driver_details.get(i).getPhoto());
                    preferenceHelper.putDriverName(driverDetailsPojo.driver_details.get(i).getFirst_name());
                    new AQuery(DriverDetailsActivity.this).id(driverimage).image(url.toString());
                } catch (IOException e) {
                    AppLog.handleException("dk",e);
                }

                // Double.valueOf throws on a missing or non-numeric value, which stops the loop
                // and ends up in trackingResponse's catch.
                driverLatitude = Double.valueOf(driverDetailsPojo.driver_details.get(i).getLat());
                driverLongitude = Double.valueOf(driverDetailsPojo.driver_details.get(i).getLon());

                showPickUpAndDriverMarkers(pickUpLat, pickUpLon, driverLatitude, driverLongitude);
            }

        }
    }

    /**
     * Quiet poll used by the timer and by the track button: it shows no spinner, and only the
     * no-network case shows a message, through DriverKartAppUtils.
     */
    public void trackingService() {
        if (!DriverKartAppUtils.isNetworkAvailable(this)) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.no_internet), this);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ownerid", preferenceHelper.getUserId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
        Call<String> call = RetroClient.getRetroClient().create(API.class).trackService(body);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // Same request as driverTrackingService, but errors and empty bodies are dropped
                // without notice.
                String result = response.body();

                AppLog.Log("tracking response ", result);
                if (!response.isSuccessful() || result == null) {
                    return;
                }
                setTrackingData(result);
            }

            @Override
            public void onFailure(Call<String> call, final Throwable t) {
                t.getLocalizedMessage();

            }
        });

    }

    /**
     * Works like trackingResponse but leaves the text fields, driverNumber and the pickup title
     * alone, and shows nothing when success is not true.
     */
    private void setTrackingData(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);

            String success = jsonObject.getString("success");
            if ("true".equals(success)) {

        pickUpLat = Double.parseDouble(jsonObject.getString("pickup_lat"));
        pickUpLon = Double.parseDouble(jsonObject.getString("pick_lon"));
        Gson gson = new GsonBuilder().create();
        driverDetailsPojo = gson.fromJson(result, DriverDetails.class);

        if(driverDetailsPojo!=null && !driverDetailsPojo.driver_details.isEmpty())
        {
            driverDetailsLL.setVisibility(View.VISIBLE);
            showMap(driverDetailsPojo);
        }
        else {
            driverDetailsLL.setVisibility(View.GONE);
        }


            }

        } catch (Exception e) {
            AppLog.handleException("dk",e);
        }

    }

    /**
     * Takes the position from the first driver entry and redraws it together with the stored
     * pickup coordinates.
     */
    private void showMap(DriverDetails driverDetailsPojo) {

        for (int i = 0; i < driverDetailsPojo.driver_details.size(); i++) {

            if (driverDetailsPojo.driver_details.get(0) != null) {

                driverLatitude = Double.valueOf(driverDetailsPojo.driver_details.get(0).getLat());
                driverLongitude = Double.valueOf(driverDetailsPojo.driver_details.get(0).getLon());

                showPickUpAndDriverMarkers(pickUpLat, pickUpLon, driverLatitude, driverLongitude);
            }
        }
    }

    /**
     * Picks one of four cases by which points have both coordinates above zero: both points give
     * two markers with the camera on the driver; then the driver alone; then the pickup alone; and
     * neither gives a not-found toast. For example, pickup (12.97, 77.59) with the driver at (0,
     * 0) takes the pickup-only case.
     */
    public void showPickUpAndDriverMarkers(double latitude, double longitude, double driverLat, double driverLon) {

        if (latitude > 0.0 && longitude > 0.0 && driverLat > 0.0 && driverLon > 0.0) {


            MarkerOptions pickUpMarker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(pickUpAddressMap);
            MarkerOptions driverMarker = new MarkerOptions().position(new LatLng(driverLat, driverLon)).title(getResources().getString(R.string.driver_location));

            pickUpMarker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_small_marker));
            driverMarker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_location_marker));


            // Clearing first removes the previous poll's markers, so each refresh shows only the
            // latest positions.
            mgoogleMap.clear();
            mgoogleMap.addMarker(pickUpMarker);
            mgoogleMap.addMarker(driverMarker);

            // Animates from the current view to zoom 14, centred on the driver.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(driverLat, driverLon)).zoom(14).build();
            mgoogleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

        } else if (driverLat > 0.0 && driverLon > 0.0) {

            MarkerOptions driverMarker = new MarkerOptions().position(new LatLng(driverLat, driverLon)).title(getResources().getString(R.string.driver_location));

            driverMarker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_location_marker));


            mgoogleMap.clear();

            mgoogleMap.addMarker(driverMarker);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(driverLat, driverLon)).zoom(14).build();
            mgoogleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

        } else if (latitude > 0.0 && longitude > 0.0) {

            MarkerOptions pickUpMarker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(pickUpAddressMap);


            pickUpMarker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_small_marker));


            mgoogleMap.clear();
            mgoogleMap.addMarker(pickUpMarker);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(14).build();
            mgoogleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.address_not_found), Toast.LENGTH_SHORT).show();
        }

        // Applied on every call, including the not-found case.
        mgoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // showPickUpAndDriverMarkers draws on this reference, so it only works after the map has
        // reported ready.
        mgoogleMap = googleMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling so that no request starts after the screen is gone.
        timer.cancel();
    }

    /**
     * Each branch marks the tapped button by swapping all three backgrounds to their clicked or
     * plain drawables.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contactButton) {
            bookButn.setBackgroundResource(R.drawable.book);
            trackButn.setBackgroundResource(R.drawable.track);
            contactButn.setBackgroundResource(R.drawable.contact_clicked);
            if (driverNumber != null && !TextUtils.isEmpty(driverNumber)) {
                showDriverSupport();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.driver_number_not_available), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.trackButn) {
            bookButn.setBackgroundResource(R.drawable.book);
            contactButn.setBackgroundResource(R.drawable.contact);
            trackButn.setBackgroundResource(R.drawable.track_clicked);
            // Requests a fresh position at once, outside the timer's cycle.
            trackingService();
        } else if (v.getId() == R.id.bookButn) {
            bookButn.setBackgroundResource(R.drawable.book_clicked);
            contactButn.setBackgroundResource(R.drawable.contact);
            trackButn.setBackgroundResource(R.drawable.track);
            // Opens the main navigation screen on top of this one without finishing it.
            Intent intent = new Intent(this, MainNavigationActivity.class);
            startActivity(intent);
        }
    }
}
