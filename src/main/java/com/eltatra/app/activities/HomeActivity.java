/*
 * Shows the login and register entry screen, and while it is open starts push registration and
 * asks for location permissions. onCreate builds the views and creates a receiver that hides the
 * registration spinner. It starts RegistrationIntentService when Play Services are available and
 * requests MAP_LOCATION_PERMISSIONS with request code 7. The receiver listens for the local
 * "registrationComplete" broadcast only between onResume and onPause. Login and register each log
 * an analytics event, open their screen and set the first-text flag that hides the welcome
 * message; refusing the permission closes the screen.
 */
package com.eltatra.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.gcm.RegistrationIntentService;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    Button loginButton, registerButton;
    LinearLayout loginLayout;
    TextView firstTimeMessage;
    private PreferenceHelper pHelper;
    Tracker tracker;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ProgressBar mRegistrationProgressBar;
    /**
     * checkPermission sets this when the first requested permission is granted.
     */
    boolean permissionGranted=false;
    private String tag="HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView because initView reads the first-text flag from it.
        pHelper = new PreferenceHelper(this);
        setContentView(R.layout.activity_home);
        try {


            initView();
            addListeners();

            // Set after the listeners are attached. onClick relies on it, and clicks only arrive
            // on the main thread after onCreate returns.
            tracker = DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // LocalBroadcastManager delivers through the main looper, so touching the view
                    // here is allowed.
                    mRegistrationProgressBar.setVisibility(View.GONE);
                }
            };

            // Without Play Services the service never starts, so the spinner stays until onResume
            // finds a stored token.
            if (DriverKartAppUtils.checkPlayServices(this)) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }

            if (!DriverKartAppUtils
                    .hasPermissions(
                            this,
                            DriverKartAppUtils.MAP_LOCATION_PERMISSIONS)) {
                // Request code 7 must match the case in onRequestPermissionsResult. The result
                // arrives later, after the system dialog closes.
                ActivityCompat
                        .requestPermissions(
                                this,
                                DriverKartAppUtils.MAP_LOCATION_PERMISSIONS,
                                7);

            }

        } catch (Exception e) {
            AppLog.handleException(tag, e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so a broadcast sent while the screen is paused
        // is missed; the token check below covers that case.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // Example: a token saved by an earlier run hides the spinner at once, even if no broadcast
        // arrives.
        if (!TextUtils.isEmpty(pHelper.getDeviceToken())) {
            mRegistrationProgressBar.setVisibility(View.GONE);
        }
    }

    private void addListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void initView() {
        firstTimeMessage = (TextView) findViewById(R.id.firstTimeMessage);
        mRegistrationProgressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);

        // The message shows until the user has tapped login or register once, which sets this
        // flag.
        if (pHelper.getFirstTextTime() == true) {
            firstTimeMessage.setVisibility(View.GONE);
        } else {
            firstTimeMessage.setVisibility(View.VISIBLE);
        }

        loginLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        loginButton = (Button) findViewById(R.id.loginButton);
        registerButton = (Button) findViewById(R.id.registerButton);


    }

    //call back for click listener
    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Login")
                    .setAction("Login_Submit")
                    .setLabel("Login_button")
                    .build());

            Intent intent = new Intent(HomeActivity.this, PhoneNoLoginActivity.class);
            startActivity(intent);
            // Setting the flag here means a later HomeActivity hides the welcome message in
            // initView.
            pHelper.putFirstTextTime(true);

        } else if (v == registerButton) {

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Register")
                    .setAction("Register_submit")
                    .setLabel("New_user_register_button")
                    .build());

            Intent registerIntent = new Intent(HomeActivity.this, RegisterActivity.class);
            startActivity(registerIntent);
            pHelper.putFirstTextTime(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.Log(tag,"onDestory");
    }

    @Override
    protected void onPause() {
        // Mirrors the registration in onResume, so no broadcast reaches a paused screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            // Matches the request code sent from onCreate; any other code goes to the superclass.
            case 7:

                checkPermission(grantResults);
                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);

        }

    }

    private void checkPermission(int[] grantResults) {

        // Only the first result is checked, so other entries in MAP_LOCATION_PERMISSIONS do not
        // change the outcome. An empty array, as when the request is cancelled, counts as denied.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            permissionGranted = true;


        } else {

            Toast.makeText(
                    this,
                    getResources().getString(R.string.enable_app_permission_from_settings),
                    Toast.LENGTH_SHORT).show();
            // Because refusal closes the screen, the permission is requested again the next time
            // this activity is created.
            finish();

        }

    }

}
