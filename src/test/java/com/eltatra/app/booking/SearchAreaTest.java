package com.eltatra.app.booking;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.eltatra.app.*;
import com.eltatra.app.activities.*;
import com.eltatra.app.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J8: pickup address search from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchAreaTest {

    @Test
    public void savedTypedAndRecentAddressesReturnToTheMap() throws Exception {
        BookingHost.login();
        BookingHost.booked("Marina Beach", 13.05, 80.2824);
        MainNavigationActivity main = BookingHost.open(17.3616, 78.4747);
        // the splash asked for InvoiceServices: its first poll stores the recent searches
        assertNotNull(AppHost.startService(InvoiceServices.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> new PreferenceHelper(main).getRecentSearchList().contains("Marina"), 5000);
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Charminar, "), 10000);

        main.findViewById(R.id.addressTextView).performClick();
        SearchAreaActivity search = BookingHost.leaveMain();
        assertEquals("Banjara Hills, Hyderabad", text(search, R.id.homeAddressTV));
        search.findViewById(R.id.homeAddressLayout).performClick();
        assertTrue(search.isFinishing());
        BookingHost.backToMain();
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Banjara Hills, "), 10000);
        assertEquals(17.4126, BookingHost.map(main).getCameraPosition().target.latitude, 1e-4);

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
        View recent = ((LinearLayout) BookingHost.leaveMain().findViewById(R.id.recentLinearLayout)).getChildAt(0);
        assertEquals("Marina Beach", ((android.widget.TextView) recent.findViewById(R.id.addressTV)).getText().toString());
        recent.performClick();
        BookingHost.backToMain();
        AppHost.waitFor(() -> text(main, R.id.addressTextView).startsWith("Marina Beach, "), 10000);
    }
}
