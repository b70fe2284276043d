/*
 * Runs a started Android service that tracks the device location and records which configured city
 * it is in. onCreate loads a city list from the subscription.json asset, reads the user id and
 * token from preferences and builds a Google API client for fused location. Each start schedules
 * pollLocation, which connects the client if needed and passes the latest location to
 * updateLocationService. That method stores the coordinates and a city name in preferences. Once
 * the client connects, onConnected asks for updates every 3 s, and the listener overwrites
 * currentLocation, currentLat, currentLng and latlong, the state the poll reads.
 */
package com.eltatra.app.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.eltatra.app.maputils.GPSTracker;
import com.eltatra.app.models.Subscription;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both client callback interfaces itself, so connection results arrive in onConnected,
 * onConnectionSuspended and onConnectionFailed below.
 */
public class LocationUpdateService    extends
        IntentService implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
        {

    private static final String TAG = "USER_LOCATION" ;
    /**
     * Created with the service, so posted runnables run on the looper of the constructing thread;
     * onDestroy removes pending polls from it.
     */
    private final Handler handler = new Handler();
    public static String address ;
    Context ctx ;
    Subscription subscriptionT;
    Location currentLocation;
    /**
     * Read once in onCreate from preferences; later changes there are not seen until the service
     * is created again.
     */
    private String token,id;
    private LocationListener locationListener;
    public String city = "";
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    GPSTracker gpsTracker;
    /**
     * Start at 0,0 and are overwritten by updateLocation or the listener; updateLocationService
     * measures distances from these fields, not from currentLocation.
     */
    private double currentLat=0,currentLng=0;
    LatLng latlong;
    private PreferenceHelper preferenceHelper;

    /**
     * Rebuilt on each pass of updateLocationService: cleared, then given one distance per city
     * checked, stopping at the first match.
     */
    List<Float> distanceArray = new ArrayList<>();

    public LocationUpdateService()
    {
        super("");
    }

    /**
     * Picks a city in list order: stops at the first city whose distance to currentLat/currentLng
     * is under its meters radius, otherwise the first city's name stays stored. Example with radii
     * 5000 and 8000 and distances 9000 and 4000: city 0 is stored as a fallback, then city 1
     * matches and the loop breaks.
     */
    void updateLocationService() {

        // Written before the city check, so the stored coordinates change on every pass even when
        // no city matches.
        preferenceHelper.putWalkerLatitude(String.valueOf(currentLat));
        preferenceHelper.putWalkerLongitude(String.valueOf(currentLng));
        preferenceHelper
                .getWalkerLatitude();

        // Dereferences currentLocation; updateLocation only calls this method after a null check.
        AppLog.Log("dk", "currentLocation.getLongitude() ------" + currentLocation.getLongitude()+ "   lat  "+ currentLocation.getLatitude());
        AppLog.Log("dk", "preferenceHelper.getWalkerLongitude() ------" + preferenceHelper.getWalkerLongitude()+ "   lat  "+preferenceHelper.getWalkerLatitude());

        AppLog.Log("dk", "subscriptionT.cityList.size()"  +  subscriptionT.cityList.size());
        if( preferenceHelper.getWalkerLatitude() !=null && preferenceHelper.getWalkerLongitude() !=null){

            distanceArray.clear();
            if(!subscriptionT.cityList.isEmpty()){

                int cityPosition;
                // The earliest city whose radius contains the point wins, even if a later city is
                // closer.
                for(cityPosition =0;  cityPosition< subscriptionT.cityList.size(); cityPosition ++){
                    float[] results = new float[1];

                     String latitude = subscriptionT.cityList.get(cityPosition).latitude;
                     String longitude =subscriptionT.cityList.get(cityPosition).longitude;

                    // City first, user second; the distance is the same in both orders and
                    // results[0] receives it in meters.
                    Location.distanceBetween(Double.parseDouble(latitude),
                            Double.parseDouble(longitude),
                            currentLat,
                            currentLng, results);

                    float distanceInMeters = results[0];
                    distanceArray.add(distanceInMeters);
                     // The limit comes from each city's meters string, not a fixed 30 km. A
                     // non-numeric meters, latitude or longitude value throws
                     // NumberFormatException, which the catch in pollLocation handles.
                     boolean isWithinCityRadius = distanceInMeters < Float.parseFloat(subscriptionT.cityList.get(cityPosition).meters);

                    AppLog.Log("dk","User lat long "+currentLat + " ,"+ currentLng+" isWithinCityRadius = "+isWithinCityRadius
                            +" cityPosition="+cityPosition);


                    if(isWithinCityRadius) {

                        preferenceHelper.setCityName(subscriptionT.cityList.get(cityPosition).cityName);
                        break;

                    }

                    else{

                        // Fall back to the first city until a closer one matches
                        if(!subscriptionT.cityList.isEmpty()){

                            preferenceHelper.setCityName(subscriptionT.cityList.get(0).cityName);

                        }


                    }
                }
            }

            try {

                AppLog.Log("dk", "currentLocation = id " + id+" latlong"+latlong);
            }catch (Exception e){


                AppLog.handleException("DK", e);

            }

            // latlong is only assigned by the listener, so this block runs only after at least one
            // fused update has arrived.
            if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token) && latlong!=null){


                String  lati = String.valueOf(latlong.latitude) ;
                String  longi = String.valueOf(latlong.longitude) ;
                AppLog.Log("dk","lat lon "+lati+longi);

            }

        }else{

            // With no stored coordinates, defaults to the first city when the list is not empty.
            if(!subscriptionT.cityList.isEmpty()){

                preferenceHelper.setCityName(subscriptionT.cityList.get(0).cityName);

            }



        }

    }

    @Override
    public IBinder onBind(Intent arg0) {

        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        boolean stopservice = false;
        if (intent != null)
            stopservice = intent.getBooleanExtra("stopservice", false);

        AppLog.Log("dk", "stopservice " + stopservice);

        locationListener=new LocationListener();
        if (!mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.connect();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start adds another delayed poll, so starting twice runs two independent poll
        // chains; START_STICKY asks the system to recreate the service after it is killed.
        handleStart(intent, startId);

        return START_STICKY;
    } // end onStartCommand

    @Override
    public void onStart(Intent intent, int startId) {
        handleStart(intent, startId);
    }

    void handleStart(Intent intent, int startId) {


        // The first poll runs 50,000 ms (50 s) after a start; later polls are scheduled by the
        // runnable itself.
        handler.postDelayed(pollLocation, 50000);

    } // end handleStart

    @Override
    public void onCreate() {
        super.onCreate();

      // preferenceHelper receives the service itself as its context; ctx is then replaced with the
      // application context, which GPSTracker receives.
      ctx = this;
        preferenceHelper = new PreferenceHelper(ctx);
        ctx = getApplicationContext();



        GsonBuilder gsonBUilder = new GsonBuilder();
        Gson gson = gsonBUilder.create();

        // On a read failure loadJSONFromAsset returns null, and Gson's fromJson returns null for
        // null input, so subscriptionT is then null.
        subscriptionT = gson.fromJson(loadJSONFromAsset("subscription.json"), Subscription.class);

        id = preferenceHelper.getUserId();
        token = preferenceHelper.getSessionToken();

        mLocationRequest = new LocationRequest();

        locationListener=new LocationListener();
        // Only built here; connect is called later by pollLocation or onHandleIntent, and
        // onConnected then requests the updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        gpsTracker = new GPSTracker(ctx);
        // Seeds currentLocation from GPSTracker's static location so a poll can run before the
        // first fused update; if that is null, updateLocation skips the pass.
        currentLocation = GPSTracker.location;

    }

    /**
     * Each run connects the client if needed and processes the latest location, and it always
     * reposts itself, even after an exception.
     */
    private Runnable pollLocation = new Runnable() {
        @Override
        public void run() {
            try {

                if (!mGoogleApiClient.isConnected())
                {
                    mGoogleApiClient.connect();
                }
                updateLocation();


            } catch (Exception e) {
                AppLog.handleException("DK", e);

            }
            // 5 * 100000 = 500,000 ms between polls, about 8 min 20 s.
            handler.postDelayed(this, 5 * 100000);
        }
    };



    /**
     * Reads the asset with one read into a buffer sized by available(), decodes it as UTF-8, and
     * returns null on IOException.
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
            AppLog.handleException("DK", ex);
            return null;
        }
        return json;

    }



    /**
     * Copies currentLocation into the fields updateLocationService measures from, and skips the
     * pass when no location is known.
     */
    private void updateLocation() {

        if(currentLocation !=null
                ) {
            currentLat = currentLocation.getLatitude();
            currentLng = currentLocation.getLongitude();

            updateLocationService();

        }
    }



    /**
     * Removes updates, disconnects and stops the service, which then goes through onDestroy.
     */
    public void stopLocationUpdates()
    {

        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        stopSelf();



    }

    @Override
    public void onDestroy() {
        // Ends the poll chain, the location updates and the client with the service.
        handler.removeCallbacks(pollLocation);
        // Updates are removed only while the client is connected, since the fused API needs a
        // connected client.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onLocationChanged: "+connectionResult);

    }

    @Override
    public void onConnected(Bundle arg0) {


        // Each connection builds a new request for updates every 3,000 ms at balanced power
        // accuracy, replacing the one from onCreate.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(3 * 1000);
        mLocationRequest.setFastestInterval(3 * 1000);
        startLocationUpates();

    }


    private void startLocationUpates() {

        // Either fine or coarse permission is enough; with neither, no updates are requested and
        // polls keep the last location they have.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
        }

    }
    @Override
    public void onConnectionSuspended(int arg0) {
        Log.e(TAG, "onLocationChanged: ");
    }

    private class LocationListener implements com.google.android.gms.location.LocationListener
    {

        public LocationListener ()
        {
            Log.e(TAG, "onLocation Changed");
        }

        @Override
        public void onLocationChanged(Location location)
        {
            Log.e(TAG, "onLocation Changed: location "+location);
            // A null location falls back to GPSTracker's static value and leaves currentLat,
            // currentLng and latlong unchanged.
            if(location!=null)
            {

                currentLocation=location;
                currentLat=currentLocation.getLatitude();
                currentLng=currentLocation.getLongitude();
                latlong = new LatLng(currentLat, currentLng);

            }else {
                currentLocation = GPSTracker.location;
            }
        }
    }

}
