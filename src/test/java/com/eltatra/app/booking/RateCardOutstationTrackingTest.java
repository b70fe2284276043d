package com.eltatra.app.booking;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltatra.app.AppHost;
import com.eltatra.app.R;
import com.eltatra.app.activities.DriverDetailsActivity;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.OutstationActivity;
import com.eltatra.app.activities.RateCardActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J11 rate card screen, J12 outstation packages screen, J13 track my driver. */
@RunWith(RobolectricTestRunner.class)
public class RateCardOutstationTrackingTest {

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static <T extends android.app.Activity> T fromDrawer(MainNavigationActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        return AppHost.next(5000);
    }

    @Test
    public void rateCardByCity() throws Exception {
        RateCardActivity rates = fromDrawer(BookingHost.mainScreen(17.3616, 78.4747), R.id.nav_rate_card);
        Spinner cities = rates.findViewById(R.id.nice_spinner);
        AppHost.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3, 5000);
        assertEquals("Hyderabad", cities.getSelectedItem());
        assertEquals("Rs 100 for first hour", text(rates, R.id.manualFareTV));
        assertEquals("Night Charges\n(10:00 - 06:00)", text(rates, R.id.manualNightChargeTime));
        cities.setSelection(1);
        AppHost.settle(300);
        assertEquals("Bangalore", cities.getSelectedItem());
        System.out.println("RC " + AppHost.describe(rates));
    }

    @Test
    public void outstationPackages() throws Exception {
        OutstationActivity packages = fromDrawer(BookingHost.mainScreen(17.3616, 78.4747), R.id.nav_outstation);
        Spinner cities = packages.findViewById(R.id.nice_spinner_select);
        assertEquals("Hyderabad", cities.getSelectedItem());
        assertEquals("30 DAYS", text(packages, R.id.firstTextView));
        assertEquals("₹ 2000.00", text(packages, R.id.secondOneWayTripTV));
        assertEquals("90 DAYS", text(packages, R.id.additionalLine));
        packages.findViewById(R.id.PaySecond).performClick();
        Intent pay = shadowOf(packages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        System.out.println("OA " + pay.getDataString() + " " + AppHost.describe(packages));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trackMyDriver() throws Exception {
        JSONObject user = BookingHost.user = BookingHost.login();
        JSONObject booked = BookingHost.call("user/createrequestnew?city_id=1&tripdatetime=01-01-2030%2010:00&address=Charminar"
                + "&latitude=17.3616&longitude=78.4747&id=" + user.get("id") + "&token=" + user.get("token"));
        MainNavigationActivity main = BookingHost.open(17.3616, 78.4747);
        TextView track = main.findViewById(R.id.driverDetailsTV);
        AppHost.waitFor(() -> track.getVisibility() == View.VISIBLE, 5000);
        assertEquals("Track your driver: " + booked.get("request_id"), track.getText().toString());
        track.performClick();
        DriverDetailsActivity driver = AppHost.next(5000);
        AppHost.waitFor(() -> driver.findViewById(R.id.driverDetailsLL).getVisibility() == View.VISIBLE, 5000);
        assertEquals("Ravi Kumar", text(driver, R.id.driverNameTV));
        assertEquals("4.6", text(driver, R.id.ratingNumber));
        assertEquals("Charminar", text(driver, R.id.pickupTV));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) driver.getSupportFragmentManager().findFragmentById(R.id.driverMapView)).getMapAsync(m -> map[0] = m);
        AppHost.settle(200);
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        List<MarkerOptions> pins = (List<MarkerOptions>) f.get(map[0]);
        assertEquals(2, pins.size());
        assertEquals("Charminar", pins.get(0).getTitle());
        assertEquals(driver.getString(R.string.driver_location), pins.get(1).getTitle());
        assertEquals(pins.get(1).getPosition().latitude, map[0].getCameraPosition().target.latitude, 1e-9);

        driver.findViewById(R.id.contactButton).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("9000000011", ((TextView) call.findViewById(R.id.supportNumber)).getText().toString());
        call.findViewById(R.id.callSupportIV).performClick();
        assertEquals("tel:" + driver.getString(R.string.customer_support_number), shadowOf(driver).getNextStartedActivity().getDataString());
        driver.findViewById(R.id.bookButn).performClick();
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(driver).getNextStartedActivity().getComponent().getClassName());
    }
}
