/*
 * Shows the details of one upcoming trip passed in the launching intent, marks its coordinates on
 * a map, and lets the user call the driver or cancel the trip. initView binds the views, reads the
 * trip and fills the screen through setValue, which shows or hides sections by trip_status. It
 * also stores the parsed coordinates in fields that onMapReady reads. Cancelling opens a reason
 * dialog, then cancelDriverService sends a request whose reply arrives in onTaskCompleted. That
 * method shows a non-cancellable alert whose OK button returns to MyTripsActivity. Calling goes
 * through callDriver, reached from the call button or by touching the call row.
 */
package com.eltatra.app.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.fragments.UpComingFragment;
import com.eltatra.app.models.UpComingResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.HttpRequesterWeb;
import com.eltatra.app.webservice.ParseContent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as its own click, touch, map-ready and web-task listener, so each handler below compares
 * the source view or service code to decide what to do.
 */
@SuppressWarnings("deprecation")
public class UpComingTripActivity extends AppCompatActivity implements OnClickListener, AsyncTaskCompleteListener,
    OnTouchListener, OnMapReadyCallback
{

  /**
   * Reads the cancel reply in onTaskCompleted to choose which alert appears.
   */
  ParseContent pContent;

  /**
   * Supplies the session token for the cancel request and clears stored request data after a
   * reply.
   */
  PreferenceHelper pHelper;

  Toolbar mToolbar;

  /**
   * Coordinates parsed from the trip in initView; onMapReady draws only when both are above zero,
   * so the default 0.0 leaves the map untouched.
   */
  double latitude, longitude;

  TextView timeValueTextView, titleTextView, tripTypeTV;

  TextView rideStatusTextView, tripCategoryValueTextView, tripTime, tripStartTimeTextValue,
      tripEndTimeTextValue;

  EditText reasonEditText;

  /**
   * Trimmed text from the cancel dialog, stored before cancelDriverService runs and sent as
   * cancelres.
   */
  String reason;

  /**
   * Trip read from the intent in initView before any listener is registered, and read again by
   * every handler below.
   */
  UpComingResponse upComingResponse;

  View tripEnd, tripStart;

  TextView addressTextView, transmissionTextView;

  TextView driverIdTextView;

  ImageView driverImageView;

  ImageButton callImageButton;

  Button cancelButton, reasonOkBtn, cancelDriverButton;

  TextView totalTextView, totalValue, mobileNoTextView,
      driverNameTextView, timeTextView, locationTextView, transmissionTypeTextView;

  ImageOptions imageOptions;

  AQuery aQuery;

  /**
   * Local path of the cached driver photo, filled by the image callback in setValue; it stays null
   * until a download has left a cached file.
   */
  String driverImageData;

  LinearLayout callDriverLayout;

  RelativeLayout pageLoading, tripEndRL, tripStartRL, totalTripSpanRL;

  LinearLayout nameLayout, totalLayout;

  /**
   * Request code sent with the CALL_PHONE request both at start and from callDriver.
   */
  private static final int PERMISSION_ALL = 0;

  static final String[] PERMISSIONS = new String[]{
      Manifest.permission.CALL_PHONE};

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_up_coming_trip);
    
    // initView can throw, for instance when a coordinate string is not a number; the catch logs
    // it. Because pHelper and pContent are created after initView, such a failure leaves them
    // null.
    try
    {
      initView();
      pHelper = new PreferenceHelper(this);
      pContent = new ParseContent(this);

      // Asks for CALL_PHONE at start when any entry of PERMISSIONS is not yet granted.
      if ( !DriverKartAppUtils.hasPermissions(UpComingTripActivity.this, PERMISSIONS))
      {
        ActivityCompat.requestPermissions(UpComingTripActivity.this,
            PERMISSIONS,
            PERMISSION_ALL);
      }
    }
    catch (Exception e)
    {
      AppLog.handleException("DK_User", e);
    }
  }

  /**
   * Binds every view, reads the trip, fills the screen through setValue and parses the
   * coordinates. The map is requested first, and its callback later reads the latitude and
   * longitude fields set near the end.
   */
  private void initView()
  {
    mToolbar = (Toolbar) findViewById(R.id.tool_bar);
    rideStatusTextView = (TextView) findViewById(R.id.rideStatusTextView);
    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);
    tripEnd = findViewById(R.id.tripEnd);
    tripStart = findViewById(R.id.tripStart);
    titleTextView = (TextView) findViewById(R.id.titleTextView);
    setSupportActionBar(mToolbar);
    if (getDelegate().getSupportActionBar() != null)
    {
      getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
    }
    mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    // The toolbar arrow behaves like the system Back key.
    mToolbar.setNavigationOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        onBackPressed();
      }
    });

    titleTextView.setText(getResources().getString(R.string.trip_details));
    pageLoading = (RelativeLayout) findViewById(R.id.pageLoading);
    addressTextView = (TextView) findViewById(R.id.addressTextView);
    transmissionTextView = (TextView) findViewById(R.id.transmissionTextView);
    timeValueTextView = (TextView) findViewById(R.id.timeValueTextView);
    driverIdTextView = (TextView) findViewById(R.id.driverIdTextView);
    callImageButton = (ImageButton) findViewById(R.id.callImageButton);
    aQuery = new AQuery(UpComingTripActivity.this);
    imageOptions = new ImageOptions();
    imageOptions.memCache = true;
    imageOptions.fileCache = true;
    imageOptions.targetWidth = 100;
    imageOptions.fallback = R.drawable.default_user;
    totalTextView = (TextView) findViewById(R.id.totalTextView);
    totalValue = (TextView) findViewById(R.id.totalValue);
    driverNameTextView = (TextView) findViewById(R.id.driverNameTextView);
    mobileNoTextView = (TextView) findViewById(R.id.mobileNoTextView);
    driverImageView = (ImageView) findViewById(R.id.driverImageView);
    timeTextView = (TextView) findViewById(R.id.timeTextView);
    locationTextView = (TextView) findViewById(R.id.locationTextView);
    transmissionTypeTextView = (TextView) findViewById(R.id.transmissionTypeTextView);
    rideStatusTextView = (TextView) findViewById(R.id.rideStatusTextView);
    tripEndRL = (RelativeLayout) findViewById(R.id.tripEndRL);
    tripStartRL = (RelativeLayout) findViewById(R.id.tripStartRL);
    totalTripSpanRL = (RelativeLayout) findViewById(R.id.triptiming);
    tripStartTimeTextValue = (TextView) findViewById(R.id.tripStartTimeTextValue);
    tripEndTimeTextValue = (TextView) findViewById(R.id.tripEndTimeTextValue);
    tripTime = (TextView) findViewById(R.id.tripTime);
    tripTypeTV = (TextView) findViewById(R.id.tripTypeTV);
    cancelDriverButton = (Button) findViewById(R.id.cancelDriverButton);
    callDriverLayout = (LinearLayout) findViewById(R.id.callDriverLayout);
    tripCategoryValueTextView = (TextView) findViewById(R.id.tripCategoryValueTextView);

    // Keeps the keyboard closed when the screen opens.
    getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
    totalLayout = (LinearLayout) findViewById(R.id.totalLayout);
    // The caller must put the trip under the key tripDetails; the lines below read its fields
    // directly.
    upComingResponse = (UpComingResponse) getIntent()
        .getSerializableExtra("tripDetails");
    callDriverLayout.setOnTouchListener(this);
    callImageButton.setOnClickListener(this);
    driverImageView.setOnClickListener(this);
    // Starts hidden; setValue shows it again only when a driver image URL is present and the
    // status is above 2.
    driverImageView.setVisibility(View.GONE);
    cancelDriverButton.setOnClickListener(this);
    // Starts visible; setValue then hides it unless trip_status is 4 or lower.
    cancelDriverButton.setVisibility(View.VISIBLE);
    setValue(upComingResponse);
    // Runs after setValue, so the driver id view ends hidden whatever walkerid holds.
    driverIdTextView.setVisibility(View.GONE);
    addressTextView.setText(upComingResponse.address);
    rideStatusTextView.setText(upComingResponse.trip_description);
    totalLayout.setVisibility(View.GONE);
    // Double.parseDouble throws on a missing or non-numeric value, and that exception reaches the
    // catch in onCreate.
    latitude = Double.parseDouble(upComingResponse.lat);
    longitude = Double.parseDouble(upComingResponse.lon);
    DriverKartAppUtils.PrintPushMessage("latitude " + latitude + "longitude" + longitude);
    // Shows the time as time, then " on ", the date, a comma and the year, with no space after the
    // comma.
    timeValueTextView.setText(upComingResponse.triptimeonly + " on " + upComingResponse.tripdateonly + "," + upComingResponse.tripyear);
    setFont();
  }

  /**
   * Fills the screen from the trip and picks which sections appear. For example, status 3 shows
   * the driver details and the cancel button, and status 5 shows the details without the button.
   * Status 2 hides the driver section but keeps the button, and status 8 gets cancel_color and
   * loses its start, end and call rows.
   */
  @SuppressWarnings("deprecation")
  private void setValue(UpComingResponse upComingResponse)
  {
    if (upComingResponse != null)
    {
      DriverKartAppUtils.PrintPushMessage("In TripDetails Activity ="
          + upComingResponse.trip_description);
      
      if (!TextUtils.isEmpty(upComingResponse.requestid))
      {
        // The trip id row appears only when requestid is non-empty.
        tripTypeTV.setText("Trip ID : " + upComingResponse.requestid);
        tripTypeTV.setVisibility(View.VISIBLE);
      }
      else
      {
        tripTypeTV.setVisibility(View.GONE);
      }

      if (!TextUtils.isEmpty(upComingResponse.trip_category))
      {
        tripCategoryValueTextView.setText(upComingResponse.trip_category);
      }
      else
      {
        tripCategoryValueTextView.setVisibility(View.GONE);
      }

      // Statuses above 2 fill the driver and timing rows field by field; lower statuses take the
      // else branch that hides them all.
      if (upComingResponse.trip_status > 2)
      {
        if ( !TextUtils.isEmpty(upComingResponse.driverimage)
            && upComingResponse.driverimage != null)
        {
          driverImageView.setVisibility(View.VISIBLE);
          // Loads the photo with memory and file caching at a 200 px target width and no fallback
          // resource. Overriding callback takes over AQuery's default handling, so the bitmap is
          // set on the view inside it.
          aQuery.id(R.id.driverImageView).image(upComingResponse.driverimage, true, true, 200,
              0, new BitmapAjaxCallback()
            {
              @Override
              public void callback(String url, ImageView iv,
                  Bitmap bm, AjaxStatus status)
              {
                if (url != null && !"".equals(url) && aQuery.getCachedFile(url) != null)
                {
                  // The cached file's path is kept in driverImageData once a non-empty URL has
                  // loaded; a failed download leaves no file.
                  File imagePath = aQuery.getCachedFile(url);
                  driverImageData = imagePath.getPath();
                  iv.setImageBitmap(bm);
                }
              }

            });
        }
        else
        {
          // Without a URL the view is hidden and reset to default_user.
          driverImageView.setVisibility(View.GONE);
          driverImageView.setImageResource(R.drawable.default_user);
        }

        if ( !TextUtils.isEmpty(upComingResponse.drivername)
            && upComingResponse.drivername != null
            && !"-".equals(upComingResponse.drivername))
        {
          // Upper-cases only the first character, so abc becomes Abc. A name of "-" counts as
          // absent and hides the view.
          String output = upComingResponse.drivername.substring(0, 1)
              .toUpperCase()
              + upComingResponse.drivername.substring(1);

          driverNameTextView.setText(output);
        }
        else
        {
          driverNameTextView.setVisibility(View.GONE);
        }

        if ( !TextUtils.isEmpty(upComingResponse.phone)
            && upComingResponse.phone != null)
        {
          mobileNoTextView.setText(upComingResponse.phone);
        }
        else
        {
          // A missing phone number hides the call row along with the number.
          mobileNoTextView.setVisibility(View.GONE);
          callDriverLayout.setVisibility(View.GONE);
        }

        if ( !TextUtils.isEmpty(upComingResponse.tripstarttime)
            && !"".equals(upComingResponse.tripstarttime)
            && upComingResponse.tripstarttime != null)
        {
          tripStartTimeTextValue.setText(upComingResponse.tripstarttime);
          tripStartRL.setVisibility(View.VISIBLE);

        }
        else
        {
          tripStartRL.setVisibility(View.GONE);
        }

        if ( !TextUtils.isEmpty(upComingResponse.tripendtime)
            && !"".equals(upComingResponse.tripendtime)
            && upComingResponse.tripendtime != null)
        {
          tripEndTimeTextValue.setText(upComingResponse.tripendtime);
          tripEndRL.setVisibility(View.VISIBLE);
        }
        else
        {
          tripEndRL.setVisibility(View.GONE);
          tripEnd.setVisibility(View.GONE);
        }

        // The travel time row shows unless traveltime is exactly the empty string.
        if ( !"".equals(upComingResponse.traveltime))
        {
          tripTime.setText(upComingResponse.traveltime);
          totalTripSpanRL.setVisibility(View.VISIBLE);
        }
        else
        {
          totalTripSpanRL.setVisibility(View.GONE);
        }

        // A walkerid of "0" leaves the driver id hidden.
        if ( !"0".equals(upComingResponse.walkerid))
        {
          driverIdTextView.setText(String.valueOf(upComingResponse.walkerid));
          driverIdTextView.setVisibility(View.VISIBLE);
        }
        else
        {
          driverIdTextView.setVisibility(View.GONE);
        }
      }
      else
      {
        
        // Status 2 or below hides every driver and timing view, including the start and end
        // markers.
        driverImageView.setVisibility(View.GONE);
        driverNameTextView.setVisibility(View.GONE);
        mobileNoTextView.setVisibility(View.GONE);
        callDriverLayout.setVisibility(View.GONE);
        tripStartRL.setVisibility(View.GONE);
        tripEndRL.setVisibility(View.GONE);
        totalTripSpanRL.setVisibility(View.GONE);
        tripStart.setVisibility(View.GONE);
        tripEnd.setVisibility(View.GONE);
      }


      // Status 8 is the value cancelDriverService sends as statusid. A trip with that status gets
      // cancel_color and loses its start, end and call rows, even after the branch above showed
      // them.
      if (upComingResponse.trip_status == 8)
      {
        rideStatusTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.cancel_color));
        tripStart.setVisibility(View.GONE);
        tripEnd.setVisibility(View.GONE);
        callDriverLayout.setVisibility(View.GONE);
      }
      else
      {
        rideStatusTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.ongoing_txt_color));
      }

      // Cancel is offered only for statuses 4 and below.
      if (upComingResponse.trip_status <= 4 && upComingResponse.trip_status != 8)
      {
        cancelDriverButton.setVisibility(View.VISIBLE);
      }
      else
      {
        cancelDriverButton.setVisibility(View.GONE);
      }
      
      // A type of "1" means manual; any other value, null included, shows automatic.
      if ("1".equals(upComingResponse.type))
      {
        transmissionTextView.setText(getResources().getString(R.string.manual));
      }
      else
      {
        transmissionTextView.setText(getResources().getString(R.string.automatic));
      }

    }
    else
    {
      // Without a trip, only the photo and the name row are hidden here.
      driverImageView.setVisibility(View.GONE);
      nameLayout.setVisibility(View.GONE);
    }
  }

  @SuppressWarnings("deprecation")
  private void setFont()
  { 
    totalTextView.setTypeface(DriverKartUserApplication.s_tf_roboto_bold);
    totalValue.setTypeface(DriverKartUserApplication.s_tf_roboto_bold);
  }

  /**
   * Dispatches by view. The photo calls the trip's number through DriverKartAppUtils.call, the
   * cancel button opens the reason dialog, and the call button goes through callDriver.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void onClick(View v)
  {
    if (v == driverImageView)
    {
      String mobileNumber = upComingResponse.phone;
      if ( !DriverKartAppUtils.isEmpty(mobileNumber))
      {
        DriverKartAppUtils.call(UpComingTripActivity.this, mobileNumber);
      }
    }
    else if (v == cancelDriverButton)
    {
      // Reason dialog at full width and wrapped height. Back or a touch outside dismisses it, and
      // no cancel request is sent then.
      final Dialog dialog = new Dialog(UpComingTripActivity.this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.leave_comments);
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      Window window = dialog.getWindow();
      if (window != null)
      {
        lp.copyFrom(window.getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
      }

      reasonEditText = (EditText) dialog.findViewById(R.id.commentTxt);
      reasonEditText.setText("");
      reasonEditText.setHint("Reason for cancellation.");
      TextView headerTextView = (TextView) dialog.findViewById(R.id.headerTextView);
      headerTextView.setText(getResources().getString(R.string.reason));
      reasonOkBtn = (Button) dialog.findViewById(R.id.commentOkBtn);
      reasonOkBtn.setText(getResources().getString(R.string.confirmation));


      reasonOkBtn.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          // An empty or whitespace-only reason shows a toast and keeps the dialog open. A
          // non-empty one is stored in the field before cancelDriverService reads it.
          reason = reasonEditText.getText().toString().trim();
          if (reason.length() > 0)
          {
            dialog.dismiss();
            cancelDriverService();
          }
          else
          {
            DriverKartAppUtils.showToast("Enter Reason for cancellation", UpComingTripActivity.this);
          }

        }
      });

      dialog.show();
    }
    else if (v == callImageButton)
    {
      callDriver();
    }
  }

  /**
   * Without a network it shows only a toast. Otherwise it shows the loading overlay and sends the
   * request. HttpRequesterWeb reports back to onTaskCompleted with DRIVER_CANCEL_REQUEST as the
   * service code.
   */
  @SuppressWarnings("deprecation")
  private void cancelDriverService()
  {
    if ( !DriverKartAppUtils.isNetworkAvailable(UpComingTripActivity.this))
    {
      DriverKartAppUtils.showToast(getResources().getString(R.string.no_internet), UpComingTripActivity.this);
    }
    else
    {
      DriverKartAppUtils.showProgress(pageLoading, UpComingTripActivity.this, getResources()
          .getString(R.string.text_canceling_request));
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("url", Const.ServiceType.REQUST_CANCEL_DRIVER);
      map.put("token", String.valueOf(pHelper.getSessionToken()));
      map.put("requestid", upComingResponse.requestid);
      map.put("walkerid", upComingResponse.walkerid);
      map.put("cancelres", reason);
      // Status 8 matches the value setValue treats as cancelled.
      map.put("statusid", "8");
      // Keep the session token out of the log
      HashMap<String, String> logMap = new HashMap<String, String>(map);
      logMap.remove("token");
      AppLog.Log("cancel", logMap.toString());
      new HttpRequesterWeb(UpComingTripActivity.this, map, Const.ServiceCode.DRIVER_CANCEL_REQUEST, UpComingTripActivity.this);
    }

  }

  @SuppressWarnings("deprecation")
  @Override
  public void onTaskCompleted(String response, int serviceCode)
  {
    // Hides the loading overlay for any service code; only DRIVER_CANCEL_REQUEST replies get
    // further handling.
    DriverKartAppUtils.hideProgress(pageLoading);

    if (serviceCode == Const.ServiceCode.DRIVER_CANCEL_REQUEST)
    {

      DriverKartAppUtils.PrintMessage("--------------------------------\n"
          + "response in cancel request" + response);

      DriverKartAppUtils.removeCustomProgressDialog();
      // A non-empty reply sets the static flag on UpComingFragment and picks the alert by
      // isCancelSucces. True shows text_driver_cancel and false shows text_driver_processed, both
      // under the success title.
      if ( !TextUtils.isEmpty(response))
      {
        UpComingFragment.onResumeCalling = true;
        if (pContent.isCancelSucces(response))
        {
          showSuccessAlert(getResources().getString(R.string.success),getResources().getString
              (R.string.text_driver_cancel));
        }
        else
        {
          showSuccessProcessedAlert(getResources().getString(R.string.success),getResources().getString
                  (R.string.text_driver_processed));
        }

      }
      else
      {
        // An empty reply shows only a toast, and the screen stays open.
        DriverKartAppUtils.showToast("unable to cancel", UpComingTripActivity.this);
      }

      // Stored request data is cleared after every cancel reply, empty or not.
      pHelper.clearRequestData();
    }
  }

  /**
   * The dialog cannot be cancelled, so OK is the only way out. OK finishes this activity and opens
   * MyTripsActivity with NEW_TASK and CLEAR_TOP, which closes activities above an existing
   * MyTripsActivity in the task.
   */
  public void showSuccessAlert(String titleText, String message)
  {
    final Dialog dialog = new Dialog(UpComingTripActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.alert_success_booking);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    Window window = dialog.getWindow();
    if (window != null)
    {
      lp.copyFrom(window.getAttributes());
      lp.width = LayoutParams.MATCH_PARENT;
      lp.height = LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
    }
    TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
    dialogTitleTextView.setText(titleText);
    Button okButton = (Button) dialog.findViewById(R.id.okButton);
    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
    messageTextView.setText(message);
    okButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        UpComingTripActivity.this.finish();
        Intent dashboardIntent = new Intent(UpComingTripActivity.this, MyTripsActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dashboardIntent);
      }
    });
    dialog.show();

  }

  /**
   * Same layout and OK behaviour as showSuccessAlert; only the message the caller passes differs.
   */
  public void showSuccessProcessedAlert(String titleText, String message)
  {
    final Dialog dialog = new Dialog(UpComingTripActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.alert_success_booking);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    Window window = dialog.getWindow();
    if (window != null)
    {
      lp.copyFrom(window.getAttributes());
      lp.width = LayoutParams.MATCH_PARENT;
      lp.height = LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
    }
    TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
    dialogTitleTextView.setText(titleText);
    Button okButton = (Button) dialog.findViewById(R.id.okButton);
    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
    messageTextView.setText(message);
    okButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        UpComingTripActivity.this.finish();
        Intent dashboardIntent = new Intent(UpComingTripActivity.this, MyTripsActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dashboardIntent);
      }
    });
    dialog.show();

  }

  @SuppressWarnings("deprecation")
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // Touching the call row runs callDriver; returning false leaves the event unconsumed, so the
    // row's own handling still applies.
    if (v == callDriverLayout)
      callDriver();

    return false;
  }

  /**
   * Opens the dialer with the trip's number filled in, since ACTION_DIAL places no call by itself.
   * An empty number does nothing.
   */
  public void callDriver()
  {

    if ( !TextUtils.isEmpty(upComingResponse.phone))
    {
      Intent callIntent = new Intent(Intent.ACTION_DIAL);
      callIntent.setData(Uri.parse("tel:" + upComingResponse.phone));
      // Runtime permission checks apply from API 23. Below that, the permission is granted at
      // install. The dialer needs no permission, so it opens either way.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      {
        if (ActivityCompat.checkSelfPermission(UpComingTripActivity.this,
            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
          startActivity(callIntent);
          // The permission request comes after the dialer launch, so the dial does not wait for
          // the answer.
          ActivityCompat.requestPermissions(UpComingTripActivity.this,
              PERMISSIONS,
              PERMISSION_ALL);
        }
        else
        {
          startActivity(callIntent);
        }

      }      
      else
      {
        startActivity(callIntent);

      }
    }

  }

  @Override
  public void onMapReady(GoogleMap googleMap)
  {
    // Both coordinates must be above zero. For example, 12.9 and 77.6 get a marker and a camera
    // move to zoom 14, while 0,0 or any negative value leaves the map as loaded.
    if (latitude > 0 && longitude > 0)
    {
      MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latitude, longitude));
       markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_small_marker));
      // Removes earlier markers so only this pin remains.
      googleMap.clear();
      googleMap.addMarker(markerOption);
      googleMap.getUiSettings().setZoomControlsEnabled(true);
      googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
      CameraPosition cameraPosition = new CameraPosition.Builder().target(
          new LatLng(latitude, longitude)).zoom(
          14).build();
      googleMap.animateCamera(CameraUpdateFactory
          .newCameraPosition(cameraPosition));
    }

  }

}
