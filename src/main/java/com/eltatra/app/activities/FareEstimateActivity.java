/*
 * Shows a read-only fare estimate filled from the launching intent, and closes when the user taps
 * OK or the toolbar back arrow. onCreate first reads a serialized FareEstimation extra. initView
 * then wires the views and picks one of two fill paths from the "vehicleType" extra. The value "2"
 * reads plain string extras into the m-prefixed fields and calls setOutstationData; any other
 * value, or none, fills from the FareEstimation object through setData. Both paths end in setFont,
 * which styles the fare line.
 */
package com.eltatra.app.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.models.FareEstimation;
import com.eltatra.app.utils.AppLog;

public class FareEstimateActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar mToolbar;
    Button okButton;
    /**
     * onCreate replaces this with the intent's serializable extra. If the intent lacks that extra
     * the field becomes null, and setData then leaves every view as laid out.
     */
    FareEstimation fareEstimation = new FareEstimation();
    TextView titleTextView,noteTextView,additionalNoteTextView,pickupTextView,addressTextView,dropLocationTextView, rateRangeTextView,dropAddressTextView,travalTimeTextView;
    LinearLayout dropLocationLayout;
    /**
     * These are only filled on the "2" path, and setOutstationData treats null and empty alike.
     */
    private String mEtaHour,mAdditionalPayMessage,mTotalFare,mPickupLocation,mDropLocation;
    private String tag="FareEstimateActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_estimate);
        try {
            // A failed cast or an exception from initView lands in the catch below and is only
            // logged, so the screen may stay partly set up.
            fareEstimation = (FareEstimation) getIntent().getSerializableExtra("fareEstimation");

            initView();

        } catch (Exception e) {
            AppLog.handleException(tag, e);
        }

    }

    private void initView() {
        okButton = (Button) findViewById(R.id.okButton);
        mToolbar = (Toolbar) findViewById(R.id.shadow_toolbar);
        setSupportActionBar(mToolbar);
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayShowHomeEnabled(true);
            getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        }
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.fare_estimate_title);

        noteTextView = (TextView) findViewById(R.id.noteTextView);
        additionalNoteTextView = (TextView) findViewById(R.id.additionalNoteTextView);
        pickupTextView = (TextView) findViewById(R.id.pickupTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        dropLocationTextView = (TextView) findViewById(R.id.dropLocationTextView);
        rateRangeTextView = (TextView) findViewById(R.id.rateRangeTextView);
        dropAddressTextView = (TextView) findViewById(R.id.dropAddressTextView);
        travalTimeTextView = (TextView) findViewById(R.id.travalTimeTextView);
        dropLocationLayout = (LinearLayout)findViewById(R.id.dropLocationLayout);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.blue));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        okButton.setOnClickListener(this);

        // getExtras() returns null when the intent carries no extras; the call then throws,
        // onCreate's catch logs it, and the fare views stay unfilled.
        String vehicleType = getIntent().getExtras().getString("vehicleType");
        // Only the exact string "2" takes this branch. Null, empty or any other value falls to
        // setData.
        if(vehicleType!=null && "2".equals(vehicleType)){

            mEtaHour = getIntent().getExtras().getString("etaHour");
            mAdditionalPayMessage = getIntent().getExtras().getString("additionalPayMessage");
            mTotalFare = getIntent().getExtras().getString("totalFare");
            mPickupLocation = getIntent().getExtras().getString("pickupLocation");
            mDropLocation = getIntent().getExtras().getString("dropLocation");
            setOutstationData();

        }else{

            setData();

        }
        setFont();

    }

    private void setFont() {
        // Only the fare line gets this shared typeface; the other text views keep their layout
        // fonts.
        rateRangeTextView.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }

    private void setData() {
        if (fareEstimation != null) {
            // TextUtils.isEmpty already returns true for null. An empty dlocation clears the text
            // rather than hiding the row.
            if (TextUtils.isEmpty(fareEstimation.dlocation) || fareEstimation.dlocation == null) {
                addressTextView.setText("");
            } else {
                addressTextView.setText(fareEstimation.dlocation);
            }

            // Unlike the first address, a missing plocation hides the whole dropLocationLayout
            // instead of showing a blank.
            if (TextUtils.isEmpty(fareEstimation.plocation) || fareEstimation.plocation == null) {
                dropLocationLayout.setVisibility(View.GONE);
            } else {
                dropAddressTextView.setText(fareEstimation.plocation);
                dropLocationLayout.setVisibility(View.VISIBLE);
            }

            // Example: totalfare "450" gives "<rs_symbol> : 450", while null or "" gives
            // "<rs_symbol> : 0.0".
            if (TextUtils.isEmpty(fareEstimation.totalfare) || fareEstimation.totalfare == null) {
                rateRangeTextView.setText(getResources().getString(R.string.rs_symbol)+" : 0.0");
            }else{
                rateRangeTextView.setText(getResources().getString(R.string.rs_symbol)+" : "+fareEstimation.totalfare);
            }
            String noteMessage = "This is just an estimate. Actual fares may vary slightly based on travel time. </br>";
            // Html.fromHtml(String) is deprecated from API 24. Newer devices use the flag form
            // with legacy parsing and older ones the single-argument form, so both render the same
            // note.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noteTextView.setText(Html.fromHtml(noteMessage, Html.FROM_HTML_MODE_LEGACY));
            }else{
                noteTextView.setText(Html.fromHtml(noteMessage));
            }

            // The two extra charges are joined as they stand, so a null field prints as the text
            // "null".
            additionalNoteTextView.setText("* Additional night charges of Rs "+ fareEstimation.extrachargenight +" and/or one way drop charge of Rs "+ fareEstimation.extrachargeday +" maybe applicable.");
            // Here noofmin is shown as minutes, while the other path shows etaHour as hours.
            travalTimeTextView.setText(getString(R.string.approval_traval_time)+" "+fareEstimation.noofmin+" mins");
        }
    }

    private void setOutstationData(){

        // On this path a missing value hides its view, whereas setData always fills the travel
        // time and additional note.
        if(mEtaHour!=null && !TextUtils.isEmpty(mEtaHour)){
            travalTimeTextView.setText(getString(R.string.approval_traval_time)+" "+mEtaHour+" Hrs");
        }else{
            travalTimeTextView.setVisibility(View.GONE);
        }

        if(mAdditionalPayMessage !=null && !TextUtils.isEmpty(mAdditionalPayMessage)){
            // Example: "toll extra" is shown as "* toll extra.", with the asterisk and period
            // added here.
            additionalNoteTextView.setText("* "+mAdditionalPayMessage+".");
        }else{
            additionalNoteTextView.setVisibility(View.GONE);

        }

        if(mTotalFare !=null && !TextUtils.isEmpty(mTotalFare)){

            rateRangeTextView.setText(getResources().getString(R.string.rs_symbol)+" : "+mTotalFare);
        }else{
            rateRangeTextView.setText(getResources().getString(R.string.rs_symbol)+" : 0.0");
        }

        if(mPickupLocation !=null && !TextUtils.isEmpty(mPickupLocation)){

            addressTextView.setText(mPickupLocation);
        }else{

            addressTextView.setText("");
        }

        if(mDropLocation !=null && !TextUtils.isEmpty(mDropLocation)){

            dropAddressTextView.setText(mDropLocation);
            dropLocationLayout.setVisibility(View.VISIBLE);
        }else{
            dropLocationLayout.setVisibility(View.GONE);
        }

        String noteMessage = "This is just an estimate. Actual fares may vary slightly based on travel time. </br>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteTextView.setText(Html.fromHtml(noteMessage, Html.FROM_HTML_MODE_LEGACY));
        }else{
            noteTextView.setText(Html.fromHtml(noteMessage));
        }
    }

    @Override
    public void onClick(View v) {
        // The identity check means only okButton closes the screen, even though this class is a
        // general click listener.
        if (v == okButton) {
            finish();
        }
    }
}
