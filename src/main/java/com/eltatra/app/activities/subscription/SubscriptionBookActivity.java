/*
 * Shows a subscription booking summary. onCreate copies the values passed in the launching Intent
 * into static fields of Const.Variables, and setData formats those statics into the text views.
 * Because they are static, the values outlive this screen and are overwritten each time it is
 * created. The submit button, wired through the binder, only sends an analytics event.
 */
package com.eltatra.app.activities.subscription;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.utils.Const;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Bound fields are package-private because the binder in this package assigns them directly.
 */
public class SubscriptionBookActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.text_view_city)
    TextView textViewCity;
    @Bind(R.id.text_view_subscription_type)
    TextView textViewSubscriptionType;
    @Bind(R.id.text_view_duration)
    TextView textViewDuration;
    @Bind(R.id.text_view_trip_type)
    TextView textViewTripType;
    @Bind(R.id.text_view_subscription_price)
    TextView textViewSubscriptionPrice;
    @Bind(R.id.text_view_service_price)
    TextView textViewServicePrice;
    @Bind(R.id.text_view_total)
    TextView textViewTotal;
    @Bind(R.id.button_submit)
    Button buttonSubmit;
    @Bind(R.id.scroll_main)
    ScrollView scrollMain;
    //Progress Wheel
    @Bind(R.id.circleProgressBar)
    ProgressWheel circleProgressBar;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.subscription_PageLoading)
    RelativeLayout subscriptionPageLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, since every bound id is looked up in it and
        // a missing one throws.
        setContentView(R.layout.activity_subscription_book);

        ButterKnife.bind(this);

        // getStringExtra returns null for an absent key, and that null is stored as is; setData
        // reads these statics, so this block must run before it.
        Const.Variables.cityName=getIntent().getStringExtra("cityName");
        Const.Variables.duration=getIntent().getStringExtra("duration");
        Const.Variables.serviceTaxRS=getIntent().getStringExtra("serviceTaxRS");
        Const.Variables.subsPrice=getIntent().getStringExtra("subsPrice");
        Const.Variables.grandTotal=getIntent().getStringExtra("grandTotal");
        Const.Variables.tripType=getIntent().getStringExtra("tripType");
        Const.Variables.subscriptionType=getIntent().getStringExtra("subscriptionType");
        Const.Variables.subsWayID=getIntent().getStringExtra("subsWayID");

        setSupportActionBar(toolbar);
        // getSupportActionBar returns a bar here because setSupportActionBar installed the toolbar
        // on the line above.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon just closes the screen and leaves the values stored in
                // Const.Variables in place.
                finish();
            }
        });
        // status takes the "failure" extra and is null when the launcher did not supply it.
        Const.Variables.usertype = "subscriber_booking_user";
        Const.Variables.status=getIntent().getStringExtra("failure");

        setFont();
        setData();

    }

    /**
     * Reads only Const.Variables, so it shows whatever those statics hold when it is called.
     */
    public void setData()
    {

        textViewCity.setText(Const.Variables.cityName);
        // Plain concatenation with no space, so a duration of "8" shows as 8Hrs and a missing
        // extra shows as nullHrs.
        textViewDuration.setText(Const.Variables.duration+"Hrs");
        textViewSubscriptionType.setText(Const.Variables.subscriptionType);
        textViewTripType.setText(Const.Variables.tripType);
        // Each price line is the rs_symbol string, one space, then the raw value: a serviceTaxRS
        // of "45" gives the symbol followed by " 45", and a null value prints as the word null.
        textViewServicePrice.setText(getResources().getString(R.string.rs_symbol) + " "+ Const.Variables.serviceTaxRS);
        textViewSubscriptionPrice.setText(getResources().getString(R.string.rs_symbol) + " "+ Const.Variables.subsPrice);
        textViewTotal.setText(getResources().getString(R.string.rs_symbol) + " "+ Const.Variables.grandTotal);


    }

    /**
     * Gives the three price views, the ones whose text begins with rs_symbol, the typeface held
     * statically by the application.
     */
    private void setFont()
    {
        //Setting runtime font
        textViewServicePrice.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        textViewSubscriptionPrice.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        textViewTotal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }


    /**
     * Reached through the binder's debouncing listener on button_submit; apart from sending one
     * analytics event it does nothing.
     */
    @OnClick(R.id.button_submit)
    public void onClick() {

        // The tracker is taken from the application for APP_TRACKER, and the event's category,
        // action and label are fixed strings, so every submit click reports the same event.
        Tracker t =DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Sub_payment_initiate")
                .setAction("Sub_payment_submit_click")
                .setLabel("Sub_payment_submit_button")
                .build());

    }


}
