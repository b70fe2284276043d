/*
 * Exercises the trip screens against the backend, which the tests drive both as the rider (book)
 * and as the driver's app (driver). Each test logs in, books trips over HTTP, moves them to a
 * status, then opens My trips or the payment and rating screens and compares what they show with
 * the backend's own answers. Every booking id is kept in bookings, and freeDrivers cancels them
 * all after each test. Delayed work such as the 1.5 s loading row of paged lists runs by moving
 * the main looper clock with pass, while AppHost.waitFor and settle wait for background replies.
 */
package com.eltatra.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.MyTripsActivity;
import com.eltatra.app.activities.PaymentActivity;
import com.eltatra.app.activities.RideDetailsActivity;
import com.eltatra.app.activities.TripDetailsActivity;
import com.eltatra.app.activities.UpComingTripActivity;
import com.eltatra.app.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.time.Duration;

import static com.eltatra.app.AppHost.http;
import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My trips, an upcoming trip and its cancel, a completed trip's receipt, paying for and rating an ended trip. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    /**
     * Ids of the trips booked in the current test, in booking order; freeDrivers walks it, and
     * tripListsPageByTenAsTheUserScrolls indexes it, where index i holds "Stop i+1".
     */
    final List<String> bookings = new ArrayList<>();
    /**
     * The logged-in account from AppHost.loggedIn; book reads its "id" and "token", so a test must
     * set it before booking.
     */
    JSONObject user;

    // ---- backend helpers (the stand-in backend, as the user's account and the driver's app) ----

    /** Books a trip as the booking screen does; returns its id. */
    String book(String address) throws Exception {
        // An empty more adds no parameters, so this books with the base request only.
        return book(address, "");
    }

    /** The same with more request parameters (e.g. "&promo_id=2", the flat 100 coupon). */
    String book(String address, String more) throws Exception {
        // The trip time is one day ahead, formatted dd-MM-yyyy HH:mm in the US locale and
        // URL-encoded, so it is in the future when booked; booked at 10:00 on the 5th it reads the
        // 6th at 10:00.
        String when = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS));
        // more is appended after the encoded address as it is, so it must start with "&" and be
        // encoded already; the reply's "request_id" becomes the trip id.
        String id = http("user/createrequestnew", "id=" + user.getString("id") + "&token=" + user.getString("token")
                + "&city_id=1&type=1&triptype=1&etahour=2&tripdatetime=" + URLEncoder.encode(when, "UTF-8")
                + "&latitude=17.4126&longitude=78.4071&address=" + URLEncoder.encode(address, "UTF-8") + more).getString("request_id");
        bookings.add(id);
        return id;
    }

    /** The driver's app moves the trip on. */
    static void driver(String id, String status) throws Exception {
        // The reply is not read; only the change of the trip's status matters.
        http("driver/status?driverid=12&bookingid=" + id + "&status=" + status, null);
    }

    @After
    public void freeDrivers() throws Exception {
        // Runs after every test, passed or failed, and sends "cancelled" to each booked trip
        // whatever status it reached.
        for (String id : bookings) driver(id, "cancelled");
    }

    // ---- app helpers ----

    static MyTripsActivity openMyTrips() {
        return AppHost.fromDrawer(R.id.nav_my_trips);
    }

    /** The user waits: the main looper's clock moves on (delayed work such as the paging placeholder runs). */
    static void pass(long ms) {
        // Moves the main looper's clock by ms and runs every delayed task that falls due; this is
        // how the 1.5 s loading row is crossed without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for a trip list's rows, past the loading row that the first page's layout adds for 1.5 s. */
    static RecyclerView list(Activity a, int id, int rows) {
        // Waits until the adapter holds at least rows items, loading row included, then passes
        // 1600 ms so the 1.5 s row is gone and settles 200 ms for layout before asserting the
        // exact count; with 11 completed trips the first page shows 10 plus the loading row (11 ≥
        // 10), and after the pass the count must be exactly 10.
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        AppHost.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows, 10000);
        pass(1600);
        AppHost.settle(200);
        assertEquals(rows, rv.getAdapter().getItemCount());
        return rv;
    }

    static TextView status(RecyclerView rv, int row) {
        // getChildAt counts laid-out children, not adapter positions, so row must be on screen.
        return (TextView) rv.getChildAt(row).findViewById(R.id.statusTextView);
    }

    static void tap(RecyclerView rv, int row) {
        rv.getChildAt(row).findViewById(R.id.tripItemRL).performClick();
    }

    // ---- My trips ----

    @Test
    public void myTripsFromDrawerListsTabs() throws Exception {
        // The all tab lists newest first, so its rows are the assigned, cancelled and ended trips,
        // coloured status_color, red and green in that order.
        user = AppHost.loggedIn();
        String done = book("Charminar, Hyderabad"), gone = book("Golconda Fort, Hyderabad"), next = book("Hitech City, Hyderabad");
        driver(done, "ended");
        driver(gone, "cancelled");
        driver(next, "assigned");
        MyTripsActivity trips = openMyTrips();
        RecyclerView up = list(trips, R.id.upComingTripRecyclerView, 1);
        assertEquals("Driver assigned", status(up, 0).getText().toString());
        RecyclerView completed = list(trips, R.id.completedTripRecyclerView, 1);
        assertEquals("Charminar, Hyderabad", ((TextView) completed.getChildAt(0).findViewById(R.id.addressTextView)).getText().toString());
        ((ViewPager) trips.findViewById(R.id.tabViewPager)).setCurrentItem(2);
        RecyclerView all = list(trips, R.id.tripRecyclerView, 3);
        assertEquals(ContextCompat.getColor(trips, R.color.status_color), status(all, 0).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(trips, R.color.red), status(all, 1).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(trips, R.color.green), status(all, 2).getCurrentTextColor());
    }

    // ---- an upcoming trip and its cancel ----

    @Test
    public void upcomingTripShowsDriverAndCancelsWithReason() throws Exception {
        // An assigned trip's screen shows its id, driver and dialer link; cancelling with an empty
        // reason is refused with a toast, a reason cancels it, and after OK My trips reopens with
        // the intro in the empty upcoming tab and the trip marked cancelled in the all tab.
        user = AppHost.loggedIn();
        String id = book("Hitech City, Hyderabad");
        driver(id, "assigned");
        tap(list(openMyTrips(), R.id.upComingTripRecyclerView, 1), 0);
        UpComingTripActivity trip = AppHost.next(5000);
        assertEquals("Trip ID : " + id, text(trip, R.id.tripTypeTV));
        assertEquals("Suresh Reddy", text(trip, R.id.driverNameTextView));
        assertEquals("9000000012", text(trip, R.id.mobileNoTextView));
        trip.findViewById(R.id.callImageButton).performClick(); // the call permission not allowed: the dialer needs none
        assertEquals("tel:9000000012", shadowOf(trip).getNextStartedActivity().getDataString());
        // The time reads "<time> on <date>,20yy", e.g. "10:00 AM on 06 Jun,2031".
        assertTrue(text(trip, R.id.timeValueTextView).matches(".+ on .+,20\\d\\d"));
        trip.findViewById(R.id.cancelDriverButton).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.commentOkBtn).performClick();
        assertEquals("Enter Reason for cancellation", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.commentTxt)).setText("Plans changed");
        reason.findViewById(R.id.commentOkBtn).performClick();
        // The result is taken as the dialog that follows the reason dialog.
        Dialog result = AppHost.dialog(reason, 0);
        assertEquals(trip.getString(R.string.text_driver_cancel), text(result, R.id.messageTextView));
        result.findViewById(R.id.okButton).performClick();
        assertTrue(trip.isFinishing());
        MyTripsActivity again = AppHost.next(5000);
        RecyclerView up = (RecyclerView) again.findViewById(R.id.upComingTripRecyclerView);
        // The intro layout is a sibling of the list, so it is looked up from the list's parent.
        View intro = ((View) up.getParent()).findViewById(R.id.introLayout);
        AppHost.waitFor(intro::isShown, 10000);
        intro.findViewById(R.id.takeRideNowTextView).performClick();
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        ((ViewPager) again.findViewById(R.id.tabViewPager)).setCurrentItem(2);
        assertEquals("Trip cancelled", status(list(again, R.id.tripRecyclerView, 1), 0).getText().toString());
    }

    // ---- a completed trip's receipt ----

    @Test
    public void completedTripOpensReceipt() throws Exception {
        user = AppHost.loggedIn();
        String id = book("Charminar, Hyderabad");
        driver(id, "ended");
        // The first "completedList" entry of the owner's history is taken as the trip just ended,
        // and the receipt is compared field by field with it.
        JSONObject row = http("user/getcmrtriphistory?stype=2&ownerid=" + user.getString("id"), null).getJSONArray("completedList").getJSONObject(0);
        tap(list(openMyTrips(), R.id.completedTripRecyclerView, 1), 0);
        TripDetailsActivity receipt = AppHost.next(5000);
        assertEquals("Trip ID : " + id, text(receipt, R.id.tripTypeTV));
        assertEquals("\u20b9 " + row.getString("totalbill"), text(receipt, R.id.totalPaidValue));
        assertEquals(receipt.getString(R.string.paid_by_cash), text(receipt, R.id.paymentTypeVal));
        receipt.findViewById(R.id.callImageButton).performClick();
        assertEquals("tel:9000000012", shadowOf(receipt).getNextStartedActivity().getDataString());
        assertEquals(row.getString("triptimeonly") + " on " + row.getString("tripdateonly") + "," + row.getString("tripyear"),
                text(receipt, R.id.timeValueTextView));
        // each value under its label: the start and end times, the wallet deduction
        String shown = AppHost.visibleTexts(receipt).toString();
        assertTrue(shown, shown.contains("Trip start time, " + row.getString("tripstarttime") + ", Trip end time, "
                + row.getString("tripendtime")) && shown.contains("Wallet deduction, \u20b9 0"));
    }

    // ---- paying for and rating an ended trip ----

    @Test
    public void endedTripIsPaidByCashThenRated() throws Exception {
        // With an ended trip whose booking used promo_id=2, the launch leads on and a payment
        // screen opens; paying in cash, then rating thumbs-down with a comment, sets both flags at
        // the backend, and a second ended trip opens payment again.
        user = AppHost.loggedIn();
        String id = book("Charminar, Hyderabad", "&promo_id=2");
        driver(id, "ended");
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.launch();
        // Consumes the screen the splash opens so the next checks start after it.
        AppHost.next(15000);
        PaymentActivity pay = AppHost.watcherOpens();
        // Kept in a local because AppHost.controller later refers to other screens, and this one
        // is destroyed after the main screen opens.
        ActivityController<?> payScreen = AppHost.controller;
        AppHost.waitFor(() -> text(pay, R.id.payableAmountVal).startsWith("\u20b9"), 10000);
        // the fare, less the 100 coupon: "Total amount" is the fare
        JSONObject invoice = http("user/getinvoiceforuser?ownerid=" + user.getString("id") + "&requestid=" + id, null);
        assertEquals("\u20b9 " + invoice.getString("totalamount"), text(pay, R.id.totalAmountVal));
        assertEquals(String.format(Locale.US, "\u20b9 %.2f", invoice.getDouble("totalamount") - 100), text(pay, R.id.payableAmountVal));
        pay.findViewById(R.id.submitFeedBackButton).performClick();
        // Submitting without a payment method is refused with msg_payment.
        assertEquals(pay.getString(R.string.msg_payment), ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.cashRadioButton).performClick();
        // The current latest dialog is kept so the dialog shown by the submit can be told apart
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.submitFeedBackButton).performClick();
        Dialog paid = AppHost.dialog(before, 0);
        assertEquals(pay.getString(R.string.text_payment_method_completed), text(paid, R.id.messageTextView));
        // After 3 s the screen is still open: the completed payment waits for the OK in its
        // dialog.
        AppHost.settle(3000);
        assertFalse(pay.isFinishing());
        paid.findViewById(R.id.okButton).performClick();
        assertTrue(AppHost.next(5000) instanceof MainNavigationActivity);
        // pause, stop, destroy follow the platform's order; the rating screen opens only after the
        // payment screen is gone.
        payScreen.pause().stop().destroy();
        RideDetailsActivity rate = AppHost.watcherOpens(); // the main screen restarted it
        AppHost.waitFor(() -> text(rate, R.id.payableAmountVal).startsWith("\u20b9"), 10000);
        rate.findViewById(R.id.submitFeedBackButton).performClick();
        // Submitting without a rating is refused with msg_rating; a thumbs-down with a comment is
        // then accepted.
        assertEquals(rate.getString(R.string.msg_rating), ShadowToast.getTextOfLatestToast());
        rate.findViewById(R.id.thumpsDownImageView).performClick();
        rate.findViewById(R.id.leaveCommentsTextView).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.commentTxt)).setText("Late by ten minutes");
        comment.findViewById(R.id.commentOkBtn).performClick();
        rate.findViewById(R.id.submitFeedBackButton).performClick();
        Dialog thanks = AppHost.dialog(comment, 0);
        assertEquals(rate.getString(R.string.text_feedback_completed), text(thanks, R.id.messageTextView));
        thanks.findViewById(R.id.okButton).performClick();
        assertTrue(AppHost.next(5000) instanceof MainNavigationActivity);
        // The backend now reports the trip both paid and rated.
        JSONObject home = http("user/homescreen?ownerid=" + user.getString("id"), null);
        assertTrue(home.getBoolean("paymentflag") && home.getBoolean("rating"));

        // a second trip that ends in the same run opens its payment screen too
        String second = book("Banjara Hills, Hyderabad");
        driver(second, "ended");
        assertTrue(AppHost.watcherOpens() instanceof PaymentActivity);
        // The second trip's id is stored as the login request id, the preference the payment tests
        // set before opening PaymentActivity.
        assertEquals(Integer.parseInt(second), new PreferenceHelper(AppHost.app()).getLoginRequestId());
        // AppHost.controller now refers to the second payment screen.
        AppHost.controller.pause().stop().destroy();
    }

    // ---- rules the jobs rest on ----

    /** Scrolls to the list's last row; the next page follows the 1.5 s loading row. */
    static void scrollToEnd(RecyclerView rv, int rows) {
        // Passing 1700 ms crosses the 1.5 s loading row with a margin, then the wait is for the
        // exact count; the upcoming tab goes from 10 rows to 11 this way.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        pass(1700);
        AppHost.waitFor(() -> rv.getAdapter().getItemCount() == rows, 10000);
    }

    static String address(RecyclerView rv, int row) {
        rv.scrollToPosition(row);
        pass(50);
        // findViewHolderForAdapterPosition returns null for positions not laid out, hence the
        // scroll and the 50 ms pass before reading.
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.addressTextView)).getText().toString();
    }

    @Test
    public void tripListsPageByTenAsTheUserScrolls() throws Exception {
        user = AppHost.loggedIn();
        // Of 22 bookings the odd stops stay upcoming (1, 3, …, 21) and the even ones end (2, 4, …,
        // 22), 11 of each.
        for (int i = 1; i <= 22; i++) {
            String id = book("Stop " + i);
            if (i % 2 == 0) driver(id, "ended");
        }
        MyTripsActivity trips = openMyTrips();
        ActivityController<?> tripsScreen = AppHost.controller;
        RecyclerView up = list(trips, R.id.upComingTripRecyclerView, 10), done = list(trips, R.id.completedTripRecyclerView, 10);
        scrollToEnd(up, 11);
        scrollToEnd(done, 11);
        // Upcoming rows run oldest first, so row 10 is Stop 21; completed rows run newest first,
        // so row 10 is Stop 2.
        assertEquals("Stop 21", address(up, 10));
        assertEquals("Stop 2", address(done, 10));
        // all 11 are held: reaching the end again asks for no further page and shows no loading row
        AppHost.settle(1800);
        address(done, 0);
        address(done, 10);
        assertEquals(11, done.getAdapter().getItemCount());
        ((ViewPager) trips.findViewById(R.id.tabViewPager)).setCurrentItem(2);
        RecyclerView all = list(trips, R.id.tripRecyclerView, 10);
        // each further page is announced to the list as the rows it adds
        List<String> added = new ArrayList<>();
        // Records each inserted range as "start+count": with pages of ten, the second page adds
        // "10+10" and the third "20+2".
        all.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                added.add(start + "+" + count);
            }
        });
        scrollToEnd(all, 20);
        scrollToEnd(all, 22);
        assertTrue(added.toString(), added.contains("10+10") && added.contains("20+2"));
        // The all tab is newest first: row 0 is Stop 22, so row 10 is Stop 12 and row 21 is Stop
        // 1.
        assertEquals("Stop 12", address(all, 10));
        assertEquals("Stop 1", address(all, 21));

        // the user cancels the first upcoming trip and comes back: the list reloads from its first trip
        ((ViewPager) trips.findViewById(R.id.tabViewPager)).setCurrentItem(0);
        // Cancelling Stop 1 leaves ten upcoming trips, Stop 3 to Stop 21, so the reloaded list
        // fits one page and starts at Stop 3.
        cancelAndComeBack(up, tripsScreen);
        AppHost.waitFor(() -> up.getAdapter().getItemCount() == 10, 10000);
        assertEquals("Stop 3", address(up, 0));
        // the last one left (Stop 3) is cancelled the same way: the intro replaces the rows
        for (int i = 4; i <= 20; i += 2) driver(bookings.get(i), "cancelled");
        cancelAndComeBack(up, tripsScreen);
        AppHost.waitFor(((View) up.getParent()).findViewById(R.id.introLayout)::isShown, 10000);
        assertEquals(0, up.getAdapter().getItemCount());
    }

    @Test
    public void leavingMyTripsWhileTheNextPageIsDueAsksForNothing() throws Exception {
        user = AppHost.loggedIn();
        for (int i = 1; i <= 11; i++) driver(book("Stop " + i), "ended");
        MyTripsActivity trips = openMyTrips();
        ActivityController<?> tripsScreen = AppHost.controller;
        RecyclerView done = trips.findViewById(R.id.completedTripRecyclerView);
        AppHost.waitFor(() -> done.getAdapter() != null && done.getAdapter().getItemCount() >= 10, 10000);
        // Reaching row 9 of the first ten adds the loading row, so the next page becomes due 1.5 s
        // later.
        done.scrollToPosition(9);
        AppHost.waitFor(() -> done.getAdapter().getItemCount() == 11, 5000); // the loading row
        tripsScreen.pause().stop().destroy();
        pass(1600);
    }

    /** Opens the first upcoming trip, cancels it with a reason and goes back to My trips before the result's OK. */
    static void cancelAndComeBack(RecyclerView up, ActivityController<?> tripsScreen) {
        // Scrolling row 0 into view first makes sure tap finds it as a laid-out child.
        address(up, 0);
        tap(up, 0);
        UpComingTripActivity trip = AppHost.next(5000);
        // My trips is paused while the trip screen is in front, and resuming it after the trip
        // screen is destroyed is what brings the list back.
        tripsScreen.pause();
        trip.findViewById(R.id.cancelDriverButton).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.commentTxt)).setText("Plans changed");
        reason.findViewById(R.id.commentOkBtn).performClick();
        // Waiting for the result dialog means the cancel has been answered before the trip screen
        // is destroyed.
        AppHost.dialog(reason, 0);
        AppHost.controller.pause().stop().destroy();
        tripsScreen.resume();
    }

    static int background(Activity a, int id) {
        // Reads a plain colour background; any drawable other than ColorDrawable would throw
        // ClassCastException.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void allTabRowsOpenTheScreenOfTheirStatus() throws Exception {
        // In the all tab the started trip is row 0 and opens its trip screen with the start
        // section and no cancel button, the cancelled one shows cancel_color and no cancel button,
        // and the ended one opens the receipt.
        user = AppHost.loggedIn();
        String done = book("Charminar, Hyderabad"), gone = book("Golconda Fort, Hyderabad"), going = book("Hitech City, Hyderabad");
        driver(done, "ended");
        driver(gone, "cancelled");
        driver(going, "started");
        MyTripsActivity trips = openMyTrips();
        ((ViewPager) trips.findViewById(R.id.tabViewPager)).setCurrentItem(2);
        RecyclerView all = list(trips, R.id.tripRecyclerView, 3);
        tap(all, 0);
        UpComingTripActivity started = AppHost.next(5000);
        assertEquals("Trip started", text(started, R.id.rideStatusTextView));
        assertFalse(started.findViewById(R.id.cancelDriverButton).isShown());
        assertTrue(started.findViewById(R.id.tripStartRL).isShown());
        tap(all, 1);
        UpComingTripActivity cancelled = AppHost.next(5000);
        assertEquals(ContextCompat.getColor(trips, R.color.cancel_color), background(cancelled, R.id.rideStatusTextView));
        assertFalse(cancelled.findViewById(R.id.cancelDriverButton).isShown());
        tap(all, 2);
        assertTrue(AppHost.next(5000) instanceof TripDetailsActivity);
    }

    @Test
    public void cancelAfterTheDriverStartedIsOnlyProcessed() throws Exception {
        // The driver starts the trip while its screen is open, so the cancel is answered with
        // text_driver_processed instead of a cancel, and the trip stays upcoming as started.
        user = AppHost.loggedIn();
        String id = book("Hitech City, Hyderabad");
        driver(id, "assigned");
        tap(list(openMyTrips(), R.id.upComingTripRecyclerView, 1), 0);
        UpComingTripActivity trip = AppHost.next(5000);
        // An assigned trip's status label has the ongoing_txt_color background.
        assertEquals(ContextCompat.getColor(trip, R.color.ongoing_txt_color), background(trip, R.id.rideStatusTextView));
        driver(id, "started");
        trip.findViewById(R.id.cancelDriverButton).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.commentTxt)).setText("Driver is late");
        reason.findViewById(R.id.commentOkBtn).performClick();
        Dialog result = AppHost.dialog(reason, 0);
        assertEquals(trip.getString(R.string.text_driver_processed), text(result, R.id.messageTextView));
        result.findViewById(R.id.okButton).performClick();
        RecyclerView up = list(AppHost.next(5000), R.id.upComingTripRecyclerView, 1);
        assertEquals("Trip started", status(up, 0).getText().toString());
    }

    @Test
    public void paymentPaytmSendsNothingAndARefusedCashPaymentShowsTheError() throws Exception {
        // The paytmRadioButton choice sends no payment and leaves the screen open; the trip is
        // then paid at the backend directly, so a later cash submit is refused with error_occurred
        // and the backend's message, and the screen finishes.
        user = AppHost.loggedIn();
        String id = book("Charminar, Hyderabad");
        driver(id, "ended");
        new PreferenceHelper(AppHost.app()).putLoginRequestId(Integer.parseInt(id));
        PaymentActivity pay = AppHost.start(new Intent(AppHost.app(), PaymentActivity.class));
        AppHost.waitFor(() -> text(pay, R.id.payableAmountVal).startsWith("\u20b9"), 10000);
        pay.findViewById(R.id.paytmRadioButton).performClick();
        pay.findViewById(R.id.submitFeedBackButton).performClick();
        // 2.5 s pass with the screen still open after that submit.
        AppHost.settle(2500);
        assertFalse(pay.isFinishing());
        // Paytm sent no payment: the trip can be paid meanwhile, e.g. to the driver
        assertTrue(http("user/userpayment?paymenttype=1&requestid=" + id, null).getBoolean("success"));
        pay.findViewById(R.id.cashRadioButton).performClick();
        pay.findViewById(R.id.submitFeedBackButton).performClick();
        // Waits for error_occurred as the latest toast; showedToast checks that the backend's
        // refusal text was also shown.
        AppHost.waitFor(() -> pay.getString(R.string.error_occurred).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(ShadowToast.showedToast("This trip is already paid"));
        AppHost.waitFor(pay::isFinishing, 10000);
        AppHost.controller.pause().stop().destroy(); // its status poll (a Timer) ends with it
    }

    @Test
    public void paymentOpenedOfflineIsPaidInCashOnceOnline() throws Exception {
        // Opened offline, the payment screen toasts the no-internet message and leaves no loader;
        // once online, a cash payment shows a dialog whose OK leads to the main screen.
        user = AppHost.loggedIn();
        String id = book("Charminar, Hyderabad");
        driver(id, "ended");
        new PreferenceHelper(AppHost.app()).putLoginRequestId(Integer.parseInt(id));
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the online state can be restored after going offline
        // with null.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PaymentActivity pay = AppHost.start(new Intent(AppHost.app(), PaymentActivity.class));
        assertEquals(pay.getString(R.string.dialog_no_inter_message), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.findViewById(R.id.pageLoading).isShown()); // no loader left over the message
        shadowOf(cm).setActiveNetworkInfo(online);
        pay.findViewById(R.id.cashRadioButton).performClick();
        pay.findViewById(R.id.submitFeedBackButton).performClick();
        // No earlier dialog is passed, and the OK button's id is given to the helper; the dialog
        // it returns is the one whose OK is tapped.
        AppHost.dialog(null, R.id.okButton).findViewById(R.id.okButton).performClick();
        assertTrue(AppHost.next(5000) instanceof MainNavigationActivity);
        AppHost.controller.pause().stop().destroy();
    }
}
