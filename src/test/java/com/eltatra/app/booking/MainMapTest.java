/*
 * Drives the main pickup-map screen under Robolectric and checks what the user sees there. The
 * tests cover the address shown for the camera position, the in-city and outstation toggle, the
 * support dialog and its dial intent, the no-service state for a pickup outside every city, and
 * the toast for booking with no pickup. Each test builds its own main screen through BookingHost
 * at a given coordinate. The address line fills in after the screen appears, so the tests wait on
 * it before acting.
 */
package com.eltatra.app.booking;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.eltatra.app.*;
import com.eltatra.app.activities.*;
import com.eltatra.app.fragments.HomeMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen with the pickup map. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    @Test
    public void pickupOnMapTripTypeAndSupport() throws Exception {
        MainNavigationActivity main = BookingHost.mainScreen(17.3616, 78.4747);
        // The label must read Charminar for the starting point, and the camera target must sit on
        // the starting latitude to within 1e-6.
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Charminar, "), 10000);
        assertEquals(17.3616, BookingHost.map(main).getCameraPosition().target.latitude, 1e-6);

        // Moving the camera to 17.4126, 78.4482 must bring a new address. The visible transmission
        // layout here is the served-city case, which the no-service test below contrasts with
        // GONE.
        BookingHost.map(main).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(17.4126, 78.4482)));
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Banjara Hills, "), 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.transmisionLayout).getVisibility());

        // Each trip-type button must check its own radio button; clicking outstation and then
        // in-city proves the toggle works both ways.
        main.findViewById(R.id.outstation_Button).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.outstation_RadioButton)).isChecked());
        main.findViewById(R.id.inCity_Button).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.incity_RadioButton)).isChecked());

        assertTrue(main.findViewById(R.id.image_support_us).getWidth() > 48); // its placeholder shows a word
        // The dialog's number and the dial intent's "tel:" URI are both compared with the same
        // string resource, so changing that resource keeps the two asserts in step.
        main.findViewById(R.id.image_support_us).performClick();
        Dialog support = ShadowDialog.getLatestDialog();
        String number = main.getString(R.string.customer_support_number);
        assertEquals(number, text(support, R.id.supportNumber));
        support.findViewById(R.id.callSupportIV).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void pickupOutsideEveryCityShowsNoService() throws Exception {
        // This point lies outside every served city. Book must show the service message, hide the
        // transmission choice and leave HomeMapFragment in the frame, so no booking screen
        // replaces it.
        MainNavigationActivity main = BookingHost.mainScreen(17.05, 78.43);
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Rajiv Gandhi"), 10000);
        main.findViewById(R.id.bookDriverButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.serviceTextView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.transmisionLayout).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeMapFragment);
    }

    @Test
    public void bookWithoutPickupShowsToast() throws Exception {
        // A NaN latitude starts the screen with no pickup. The settle lets startup work finish, so
        // the click meets an empty pickup and must raise the please-enter-pickup toast.
        MainNavigationActivity main = BookingHost.mainScreen(Double.NaN, 0);
        AppHost.settle(1500);
        main.findViewById(R.id.bookDriverButton).performClick();
        assertEquals(main.getString(R.string.please_enter_pickup_address), ShadowToast.getTextOfLatestToast());
    }
}
