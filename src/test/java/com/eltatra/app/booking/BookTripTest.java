/*
 * Drives trip booking from the main map screen under Robolectric. bookingForm opens the main
 * screen at Charminar's coordinates, picks the in-city or outstation button, reaches
 * ConfirmBookFragment and sets a pickup time just past the lead time. The dialog helpers tap a
 * view and take the dialog that appears after the one that was latest before, so nested dialogs
 * are found in order. The tests then fill hours, destination and coupon, and read back toasts,
 * dialog texts, the fare estimate activity and, after confirming, the booking as reported by the
 * tracking endpoint.
 */
package com.eltatra.app.booking;

import android.app.Dialog;
import android.view.View;
import android.widget.*;

import com.eltatra.app.*;
import com.eltatra.app.activities.*;
import com.eltatra.app.fragments.ConfirmBookFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.Calendar;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.*;

/** Booking a trip from the map, the fare estimate. */
@RunWith(RobolectricTestRunner.class)
public class BookTripTest {

    /**
     * The lead time is 180 minutes for outstation and 60 for in-city. Adding 5 gives a pickup 185
     * or 65 minutes ahead, which the picker accepts.
     */
    static MainNavigationActivity bookingForm(boolean outstation) throws Exception {
        MainNavigationActivity main = BookingHost.mainScreen(17.3616, 78.4747);
        // These coordinates resolve to an address beginning "Charminar, "; the tests rely on it
        // for the pickup address.
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Charminar, "), 10000);
        main.findViewById(outstation ? R.id.outstation_Button : R.id.inCity_Button).performClick();
        main.findViewById(R.id.bookDriverButton).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ConfirmBookFragment, 5000);
        // The date text starts with "00-" until the default pickup has been filled in.
        AppHost.waitFor(() -> !text(main, R.id.dateTextView).startsWith("00-"), 5000);
        // the default pickup is exactly now + lead time, re-checked on Confirm: the user picks 5 minutes more
        assertNull(pickTime(main, (outstation ? 180 : 60) + 5));
        return main;
    }

    static Dialog tapForDialog(MainNavigationActivity main, int id) {
        // The dialog that is newest before the tap is remembered, so the lookup returns only one
        // opened by this tap.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(id).performClick();
        return AppHost.dialog(before, 0);
    }

    static void pickHours(MainNavigationActivity main, int index) {
        Dialog d = tapForDialog(main, R.id.hoursEditText);
        ((NumberPicker) d.findViewById(R.id.numberPicker1)).setValue(index);
        d.findViewById(R.id.button1).performClick();
    }

    static void pickDestination(MainNavigationActivity main, String typed) {
        Dialog d = tapForDialog(main, R.id.destinationAddressEditText);
        ((EditText) d.findViewById(R.id.etxtPlaces)).setText(typed);
        ListView list = d.findViewById(R.id.listViewPlaces);
        // Suggestions for the typed text arrive later, so the wait holds until the adapter has at
        // least one row.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
        // getView builds the first row's view, so the item click has a real view to pass.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /**
     * Picks now + minutes (date and time) in the date/time dialog and presses OK: null if it closed (taken), else the
     * toast, and Cancel (which resets the default pickup).
     */
    static String pickTime(MainNavigationActivity main, int minutes) {
        Dialog picker = tapForDialog(main, R.id.dateLayout);
        Calendar at = Calendar.getInstance();
        // Adding minutes can roll into the next day, which is why the date picker is set from the
        // same Calendar as the time.
        at.add(Calendar.MINUTE, minutes);
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH),
                at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = picker.findViewById(R.id.timePicker1);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        picker.findViewById(R.id.okButton).performClick();
        // A dialog still showing after OK means the time was rejected; its toast is then read
        // before Cancel.
        if (!picker.isShowing()) return null;
        String toast = ShadowToast.getTextOfLatestToast();
        picker.findViewById(R.id.cancelButton).performClick();
        // Cancel resets the pickup, and the date text is empty until it is refilled.
        AppHost.waitFor(() -> !text(main, R.id.dateTextView).trim().isEmpty(), 5000);
        return toast;
    }

    @Test
    public void bookInCityOneWayWithCouponAndRateCard() throws Exception {
        MainNavigationActivity main = bookingForm(false);
        main.findViewById(R.id.onewayLayout).performClick();
        pickDestination(main, "Banjara");
        assertTrue(text(main, R.id.destinationAddressEditText).startsWith("Banjara Hills, "));
        pickHours(main, 2);
        assertEquals("04", text(main, R.id.hoursEditText));
        main.findViewById(R.id.radio_Button_automatic).performClick();

        Dialog rate = tapForDialog(main, R.id.rateLayout);
        assertTrue(text(rate, android.R.id.message).contains("Minimum fare: Rs 100"));
        rate.dismiss();

        Dialog promo = tapForDialog(main, R.id.couponLayout);
        ((EditText) promo.findViewById(R.id.promoCodeEditText)).setText("FIRST50");
        promo.findViewById(R.id.submitCouponButton).performClick();
        // The confirmation dialog is the first one newer than the promo dialog.
        Dialog applied = AppHost.dialog(promo, 0);
        assertEquals("Promo code FIRST50 applied successfully. you will get discount of 50%.", text(applied, R.id.messageTextView));
        applied.findViewById(R.id.okButton).performClick();
        assertEquals(main.getString(R.string.coupon_applied), text(main, R.id.couponTextView));
        main.findViewById(R.id.couponLayout).performClick();
        // A second tap on the coupon layout after a success only raises a toast.
        assertEquals(main.getString(R.string.coupon_already_applied), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.confirmButton).performClick();
        Dialog done = AppHost.dialog(applied, 0);
        // The booking id in the dialog is checked against the request_id that the tracking call
        // returns for this user's id.
        JSONObject tracking = AppHost.http("walker/tracking?ownerid=" + BookingHost.user.get("id"), null);
        assertEquals("Your Booking ID: " + tracking.get("request_id"), text(done, R.id.text_view_request_id));
        assertTrue(tracking.getString("pickup_address").startsWith("Charminar, "));
        assertTrue(text(done, R.id.messageTextView).startsWith("Your booking has been confirmed with promo code FIRST50"));
        done.findViewById(R.id.okButton).performClick();
        assertTrue(main.isFinishing());
        assertNotNull(AppHost.startService(InvoiceServices.class));
        // OK finishes this main screen, starts InvoiceServices and leads to a new main screen that
        // holds a map view.
        assertNotNull(AppHost.<MainNavigationActivity>next(5000).findViewById(R.id.mapView));
    }

    @Test
    public void validationMessagesLeadTimeAndPromoFailures() throws Exception {
        MainNavigationActivity main = bookingForm(false);
        // Both Confirm and the fare row first require hours. With hours set, a one-way trip then
        // asks for a destination.
        main.findViewById(R.id.confirmButton).performClick();
        assertEquals(main.getString(R.string.text_enter_eta_hour), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.fareRL).performClick();
        assertEquals(main.getString(R.string.text_enter_eta_hour), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.onewayLayout).performClick();
        pickHours(main, 0);
        main.findViewById(R.id.confirmButton).performClick();
        assertEquals(main.getString(R.string.text_enter_destination), ShadowToast.getTextOfLatestToast());
        // A pickup at now is inside the 1-hour in-city lead time.
        assertTrue(pickTime(main, 0).startsWith("Please select 1 hour in advance or call"));

        // Each pair is a typed code and its expected toast: empty input and an unknown code.
        for (String[] c : new String[][] {{"", "Please enter your promo code"}, {"NOSUCH", "Invalid promo code"}}) {
            Dialog promo = tapForDialog(main, R.id.couponLayout);
            ((EditText) promo.findViewById(R.id.promoCodeEditText)).setText(c[0]);
            promo.findViewById(R.id.submitCouponButton).performClick();
            // The toast is waited for rather than asserted at once.
            AppHost.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()), 5000);
            promo.dismiss();
        }
        // After only failed codes, the coupon label still reads apply_coupon.
        assertEquals(main.getString(R.string.apply_coupon), text(main, R.id.couponTextView));
    }

    @Test
    public void outstationLeadTimeRateCardAndFareEstimate() throws Exception {
        MainNavigationActivity main = bookingForm(true);
        assertEquals("Trip Booking : OUTSTATION ", text(main, R.id.titleTextView));
        assertTrue(pickTime(main, 0).startsWith("Please select 3 hour in advance or call"));
        // Cancel in the picker keeps the outstation lead time
        assertTrue(pickTime(main, 0).startsWith("Please select 3 hour in advance or call"));
        // 185 minutes clears the 3-hour outstation lead time, so the dialog closes.
        assertNull(pickTime(main, 185));

        Dialog rate = tapForDialog(main, R.id.rateLayout);
        assertEquals("Minimum charges for 12 hours", text(rate, R.id.minimumFareTV));
        assertEquals("₹ 2000", text(rate, R.id.autoAdditionChargeTV));
        assertEquals("Taken in 4 hrs block", text(rate, R.id.autoDropChargeTV));
        rate.dismiss();

        // Index 1 gives the hours that produce the ₹ 2100.00 outstation estimate below.
        pickHours(main, 1);
        main.findViewById(R.id.confirmButton).performClick();
        assertEquals(main.getString(R.string.text_enter_destination), ShadowToast.getTextOfLatestToast());
        pickDestination(main, "Bengaluru");
        main.findViewById(R.id.fareRL).performClick();
        FareEstimateActivity estimate = AppHost.next(5000);
        assertEquals("₹ : 2100.00", text(estimate, R.id.rateRangeTextView));
        assertEquals("* After 24 hours, Rs 300 is charged for every 4 hours block.", text(estimate, R.id.additionalNoteTextView));
        assertTrue(text(estimate, R.id.dropAddressTextView).startsWith("MG Road"));
    }

    @Test
    public void inCityFareEstimate() throws Exception {
        MainNavigationActivity main = bookingForm(false);
        pickHours(main, 1);
        main.findViewById(R.id.fareRL).performClick();
        FareEstimateActivity estimate = AppHost.next(5000);
        assertTrue(text(estimate, R.id.addressTextView).startsWith("Charminar, "));
        assertEquals("₹ : 240.00", text(estimate, R.id.rateRangeTextView));
        assertEquals("Approx. travel time 120 mins", text(estimate, R.id.travalTimeTextView));
        // Without one-way chosen there is no destination, so the drop section is hidden.
        assertEquals(View.GONE, estimate.findViewById(R.id.dropLocationLayout).getVisibility());
        estimate.findViewById(R.id.okButton).performClick();
        assertTrue(estimate.isFinishing());
        // one way: a destination with '&' in its address reaches the estimate whole
        main.findViewById(R.id.onewayLayout).performClick();
        pickDestination(main, "Tank Bund");
        main.findViewById(R.id.fareRL).performClick();
        FareEstimateActivity oneWay = AppHost.next(5000);
        // The drop address with its '&' reaches the estimate screen unbroken, and the fare matches
        // the round trip's 240.00.
        assertEquals("Tank Bund & Lumbini Park, Khairatabad, Hyderabad, Telangana 500063, India", text(oneWay, R.id.dropAddressTextView));
        assertEquals("₹ : 240.00", text(oneWay, R.id.rateRangeTextView));
    }
}
