package com.eltatra.app.booking;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.text.format.DateUtils;

import com.eltatra.app.*;
import com.eltatra.app.activities.MainNavigationActivity;
import com.google.android.gms.maps.*;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.robolectric.Shadows.shadowOf;

/** The host's part for the booking tests: a registered user, the phone's GPS fix, the main screen. */
class BookingHost {
    static JSONObject user;
    static ActivityController<MainNavigationActivity> main;

    /** A new user stored as a login leaves it (AppHost.loggedIn). */
    static JSONObject login() throws Exception {
        return user = AppHost.loggedIn();
    }

    /** A booking the user made earlier, straight at the stand-in. */
    static JSONObject booked(String address, double lat, double lng) throws Exception {
        String tomorrow = String.format("%1$td-%1$tm-%1$tY", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
        return AppHost.http("user/createrequestnew?city_id=1&tripdatetime=" + tomorrow + "%2010:00&address=" + address.replace(" ", "%20")
                + "&latitude=" + lat + "&longitude=" + lng + "&id=" + user.get("id") + "&token=" + user.get("token"), null);
    }

    /** A logged-in user with location allowed starts the app and reaches the main screen. */
    static MainNavigationActivity mainScreen(double lat, double lng) throws Exception {
        login();
        return open(lat, lng);
    }

    /** Starts the app with the phone's GPS at lat,lng (none for NaN); the host keeps the main screen's controller. */
    static MainNavigationActivity open(double lat, double lng) {
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!Double.isNaN(lat)) AppHost.gps(lat, lng);
        AppHost.launch();
        main = Robolectric.buildActivity(MainNavigationActivity.class, nextIntent()).setup();
        return main.get();
    }

    static Intent nextIntent() {
        Intent[] found = new Intent[1];
        AppHost.waitFor(() -> (found[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 15000);
        return found[0];
    }

    /** The main screen is covered (stopped) by the screen it started. */
    static <T extends Activity> T leaveMain() {
        main.pause().stop();
        return AppHost.next(5000);
    }

    /** The app brings the stopped main screen back (CLEAR_TOP|SINGLE_TOP): new intent, restart, resume. */
    static void backToMain() {
        main.newIntent(nextIntent()).restart().resume();
    }

    /** The map the main screen's MapView holds (the stand-in hands out its one map). */
    static GoogleMap map(Activity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        AppHost.waitFor(() -> map[0] != null, 2000);
        return map[0];
    }
}
