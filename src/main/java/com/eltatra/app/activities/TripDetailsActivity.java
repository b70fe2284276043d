/*
 * Displays one completed trip, received as a serialized TripsCompleted extra: the driver's name
 * and photo, the fare, promo and wallet amounts, the payment and transmission labels, start and
 * end times, and a map marker at the trip's coordinates. onCreate reads the extra and calls
 * initView. initView binds the views, starts the asynchronous map load, applies the rupee typeface
 * and calls setData. setData fills the text fields and stores latitude and longitude, which
 * onMapReady later reads to place the marker. Tapping the call button or touching the call layout
 * opens the dialer with the trip's phone number.
 */
package com.eltatra.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.models.TripsCompleted;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

public class TripDetailsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, OnMapReadyCallback {

    TripsCompleted tripsCompleted;
    AQuery aQuery;
    ImageOptions imageOptions;
    TextView timeValueTextView, transmissionTextView, locationTextView;
    TextView mobileNoTextView, timeTextView, addressTextView, totalTextView;
    TextView driverNameValueTextView, driverIdTextView, tripTimeTextView, rideStatusTextView;
    TextView totalValue, tripTime, promoValue, promoTextView;
    TextView totalPaidTextView, totalPaidValue;
    TextView transmissionTypeTextView, paymentTypeVal, walletValue;
    ImageView driverImageView;
    ImageButton callImageButton;
    String driverImageData;
    LinearLayout paidLayout, totalLayout, promoLayout, callDriverLayout, driverDetailsLayout, buttonLayout;
    TextView tripTypeTV, tripCategoryTV, tripStartTimeTextValue, tripEndTimeTextValue, titleTextView;
    Toolbar mToolbar;
    /**
     * Stay 0 when no trip was passed in, which makes onMapReady skip the marker.
     */
    double latitude;
    double longitude;
    /**
     * Formats every amount with exactly two decimals, for example 250 becomes "250.00" and 99.5
     * becomes "99.50".
     */
    final DecimalFormat dh = new DecimalFormat("0.00");
    private final static int PERMISSION_ALL = 0;
    /**
     * Holds only CALL_PHONE, requested with code PERMISSION_ALL both at startup and from
     * callDriver when it is not granted.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CALL_PHONE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        try {
            // Yields null when the extra is absent; setData checks for that and then fills
            // nothing.
            tripsCompleted = (TripsCompleted) getIntent().getSerializableExtra("trip_completed");
            initView();
            // Asks for the call permission up front so that later calls from this screen can
            // already have it.
            if (!DriverKartAppUtils.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
        } catch (Exception e) {
            // Any exception thrown during setup lands here, for example a non-numeric lat, lon,
            // totalbill or promovalue string in Double.parseDouble. Setup stops at that point, and
            // views not yet filled keep their layout defaults.
            AppLog.handleException("DK_User", e);
        }
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        rideStatusTextView = (TextView) findViewById(R.id.rideStatusTextView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady uses the latitude and longitude fields that
        // setData stores.
        mapFragment.getMapAsync(this);
        setSupportActionBar(mToolbar);
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        }
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleTextView.setText(getResources().getString(R.string.trip_details));
        titleTextView.setSingleLine(false);
        tripTime = (TextView) findViewById(R.id.tripTime);
        tripTypeTV = (TextView) findViewById(R.id.tripTypeTV);
        driverIdTextView = (TextView) findViewById(R.id.driverIdTextView);
        tripTimeTextView = (TextView) findViewById(R.id.toatlaTripSpanLable);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        mobileNoTextView = (TextView) findViewById(R.id.mobileNoTextView);
        transmissionTextView = (TextView) findViewById(R.id.transmissionTextView);
        timeValueTextView = (TextView) findViewById(R.id.timeValueTextView);
        driverNameValueTextView = (TextView) findViewById(R.id.driverNameValueTextView);
        driverImageView = (ImageView) findViewById(R.id.driverImageView);
        callImageButton = (ImageButton) findViewById(R.id.callImageButton);
        paymentTypeVal = (TextView) findViewById(R.id.paymentTypeVal);
        tripCategoryTV = (TextView) findViewById(R.id.tripCategoryValueTextView);
        aQuery = new AQuery(this);
        imageOptions = new ImageOptions();
        imageOptions.memCache = true;
        imageOptions.fileCache = true;
        // These options are not passed to the image request in setDriverImageAndAmounts, which
        // uses its own arguments.
        imageOptions.targetWidth = 100;
        imageOptions.fallback = R.drawable.default_user;
        totalTextView = (TextView) findViewById(R.id.totalTextView);
        totalValue = (TextView) findViewById(R.id.totalValue);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        locationTextView = (TextView) findViewById(R.id.locationTextView);
        transmissionTypeTextView = (TextView) findViewById(R.id.transmissionTypeTextView);
        rideStatusTextView = (TextView) findViewById(R.id.rideStatusTextView);

        totalPaidTextView = (TextView) findViewById(R.id.totalPaidTextView);
        totalPaidValue = (TextView) findViewById(R.id.totalPaidValue);

        tripStartTimeTextValue = (TextView) findViewById(R.id.tripStartTimeTextValue);
        tripEndTimeTextValue = (TextView) findViewById(R.id.tripEndTimeTextValue);
        promoTextView = (TextView) findViewById(R.id.promoTextView);
        promoValue = (TextView) findViewById(R.id.promoValue);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        paidLayout = (LinearLayout) findViewById(R.id.paidLayout);
        totalLayout = (LinearLayout) findViewById(R.id.totalLayout);
        promoLayout = (LinearLayout) findViewById(R.id.promoLayout);
        callDriverLayout = (LinearLayout) findViewById(R.id.callDriverLayout);
        driverDetailsLayout = (LinearLayout) findViewById(R.id.driverDetailsLayout);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        walletValue = (TextView) findViewById(R.id.walletValue);

        driverImageView.setOnClickListener(this);
        callImageButton.setOnClickListener(this);
        // The image stays hidden until setDriverImageAndAmounts makes it visible, whether or not a
        // driver image URL exists.
        driverImageView.setVisibility(View.GONE);

        callDriverLayout.setVisibility(View.GONE);
        callDriverLayout.setOnTouchListener(this);
        setFont();
        // Runs after setFont, so the rupee typeface is already applied when the amounts are
        // written.
        setData();
    }

    /**
     * Function to set data to Views
     */
    private void setData() {
        // Without a trip, every view keeps its layout default and the coordinates stay 0.
        if (tripsCompleted != null) {
            DriverKartAppUtils.PrintPushMessage("In TripDetails =" + tripsCompleted.trip_description);
            if (!TextUtils.isEmpty(tripsCompleted.requestid)) {
                tripTypeTV.setText("Trip ID : " + tripsCompleted.requestid);
                tripTypeTV.setVisibility(View.VISIBLE);
            } else {
                tripTypeTV.setVisibility(View.GONE);
            }
            mobileNoTextView.setText(tripsCompleted.phone);
            rideStatusTextView.setText(tripsCompleted.trip_description);
            // An empty latitude or longitude is replaced by a fixed default pair, so the map still
            // gets a marker; a present but malformed value throws and is caught in onCreate.
            if (!TextUtils.isEmpty(tripsCompleted.lat) && null != tripsCompleted.lat) {
                latitude = Double.parseDouble(tripsCompleted.lat);
            } else {
                latitude = 13.0827;
            }
            if (!TextUtils.isEmpty(tripsCompleted.lon) && null != tripsCompleted.lon) {
                longitude = Double.parseDouble(tripsCompleted.lon);
            } else {
                longitude = 80.2707;
            }
            String output = tripsCompleted.drivername;
            if (!TextUtils.isEmpty(output)) {
                // Upper-cases only the first character and leaves the rest as sent, e.g. "abc
                // kumar" becomes "Abc kumar".
                output = output.substring(0, 1).toUpperCase() + output.substring(1);
            }
            driverNameValueTextView.setText(output);
            if (!TextUtils.isEmpty(tripsCompleted.traveltime) && null != tripsCompleted.traveltime) {
                tripTime.setText(tripsCompleted.traveltime);
            }
            setDriverImageAndAmounts();
            setTripInfo();
        }
    }

