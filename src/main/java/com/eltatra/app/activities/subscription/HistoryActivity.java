package com.eltatra.app.activities.subscription;

import android.os.Bundle;

import com.eltatra.app.R;
import com.eltatra.app.activities.TabPagerActivity;
import com.eltatra.app.fragments.subscription.CancelSubsFragment;
import com.eltatra.app.fragments.subscription.CompletedSubsFragment;
import com.eltatra.app.fragments.subscription.UpcomingSubsFragment;
import com.eltatra.app.utils.PreferenceHelper;

/**
 * Trip history of one subscription: Upcoming, Completed and Cancelled tabs. The fragments send
 * PreferenceHelper.getSubscriptionId(), so the "subsId" extra is stored there first.
 */
public class HistoryActivity extends TabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PreferenceHelper(this).putSubscriptionId(getIntent().getStringExtra("subsId"));
        setUpTabs(R.string.subs_history_title, new int[] {R.string.tab_upcoming, R.string.tab_completed, R.string.tab_cancelled},
                new UpcomingSubsFragment(), new CompletedSubsFragment(), new CancelSubsFragment());
    }
}
