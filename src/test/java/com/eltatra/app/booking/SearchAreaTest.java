package com.eltatra.app.booking;

import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltatra.app.AppHost;
import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.SearchAreaActivity;
import com.eltatra.app.utils.PreferenceHelper;

import android.os.Looper;

import org.json.JSONObject;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J8: pickup address search from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInGeocoder.class)
public class SearchAreaTest {

    @Test
    public void savedTypedAndRecentAddressesReturnToTheMap() throws Exception {
        JSONObject user = BookingHost.user = BookingHost.login();
        BookingHost.call("user/createrequestnew?city_id=1&tripdatetime=01-01-2030%2010:00&address=Marina%20Beach&latitude=13.05"
                + "&longitude=80.2824&id=" + user.get("id") + "&token=" + user.get("token"));
        MainNavigationActivity main = BookingHost.open(17.3616, 78.4747);
        assertNotNull(AppHost.startService(InvoiceServices.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> new PreferenceHelper(main).getRecentSearchList().contains("Marina"), 5000);
        TextView label = main.findViewById(R.id.addressTextView);
        AppHost.waitFor(() -> label.getText().toString().startsWith("Charminar, "), 10000);

        label.performClick();
        SearchAreaActivity search = BookingHost.leaveMain();
        assertEquals("Banjara Hills, Hyderabad", ((TextView) search.findViewById(R.id.homeAddressTV)).getText().toString());
        search.findViewById(R.id.homeAddressLayout).performClick();
        assertTrue(search.isFinishing());
        BookingHost.backToMain();
        AppHost.waitFor(() -> label.getText().toString().startsWith("Banjara Hills, "), 10000);
        assertEquals(17.4126, BookingHost.map(main).getCameraPosition().target.latitude, 1e-4);

        shadowOf(main).clickMenuItem(R.id.action_search);
        search = BookingHost.leaveMain();
        AutoCompleteTextView typed = search.findViewById(R.id.placeAutoCompleteTextView);
        typed.setText("Hitech");
        AppHost.waitFor(() -> typed.getAdapter().getCount() > 0, 5000);
        assertEquals("Hitech City, HITEC City, Hyderabad, Telangana 500081, India", typed.getAdapter().getItem(0).toString());
        typed.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.waitFor(search::isFinishing, 5000);
        BookingHost.backToMain();
        AppHost.waitFor(() -> label.getText().toString().startsWith("Hitech City, "), 10000);

        label.performClick();
        search = BookingHost.leaveMain();
        LinearLayout recent = search.findViewById(R.id.recentLinearLayout);
        assertEquals("Marina Beach", ((TextView) recent.getChildAt(0).findViewById(R.id.addressTV)).getText().toString());
        recent.getChildAt(0).performClick();
        BookingHost.backToMain();
        AppHost.waitFor(() -> label.getText().toString().startsWith("Marina Beach, "), 10000);
    }
}
