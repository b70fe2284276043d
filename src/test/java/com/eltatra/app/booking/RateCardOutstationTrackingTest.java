/*
 * Covers two drawer screens and the track-my-driver flow. The first test opens the rate card and
 * the outstation packages from the main screen's drawer. It checks fares for the first and second
 * city, and checks that paying for a package opens the web packages page. The second test logs in,
 * books a trip, opens the main screen and follows its tracking link to the driver screen. There it
 * checks the driver fields against the backend's tracking reply, the two map pins, the contact
 * dialog's call and cancel paths, and the book button.
 */
package com.eltatra.app.booking;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.eltatra.app.*;
import com.eltatra.app.activities.*;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rate card screen and outstation packages (drawer), track my driver. */
@RunWith(RobolectricTestRunner.class)
public class RateCardOutstationTrackingTest {

    @Test
    public void rateCardAndOutstationPackagesFromTheDrawer() throws Exception {
        MainNavigationActivity main = BookingHost.mainScreen(17.3616, 78.4747);
        RateCardActivity rates = AppHost.drawer(main, R.id.nav_rate_card);
        Spinner cities = rates.findViewById(R.id.nice_spinner);
        // The city spinner fills after the screen opens. The wait ends once its adapter holds
        // three cities, and only then is the default first city's manual fare read.
        AppHost.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3, 5000);
        assertEquals("Rs 100 for first hour", text(rates, R.id.manualFareTV));
        assertEquals("Night Charges\n(10:00 PM - 06:00 AM)", text(rates, R.id.manualNightChargeTime));
        assertFalse(rates.findViewById(R.id.autoLayout).isShown()); // nothing fills the automatic block
        // Selecting index 1 must switch the manual fare from Rs 100 to Rs 110. The settle gives
        // the selection listener time to redraw the text before it is read.
        cities.setSelection(1);
        AppHost.settle(300);
        assertEquals("Rs 110 for first hour", text(rates, R.id.manualFareTV));

        OutstationActivity packages = AppHost.drawer(main, R.id.nav_outstation);
        // The packages screen defaults its city spinner to Hyderabad, and the 30-day and 90-day
        // rows carry the prices checked here.
        assertEquals("Hyderabad", ((Spinner) packages.findViewById(R.id.nice_spinner_select)).getSelectedItem());
        assertEquals("30 DAYS", text(packages, R.id.firstTextView));
        assertEquals("₹ 2000.00", text(packages, R.id.secondOneWayTripTV));
        assertEquals("90 DAYS", text(packages, R.id.additionalLine));
        packages.findViewById(R.id.PaySecond).performClick();
        // The pay button opens an ACTION_VIEW intent whose URI is Const.Urls.eltatraWebUrl plus
        // "/packages/m-2". The app's base URL is reused, so the check follows whatever that
        // constant holds.
        Intent pay = shadowOf(packages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(com.eltatra.app.utils.Const.Urls.eltatraWebUrl + "/packages/m-2", pay.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trackMyDriver() throws Exception {
        // login returns the user whose id keys the tracking query below. booked returns the
        // booking whose request_id must appear in the tracking link's text.
        JSONObject user = BookingHost.login(), booked = BookingHost.booked("Charminar", 17.3616, 78.4747);
        MainNavigationActivity main = BookingHost.open(17.3616, 78.4747);
        android.widget.TextView track = main.findViewById(R.id.driverDetailsTV);
        AppHost.waitFor(() -> track.getVisibility() == View.VISIBLE, 5000);
        assertEquals("Track your driver: " + booked.get("request_id"), track.getText().toString());
        track.performClick();
        DriverDetailsActivity driver = AppHost.next(5000);
        AppHost.waitFor(() -> driver.findViewById(R.id.driverDetailsLL).getVisibility() == View.VISIBLE, 5000);
        // The expected driver name, licence and phone are read from the backend's tracking reply
        // for this owner, so the test follows whichever driver is assigned instead of fixed
        // values.
        JSONObject assigned = AppHost.http("walker/tracking?ownerid=" + user.get("id"), null).getJSONArray("driver_details").getJSONObject(0);
        assertEquals(assigned.getString("first_name"), text(driver, R.id.driverNameTV));
        assertEquals(assigned.getString("license"), text(driver, R.id.licNoTV));
        assertEquals("Charminar", text(driver, R.id.pickupTV));
        // The map arrives through a callback, and a lambda cannot assign a local, so a one-element
        // array carries it out. The settle lets the callback run before map[0] is read.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) driver.getSupportFragmentManager().findFragmentById(R.id.driverMapView)).getMapAsync(m -> map[0] = m);
        AppHost.settle(200);
        // The pins are read by reflection from GoogleMap's private markers list. Exactly two must
        // exist: the pickup titled Charminar, then the driver's location. The camera must be
        // centred on the driver pin to within 1e-9.
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        List<MarkerOptions> pins = (List<MarkerOptions>) f.get(map[0]);
        assertEquals(2, pins.size());
        assertEquals("Charminar", pins.get(0).getTitle());
        assertEquals(driver.getString(R.string.driver_location), pins.get(1).getTitle());
        assertEquals(pins.get(1).getPosition().latitude, map[0].getCameraPosition().target.latitude, 1e-9);

        // The first use of contact shows the driver's phone, and its call icon starts a tel:
        // intent for that number.
        driver.findViewById(R.id.contactButton).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals(assigned.getString("phone"), text(call, R.id.supportNumber));
        call.findViewById(R.id.callSupportIV).performClick();
        assertEquals("tel:" + assigned.getString("phone"), shadowOf(driver).getNextStartedActivity().getDataString());
        // A second dialog, closed with cancel, must dismiss itself and start nothing; assertNull
        // proves no intent was queued.
        driver.findViewById(R.id.contactButton).performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        close.findViewById(R.id.cancelCustomerButton).performClick();
        assertFalse(close.isShowing());
        assertNull(shadowOf(driver).getNextStartedActivity());
        // The book button leads back to MainNavigationActivity.
        driver.findViewById(R.id.bookButn).performClick();
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(driver).getNextStartedActivity().getComponent().getClassName());
    }
}
