/*
 * Shows the signed-in user's profile, lets the user unlock and edit each field, and sends the
 * changes to the server. onCreate loads the stored user into locked fields, and each edit icon in
 * onClick unlocks one field; the address fields open place-search dialogs fed by background
 * autocomplete requests. A new picture comes from the gallery or camera, goes through a square
 * crop, and its file path is kept in profileImageData for upload. On save, a changed mobile number
 * must first pass an OTP request and validation round trip before updateSimpleProfile sends the
 * multipart update, whose call depends on loginType. A successful reply replaces the locally
 * stored user and returns to the main navigation screen; the logout buttons clear stored data and
 * open the home screen.
 */
package com.eltatra.app.activities;

import com.eltatra.app.DriverKartUserApplication;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.adapters.PlaceAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.db.DBHelper;
import com.eltatra.app.models.PromoCodeResponse;
import com.eltatra.app.models.PromoCodeValidateResponse;
import com.eltatra.app.models.User;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.JSONUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.utils.ProfileCircleImageView;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.ParseContent;
import com.soundcloud.android.crop.Crop;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edit Profile details Screen
 */
public class ProfilesActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskCompleteListener {

    /**
     * Tag passed to the AppLog calls in this class.
     */
    private final static String TAG = "profileActivity";
    @Bind(R.id.saveButton)
    Button saveButton;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.mailImageView)
    ImageView mailImageView;
    @Bind(R.id.mailEditText)
    EditText mailEditText;
    @Bind(R.id.passwordImageView)
    ImageView passwordImageView;
    @Bind(R.id.passwordEditText)
    EditText passwordEditText;
    @Bind(R.id.passwordTextView)
    TextView passwordTextView;
    @Bind(R.id.rightArrowImageView)
    ImageView rightArrowImageView;
    @Bind(R.id.usernameImageView)
    ImageView usernameImageView;
    @Bind(R.id.usernameEditText)
    EditText usernameEditText;
    @Bind(R.id.usernameTextView)
    TextView usernameTextView;
    @Bind(R.id.usernameEditImageView)
    ImageView usernameEditImageView;
    @Bind(R.id.mobileNoImageView)
    ImageView mobileNoImageView;
    @Bind(R.id.mobileNoEditText)
    EditText mobileNoEditText;
    @Bind(R.id.mobileNoTextView)
    TextView mobileNoTextView;
    @Bind(R.id.mobileNoEditImageView)
    ImageView mobileNoEditImageView;
    @Bind(R.id.homeAddressImageView)
    ImageView homeAddressImageView;
    @Bind(R.id.homeAddressEditText)
    EditText homeAddressEditText;
    @Bind(R.id.homeAddressTextView)
    TextView homeAddressTextView;
    @Bind(R.id.homeAddressEditImageView)
    ImageView homeAddressEditImageView;
    @Bind(R.id.officeAddressImageView)
    ImageView officeAddressImageView;
    @Bind(R.id.officeAddressEditText)
    EditText officeAddressEditText;
    @Bind(R.id.officeAddressTextView)
    TextView officeAddressTextView;
    @Bind(R.id.officeAddressEditImageView)
    ImageView officeAddressEditImageView;
    @Bind(R.id.profileScrollView)
    ScrollView profileScrollView;
    /**
     * Bound to the profileLogOut view; onClick sends its clicks to signOut, while profileLogOut2
     * goes to signOutNew.
     */
    @Bind(R.id.profileLogOut)
    Button logOutButton;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    @Bind(R.id.ivProfileProfile)
    ProfileCircleImageView ivProfileProfile;
    @Bind(R.id.pBar)
    ProgressBar pBar;
    @Bind(R.id.relProfileImage)
    RelativeLayout relProfileImage;
    @Bind(R.id.passwordHeadLayout)
    LinearLayout passwordHeadLayout;
    @Bind(R.id.pageLoading)
    RelativeLayout pageLoading;
    @Bind(R.id.emailidImageView)
    ImageView emailidImageView;
    @Bind(R.id.profileLogOut2)
    Button profileLogOut2;
    /**
     * Replaced on every showDestinationDialog call by the dialog made from the builder; the list's
     * item click dismisses whatever dialog this field holds at that moment.
     */
    Dialog destinationDialog;
    Dialog officeAddressDialog;
    /**
     * Search boxes inside the two place dialogs, created anew each time a dialog is opened and
     * read when an item is picked to hide the keyboard.
     */
    EditText homeAddressSearchEditText;
    EditText officeAddressSearchEditText;
    /**
     * List views of the two place dialogs; the autocomplete results are bound to them in
     * parseAndBindDataToListview and parseOfficeDataToListview.
     */
    ListView listViewPlaces;
    ListView officeAddressListView;
    TextView titleTextView;
    /**
     * An AsyncTask can be executed only once, so the text watchers swap these instances for new
     * ones once they have run; the initial instances are the ones used for the first keystroke.
     */
    PlacesTask placesTask = new PlacesTask();
    OfficePlaceTask officePlaceTask = new OfficePlaceTask();
    /**
     * Single watcher instances shared by every opening of the matching dialog; each open adds the
     * same watcher to a newly inflated search box.
     */
    HomeAddressTextWatcher homeAddressWatcher = new HomeAddressTextWatcher();
    OfficeAddressTextWatcher officeAddressWatcher = new OfficeAddressTextWatcher();
    /**
     * Shared by both place lists; each parse replaces it with an adapter for the latest results.
     */
    PlaceAdapter placeAdapter;
    private PreferenceHelper preferenceHelper;
    private DBHelper dbHelper;
    private AQuery aQuery;
    private ImageOptions imageOptions;
    /**
     * Local file path of the picture to upload. handleCrop sets it from the crop output, and
     * setProfileImage sets it from the cached Gmail photo; updateSimpleProfile attaches it only
     * when it names an existing file.
     */
    private String profileImageData;
    /**
     * Output location handed to the camera in takePhotoFromCamera and read back in
     * onActivityResult for the TAKE_PHOTO result.
     */
    private Uri uri = null;
    String profileImageFilePath;
    /**
     * Created and registered in each onResume and unregistered in onPause, so it is live only
     * while the screen is in the foreground.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Points at the code box of the most recently shown OTP dialog; it stays null until
     * showOTPAlert has run, which the SMS receiver checks before writing to it.
     */
    EditText otpNumberEditText;
    /**
     * Read from preferences in onCreate; updateSimpleProfile compares it with "manual" to choose
     * between the manual and the social update request.
     */
    String loginType;

    /**
     * The order here matters: the layout must be set before ButterKnife.bind, binding must finish
     * before any view is touched, and preferenceHelper, aQuery and imageOptions must exist before
     * setData, which uses all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Initialize the shared preference
        preferenceHelper = new PreferenceHelper(this);

        // The toolbar's back arrow simply closes this screen.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        // getSupportActionBar can return null, for example when no action bar has been installed,
        // so the up button is enabled only when one exists.
        if (getDelegate().getSupportActionBar() != null) {

            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Listeners are attached while the fields are still disabled; disabled views do not report
        // clicks, so the address fields only open their dialogs after their edit icon enables
        // them.
        addListeners();
        disableEditTexts();

        // Decides later which update request is sent; it is read once here and not refreshed while
        // the screen is open.
        loginType = preferenceHelper.getLoginBy();
        AppLog.Log("UBER FOR X", "Login type==+> " + loginType);

        // The password field is hidden, but updateSimpleProfile still reads its text for the
        // manual update request, which is empty unless something fills it.
        passwordEditText.setVisibility(View.GONE);

        //initialize the AQuery for enabling Image Loading from AAQuery Library
        aQuery = new AQuery(this);

        //Disable EditText fields
        disableViews();


        // Options for the first picture load in setData: images are cached in memory and on disk,
        // scaled to a target width of 200 pixels, and default_user is shown when the download
        // fails.
        imageOptions = new ImageOptions();
        imageOptions.memCache = true; // enabling the app cache for the loaded images.
        imageOptions.fileCache = true; // enabling file cache for the loaded images.
        imageOptions.targetWidth = 200;
        imageOptions.fallback = R.drawable.default_user; // Show the default user image if image is failed to load from the server url.

        // Shown until a remote picture, if any, has loaded, so the view is never blank while the
        // request runs.
        ivProfileProfile.setImageResource(R.drawable.default_user);
        // Must come after aQuery and imageOptions are created above, because setData loads the
        // picture through both; called before them it would fail on a null aQuery.
        setData();
        disableViews();
    }


    /**
     * This method is used for disabling all the Edit Texts in the layout
     */
    private void disableEditTexts() {

        //Edit Text
        usernameEditText.setEnabled(false);
        mailEditText.setEnabled(false);
        mobileNoEditText.setEnabled(false);
        homeAddressEditText.setEnabled(false);
        officeAddressEditText.setEnabled(false);
        passwordEditText.setEnabled(false);

    }

    /**
     * This method will used for setting the profile data and image
     */

    private void setData() {
        // Reads the single stored user from the local database. When there is none, every field
        // keeps its empty layout text and the picture keeps the default image set in onCreate.
        dbHelper = new DBHelper(getApplicationContext());
        User user = dbHelper.getUser();
        passwordHeadLayout.setVisibility(View.GONE);

        if (user != null) {
            usernameEditText.setText(user.getFname());
            mailEditText.setText(user.getEmail());
            mobileNoEditText.setText(user.getContact());
            // TextUtils.isEmpty already returns true for null, so a missing or empty address lands
            // in the else branch and the field is cleared to an empty string.
            if (!TextUtils.isEmpty(user.getHomeaddress()) && user.getHomeaddress() != null)
                homeAddressEditText.setText(user.getHomeaddress());
            else
                homeAddressEditText.setText("");

            if (!TextUtils.isEmpty(user.getOfficeaddress()) && user.getOfficeaddress() != null)
                officeAddressEditText.setText(user.getOfficeaddress());
            else
                officeAddressEditText.setText("");

            // Starts a load of the server picture with the progress bar; setProfileImage then
            // decides between the server picture, the stored Gmail photo and the default image.
            if (user.getPicture() != null) {
                aQuery.id(ivProfileProfile).progress(R.id.pBar).image(user.getPicture(), imageOptions);
            }
            if (user != null) {
                setProfileImage(user);
            } else {
                ivProfileProfile.setImageResource(R.drawable.default_user);
            }

        }

    }


    /**
     * This method is used to set the profile image to the user profile
     *
     * @param user
     */
    private void setProfileImage(User user) {

        if (!TextUtils.isEmpty(user.getPicture()) && user.getPicture() != null) {
            // The progress bar is hidden before the load starts, and the callback loads below
            // bypass it.
            pBar.setVisibility(View.GONE);
            aQuery.id(R.id.ivProfileProfile).progress(R.id.pBar).image(user.getPicture(), imageOptions);
            // Loads the same URL again with memory and file caching, a target width of 200 and no
            // fallback resource, handing the result to the callback below instead of setting it
            // automatically.
            aQuery.id(R.id.ivProfileProfile).image(user.getPicture(), true, true, 200, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    AppLog.Log(TAG, "URL FROM AQUERY::" + url);
                    // The bitmap is put on the view only when AQuery reports a non-empty URL.
                    if (url != null && !"".equals(url)) {


                        AppLog.Log(TAG, "URL path FROM AQUERY::" + url);
                        iv.setImageBitmap(bm);
                    }
                }
            });
        } else {
            if (preferenceHelper.getGmailPhoto() != null) {
                pBar.setVisibility(View.GONE);
                aQuery.id(R.id.ivProfileProfile).progress(R.id.pBar).image(preferenceHelper.getGmailPhoto(), imageOptions);
                // Same two-step load as the server-picture branch, using the photo URL stored in
                // preferences.
                aQuery.id(R.id.ivProfileProfile).image(preferenceHelper.getGmailPhoto(), true, true, 200, 0, new BitmapAjaxCallback() {
                    @Override
                    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        AppLog.Log(TAG, "URL FROM AQUERY::" + url);
                        // A failed download leaves no cached file.
                        if (url != null && !"".equals(url) && aQuery.getCachedFile(url) != null) {
                            // The cached download becomes the upload source, so the Gmail photo is
                            // sent as a file on the next save.
                            profileImageData = aQuery.getCachedFile(url).getPath();
                            AppLog.Log(TAG, "URL path FROM AQUERY::" + url);
                            iv.setImageBitmap(bm);
                        }
                    }
                });

            } else {
                // Neither source is available, so the default image is shown.
                ivProfileProfile.setImageResource(R.drawable.default_user);
            }
        }


    }

    /**
     * This method is used for adding the Click Listeners to all the required buttons
     */
    private void addListeners() {
        emailidImageView.setOnClickListener(this);
        usernameEditImageView.setOnClickListener(this);
        officeAddressEditImageView.setOnClickListener(this);
        homeAddressEditImageView.setOnClickListener(this);
        mobileNoEditImageView.setOnClickListener(this);

        usernameEditImageView.setOnClickListener(this);
        passwordImageView.setOnClickListener(this);
        ivProfileProfile.setOnClickListener(this);
        rightArrowImageView.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        homeAddressEditText.setOnClickListener(this);
        officeAddressEditText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        profileLogOut2.setOnClickListener(this);
    }


    /**
     * This method is used to disabling the edit texts
     */
    private void disableViews() {
        // Locks the text fields other than the password field; each stays locked until its edit
        // icon is tapped.
        usernameEditText.setEnabled(false);
        mailEditText.setEnabled(false);
        mobileNoEditText.setEnabled(false);
        homeAddressEditText.setEnabled(false);
        officeAddressEditText.setEnabled(false);

        // Focus requests are made field by field in this order, and the keyboard is then hidden so
        // the screen opens without the input method covering it.
        usernameEditText.requestFocus();
        mailEditText.requestFocus();
        mobileNoEditText.requestFocus();

        //Hiding the keyboard on start of the profile activity
        hideSoftKeyboard();
    }


    /**
     * This method is used to hiding the keyboard on the start of the profile activity
     */
    public void hideSoftKeyboard() {
        // SOFT_INPUT_STATE_HIDDEN asks the window to keep the keyboard hidden when it gains focus,
        // rather than closing a keyboard that is already open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Dispatches every click registered in addListeners by view id; the edit icons unlock and
     * focus their field, the address fields open search dialogs, and the picture, save and logout
     * views start their own flows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the picture first checks the image permissions and only then offers gallery
            // or camera.
            case R.id.ivProfileProfile:
                //show popup to select the camera or gallery
                setProfileImageView();
                break;
            // The mail icon unlocks the e-mail field; the mailImageView icon has no listener and
            // does nothing.
            case R.id.emailidImageView:
                mailEditText.setEnabled(true);
                mailEditText.requestFocus();
                break;
            // The password field is hidden in onCreate, so enabling it here has no visible effect
            // unless it is shown elsewhere.
            case R.id.rightArrowImageView:
                passwordEditText.setEnabled(true);
                passwordEditText.requestFocus();
                break;
            case R.id.usernameEditImageView:
                usernameEditText.setEnabled(true);
                usernameEditText.requestFocus();
                break;
            // The mobile field is gated on the SMS permission, unlike the other fields, which
            // unlock directly.
            case R.id.mobileNoEditImageView:
                setMobileNoEditText();
                break;
            // Clicks on the address fields themselves open the place-search dialogs; they arrive
            // only after the edit icon below has enabled the field.
            case R.id.homeAddressEditText:
                showDestinationDialog();
                break;
            case R.id.homeAddressEditImageView:
                homeAddressEditText.setEnabled(true);
                homeAddressEditText.requestFocus();
                break;
            case R.id.officeAddressEditText:
                showOfficeAddressDialog();
                break;
            case R.id.officeAddressEditImageView:
                officeAddressEditText.setEnabled(true);
                officeAddressEditText.requestFocus();
                break;
            case R.id.profileLogOut:
                //User logout from the currentActivity
                signOut();
                break;
            case R.id.profileLogOut2:
                signOutNew();
                break;
            // Validation and the possible OTP step happen inside onUpdateButtonClick before
            // anything is sent.
            case R.id.saveButton:
                //validation the form if valid or not and update the user profile
                onUpdateButtonClick();
                break;
        }
    }

    /**
     * This method is used for setting the profile image to the imageView
     */
    private void setProfileImageView() {

        if (!DriverKartAppUtils.hasPermissions(this, DriverKartAppUtils.IMGE_PERMISSION)) {
            ActivityCompat.requestPermissions(this,
                    DriverKartAppUtils.IMGE_PERMISSION,
                    7);
        } else {
            showPictureDialog();
        }


    }

    /**
     * This method is used for setting the mobile no. to the EditText Field
     */
    private void setMobileNoEditText() {
        // Request code 11 is matched in onRequestPermissionsResult, which unlocks the mobile field
        // whatever the user answered.
        if (!DriverKartAppUtils.hasPermissions(this, DriverKartAppUtils.SMS_PERMISSION)) {
            ActivityCompat.requestPermissions(this,
                    DriverKartAppUtils.SMS_PERMISSION,
                    11);
        } else {
            mobileNoEditText.setEnabled(true);
            mobileNoEditText.requestFocus();
        }

    }

    /**
     * This method will validate the data and send the data to the server to update
     */
    private void onUpdateButtonClick() {

        dbHelper = new DBHelper(getApplicationContext());
        User user = dbHelper.getUser();
        // The name check shows both a toast and a snackbar with the same text; the later checks
        // show only a toast.
        if (usernameEditText.getText().toString().trim().length() == 0) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.text_enter_name), this);
            Snackbar.make(usernameEditText.getRootView(), getResources().getString(R.string.text_enter_name), Snackbar.LENGTH_LONG).show();
        } else if (mobileNoEditText.getText().toString().trim().length() == 0) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.text_enter_number), this);
        } else if (mobileNoEditText.getText().toString().trim().length() < 10) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.text_enter_valid_number), this);
        } else if (!mobileNoEditText.getText().toString().trim().equals(user.getContact())) {
            generateOTPMessage();
        } else {
            try {
                updateSimpleProfile(loginType);

            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }

    }


    /**
     * This method is used to
     * get the OTP
     */
    public void generateOTPMessage() {

        if (!DriverKartAppUtils.isNetworkAvailable(ProfilesActivity.this)) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), ProfilesActivity.this);
        } else {

            // The loading view stays up until one of the two callbacks hides it.
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.text_getting_otp_info));

            try {
                // Clears any OTP left in preferences from an earlier request before asking for a
                // new one.
                preferenceHelper.putOTP(null);
                Call<PromoCodeResponse> call = RetroClient.getRetroClient().create(API.class).getOTPMessage(mobileNoEditText.getText().toString().trim(), "3");
                call.enqueue(new Callback<PromoCodeResponse>() {
                    @Override
                    public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> promoCodeResponse) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        // A failed HTTP status or a missing body only hides the loader; the user
                        // gets no message in that case.
                        if (promoCodeResponse.isSuccessful() && promoCodeResponse.body() != null) {
                            setGenerateOTPMsg(promoCodeResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<PromoCodeResponse> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        final String errMessage = t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(mobileNoEditText, ProfilesActivity.this);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }

    }


    /**
     * A body with success set opens the OTP dialog; otherwise the server's error text is shown as
     * a toast. Any exception while reading the body is logged and dropped.
     */
    private void setGenerateOTPMsg(final Response<PromoCodeResponse> promoCodeResponse) {

        try {

            if (promoCodeResponse.body().success) {

                // runOnUiThread runs the Runnable at once when already on the UI thread, and
                // otherwise posts it there, so the dialog is always created on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showOTPAlert();
                    }
                });

            } else {
                DriverKartAppUtils.showToast(promoCodeResponse.body().error, this);
            }
        } catch (Exception e) {

            AppLog.handleException("dk", e);
        }
    }


    /**
     * This method is used for showing the alert OTP Dialog
     */
    private void showOTPAlert() {


        final Dialog dialog = new Dialog(ProfilesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_otp_alert);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Set dialog width  to full screen
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the dialog window's attributes and widens it to the screen width while keeping
        // its height at the content height.
        Window       window          = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        otpNumberEditText = (EditText) dialog.findViewById(R.id.otpNumberEditText);
        final Button verifyOTPButton = (Button) dialog.findViewById(R.id.verifyOTPButton);
        final Button resendOTPButnNew = (Button) dialog.findViewById(R.id.resendOTPButn);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // The dialog's own progress bar is hidden and not shown again in this method.
        progressBar.setVisibility(View.INVISIBLE);
        /**
         *
         * This will handle time functionality of
         * the Generating OTP button with timer
         *
         * */
        final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) { // here 60000 is 60 seconds
            @Override
            public void onTick(long millisUntilFinished) {
                // The label is the string plus the whole seconds left; for example 45300 ms
                // remaining gives 45300 / 1000 = 45, so the button reads the prefix followed by
                // 45.
                resendOTPButnNew.setText(getResources().getString(R.string.get_a_new_otp_in) + millisUntilFinished / 1000);
                // Setting clickable to false on each tick keeps the resend button from firing
                // until onFinish re-enables it.
                resendOTPButnNew.setClickable(false);

            }

            @Override
            public void onFinish() {
                // After 60 seconds the resend button becomes clickable again and shows the plain
                // resend text.
                resendOTPButnNew.setClickable(true);
                resendOTPButnNew.setText(getResources().getString(R.string.get_a_new_otp));

            }
        }.start();


        verifyOTPButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is stored as true before the Runnable reads it, so the inner condition
                // comes down to the phone number check.
                preferenceHelper.putOTPVerified(true);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // An empty code puts an error on the code box and sends nothing.
                        if (otpNumberEditText.getText().toString().trim().length() > 0) {
                            // The number check uses the untrimmed text, while the request below
                            // sends the trimmed number and code.
                            if (preferenceHelper.getOTPVerified() && DriverKartAppUtils.isValidPhoneNumber(mobileNoEditText.getText().toString())) {
                                validateOTPMessage(mobileNoEditText.getText().toString().trim(), otpNumberEditText.getText().toString().trim(), dialog, countDownTimer);
                            }
                        } else {
                            otpNumberEditText.setError("Please Enter OTP");
                        }

                    }
                });
            }
        });
        // Clears the stored OTP and the code box, then asks for a new code; on success setOtpMsg
        // starts a new countdown on this same button.
        resendOTPButnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceHelper.putOTP(null);
                otpNumberEditText.setText("");
                getOTPMessageNew(resendOTPButnNew);
            }
        });
        dialog.show();
    }


    /**
     * This method is used to
     * verify the o TP
     */
    public void validateOTPMessage(String mobileNo, String otpNumber, final Dialog dialog, final CountDownTimer countDownTimer) {

        if (!DriverKartAppUtils.isNetworkAvailable(ProfilesActivity.this)) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), ProfilesActivity.this);
        } else {

            pageLoading.setVisibility(View.VISIBLE);
            preferenceHelper.putOTP(null);
            Call<PromoCodeValidateResponse> call = RetroClient.getRetroClient().create(API.class).validateOTPMessage(mobileNo, otpNumber, "3");
            call.enqueue(new Callback<PromoCodeValidateResponse>() {
                @Override
                public void onResponse(Call<PromoCodeValidateResponse> call, Response<PromoCodeValidateResponse> promoCodeValidateResponse) {
                    setProfileResponse(promoCodeValidateResponse, countDownTimer, dialog);
                }

                @Override
                public void onFailure(Call<PromoCodeValidateResponse> call, Throwable t) {
                    // On a network failure the dialog and its countdown stay as they are, so the
                    // user can try the code again.
                    pageLoading.setVisibility(View.GONE);
                    final String errMessage = t.getLocalizedMessage();
                    DriverKartAppUtils.showErrorToast(toolbar, ProfilesActivity.this);
                }
            });

        }

    }


    /**
     * This method is used to
     * handle the OTP validation response
     */
    private void setProfileResponse(Response<PromoCodeValidateResponse> promoCodeValidateResponse, CountDownTimer countDownTimer, Dialog dialog) {

        pageLoading.setVisibility(View.GONE);
        if (promoCodeValidateResponse.isSuccessful() && promoCodeValidateResponse.body() != null) {
            try {
                if (promoCodeValidateResponse.body().success) {
                    countDownTimer.cancel();
                    dialog.dismiss();
                    // This is the only route by which a changed mobile number reaches
                    // updateSimpleProfile.
                    updateSimpleProfile(loginType);
                } else {
                    DriverKartAppUtils.showToast(promoCodeValidateResponse.body().error, this);
                }
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }


    /**
     * This method is used to
     * get the  O TP
     */
    public void getOTPMessageNew(final Button resendOTPButnNew) {

        if (!DriverKartAppUtils.isNetworkAvailable(ProfilesActivity.this)) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), ProfilesActivity.this);
        } else {

            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.text_getting_otp_info));

            try {
                preferenceHelper.putOTP(null);
                Call<PromoCodeResponse> call = RetroClient.getRetroClient().create(API.class).getOTPMessage(mobileNoEditText.getText().toString().trim(), "3");
                call.enqueue(new Callback<PromoCodeResponse>() {
                    @Override
                    public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> promoCodeResponse) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        if (promoCodeResponse.isSuccessful() && promoCodeResponse.body() != null) {
                            setOtpMsg(promoCodeResponse, resendOTPButnNew);
                        }
                    }

                    @Override
                    public void onFailure(Call<PromoCodeResponse> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        final String errMessage = t.getLocalizedMessage();
                        // Failures here anchor the error toast on the toolbar rather than the
                        // mobile field.
                        DriverKartAppUtils.showErrorToast(toolbar, ProfilesActivity.this);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }

    }


    /**
     * This method is used to
     * show the message based on the otp verified or Not
     */
    private void setOtpMsg(final Response<PromoCodeResponse> promoCodeResponse, final Button resendOTPButnNew) {

        try {
            if (promoCodeResponse.body().success) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CountDownTimer(60000, 1000) { // here 60000 is 60 seconds
                            @Override
                            public void onTick(long millisUntilFinished) {
                                resendOTPButnNew.setText(getResources().getString(R.string.get_a_new_otp_in) + millisUntilFinished / 1000);
                                resendOTPButnNew.setClickable(false);
                            }

                            @Override
                            public void onFinish() {
                                resendOTPButnNew.setClickable(true);
                                // The finished label differs from the first countdown's, offering
                                // to re-send rather than get a new code.
                                resendOTPButnNew.setText(getResources().getString(R.string.re_send_otp));

                            }
                        }.start();
                    }
                });
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }


    /**
     * Simple Profile Update
     */
    private void updateSimpleProfile(String type) {

        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            //show the progress loading till get the response from the server
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.progress_loading));


            //preparing the required request for updating using Multipart
            RequestBody fbody = null;
            // profileImageData is empty until a picture has been picked or a Gmail photo cached; a
            // path that no longer points to a file is skipped as well.
            if (!TextUtils.isEmpty(profileImageData)) {
                File file = new File(profileImageData);
                if (file.isFile()) {
                    DriverKartAppUtils.PrintMessage("profile file = " + file.getAbsolutePath());
                    // fbody stays null when there is no picture, and Retrofit skips a null part,
                    // so the request then carries no image.
                    fbody = RequestBody.create(MediaType.parse("image/*"), file);
                }
            }


            // The user id and session token come from preferences and are trimmed before sending.
            RequestBody id = RequestBody.create(MediaType.parse(textPlain), preferenceHelper.getUserId().trim());
            RequestBody token = RequestBody.create(MediaType.parse(textPlain), preferenceHelper.getSessionToken().trim());
            RequestBody firstName = RequestBody.create(MediaType.parse(textPlain), usernameEditText.getText().toString().trim());
            // Last name, address, state and country are sent as empty strings; the name field
            // supplies only the first name.
            RequestBody lastName = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody email = RequestBody.create(MediaType.parse(textPlain), mailEditText.getText().toString().trim());
            RequestBody password = RequestBody.create(MediaType.parse(textPlain), passwordEditText.getText().toString().trim());
            RequestBody phone = RequestBody.create(MediaType.parse(textPlain), mobileNoEditText.getText().toString().trim());
            RequestBody homeAddress = RequestBody.create(MediaType.parse(textPlain), homeAddressEditText.getText().toString().trim());
            RequestBody officeAddress = RequestBody.create(MediaType.parse(textPlain), officeAddressEditText.getText().toString().trim());
            RequestBody address = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody state = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody country = RequestBody.create(MediaType.parse(textPlain), "");
            // This flag is passed only to the manual request; the social request takes neither it
            // nor the password.
            RequestBody otpverified = RequestBody.create(MediaType.parse(textPlain), "1");
            Call<String> call = null;

            // The comparison ignores case, so "manual" and "MANUAL" both choose the manual
            // request; any other value takes the social request.
            if (type.equalsIgnoreCase("manual")) {
                call = RetroClient.getRetroClient().create(API.class).updateManualProfile(id, token, firstName, lastName, address, homeAddress, officeAddress, email, password, phone, fbody, state, country, otpverified);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The loader is hidden before parsing so it is gone whether or not the
                        // reply is usable.
                        DriverKartAppUtils.hideProgress(pageLoading);
                        setManualProfileResponse(response);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        final String errMessage = t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(titleTextView, ProfilesActivity.this);
                    }
                });
            } else {
                call = RetroClient.getRetroClient().create(API.class).updateSocialProfile(id, token, firstName, lastName, address, homeAddress, officeAddress, email, phone, fbody, state, country);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        setSocialProfileResponse(response);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        final String errMessage = t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(titleTextView, ProfilesActivity.this);
                    }
                });
            }


        } else {
            // No connection means no request, and the error toast is shown at once.
            DriverKartAppUtils.showInternetErrorToast(titleTextView, this);
        }
    }

    /**
     * Passes the reply on only when the status is successful, the body is not null and it is valid
     * JSON; any other reply is dropped without a message to the user.
     */
    private void setManualProfileResponse(Response<String> response) {

        if (response.isSuccessful()) {
            final String result = response.body();
            AppLog.Log("profile response", result);
            if (result != null) {

                boolean validJson = JSONUtils.isJSONValid(result);
                if (validJson) {
                    parseProfileResponse(result);
                }
            }
        }
    }

    /**
     * Same checks as the manual handler, without logging the body.
     */
    private void setSocialProfileResponse(Response<String> response) {
        if (response.isSuccessful()) {
            final String result = response.body();
            if (result != null) {

                boolean validJson = JSONUtils.isJSONValid(result);
                if (validJson) {

                    parseProfileResponse(result);
                }
            }
        }

    }


    /**
     * This method will used to parse the response
     *
     * @param response
     */
    private void parseProfileResponse(String response) {

        //check whether the user account status
        if (new ParseContent(this).isSuccessWithStoreId(response)) {
            //delete the existing user if any and stored the new user data
            new DBHelper(this).deleteUser();
            //store the new user
            new ParseContent(this).parseUserAndStoreToDb(response);

            //Show success alert
            showSuccessAlert(getResources().getString(R.string.success), getResources().getString(R.string.toast_update_success));

        } else {
            //Show the toast message for the failure profile update
            Toast.makeText(this, getString(R.string.toast_update_failed), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Field initializers run when the activity object is constructed, before any method here, so
     * declaring this after its users does not leave it null.
     */
    String textPlain = "text/plain";

    /**
     * This method will be used for visible the dialog
     * requesting to select the image from gallery or
     * captured image from the camera
     */

    private void showPictureDialog() {

        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getResources().getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {
                getResources().getString(R.string.text_gallary),
                getResources().getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * This will used for opening the library for
     * selecting the image from gallery
     */
    private void choosePhotoFromGallary() {


        // The pick result returns under CHOOSE_PHOTO and is handled in onActivityResult.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, Const.CHOOSE_PHOTO);
    }

    /**
     * This method will used for opening the camera for
     * capturing the image from camera app
     */
    private void takePhotoFromCamera() {
        //Calling the camera device for taking the image and store into the specific folder

        Calendar cal = Calendar.getInstance();
        File     file;

        file = new File(Environment.getExternalStorageDirectory(), (cal.getTimeInMillis() + ".jpg"));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                AppLog.handleException("dk", e);
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                AppLog.handleException("dk", e);
            }
        }

        // Kept in a field because the camera writes to this location, and onActivityResult reads
        // the path from here rather than from the result Intent.
        uri = Uri.fromFile(file); // set the image file name

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // start the image capture Intent
        startActivityForResult(cameraIntent, Const.TAKE_PHOTO);
    }

    /**
     * Gallery results are accepted whenever data is present, camera results only with RESULT_OK
     * and a stored uri, and both are sent through beginCrop; the crop result then goes to
     * handleCrop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Const.CHOOSE_PHOTO) {

            if (data != null) {
                Uri contentURI = data.getData();
                AppLog.Log(TAG, "Choose photo on activity result");
                beginCrop(contentURI);
            }

        } else if (requestCode == Const.TAKE_PHOTO && resultCode == RESULT_OK) {
            if (uri != null) {
                // Records the camera file path; the upload path comes later from the crop output
                // in handleCrop.
                profileImageFilePath = uri.getPath();
                AppLog.Log(TAG, "Take photo on activity result");
                beginCrop(uri);
            } else {
                Toast.makeText(ProfilesActivity.this, getResources().getString(R.string.toast_unable_to_selct_image), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            AppLog.Log(TAG, "Crop photo on activity result");
            handleCrop(resultCode, data);
        }
    }

    /**
     * This method will convert uri to file path
     *
     * @param contentURI
     * @return
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentURI.getPath();

        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * This method will used for opening the alert
     * dialog for showing the success message
     *
     * @param titleText
     * @param message
     */
    public void showSuccessAlert(String titleText, String message) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Set dialog width  to full screen
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window       window          = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        //Displaying title of the dialog
        TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        // The title and message views are looked up inside the dialog's own layout, not the
        // activity's.
        dialogTitleTextView.setText(titleText);

        Button okButton = (Button) dialog.findViewById(R.id.okButton);

        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);

        //Registering the OK button action
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Navigate to MainNavigation Activity and erase all other activity in the task back stack.
                goToMainActivity();
            }

        });
        dialog.show();
    }


    /**
     * This will used for opening the Main activity
     * from current  activity
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainNavigationActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        startActivity(intent);
        finish();

    }

    /**
     * Each crop gets its own output file named by the current time, and asSquare fixes the crop to
     * a square; the result comes back to onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {

        Uri    outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), (Calendar.getInstance().getTimeInMillis() + ".jpg")));
        Crop.of(source, outputUri).asSquare().start(this);

    }

    /**
     * A successful crop sets both the upload path and the picture on screen from the same output
     * URI; a cancelled crop changes nothing, and a crop error shows its message.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            AppLog.Log("UBER FOR X", "Handle crop");
            profileImageData = getRealPathFromURI(Crop.getOutput(result));
            ivProfileProfile.setImageURI(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Listener callback for the web service helper; only UPDATE_PROFILE is acted on, with the same
     * outcome as parseProfileResponse. A null or empty response shows the server-not-connected
     * toast whatever the service code.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {

        //Remove the progress dialog
        DriverKartAppUtils.removeCustomProgressDialog();

        AppLog.Log(TAG, response);
        if (response != null && !TextUtils.isEmpty(response)) {
            switch (serviceCode) {
                case Const.ServiceCode.UPDATE_PROFILE://Update Profile

                    DriverKartAppUtils.removeCustomProgressDialog();
                    DriverKartAppUtils.PrintPushMessage("response" + response);

                    //check whether the user account status
                    if (new ParseContent(this).isSuccessWithStoreId(response)) {
                        //delete the existing user if any and stored the new user data
                        new DBHelper(this).deleteUser();
                        //store the new user
                        new ParseContent(this).parseUserAndStoreToDb(response);

                        //Show success alert
                        showSuccessAlert(getResources().getString(R.string.success), getResources().getString(R.string.toast_update_success));

                    } else {
                        //Show the toast message for the failure profile update
                        Toast.makeText(this, getString(R.string.toast_update_failed), Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        } else {
            DriverKartAppUtils.showToast(getResources().getString(R.string.server_not_connected), this);
        }

    }


    /**
     * This method is used to show the home address search dialog
     */
    private void showDestinationDialog() {
        destinationDialog = new Dialog(this);
        destinationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        destinationDialog.setCancelable(true);
        destinationDialog.setCanceledOnTouchOutside(true);

        View promptsView = LayoutInflater.from(this).inflate(R.layout.destination_list_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);

        homeAddressSearchEditText = (EditText) promptsView.findViewById(R.id.etxtPlaces);
        homeAddressSearchEditText.setHint("Enter home address");
        listViewPlaces = (ListView) promptsView.findViewById(R.id.listViewPlaces);
        homeAddressSearchEditText.addTextChangedListener(homeAddressWatcher);
        listViewPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeAddressSearchEditText.getWindowToken(), 0);
                destinationDialog.dismiss();
                // The list items are expected to be the prediction JSON objects passed to
                // PlaceAdapter, whose text form parses back here; only the description field is
                // copied.
                String value = listViewPlaces.getAdapter().getItem(position).toString();
                if (value != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        homeAddressEditText.setText(String.valueOf(jsonObject.getString("description").trim()));
                    } catch (JSONException e) {
                        AppLog.handleException("dk", e);
                    }
                }
            }
        });
        // The dialog built above is replaced by the builder's dialog, which is the one shown and
        // later dismissed by the item click.
        destinationDialog = alertDialogBuilder.create();
        destinationDialog.show();
    }


    /**
     * This method is used to show the office address search dialog
     */
    private void showOfficeAddressDialog() {
        officeAddressDialog = new Dialog(this);
        officeAddressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        officeAddressDialog.setCancelable(true);
        officeAddressDialog.setCanceledOnTouchOutside(true);

        View promptsView = LayoutInflater.from(this).inflate(R.layout.destination_list_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);

        officeAddressSearchEditText = (EditText) promptsView.findViewById(R.id.etxtPlaces);
        officeAddressSearchEditText.setHint("Enter office address");
        officeAddressListView = (ListView) promptsView.findViewById(R.id.listViewPlaces);
        officeAddressSearchEditText.addTextChangedListener(officeAddressWatcher);
        officeAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(officeAddressSearchEditText.getWindowToken(), 0);
                officeAddressDialog.dismiss();
                String value = officeAddressListView.getAdapter().getItem(position).toString();
                if (value != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        officeAddressEditText.setText(String.valueOf(jsonObject.getString("description").trim()));
                    } catch (JSONException e) {
                        AppLog.handleException("dk", e);
                    }
                }
            }
        });
        officeAddressDialog = alertDialogBuilder.create();
        officeAddressDialog.show();
    }



    /**
     * InnerClass use to call Place details API using async task
     */
    public class PlacesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... place) {
            // For storing data from web service
            String data = "";
            try {
                // The input is URL-encoded as UTF-8, so "12 Main St" becomes "12+Main+St";
                // types=geocode limits the predictions to geographic results.
                String url = DriverKartUserApplication.GOOGLE_API_URL + "place/autocomplete/json?input=" + URLEncoder.encode(place[0], "utf8") + "&types=geocode&sensor=false&key=" + getString(R.string.place_search_key);
                // the API key is left out of the log
                DriverKartAppUtils.PrintPushMessage("url " + url.substring(0, url.indexOf("&key=")));

                try {
                    data = downloadUrl(url);
                } catch (IOException e) {
                    AppLog.handleException("dk", e);
                }
            } catch (UnsupportedEncodingException e) {
                AppLog.handleException("dk", e);
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                DriverKartAppUtils.PrintPushMessage("result " + result);
                parseAndBindDataToListview(result);
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }

    /**
     * InnerClass use to call Place details API using async task
     */
    public class OfficePlaceTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... place) {
            // For storing data from web service
            String data = "";
            try {
                String url = DriverKartUserApplication.GOOGLE_API_URL + "place/autocomplete/json?input=" + URLEncoder.encode(place[0], "utf8") + "&types=geocode&sensor=false&key=" + getString(R.string.place_search_key);

                // the API key is left out of the log
                DriverKartAppUtils.PrintPushMessage("url " + url.substring(0, url.indexOf("&key=")));

                try {
                    data = downloadUrl(url);
                } catch (IOException e) {
                    AppLog.handleException("dk", e);
                }
            } catch (UnsupportedEncodingException e) {
                AppLog.handleException("dk", e);
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                DriverKartAppUtils.PrintPushMessage("result " + result);
                parseOfficeDataToListview(result);
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }
    /**
     * Copies the predictions array into a JSONObject array for the adapter. Zero predictions give
     * an empty adapter that clears the list; a missing predictions key or text that is not JSON
     * throws, is logged, and leaves the current list as it is.
     */
    private void parseOfficeDataToListview(String result) {

        try {
            JSONObject json = new JSONObject(result);//josn object
            JSONArray predictions = json.getJSONArray("predictions");
            JSONObject[] jsonObject = new JSONObject[predictions.length()];
            for (int i = 0; i < predictions.length(); i++) {
                jsonObject[i] = predictions.getJSONObject(i);
            }
            placeAdapter = new PlaceAdapter(ProfilesActivity.this, R.layout.place_list_row, jsonObject);
            officeAddressListView.setAdapter(placeAdapter);

        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }


    /**
     * Same parsing as the office version, bound to the home address list instead.
     */
    private void parseAndBindDataToListview(String result) {

        try {
            JSONObject json = new JSONObject(result);//josn object
            JSONArray predictions = json.getJSONArray("predictions");
            JSONObject[] jsonObject = new JSONObject[predictions.length()];
            for (int i = 0; i < predictions.length(); i++) {
                jsonObject[i] = predictions.getJSONObject(i);
            }
            placeAdapter = new PlaceAdapter(ProfilesActivity.this, R.layout.place_list_row, jsonObject);
            listViewPlaces.setAdapter(placeAdapter);

        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }


    /**
     * Starts a fresh autocomplete request on every change of the home search text.
     */
    private class HomeAddressTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            AppLog.Log(TAG, "afterTextChanged1");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLog.Log(TAG, "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // user typed: start executing second thread

            if (AsyncTask.Status.RUNNING == placesTask.getStatus()) {
                placesTask.cancel(true);
                placesTask = new PlacesTask();
            } else {
                if (AsyncTask.Status.FINISHED == placesTask.getStatus()) {
                    placesTask = new PlacesTask();
                }
            }
            // The full current text is sent, including an empty string after the box is cleared.
            placesTask.execute(s.toString());
        }
    }

    /**
     * Same task handling as the home watcher, driving OfficePlaceTask for the office search box.
     */
    private class OfficeAddressTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            AppLog.Log(TAG, "afterTextChanged2");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLog.Log(TAG, "afterTextChanged3");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // user typed: start executing second thread

            if (AsyncTask.Status.RUNNING == officePlaceTask.getStatus()) {
                officePlaceTask.cancel(true);
                officePlaceTask = new OfficePlaceTask();
            } else {
                if (AsyncTask.Status.FINISHED == officePlaceTask.getStatus()) {
                    officePlaceTask = new OfficePlaceTask();
                }
            }
            officePlaceTask.execute(s.toString());
        }
    }

    /**
     * download places URl(lat,long) set static param and call google service
     * for passing the values return the values
     *
     * @param strUrl
     * @return
     * @throws IOException
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {

            AppLog.handleException("dk", e);
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return data;

    }


    /**
     * Asks for confirmation, then stops InvoiceServices, deletes the stored user, logs out of
     * preferences and opens the home screen. It differs from signOut in also stopping the service
     * without checking, adding SINGLE_TOP, and calling finish after starting the home screen.
     */
    private void signOutNew() {
        android.app.AlertDialog.Builder alertBuiler = new android.app.AlertDialog.Builder(
                this);
        alertBuiler.setMessage(getString(R.string.are_u_sure_want_to_logout));
        alertBuiler.setTitle(getResources().getString(R.string.confirmation));
        alertBuiler.setCancelable(false);
        alertBuiler.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //check the service is running or not
                        //if running stop the service
                        dialog.dismiss();
                        if (DriverKartAppUtils.isServiceRunning(ProfilesActivity.this)) {
                            stopService(new Intent(ProfilesActivity.this, InvoiceServices.class));
                        }


                        stopService(new Intent(ProfilesActivity.this, InvoiceServices.class));
                        new DBHelper(ProfilesActivity.this).deleteUser();
                        preferenceHelper.logout();
                        Intent intent = new Intent(ProfilesActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The transition is set before startActivity in both logout paths.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        startActivity(intent);
                        finish();

                    }
                });

        alertBuiler.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alert = alertBuiler.create();
        alert.show();
    }


    /**
     * This method is used to clear the
     * db and go to home screen
     */
    private void signOut() {
        android.app.AlertDialog.Builder alertBuiler = new android.app.AlertDialog.Builder(
                this);
        alertBuiler.setMessage(getString(R.string.are_u_sure_want_to_logout));
        alertBuiler.setTitle(getResources().getString(R.string.confirmation));
        alertBuiler.setCancelable(false);
        alertBuiler.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //check the service is running or not
                        //if running stop the service
                        dialog.dismiss();
                        if (DriverKartAppUtils.isServiceRunning(ProfilesActivity.this)) {
                            stopService(new Intent(ProfilesActivity.this, InvoiceServices.class));
                        }

                        //delete current user account from the local
                        new DBHelper(ProfilesActivity.this).deleteUser();

                        //logout from shared preference
                        preferenceHelper.logout();

                        // finish only marks the activity for closing, so the startActivity call
                        // after it still runs.
                        finish();

                        Intent intent = new Intent(ProfilesActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        startActivity(intent);
                    }
                });

        alertBuiler.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alert = alertBuiler.create();
        alert.show();
    }


    /**
     * Request code 7 comes from setProfileImageView and 11 from setMobileNoEditText; any other
     * code is passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 7: {
                checkPermissionAll(grantResults);
                break;
            }
            case 11: {
                setMobileNoFiled();
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Only the first result is checked. An empty array, as when the request is interrupted, counts
     * as denied and resets the picture to the default image.
     */
    private void checkPermissionAll(int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPictureDialog();
        } else {
            ivProfileProfile.setImageResource(R.drawable.default_user);
        }
    }

    /**
     * Unlocks the mobile field without looking at the grant result.
     */
    private void setMobileNoFiled() {
        mobileNoEditText.setEnabled(true);
        mobileNoEditText.requestFocus();
    }

    /**
     * The receiver fills the OTP box with the "otp" extra of broadcasts whose action is
     * "SmsMessage.intent.MAIN". A new receiver is registered on every resume and matched by the
     * unregister call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("otp");
                // Before the OTP dialog has been shown the field is null and the message is
                // dropped.
                if (otpNumberEditText != null) {
                    otpNumberEditText.setText(msg);
                }
            }
        };

        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch logs it so pausing the screen does not crash.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }


}
