/*
 * Runs the subscription screens end to end against the backend reached through AppHost.http. The
 * tests cover packages, the booking summary, FAQ, scheduling and its validation, the history tabs
 * with paging and status colours, pickup-time changes, cancellations, and payment and rating after
 * a trip ends. Each test logs in its own seeded mobile number, so trips and balances stay apart
 * between tests. login sets userId, which activeSub and every owner query read, so login must come
 * first. Trips are usually created straight on the backend with book (msgType 8) and moved on with
 * driver status calls; the screens are then checked against backend values such as balanceHr.
 */
package com.eltatra.app.subs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eltatra.app.AppHost;
import com.eltatra.app.R;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.PaymentSubscriptionActivity;
import com.eltatra.app.activities.RideDetailsForSubscriptionActivity;
import com.eltatra.app.activities.subscription.FaqActivity;
import com.eltatra.app.activities.subscription.HistoryActivity;
import com.eltatra.app.activities.subscription.ScheduleActivity;
import com.eltatra.app.activities.subscription.SubsUpComingTripActivity;
import com.eltatra.app.activities.subscription.SubscriptionBookActivity;
import com.eltatra.app.activities.subscription.SubscriptionsActivity;
import com.eltatra.app.fragments.subscription.CancelSubsFragment;
import com.eltatra.app.fragments.subscription.CompletedSubsFragment;
import com.eltatra.app.fragments.subscription.UpcomingSubsFragment;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscriptions, from the main screen's subscription icon, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {

    /**
     * Null until login runs, and then the backend id of the logged-in account.
     */
    String userId;

    // ---- helpers ----

    /** msgType call on the subscription endpoint, as the app sends it (targetItem a JSON string). */
    static JSONObject subs(int msgType, JSONObject item) throws Exception {
        // The target item is sent as a JSON string inside properties, not as a nested object. For
        // example, subs(13, item) sends {"msgType":13,"properties":{"targetItem":"{...}"}}.
        return AppHost.http("subscription/", new JSONObject().put("msgType", msgType)
                .put("properties", new JSONObject().put("targetItem", item.toString())).toString());
    }

    /** A seeded account with an active 20-hour one-way package (one a test), logged in; location allowed, the phone in Hyderabad. */
    void login(String seededMobile) throws Exception {
        // Location permissions and a GPS fix at 17.3850, 78.4867 are set here, so the map screens
        // opened later start in Hyderabad instead of waiting on a fix.
        userId = AppHost.loggedIn(seededMobile).getString("id");
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.gps(17.3850, 78.4867);
    }

    /** The app's start with a logged-in user, to the main screen, then its subscription icon. */
    SubscriptionsActivity subscriptions() throws Exception {
        AppHost.launch();
        // The first screen after launch, allowed up to 15 seconds, is taken as the main screen,
        // and its subscription icon is clicked. The wait requires both the active-user block and
        // the package content to be shown, so callers get a loaded screen.
        SubscriptionsActivity subs = click(AppHost.next(15000), R.id.subscriptionImageView);
        AppHost.waitFor(() -> subs.findViewById(R.id.active_user).isShown()
                && subs.findViewById(R.id.linear_layout_subscrib_pack_content).isShown(), 8000);
        return subs;
    }

    /** The user's active subscription: {subOrderId, balanceHr, ...} from msgType 13. */
    JSONObject activeSub() throws Exception {
        // msgType 13 with type "1" and both nodes "0" returns the trip history. The first
        // subOrderDetails entry is taken as the account's active subscription, and its subOrderId,
        // balanceHr, dates and city feed the other helpers.
        return subs(13, new JSONObject().put("ownerId", userId).put("subscriptionOrderId", "0").put("firstNode", "0")
                .put("lastNode", "0").put("type", "1")).getJSONObject("results").getJSONObject("tripHistory")
                .getJSONArray("subOrderDetails").getJSONObject(0);
    }

    /** Trips booked on the stand-in as msgType 8 does; returns the booking ids. */
    String[] book(int count, int hours) throws Exception {
        // Trip times are a comma-separated list, one per day from tomorrow, each at 10 o'clock
        // with the minute equal to the index. For count 2 the list is day+1 10:00:00, then day+2
        // 10:01:00.
        StringBuilder times = new StringBuilder();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            // %tF formats the Calendar as yyyy-MM-dd, and %02d pads the minute, giving for example
            // "2 days ahead 10:01:00" in the form date-space-time.
            times.append(i > 0 ? "," : "").append(String.format("%tF 10:%02d:00", day, i));
        }
        // etaHours is sent with a leading "0", so 2 hours goes as "02". The reply's requestId is
        // comma-separated, and splitting it gives one booking id per trip in booking order.
        JSONObject reply = subs(8, new JSONObject().put("subscriptionOrderId", activeSub().getString("subOrderId"))
                .put("pickupLocation", "Charminar, Hyderabad.").put("pickupLat", "17.3616").put("pickupLong", "78.4747")
                .put("tripTime", times).put("tripType", "2").put("etaHours", "0" + hours).put("rCityId", "1").put("carType", 1));
        return reply.getJSONObject("results").getString("requestId").split(",");
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T click(Activity a, int id) {
        // Clicks the view, then returns the next started activity, allowing up to 8 seconds. The
        // cast is unchecked, so a screen of the wrong type fails with ClassCastException where the
        // caller assigns it.
        a.findViewById(id).performClick();
        return (T) AppHost.next(8000);
    }

    static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        // The 100 ms settle lets the dialog's click handler and any follow-up UI work run before
        // the caller checks the result.
        AppHost.settle(100);
    }

    /** Moves the map's camera; with a touch layer, a finger moving on it as the camera moves (a pan). */
    static void pan(FragmentActivity a, int mapId, double lat, double lng, View... touched) {
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(mapId)).getMapAsync(m -> {
            // The camera moves inside the map callback, and each touched view then gets one
            // ACTION_MOVE at (5, 9), so any drag handling on that layer sees a finger during the
            // move.
            m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
            for (View v : touched) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 9, 0));
        });
    }

    /** Picks a date and time in the date_time_layout dialog the field opens, then OK. */
    static Dialog pickTime(Activity a, View field, Calendar when) {
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so it is passed
        // unchanged. The dialog is returned so callers can check whether a refused pick left it
        // showing.
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker1);
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        clickIn(picker, R.id.okButton);
        return picker;
    }

    static View row(Activity a, int i) {
        // Child i of the container is an added trip-time row, and textout is the field that opens
        // its picker.
        return ((android.view.ViewGroup) a.findViewById(R.id.container)).getChildAt(i).findViewById(R.id.textout);
    }

    static Calendar inHours(int hours) {
        // The current time moved forward by the given hours. For example, inHours(30) falls on the
        // next day or the one after and clears the four-hour minimum.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c;
    }

    // ---- packages, the active subscription, booking and FAQ ----

    @Test
    public void packagesActiveBookAndFaq() throws Exception {
        // This account starts with 20 hours, shown as "Balance hours: 20:00". The expiry line must
        // match the backend's expiryDate exactly.
        login("6000000101");
        SubscriptionsActivity subs = subscriptions();
        List<String> shown = AppHost.visibleTexts(subs);
        assertTrue(shown.toString(), shown.contains("One way | Expiry date: " + activeSub().getString("expiryDate")));
        assertTrue(shown.contains("Balance hours: 20:00"));
        assertEquals("Hyderabad", ((android.widget.Spinner) subs.findViewById(R.id.nice_spinner_select)).getSelectedItem());
        assertEquals("10 Hours", text(subs, R.id.firstTextView));
        assertEquals("₹ 7800.00", text(subs, R.id.fourthOneWayTripTV));
        // Switching to round trip changes the 20-hour price to ₹ 3400.00. The summary then adds
        // service ₹ 612.00 (18% of 3400) for a total of ₹ 4012.00.
        subs.findViewById(R.id.roundTripRadioButton).performClick();
        assertEquals("₹ 3400.00", text(subs, R.id.secondOneWayTripTV));

        SubscriptionBookActivity book = click(subs, R.id.PaySecond);
        assertEquals("[Hyderabad, Fixed Hours, 20Hrs, RoundWay, ₹ 3400.00, ₹ 612.00, ₹ 4012.00]", List.of(
                text(book, R.id.text_view_city), text(book, R.id.text_view_subscription_type), text(book, R.id.text_view_duration),
                text(book, R.id.text_view_trip_type), text(book, R.id.text_view_subscription_price),
                text(book, R.id.text_view_service_price), text(book, R.id.text_view_total)).toString());
        // assertNull checks that submit started nothing within the settle, so the next started
        // activity comes from the help link's first URLSpan.
        book.findViewById(R.id.button_submit).performClick();
        AppHost.settle(300);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        TextView help = subs.findViewById(R.id.textViewUnderLine); // its email link opens a mail app
        ((Spanned) help.getText()).getSpans(0, help.length(), URLSpan.class)[0].onClick(help);
        assertEquals("mailto", shadowOf(AppHost.app()).getNextStartedActivity().getData().getScheme());

        // FAQ and terms both open FaqActivity. FAQ text must exceed 50 characters, and the terms
        // text must differ from it, proving each link loads its own page.
        FaqActivity faq = click(subs, R.id.text_view_faq);
        assertTrue(text(faq, R.id.faqTextView).length() > 50);
        FaqActivity tnc = click(subs, R.id.text_view_tnc);
        assertTrue(!text(tnc, R.id.faqTextView).equals(text(faq, R.id.faqTextView)));
    }

    // ---- scheduling trips ----

    @Test
    public void scheduleTwoTripsOneWay() throws Exception {
        login("6000000102");
        SubscriptionsActivity subs = subscriptions();
        // Panning the pickup map to Charminar fills the pickup field. The second map layout stays
        // GONE for a one-way trip.
        ScheduleActivity schedule = click(subs, R.id.button_schedule_active);
        pan(schedule, R.id.fragment_pick_up_location, 17.3616, 78.4747);
        AppHost.waitFor(() -> text(schedule, R.id.edit_text_pick_up_location).startsWith("Charminar, "), 8000);
        assertEquals(View.GONE, schedule.findViewById(R.id.relativeLayout_map2).getVisibility());
        // Three hours are picked, and plus adds a row timed 30 hours ahead, so two trips are
        // scheduled. The message must list two numeric ids. The balance falls from 20:00 by 2 × 3
        // hours to 14:00.
        schedule.findViewById(R.id.edit_text_estimated_hrs).performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        ((NumberPicker) hours.findViewById(R.id.numberPicker1)).setValue(3);
        clickIn(hours, R.id.button1);
        schedule.findViewById(R.id.image_view_plus).performClick();
        pickTime(schedule, row(schedule, 0), inHours(30));
        schedule.findViewById(R.id.button_schedule).performClick();
        Dialog done = AppHost.dialog(null, R.id.messageTextView);
        assertTrue(text(done, R.id.messageTextView), text(done, R.id.messageTextView)
                .matches("2 Trip's scheduled successfully & booking id's : \\d+,\\d+"));
        clickIn(done, R.id.okButton);
        assertTrue(schedule.isFinishing());
        assertEquals("14:00", activeSub().getString("balanceHr"));
    }

    // ---- history: a trip's detail, its time change and cancel ----

    /** The history tab fragment's list (the ViewPager keeps the fragments in the manager). */
    static RecyclerView tab(HistoryActivity history, int i) {
        // Fragments are matched by class: 0 is upcoming, 1 completed, 2 cancelled. get() throws if
        // the ViewPager has not yet created that tab's fragment.
        Fragment f = history.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x.getClass() == new Class<?>[] {UpcomingSubsFragment.class, CompletedSubsFragment.class,
                        CancelSubsFragment.class}[i]).findFirst().get();
        return f.getView().findViewById(R.id.upComingTripRecyclerView);
    }

    static String rowText(RecyclerView list, int pos, int id) {
        return ((TextView) list.getChildAt(pos).findViewById(id)).getText().toString();
    }

    @Test
    public void historyDetailChangeTimeAndCancel() throws Exception {
        login("6000000103");
        // Two 2-hour trips take the 20-hour balance to 16. Cancelling one later must return 2
        // hours, giving 18:00.
        String[] ids = book(2, 2);
        SubscriptionsActivity subs = subscriptions();
        subs.findViewById(R.id.button_histroy_active).performClick();
        // History is built from the started intent with a controller. That lets the test pause it
        // while a detail screen is in front and resume it afterwards; the waits after each resume
        // expect the list to show the change.
        ActivityController<HistoryActivity> historyScreen = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(AppHost.app()).getNextStartedActivity()).setup();
        HistoryActivity history = historyScreen.get();
        RecyclerView upcoming = tab(history, 0);
        AppHost.waitFor(() -> upcoming.getChildCount() == 2, 8000);
        assertEquals("Pending", rowText(upcoming, 0, R.id.statusTextView));
        assertEquals("Charminar, Hyderabad.", rowText(upcoming, 0, R.id.addressTextView));

        historyScreen.pause();
        SubsUpComingTripActivity trip = (SubsUpComingTripActivity) clickRow(upcoming, 0);
        assertEquals("Trip ID : " + ids[0], text(trip, R.id.tripTypeTV));
        // The first trip was tomorrow and the second the day after. Moving the first to 80 hours
        // ahead, over three days out, puts it after the second, so its new time is expected in row
        // 1.
        Calendar later = inHours(80);
        // %1$tI and %1$Tp give a zero-padded 12-hour clock with upper-case AM or PM, for example
        // "05-03-2030 09:15 AM" in this day-month-year order.
        String shown = String.format("%1$td-%1$tm-%1$tY %1$tI:%1$tM %1$Tp", later);
        pickTime(trip, trip.findViewById(R.id.Image_view_edit_booking_date), later);
        AppHost.waitFor(() -> "Pickup date and time updated successfully".equals(ShadowToast.getTextOfLatestToast()), 8000);
        trip.finish();
        historyScreen.resume();
        AppHost.waitFor(() -> upcoming.getChildCount() == 2 && rowText(upcoming, 1, R.id.trip_completedTimeTxt).equals(shown), 8000);

        // Row 1 now holds ids[0]. Its cancel message must name that id, the list must drop to one
        // row, and the balance must rise from 16:00 to 18:00.
        assertTrue(cancelRow(historyScreen, upcoming, 1).startsWith("Trip " + ids[0] + " cancelled."));
        AppHost.waitFor(() -> upcoming.getChildCount() == 1, 8000);
        assertEquals("18:00", activeSub().getString("balanceHr"));

        // the last one cancelled too: the empty view covers the row still in the list (opaque, on top of it)
        cancelRow(historyScreen, upcoming, 0);
        // The empty view is found two parents above the list. An alpha of 255 on its colour
        // background is what hides the leftover row.
        View empty = ((View) upcoming.getParent().getParent()).findViewById(R.id.introLayout);
        AppHost.waitFor(empty::isShown, 8000);
        assertEquals(255, ((ColorDrawable) empty.getBackground()).getAlpha());
    }

    /** Cancels the trip of the row on its detail screen; back on the list, returns the message shown. */
    static String cancelRow(ActivityController<HistoryActivity> historyScreen, RecyclerView list, int pos) {
        // History is paused first, so the detail screen runs in front. The assert makes sure OK
        // finished that screen before history resumes and reloads.
        historyScreen.pause();
        Activity trip = clickRow(list, pos);
        trip.findViewById(R.id.cancelDriverButton).performClick();
        Dialog done = AppHost.dialog(null, R.id.messageTextView);
        String message = text(done, R.id.messageTextView);
        clickIn(done, R.id.okButton);
        assertTrue(trip.isFinishing());
        historyScreen.resume();
        return message;
    }

    static Activity clickRow(RecyclerView list, int pos) {
        // getChildAt counts laid-out rows rather than adapter positions; the two match here
        // because the short lists fit on screen.
        list.getChildAt(pos).findViewById(R.id.tripItemRL).performClick();
        return AppHost.next(5000);
    }

    // ---- a trip's end: payment and rating ----

    @Test
    public void tripEndPayAndRate() throws Exception {
        // ended() books a 2-hour trip and moves it to ended. After launch and the main screen,
        // watcherOpens yields the payment screen for that trip.
        login("6000000104");
        String id = ended();
        AppHost.launch();
        AppHost.next(15000);
        PaymentSubscriptionActivity pay = AppHost.watcherOpens();
        AppHost.waitFor(() -> text(pay, R.id.subseriptio_request_id).endsWith(id), 8000);
        // one-way charge 120, the stand-in's night charge if the trip started 22:00-06:00, + 18% tax
        double night = AppHost.http("user/getinvoiceforuser?ownerid=" + userId + "&requestid=" + id, null)
                .getJSONArray("subscription").getJSONObject(0).getDouble("night");
        // Expected total is (120 + night) × 1.18. With no night charge that is 141.60, shown as "₹
        // 141.60". Locale.US keeps the decimal point a dot. The balance reads 18:00 after the
        // 2-hour trip.
        assertEquals(String.format(Locale.US, "₹ %.2f", (120 + night) * 1.18), text(pay, R.id.totalAmountVal));
        assertEquals(": 18:00", text(pay, R.id.packageBalancehrsvalueTV));
        // Cash, submit and OK lead to the rating screen. A thumbs-up, a comment and submit must
        // then return to the main screen, and the home-screen reply must show both paymentflag and
        // rating set.
        pay.findViewById(R.id.cashRadioButton).performClick();
        pay.findViewById(R.id.submitFeedBackButton).performClick();
        clickIn(AppHost.dialog(null, R.id.okButton), R.id.okButton);
        RideDetailsForSubscriptionActivity rate = AppHost.next(5000);
        AppHost.waitFor(() -> text(rate, R.id.requestID).endsWith(id), 8000);
        rate.findViewById(R.id.thumpsUpsGrayImageView).performClick();
        rate.findViewById(R.id.leaveCommentsTextView).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((TextView) comment.findViewById(R.id.commentTxt)).setText("On time ");
        clickIn(comment, R.id.commentOkBtn);
        rate.findViewById(R.id.submitFeedBackButton).performClick();
        clickIn(AppHost.dialog(null, R.id.okButton), R.id.okButton);
        assertEquals(MainNavigationActivity.class, AppHost.next(5000).getClass());
        JSONObject home = AppHost.http("user/homescreen?ownerid=" + userId, null);
        assertTrue(home.getBoolean("paymentflag") && home.getBoolean("rating"));

        // a second trip that ends in the same run opens its payment screen too
        String second = ended();
        // The second ended trip must open its own payment screen without a new launch.
        PaymentSubscriptionActivity next = AppHost.watcherOpens();
        AppHost.waitFor(() -> text(next, R.id.subseriptio_request_id).endsWith(second), 8000);

        // its screens opened offline show no loader; paid in cash once online, OK leads on
        ConnectivityManager cm = (ConnectivityManager) next.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is removed only while a screen is created, so its loader must stay GONE. It
        // is restored to pay, removed again before the next screen opens, and restored at the end.
        shadowOf(cm).setActiveNetworkInfo(null);
        PaymentSubscriptionActivity offline = AppHost.start(new Intent(AppHost.app(), PaymentSubscriptionActivity.class));
        assertEquals(View.GONE, offline.findViewById(R.id.pageLoading).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.cashRadioButton).performClick();
        offline.findViewById(R.id.submitFeedBackButton).performClick();
        clickIn(AppHost.dialog(null, R.id.okButton), R.id.okButton);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, AppHost.next(5000).findViewById(R.id.pageLoading).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** A new 2-hour trip on the subscription, moved on to its end by the driver. */
    String ended() throws Exception {
        // One 2-hour trip is booked and then posted through assigned, started and ended in that
        // order for driver 12. This is the sequence that brings a trip to its payment step.
        String id = book(1, 2)[0];
        for (String st : new String[] {"assigned", "started", "ended"}) {
            AppHost.http("driver/status?driverid=12&status=" + st + "&bookingid=" + id, null);
        }
        return id;
    }

    // ---- rules ----

    /** ScheduleActivity as the active subscription's schedule button opens it (city list cached as the splash leaves it). */
    ActivityController<ScheduleActivity> openSchedule() throws Exception {
        // The screen is built directly rather than through the app's start, so the city list is
        // cached in preferences before setup. The extras are copied from the active subscription.
        JSONObject sub = activeSub();
        new PreferenceHelper(AppHost.app()).putCityList(AppHost.http("user/cityList", null).getJSONArray("cityList").toString());
        return Robolectric.buildActivity(ScheduleActivity.class, new Intent(AppHost.app(), ScheduleActivity.class)
                .putExtra("subsId", sub.getString("subOrderId")).putExtra("remainingHr", sub.getString("balanceHr"))
                .putExtra("expiryDate", sub.getString("expiryDate")).putExtra("startDate", sub.getString("startDate"))
                .putExtra("cityName", sub.getString("city")).putExtra("tripType", sub.getInt("tripType"))
                .putExtra("sCityId", sub.getInt("cityId"))).setup();
    }

    static String scheduleToast(ScheduleActivity schedule) {
        // The returned text is the latest toast of any origin. When a click raises a dialog
        // instead, as in the refused case, the value is an older toast and is ignored.
        AppHost.settle(20); // ButterKnife takes one click per frame
        schedule.findViewById(R.id.button_schedule).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scheduleRules() throws Exception {
        login("6000000105");
        // Two 9-hour trips use 18 of the 20 hours, leaving the "2:00" the screen shows.
        book(2, 9);
        ActivityController<ScheduleActivity> scheduleScreen = openSchedule();
        ScheduleActivity schedule = scheduleScreen.get();
        AppHost.waitFor(() -> text(schedule, R.id.edit_text_pick_up_location).startsWith("Charminar, "), 8000); // here
        assertEquals("Remaining Hrs: 2:00", text(schedule, R.id.text_view_remaining_hrs));
        // balance 2 hours: the main time and one added row, no more
        schedule.findViewById(R.id.image_view_plus).performClick();
        schedule.findViewById(R.id.image_view_plus).performClick();
        assertEquals("Your balance hours is completed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((android.view.ViewGroup) schedule.findViewById(R.id.container)).getChildCount());

        // the 4-hour rule: a pick 3 hours ahead is refused and the dialog stays; 4 hours and a minute is taken
        View main = schedule.findViewById(R.id.edit_text_select_datetime);
        // A pick 3 hours ahead breaks the four-hour minimum, so the dialog stays open. After back
        // and a fresh tap, cancel closes it, and 4 hours 1 minute ahead is then accepted.
        Dialog picker = pickTime(schedule, main, inHours(3));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please select 4 hour advance."));
        assertTrue(picker.isShowing());
        picker.onBackPressed(); // backed out: the field stays blank, and a tap opens the picker again
        main.performClick();
        picker = ShadowDialog.getLatestDialog();
        clickIn(picker, R.id.cancelButton);
        Calendar ok = inHours(4);
        ok.add(Calendar.MINUTE, 1);
        pickTime(schedule, main, ok);
        // (HOUR + 11) % 12 + 1 maps Calendar.HOUR's 0 to 12 and keeps 1 to 11, so 0 gives 12 and 5
        // gives 5. %d prints it without padding, unlike %tI.
        assertEquals(String.format("%1$td-%1$tm-%1$tY %2$d:%1$tM %1$Tp", ok, (ok.get(Calendar.HOUR) + 11) % 12 + 1),
                ((TextView) main).getText().toString());

        // validation messages in order
        pan(schedule, R.id.fragment_pick_up_location, 17.785, 78.4867);
        AppHost.waitFor(() -> schedule.findViewById(R.id.serviceTextView).isShown(), 8000);
        assertEquals("Select your correct pickup location", scheduleToast(schedule));
        // pickup by search: a recent address (as InvoiceServices stores them); the search screen
        // comes back with CLEAR_TOP|SINGLE_TOP to this screen, under it
        new PreferenceHelper(AppHost.app()).putRecentSearchList(
                AppHost.http("user/homescreen?ownerid=" + userId, null).getJSONArray("recentsearch").toString());
        schedule.findViewById(R.id.image_view_pickup_search).performClick();
        scheduleScreen.pause().stop();
        Activity search = AppHost.next(5000);
        ((android.view.ViewGroup) search.findViewById(R.id.recentLinearLayout)).getChildAt(0).performClick();
        scheduleScreen.newIntent(shadowOf(AppHost.app()).getNextStartedActivity()).restart().start().resume();
        AppHost.waitFor(() -> !schedule.findViewById(R.id.serviceTextView).isShown()
                && text(schedule, R.id.edit_text_pick_up_location).startsWith("Charminar, Char Kaman"), 8000);
        // The checks then run in a fixed order. Estimated hours come first, and picking the
        // default gives "01". Next comes the added row's missing time, and then, for two-way, the
        // drop location.
        assertEquals("Enter estimated hours", scheduleToast(schedule));
        schedule.findViewById(R.id.edit_text_estimated_hrs).performClick();
        clickIn(ShadowDialog.getLatestDialog(), R.id.button1);
        assertEquals("01", text(schedule, R.id.edit_text_estimated_hrs));
        assertEquals("Enter pick up date and Time. Otherwise remove that field", scheduleToast(schedule));
        schedule.findViewById(R.id.radio_Button_twoway).performClick();
        assertEquals("Enter Your Drop location", scheduleToast(schedule));
        View dropMap = schedule.findViewById(R.id.locationMarker2);
        // A tap on the drop marker copies the pickup into the drop field. Panning with that view
        // touched then moves the drop to Hitech City.
        dropMap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dropMap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.waitFor(() -> text(schedule, R.id.edit_text_drop_location).startsWith("Charminar, "), 8000); // drop map set to pickup
        pan(schedule, R.id.fragment_drop_location, 17.4435, 78.3772, dropMap);
        AppHost.waitFor(() -> text(schedule, R.id.edit_text_drop_location).startsWith("Hitech City, "), 8000);

        // the server's refusal is shown and the screen stays: 2 trips of 2 hours on a 2-hour balance
        schedule.findViewById(R.id.edit_text_estimated_hrs).performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        ((NumberPicker) hours.findViewById(R.id.numberPicker1)).setValue(2);
        clickIn(hours, R.id.button1);
        pickTime(schedule, row(schedule, 0), inHours(30));
        scheduleToast(schedule);
        Dialog refused = AppHost.dialog(null, R.id.messageTextView);
        assertEquals("Not enough balance hours: 2:00 left", text(refused, R.id.messageTextView));
        clickIn(refused, R.id.okButton);
        assertTrue(!schedule.isFinishing());
    }

    /** A device language with other AM/PM words: the schedule screen opens, a trip's pickup time changes; a refused change stays unshown. */
    @Test
    @Config(qualifiers = "ja")
    public void otherLanguageAndRefusedTimeChange() throws Exception {
        login("6000000107");
        String id = book(1, 2)[0];
        // Under the Japanese locale the schedule screen must still open, and its pickup time text
        // ends with "M", as an AM or PM marker does.
        assertTrue(text(openSchedule().get(), R.id.edit_text_select_datetime).endsWith("M"));
        // The detail screen is built directly with an int requestid, status Pending and
        // tripdatetime "before", which is enough for it to offer a time change.
        SubsUpComingTripActivity trip = Robolectric.buildActivity(SubsUpComingTripActivity.class, new Intent(AppHost.app(),
                SubsUpComingTripActivity.class).putExtra("requestid", Integer.parseInt(id)).putExtra("trip_status", "Pending")
                .putExtra("tripdatetime", "before")).setup().get();
        Calendar later = inHours(80);
        pickTime(trip, trip.findViewById(R.id.Image_view_edit_booking_date), later);
        AppHost.waitFor(() -> "Pickup date and time updated successfully".equals(ShadowToast.getTextOfLatestToast()), 8000);
        // Locale.US fixes the expected AM or PM words regardless of the device language.
        String shown = String.format(Locale.US, "%1$td-%1$tm-%1$tY %2$d:%1$tM %1$Tp", later, (later.get(Calendar.HOUR) + 11) % 12 + 1);
        assertEquals(shown, text(trip, R.id.timeValueTextView));
        // Cancelling the trip on the backend makes the next change fail. The toast must say so,
        // and the shown time must keep its earlier value.
        AppHost.http("subscription/canceltrip", new JSONObject().put("requestid", id).toString());
        pickTime(trip, trip.findViewById(R.id.Image_view_edit_booking_date), inHours(90));
        AppHost.waitFor(() -> "This trip can no longer be changed".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals(shown, text(trip, R.id.timeValueTextView));
        SubsUpComingTripActivity.canceled = false; // no trip list here to reload
    }

    /** One fast drag on the list, from y to y + dy in two moves (a fling). */
    static void fling(RecyclerView list, int y, int dy) {
        // The four events are DOWN, two MOVEs and UP, each 1 ms apart. For y 700 and dy -600 they
        // sit at 700, 400, 100 and 100, a fast upward fling.
        for (int i = 0; i <= 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 50, y + dy * Math.min(i, 2) / 2, 0));
        }
        AppHost.settle(100);
    }

    /** The cancelled list's next page: a fling past its trigger row, offline first, then online; the list keeps its place. */
    @Test
    public void cancelledListPaging() throws Exception {
        login("6000000107");
        // Twelve 1-hour trips are booked and all cancelled. msgType 13 with type "2" returns their
        // total in listcount, while the first page holds 10.
        for (String id : book(12, 1)) {
            AppHost.http("subscription/canceltrip", new JSONObject().put("requestid", id).toString());
        }
        int all = subs(13, new JSONObject().put("ownerId", userId).put("subscriptionOrderId", "0").put("firstNode", "0")
                .put("lastNode", "10").put("type", "2")).getInt("listcount");
        HistoryActivity history = AppHost.start(new Intent(AppHost.app(), HistoryActivity.class)
                .putExtra("subsId", activeSub().getString("subOrderId")));
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.tabViewPager)).setCurrentItem(2);
        RecyclerView cancelled = tab(history, 2);
        AppHost.waitFor(() -> cancelled.getAdapter() != null && cancelled.getAdapter().getItemCount() == 10, 8000);
        LinearLayoutManager lm = (LinearLayoutManager) cancelled.getLayoutManager();
        // offline the next page does not load; it is asked for again at the next scroll
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The offline fling must not load the next page. The small downward fling once online
        // triggers it, and the count must reach the total while the first visible row stays above
        // 0.
        fling(cancelled, 700, -600);
        shadowOf(cm).setActiveNetworkInfo(online);
        fling(cancelled, 100, 60);
        AppHost.waitFor(() -> cancelled.getAdapter().getItemCount() == all, 8000);
        assertTrue(lm.findFirstVisibleItemPosition() > 0); // the list stays where it was scrolled to
    }

    @Test
    public void historyPagingAndStatusColours() throws Exception {
        login("6000000106");
        // Of 13 trips, the first is ended and the second cancelled, leaving 11 upcoming. The first
        // page shows 10, and the drag from y 400 to 0 in 20-pixel steps loads the eleventh.
        String[] ids = book(13, 1);
        AppHost.http("driver/status?driverid=12&status=ended&bookingid=" + ids[0], null);
        AppHost.http("subscription/canceltrip", new JSONObject().put("requestid", ids[1]).toString());
        HistoryActivity history = AppHost.start(new Intent(AppHost.app(), HistoryActivity.class)
                .putExtra("subsId", activeSub().getString("subOrderId")));
        RecyclerView upcoming = tab(history, 0);
        AppHost.waitFor(() -> upcoming.getAdapter() != null && upcoming.getAdapter().getItemCount() == 10, 8000);
        upcoming.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int y = 380; y > 0; y -= 20) {
            upcoming.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        upcoming.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 0, 0));
        AppHost.waitFor(() -> upcoming.getAdapter().getItemCount() == 11, 8000);
        // Status colours: status_color for pending, green for completed and red for cancelled.
        int status = history.getResources().getColor(R.color.status_color, null);
        assertEquals(status, ((TextView) upcoming.getChildAt(0).findViewById(R.id.statusTextView)).getCurrentTextColor());

        ((android.support.v4.view.ViewPager) history.findViewById(R.id.tabViewPager)).setCurrentItem(2);
        RecyclerView completed = tab(history, 1), cancelled = tab(history, 2);
        AppHost.waitFor(() -> completed.getChildCount() == 1 && cancelled.getChildCount() == 1, 8000);
        assertEquals("Completed", rowText(completed, 0, R.id.statusTextView));
        assertEquals(history.getResources().getColor(R.color.green, null),
                ((TextView) completed.getChildAt(0).findViewById(R.id.statusTextView)).getCurrentTextColor());
        assertEquals("Cancelled", rowText(cancelled, 0, R.id.statusTextView));
        assertEquals(history.getResources().getColor(R.color.red, null),
                ((TextView) cancelled.getChildAt(0).findViewById(R.id.statusTextView)).getCurrentTextColor());
        // A completed trip's detail shows "Total Bill : " on its button and hides the date edit.
        SubsUpComingTripActivity detail = (SubsUpComingTripActivity) clickRow(completed, 0);
        assertTrue(text(detail, R.id.cancelDriverButton).startsWith("Total Bill : "));
        assertTrue(!detail.findViewById(R.id.Image_view_edit_booking_date).isShown());
    }
}
