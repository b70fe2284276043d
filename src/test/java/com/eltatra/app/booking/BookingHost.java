package com.eltatra.app.booking;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;
import android.widget.TextView;

import com.eltatra.app.*;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;
import com.google.android.gms.maps.*;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the booking tests: a registered user, the phone's GPS fix, the main screen. */
class BookingHost {
    static JSONObject user;
    static ActivityController<MainNavigationActivity> main;

    static JSONObject call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(System.getProperty("eltatra.server") + pathAndQuery).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Registers a new user with OTP at the stand-in and stores it as a login leaves it. */
    static JSONObject login() throws Exception {
        String mob = "77" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        call("user/generateotp?otptype=2&mobno=" + mob);
        String otp = call("debug/sms?mobno=" + mob).getString("text").replaceAll(".*\\D", "");
        call("user/validateotp?otptype=2&mobno=" + mob + "&otp=" + otp);
        user = call("user/register?otpverified=1&first_name=Test&email=t" + mob + "@mail.example&phone=" + mob
                + "&homeaddress=Banjara%20Hills,%20Hyderabad&officeaddress=Hitech%20City,%20Hyderabad");
        ParseContent parse = new ParseContent(Robolectric.buildActivity(Activity.class).get());
        parse.isSuccessWithStoreId(user.toString());
        parse.parseUserAndStoreToDb(user.toString());
        new PreferenceHelper(AppHost.app()).putFirstTime(true);
        return user;
    }

    /** A booking the user made earlier, straight at the stand-in. */
    static JSONObject booked(String address, double lat, double lng) throws Exception {
        return call("user/createrequestnew?city_id=1&tripdatetime=01-01-2030%2010:00&address=" + address.replace(" ", "%20")
                + "&latitude=" + lat + "&longitude=" + lng + "&id=" + user.get("id") + "&token=" + user.get("token"));
    }

    /** A logged-in user with location allowed starts the app and reaches the main screen. */
    static MainNavigationActivity mainScreen(double lat, double lng) throws Exception {
        login();
        return open(lat, lng);
    }

    /** Starts the app with the phone's GPS at lat,lng (none for NaN); the host keeps the main screen's controller. */
    static MainNavigationActivity open(double lat, double lng) {
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!Double.isNaN(lat)) {
            LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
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

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
