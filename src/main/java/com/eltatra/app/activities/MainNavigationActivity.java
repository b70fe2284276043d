/*
 * Sets up the toolbar and navigation drawer, adds the first HomeMapFragment, and sends each drawer
 * choice either to another activity or to the support dialog. Every onResume starts
 * InvoiceServices unless it is already running. A notification text passed as an extra is shown in
 * a dialog both at creation and in onNewIntent. Activity results are passed on to whichever
 * fragment is in R.id.frame. The two public static dialog helpers need only an Activity, so any
 * screen can show the support dialog or a rate card.
 */
package com.eltatra.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.activities.wallet.WalletActivity;
import com.eltatra.app.fragments.HomeMapFragment;
import com.eltatra.app.models.RateCard;
import com.eltatra.app.utils.DriverKartAppUtils;

/**
 * Main screen: hosts HomeMapFragment (and ConfirmBookFragment after it) in R.id.frame, with the
 * toolbar views those fragments look up and a navigation drawer to the other screens.
 */
public class MainNavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows no title text; the null check guards against a delegate that returns
        // no action bar.
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer when it
        // is tapped; syncState makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // The first map is not on the back stack, so Back from it leaves the activity.
        if (savedInstanceState == null) {
            // Skipped when the activity is recreated, because the FragmentManager restores the
            // fragment that was showing; replacing it again would put a new map over the restored
            // screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new HomeMapFragment()).commit();
        }
        // Handles the intent that created the activity; intents delivered later arrive through
        // onNewIntent.
        showNotificationMessage(getIntent());
    }

    /**
     * The trip-end watcher runs while the main screen shows: the payment and rating screens stop it
     * and come back here, so the next trip that ends is noticed too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked here as well, although a second startService would only reach onStartCommand,
        // where the polling flag already blocks a second loop.
        if (!DriverKartAppUtils.isServiceRunning(this)) {
            startService(new Intent(this, InvoiceServices.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent and its extras instead of
        // the first one.
        setIntent(intent);
        showNotificationMessage(intent);
    }

    /**
     * Shows the "notificationMessage" extra that MyGcmListenerService attaches, once.
     */
    private void showNotificationMessage(Intent intent) {
        String message = intent.getStringExtra("notificationMessage");
        if (!TextUtils.isEmpty(message)) {
            // Removing the extra before showing the dialog means a later call with the same intent
            // object finds no message and shows nothing.
            intent.removeExtra("notificationMessage");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes on every choice, support included, before any screen or dialog opens.
        drawerLayout.closeDrawer(GravityCompat.START);
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.nav_profile:
                screen = ProfilesActivity.class;
                break;
            case R.id.nav_my_trips:
                screen = MyTripsActivity.class;
                break;
            case R.id.nav_wallet:
                screen = WalletActivity.class;
                break;
            case R.id.nav_rate_card:
                screen = RateCardActivity.class;
                break;
            case R.id.nav_outstation:
                screen = OutstationActivity.class;
                break;
            case R.id.nav_notifications:
                screen = NotificationMessageListActivity.class;
                break;
            case R.id.nav_share:
                screen = ShareActivity.class;
                break;
            case R.id.nav_about:
                screen = AboutActivity.class;
                break;
            case R.id.nav_partner_app:
                screen = DkAndDriveUActivity.class;
                break;
            case R.id.nav_support:
                // Support shows a dialog instead of a screen, so screen stays null and the check
                // below starts nothing.
                showCustomerSupport(this);
                break;
        }
        if (screen != null) {
            startActivity(new Intent(this, screen));
        }
        // Returning true marks the item as handled, so NavigationView shows it as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second Back reaches the default handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * HomeMapFragment starts the location-settings resolution on this activity, so its result
     * (request code 1) is passed on to the fragment shown in R.id.frame.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment in R.id.frame receives the result; if ConfirmBookFragment has replaced
        // the map, it gets request code 1 instead, and with no fragment in the frame the result is
        // dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Support dialog (layout driver_call) with the customer support number; call taps dial it.
     */
    public static void showCustomerSupport(final Activity activity) {
        final Dialog supportDialog = new Dialog(activity);
        // Without a title bar the driver_call layout fills the whole dialog.
        supportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportDialog.setContentView(R.layout.driver_call);
        supportDialog.setCancelable(true);
        supportDialog.setCanceledOnTouchOutside(true);
        Window window = supportDialog.getWindow();
        if (window != null) {
            // The current window attributes are copied and then widened to full width with content
            // height; the transparent background means only the layout's own background shows.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The same string is displayed and dialled, so changing customer_support_number changes
        // both.
        final String number = activity.getResources().getString(R.string.customer_support_number);
        TextView supportNumber = (TextView) supportDialog.findViewById(R.id.supportNumber);
        supportNumber.setText(number);
        // One listener serves both the call row and the call button; it closes the dialog before
        // dialling, so the dialog is gone when the dialler opens.
        View.OnClickListener callListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDialog.dismiss();
                DriverKartAppUtils.call(activity, number);
            }
        };
        LinearLayout callLayout = (LinearLayout) supportDialog.findViewById(R.id.callLayout);
        callLayout.setOnClickListener(callListener);
        Button callSupportIV = (Button) supportDialog.findViewById(R.id.callSupportIV);
        callSupportIV.setOnClickListener(callListener);
        Button cancelCustomerButton = (Button) supportDialog.findViewById(R.id.cancelCustomerButton);
        cancelCustomerButton.setText(activity.getResources().getString(R.string.close));
        cancelCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDialog.dismiss();
            }
        });
        supportDialog.show();
    }

    /**
     * In-city rate card of one city. ConfirmBookFragment may pass a RateCard whose fields are all
     * null (before its city_ratecard reply), so nulls are shown as "-".
     */
    public static void showCustomDialog(FragmentActivity activity, RateCard rateCard) {
        // A null city name falls back to the fixed title, which is what the all-null RateCard from
        // ConfirmBookFragment shows.
        String title = rateCard.city_name != null ? rateCard.city_name
                : activity.getString(R.string.rate_card_dialog_title);
        // The ten values fill the placeholders of rate_card_dialog_message in this exact order:
        // the four _m fields, the four _a fields, then the night start and end times. The string
        // resource must use the same order.
        String message = activity.getString(R.string.rate_card_dialog_message,
                value(rateCard.minfare_m), value(rateCard.addcost_m), value(rateCard.dchargeday_m),
                value(rateCard.dchargenight_m), value(rateCard.mfare_a), value(rateCard.acost_a),
                value(rateCard.dchargeday_a), value(rateCard.dchargenight_a),
                value(rateCard.NightCharge_Start_time), value(rateCard.NightCharge_End_time));
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static String value(String text) {
        // For example, null gives "-", and any non-null text is returned unchanged.
        return text == null ? "-" : text;
    }
}
