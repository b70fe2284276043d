/*
 * Exercises pickup address search from the main map. A saved home row, a typed autocomplete
 * suggestion and a recent search must each send the main screen back to that place. Saved rows
 * must still resolve when the platform geocoder fails, and a southern-hemisphere address must keep
 * its negative coordinates. The drop search screen must stay open when it cannot place saved
 * addresses. Each round trip opens the search screen with BookingHost.leaveMain and returns with
 * backToMain. StandInGeocoder.present switches geocoder failure on and off.
 */
package com.eltatra.app.booking;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.eltatra.app.*;
import com.eltatra.app.activities.*;
import com.eltatra.app.db.DBHelper;
import com.eltatra.app.models.User;
import com.eltatra.app.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pickup address search from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchAreaTest {

    @Test
    public void savedTypedAndRecentAddressesReturnToTheMap() throws Exception {
        BookingHost.login();
        // The Marina Beach booking is what later appears as the first recent search. It only
        // reaches preferences through InvoiceServices.
        BookingHost.booked("Marina Beach", 13.05, 80.2824);
        MainNavigationActivity main = BookingHost.open(17.3616, 78.4747);
        // the splash asked for InvoiceServices: its first poll stores the recent searches
        assertNotNull(AppHost.startService(InvoiceServices.class));
        // Idling the main looper for a second lets the service's first poll run. Without it the
        // recent list stays empty and the last section finds no Marina row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> new PreferenceHelper(main).getRecentSearchList().contains("Marina"), 5000);
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Charminar, "), 10000);

        main.findViewById(R.id.addressTextView).performClick();
        SearchAreaActivity search = BookingHost.leaveMain();
        // The home row shows the saved home address. Clicking it must finish the search screen and
        // move the map camera to about 17.4126, within 1e-4.
        assertEquals("Banjara Hills, Hyderabad", text(search, R.id.homeAddressTV));
        search.findViewById(R.id.homeAddressLayout).performClick();
        assertTrue(search.isFinishing());
        BookingHost.backToMain();
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Banjara Hills, "), 10000);
        assertEquals(17.4126, BookingHost.map(main).getCameraPosition().target.latitude, 1e-4);

        // The toolbar search item opens the same screen. Typing "Hitech" must fill the
        // autocomplete adapter. Item 0 is chosen by calling the item listener directly, and the
        // screen finishes once that place is resolved.
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchAreaActivity typing = BookingHost.leaveMain();
        AutoCompleteTextView typed = typing.findViewById(R.id.placeAutoCompleteTextView);
        typed.setText("Hitech");
        AppHost.waitFor(() -> typed.getAdapter().getCount() > 0, 5000);
        assertEquals("Hitech City, HITEC City, Hyderabad, Telangana 500081, India", typed.getAdapter().getItem(0).toString());
        typed.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.waitFor(typing::isFinishing, 5000);
        BookingHost.backToMain();
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Hitech City, "), 10000);

        main.findViewById(R.id.addressTextView).performClick();
        // Child 0 of the recent list must be the earlier Marina Beach booking, and tapping it must
        // move the main screen there.
        View recent = ((LinearLayout) BookingHost.leaveMain().findViewById(R.id.recentLinearLayout)).getChildAt(0);
        assertEquals("Marina Beach", ((android.widget.TextView) recent.findViewById(R.id.addressTV)).getText().toString());
        recent.performClick();
        BookingHost.backToMain();
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Marina Beach, "), 10000);
    }

    /** The saved home and office addresses, as the profile screen stores them. */
    private static void saved(String home, String office) {
        // Reads the stored user, overwrites both addresses and writes the user back with
        // createUser. A user must already be stored, so each caller runs BookingHost.login first.
        DBHelper db = new DBHelper(AppHost.app());
        User user = db.getUser();
        user.setHomeaddress(home);
        user.setOfficeaddress(office);
        db.createUser(user);
    }

    @Test
    public void savedRowsWithoutGeocoderOrSouthOfTheEquator() throws Exception {
        BookingHost.login();
        // Home is in Rio, south of the equator, so its latitude and longitude are both negative.
        // Office is in Hyderabad.
        saved("Copacabana, Rio de Janeiro", "Hitech City, Hyderabad");
        MainNavigationActivity main = BookingHost.open(17.3616, 78.4747);
        PreferenceHelper prefs = new PreferenceHelper(main);
        // With the geocoder failing, the office row can only be placed once the web geocode reply
        // arrives. The wait keeps clicking until a click finishes the screen. The finally block
        // restores the geocoder even if the wait times out, so later steps and tests see a working
        // one.
        StandInGeocoder.present = false;
        try {
            main.findViewById(R.id.addressTextView).performClick();
            SearchAreaActivity search = BookingHost.leaveMain();
            // the places come from the web geocode API a moment later
            AppHost.waitFor(() -> search.findViewById(R.id.officeAddressLayout).performClick() && search.isFinishing(), 10000);
        } finally {
            StandInGeocoder.present = true;
        }
        // The pickup is stored as "lat,lng" text. The office gives 17.4435,78.3772. The home row,
        // placed through the geocoder again, must keep both minus signs: -22.9711,-43.1822.
        assertEquals("17.4435,78.3772", prefs.getSearchLatLong());
        BookingHost.backToMain();
        main.findViewById(R.id.addressTextView).performClick();
        BookingHost.leaveMain().findViewById(R.id.homeAddressLayout).performClick();
        assertEquals("-22.9711,-43.1822", prefs.getSearchLatLong());
    }

    @Test
    public void dropSearchKeepsSavedRowsItCannotPlace() throws Exception {
        BookingHost.login();
        saved("12 Nowhere Lane", "14 Nowhere Lane");
        // Neither saved address can be placed. Clicking both rows must leave the drop search
        // screen open rather than finishing it with no location.
        DropLocationSearchActivity drop = AppHost.start(new Intent(AppHost.app(), DropLocationSearchActivity.class));
        drop.findViewById(R.id.homeAddressLayout).performClick();
        drop.findViewById(R.id.officeAddressLayout).performClick();
        assertFalse(drop.isFinishing());
    }
}
