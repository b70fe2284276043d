package com.eltatra.app.booking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.eltatra.app.AppHost;
import com.eltatra.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the booking tests: a registered user, the phone's GPS fix, the main screen. */
class BookingHost {
    static final String SERVER = System.getProperty("eltatra.server", "http://127.0.0.1:8089/");
    static int seq = (int) (System.nanoTime() % 100000);

    static JSONObject call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(SERVER + pathAndQuery).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Registers a new user with OTP at the stand-in and stores it as a login leaves it. */
    static JSONObject login() throws Exception {
        String mob = "77" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
        call("user/generateotp?otptype=2&mobno=" + mob);
        String otp = call("debug/sms?mobno=" + mob).getString("text").replaceAll("\\D+$", "").replaceAll(".*\\D", "");
        call("user/validateotp?otptype=2&mobno=" + mob + "&otp=" + otp);
        JSONObject user = call("user/register?otpverified=1&login_by=manual&first_name=Test&email=t" + mob
                + "@mail.example&phone=" + mob
                + "&homeaddress=Banjara%20Hills,%20Hyderabad&officeaddress=Hitech%20City,%20Hyderabad");
        ParseContent parse = new ParseContent(Robolectric.buildActivity(Activity.class).get());
        parse.isSuccessWithStoreId(user.toString());
        parse.parseUserAndStoreToDb(user.toString());
        new PreferenceHelper(AppHost.app()).putFirstTime(true);
        return user;
    }

    static void gps(double lat, double lng) {
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** A logged-in user with location allowed starts the app and reaches the main screen. */
    static MainNavigationActivity mainScreen(double lat, double lng) throws Exception {
        user = login();
        return open(lat, lng);
    }

    static JSONObject user;

    static MainNavigationActivity open(double lat, double lng) {
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!Double.isNaN(lat)) gps(lat, lng);
        AppHost.launch();
        main = Robolectric.buildActivity(MainNavigationActivity.class, nextIntent(15000)).setup();
        return main.get();
    }

    static ActivityController<MainNavigationActivity> main;

    static Intent nextIntent(long ms) {
        Intent[] found = new Intent[1];
        AppHost.waitFor(() -> (found[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, ms);
        return found[0];
    }

    /** The main screen is covered (stopped) by the screen it started. */
    static <T extends Activity> T leaveMain() {
        main.pause().stop();
        return AppHost.next(5000);
    }

    /** The app brings the stopped main screen back (CLEAR_TOP|SINGLE_TOP): new intent, restart, resume. */
    static void backToMain() {
        Intent intent = nextIntent(5000);
        main.newIntent(intent).restart().resume();
    }

    /** The map the main screen's MapView holds (the stand-in hands out its one map). */
    static GoogleMap map(Activity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        AppHost.waitFor(() -> map[0] != null, 2000);
        return map[0];
    }
}