    private void setDriverImageAndAmounts() {
        // With an image URL, the photo is fetched through AQuery into the view by id; without one,
        // the default user drawable is shown instead.
        if (!TextUtils.isEmpty(tripsCompleted.driverimage) && tripsCompleted.driverimage != null) {
            // Arguments: memory cache, file cache, target width 200, no fallback resource. The
            // callback records the cached file path in driverImageData; a failed download has none.
            aQuery.id(R.id.driverImageView).image(tripsCompleted.driverimage, true, true, 200, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (url != null && !"".equals(url) && aQuery.getCachedFile(url) != null) {
                        driverImageData = aQuery.getCachedFile(url).getPath();
                        iv.setImageBitmap(bm);
                    }
                }
            });
        } else {
            driverImageView.setImageResource(R.drawable.default_user);
        }
        // Runs after both branches, so the image view is always shown once a trip exists, even
        // while the download is pending or after it fails.
        driverImageView.setVisibility(View.VISIBLE);
        // Both the total and the paid value start as the bill amount; the promo step below may
        // raise only the total.
        if (!(DriverKartAppUtils.isEmpty(tripsCompleted.totalbill))) {
            double billAmt = Double.parseDouble(tripsCompleted.totalbill);
            String billAmount = dh.format(billAmt);
            totalValue.setText(getResources().getString(R.string.rs_symbol) + " " + billAmount);
            totalPaidValue.setText(getResources().getString(R.string.rs_symbol) + " " + billAmount);
        }
        if (!TextUtils.isEmpty(tripsCompleted.promovalue) && null != tripsCompleted.promovalue) {
            // A positive promo is added back onto the displayed total while the paid value keeps
            // the bill. For example, totalbill "200" with promovalue "50" shows 250.00 as the
            // total and 200.00 as paid. A zero or negative promo hides the promo row and leaves
            // the total as the bill.
            double promoValueAmt = Double.parseDouble(tripsCompleted.promovalue);
            if (0.00 < promoValueAmt) {
                String promoValueAmount = dh.format(promoValueAmt);
                promoValue.setText(getResources().getString(R.string.rs_symbol) + " " + promoValueAmount);
                promoValue.setText(getResources().getString(R.string.rs_symbol) + " " + promoValueAmount);
                double billAmt = Double.parseDouble(tripsCompleted.totalbill);
                String totalAmount = dh.format(billAmt + promoValueAmt);
                totalValue.setText(getResources().getString(R.string.rs_symbol) + " " + totalAmount);
                promoLayout.setVisibility(View.VISIBLE);
            } else {
                promoLayout.setVisibility(View.GONE);
            }
        } else {
            promoLayout.setVisibility(View.GONE);
        }
        // The check passes for any value whose text form is not empty, and the value is shown as
        // stored, without the two-decimal formatting used for the other amounts.
        if (!TextUtils.isEmpty(String.valueOf(tripsCompleted.walletDetection))) {
            walletValue.setText(getResources().getString(R.string.rs_symbol) + " " + tripsCompleted.walletDetection);
        }
    }

    private void setTripInfo() {
        // Only type "1" gives the manual label; any other value, null included, gives the
        // automatic one.
        if ("1".equals(tripsCompleted.type)) {
            transmissionTextView.setText(getResources().getString(R.string.manual));
        } else {
            transmissionTextView.setText(getResources().getString(R.string.automatic));
        }
        // Only payment_mode "2" (compared ignoring case) selects the first label; every other
        // value, null included, falls through to the cash label.
        if ("2".equalsIgnoreCase(tripsCompleted.payment_mode)) {
            paymentTypeVal.setText(getResources().getString(R.string.paid_by_pay_tm));
        } else {
            paymentTypeVal.setText(getResources().getString(R.string.paid_by_cash));
        }
        if (!TextUtils.isEmpty(tripsCompleted.tripstarttime) && null != tripsCompleted.tripstarttime) {
            tripStartTimeTextValue.setText(tripsCompleted.tripstarttime);
        }
        if (!TextUtils.isEmpty(tripsCompleted.walkerid) && null != tripsCompleted.walkerid) {
            driverIdTextView.setText(tripsCompleted.walkerid);
            driverIdTextView.setVisibility(View.VISIBLE);
        } else {
            driverIdTextView.setVisibility(View.GONE);
        }
        // Whatever the branch above decided, the driver ID view ends up hidden; that branch only
        // affects its text.
        driverIdTextView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tripsCompleted.tripendtime) && null != tripsCompleted.tripendtime) {
            tripEndTimeTextValue.setText(tripsCompleted.tripendtime);
        }
        addressTextView.setText(tripsCompleted.address);
        // Joined without null checks, so any missing part appears as the text "null" in the line.
        timeValueTextView.setText(tripsCompleted.triptimeonly + " on " + tripsCompleted.tripdateonly + "," + tripsCompleted.tripyear);
        // A missing category hides the row rather than leaving it blank.
        if (tripsCompleted.trip_category != null && !TextUtils.isEmpty(tripsCompleted.trip_category)) {
            tripCategoryTV.setText(tripsCompleted.trip_category);
        } else {
            tripCategoryTV.setVisibility(View.GONE);
        }
    }

    /**
     * Function to set font to the views
     */
    private void setFont() {
        // Applies only to the four amount views, which show the rupee symbol, and must run after
        // initView has looked them up.
        totalValue.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        promoValue.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        totalPaidValue.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        walletValue.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }

    @Override
    public void onClick(View v) {
        if (v == callImageButton) {
            callDriver();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onTouch receives every event of a gesture (down, move, up), so a single touch can call
        // callDriver more than once; returning false leaves the event unconsumed for further
        // handling.
        if (v == callDriverLayout) {
            callDriver();
        }
        return false;
    }

    /**
     * Opens the dialer with the driver's number, also asking for a missing call permission on Android M and above
     */
    public void callDriver() {
        // An empty or null phone number does nothing.
        if (!TextUtils.isEmpty(tripsCompleted.phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tripsCompleted.phone));
            // The dialer needs no permission, so it opens either way; when the permission is
            // missing on M and above, it is asked for as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
                ActivityCompat.requestPermissions(TripDetailsActivity.this, PERMISSIONS, PERMISSION_ALL);
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A marker is placed only when both coordinates are strictly positive; zero, as with no
        // trip data, or any negative value skips all map setup and leaves the default map.
        if (latitude > 0 && longitude > 0) {
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latitude, longitude));
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_small_marker));
            // Clears any earlier markers so that only this trip's marker is shown.
            googleMap.clear();
            googleMap.addMarker(markerOption);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude,
                    longitude)).zoom(14f).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
}
