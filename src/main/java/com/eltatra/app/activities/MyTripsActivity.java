/*
 * Builds the trips screen through TabPagerActivity.setUpTabs, passing three tab titles and three
 * fragments in matching order. Back behaves differently only when the intent's fromNotification
 * extra equals "notification".
 */
package com.eltatra.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eltatra.app.R;
import com.eltatra.app.fragments.AllTripsFragment;
import com.eltatra.app.fragments.CompletedFragment;
import com.eltatra.app.fragments.UpComingFragment;

/**
 * My trips: Upcoming, Completed and All tabs. Opened from a notification ("fromNotification"),
 * Back goes to the main screen.
 */
public class MyTripsActivity extends TabPagerActivity {

    boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other value, or no extra at all, leaves fromNotification false and keeps the normal
        // Back.
        fromNotification = "notification".equals(getIntent().getStringExtra("fromNotification"));
        setUpTabs(R.string.my_trips_title, new int[] {R.string.tab_upcoming, R.string.tab_completed, R.string.tab_all},
                new UpComingFragment(), new CompletedFragment(), new AllTripsFragment());
    }

    @Override
    public void onBackPressed() {
        if (fromNotification) {
            Intent intent = new Intent(this, MainNavigationActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing main screen to the front and
            // removes the screens above it, instead of creating a second copy of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
