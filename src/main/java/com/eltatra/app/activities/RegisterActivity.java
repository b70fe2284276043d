/*
 * Collects sign-up details and an optional profile photo, validates them, and registers the user
 * through multipart Retrofit calls, with manual sign-up gated by an SMS one-time password. The
 * manual path calls the registration endpoint twice. The first call, with validateOTP false, sends
 * otpverified "0"; on success it requests an OTP and opens the OTP dialog. Once the server accepts
 * the typed code, validateOTP becomes true, and the second call's success stores the user and
 * opens the main screen. A gallery or camera photo is cropped square, and its file path in
 * profileImageData becomes the image part, while a receiver live between onResume and onPause
 * copies an "otp" extra into the dialog's field.
 */
package com.eltatra.app.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.balysv.materialripple.MaterialRippleLayout;
import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.PromoCodeResponse;
import com.eltatra.app.models.PromoCodeValidateResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.CircularImageView;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.JSONUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.ParseContent;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements AsyncTaskCompleteListener, OnClickListener
{

    private static final String TAG = "RegisterActivity";
    /**
     * Uri of the image waiting to be cropped. The gallery result sets it; for the camera it is set
     * before capture is launched, because setTakePhoto reads the photo back from it.
     */
    private Uri uri = null;
    PreferenceHelper phelper;
    EditText emailEditText, passwordEditText, firstNameEditText, lastNameEditText, phoneNoEditText, otpNumberEditText, addressEditText;
    Button registerButton, registerFBButton, registerGoogleButton;
    private Button verfyOTPButton;
    MaterialRippleLayout verfyOTPButtonRL;
    RelativeLayout pageLoading;
    TextView otpVerifyTV, titleTextView, termsConditionTV;
    Toolbar mToolbar;
    private ImageView ivProPic;
    CircularImageView ivChooseProPic;
    /**
     * OTP dialog built by showOTPAlert; goToMainActivity dismisses it before this screen finishes.
     */
    Dialog dialog;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Registration mode: "manual" routes register to the manual endpoint and its OTP rounds, and
     * any other value routes it to the social endpoint together with socialId.
     */
    private String type = "manual";
    private String socialId, socialUrl, country;
    /**
     * Absolute path of the picture to upload. handleCrop fills it, or, when the password field is
     * hidden, isValidate takes it from the AQuery cache of socialUrl. register sends no picture if
     * it is empty or not a regular file.
     */
    private String profileImageData;
    String textPlain = "text/plain";
    /**
     * False until the server accepts the OTP. It decides the otpverified part ("0" or "1") that
     * register sends and which branch setManualData takes after a successful response.
     */
    boolean validateOTP = false;
    /**
     * Receives activity results whose request code is neither a photo nor a crop code.
     */
    CallbackManager callbackManager;
    private ParseContent pContent;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_register);
        // Views must be bound in intView before addLisiners attaches click handlers to them.
        intView();
        addLisiners();

        phelper = new PreferenceHelper(this);
        country = Locale.getDefault().getDisplayCountry();

    }

    @Override public void onStart()
    {
        super.onStart();
    }

    private void intView()
    {
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        pageLoading = (RelativeLayout)findViewById(R.id.pageLoading);
        setSupportActionBar(mToolbar);

        if(getDelegate().getSupportActionBar() != null)
        {
            getDelegate().getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        titleTextView = (TextView)findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.title_activity_register));
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.fb_bg_color));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar arrow goes through onBackPressed, so the stored OTP state is cleared the
        // same way as with the system back key.
        mToolbar.setNavigationOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        addressEditText = (EditText)findViewById(R.id.addressEditText);
        verfyOTPButtonRL = (MaterialRippleLayout)findViewById(R.id.verfyOTPButtonRL);
        firstNameEditText = (EditText)findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText)findViewById(R.id.lastNameEditText);
        emailEditText = (EditText)findViewById(R.id.emailEditText);
        passwordEditText = (EditText)findViewById(R.id.passwordEditText);
        phoneNoEditText = (EditText)findViewById(R.id.phoneNoEditText);
        otpVerifyTV = (TextView)findViewById(R.id.otpVerifyTV);
        registerFBButton = (Button)findViewById(R.id.registerFBButton);
        registerGoogleButton = (Button)findViewById(R.id.registerGoogleButton);
        registerButton = (Button)findViewById(R.id.registerButton);
        verfyOTPButton = (Button)findViewById(R.id.verfyOTPButton);
        // ivProPic and ivChooseProPic both look up R.id.ivChooseProPic, so they are one view. The
        // listener set on ivProPic therefore arrives in onClick under that id, and the cropped
        // photo and the default avatar land on the same picture.
        ivProPic = (ImageView)findViewById(R.id.ivChooseProPic);
        TextView spCode = (TextView)findViewById(R.id.spCCode);
        ivChooseProPic = (CircularImageView)findViewById(R.id.ivChooseProPic);
        pContent = new ParseContent(this);

        AppLog.Log("UBER FOR X", country);
        // The country-code label is fixed text; register sends the phone number without it.
        spCode.setText("+91");
        setFontType();
        phoneNoEditText.setFocusable(true);
        // Starting state: the verify-OTP button is shown, the verified label is hidden and the
        // register button is active.
        verfyOTPButtonRL.setVisibility(View.VISIBLE);
        otpVerifyTV.setVisibility(View.GONE);
        registerButton.setEnabled(true);
    }

    /**
     * Applies the light typeface to the input fields and the medium one to buttons and the title,
     * both held statically by the application class.
     */
    private void setFontType()
    {
        addressEditText.setTypeface(DriverKartUserApplication.sTF_ROBOTO_LIGHT);
        firstNameEditText.setTypeface(DriverKartUserApplication.sTF_ROBOTO_LIGHT);
        lastNameEditText.setTypeface(DriverKartUserApplication.sTF_ROBOTO_LIGHT);
        emailEditText.setTypeface(DriverKartUserApplication.sTF_ROBOTO_LIGHT);
        passwordEditText.setTypeface(DriverKartUserApplication.sTF_ROBOTO_LIGHT);
        phoneNoEditText.setTypeface(DriverKartUserApplication.sTF_ROBOTO_LIGHT);
        registerFBButton.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        registerGoogleButton.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        registerButton.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        verfyOTPButton.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
        titleTextView.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
    }


    private void addLisiners()
    {
        // Every listener here is this activity, so all of these clicks meet in onClick, which
        // dispatches on view id.
        ivProPic.setOnClickListener(this);
        registerFBButton.setOnClickListener(this);
        registerGoogleButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verfyOTPButton.setOnClickListener(this);
    }


    /**
     * Checks the form in two stages and shows a toast for the first failure, returning true only
     * when every check passes. Stage one covers first name, email presence and email format. Stage
     * two runs only when stage one passes: it resolves a social photo and then checks the phone.
     * Last name, password and address are not checked here.
     */
    protected boolean isValidate()
    {
        boolean flag = false;
        String msg = null;
        if(TextUtils.isEmpty(firstNameEditText.getText().toString()))
        {
            msg = getString(R.string.text_enter_name);
            firstNameEditText.requestFocus();
        }
        else if(TextUtils.isEmpty(emailEditText.getText().toString()))
        {
            msg = getString(R.string.text_enter_email);
            emailEditText.requestFocus();
        }
        else if(!DriverKartAppUtils.eMailValidation(emailEditText.getText().toString()))
        {
            msg = getString(R.string.text_enter_valid_email);
            emailEditText.requestFocus();
        }

        if(msg != null)
        {
            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
        else
        {
            DriverKartAppUtils.PrintPushMessage("socialUrl = " + socialUrl);
            // A hidden password field marks social sign-up, whose picture comes from socialUrl
            // instead of the cropper.
            if(passwordEditText.getVisibility() == View.GONE)
            {
                DriverKartAppUtils.PrintPushMessage("socialUrl = " + socialUrl);
                // Rejects an empty URL as well as the literal text "null".
                if(!TextUtils.isEmpty(socialUrl) && socialUrl != null && !socialUrl.equalsIgnoreCase("null"))
                {
                    profileImageData = null;
                    // A photo that failed to download has no cached file, and no path is sent.
                    File cachedPhoto = new AQuery(RegisterActivity.this).getCachedFile(socialUrl);
                    if (cachedPhoto != null)
                        profileImageData = cachedPhoto.getAbsolutePath();
                    AppLog.Log("DK", "image path " + profileImageData);
                }

            }

            if(TextUtils.isEmpty(phoneNoEditText.getText().toString()))
            {
                msg = getString(R.string.text_enter_number);
                phoneNoEditText.requestFocus();
            }
            else if(phoneNoEditText.getText().toString().length() < 10)
            {
                msg = getString(R.string.text_enter_valid_number);
                phoneNoEditText.requestFocus();
            }

            if(msg == null)
            {
                flag = true;
            }
            else
            {
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }


        }

        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Code 7 is the image-permission request from setImageViewChooceProPic, and code 11 is the
        // SMS request from setVerifyBtnData.
        switch(requestCode)
        {
            case 7:
            {
                checkPermissionAll(grantResults);
                break;
            }
            case 11:
            {
                // Whatever the user answered, this path asks for an OTP directly through
                // generateOTPMessage, without the first register round that setVerifyBtnData
                // otherwise runs.
                checkSmsPermission();
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

    }


    /**
     * Takes no grant results and only requests an OTP from the server.
     */
    private void checkSmsPermission()
    {
        generateOTPMessage();
    }

    /**
     * Looks only at the first grant result. Granted opens the picture chooser; denied, or an empty
     * array from an interrupted request, resets the picture to the default avatar.
     */
    private void checkPermissionAll(int[] grantResults)
    {
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            showPictureDialog();
        }
        else
        {
            ivChooseProPic.setImageResource(R.drawable.default_user);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            // resultCode is not checked here; setChoosePhoto does nothing when the result has no
            // data.
            case Const.CHOOSE_PHOTO:
                setChoosePhoto(data);
                break;
            // With EXTRA_OUTPUT set, the photo is in the file whose Uri was saved in uri before
            // launch, so data is not read.
            case Const.TAKE_PHOTO:
                if(resultCode == RESULT_OK)
                {
                    setTakePhoto();
                }
                break;
            case Crop.REQUEST_CROP:
                AppLog.Log("UBER FOR X", "Crop photo on activity result");
                // handleCrop needs the result Intent to read either the output Uri or the crop
                // error.
                if(data != null)
                {
                    handleCrop(resultCode, data);
                }
                break;

            // Any other request code is handed to the social-login callback manager.
            default:
                callbackManager.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Crops the camera file saved in uri; if no Uri was saved there is nothing to crop, and a
     * toast is shown.
     */
    private void setTakePhoto()
    {
        if(uri != null)
        {
            AppLog.Log(TAG, "Take photo on activity result");
            beginCrop(uri);

        }
        else
        {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.toast_unable_to_selct_image), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the picked image's Uri in uri and starts the crop. A result that has data but no Uri
     * shows a toast instead.
     */
    private void setChoosePhoto(Intent data)
    {
        if(data != null)
        {
            uri = data.getData();
            if(uri != null)
            {
                beginCrop(uri);
            }
            else
            {
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.toast_unable_to_selct_image), Toast.LENGTH_LONG).show();
            }

        }
    }


    // Callback method of AsyncTaskCompleteListener
    @Override public void onTaskCompleted(String response, int serviceCode)
    {
        // The loading overlay is hidden for every service code before the response is examined.
        pageLoading.setVisibility(View.GONE);
        switch(serviceCode)
        {
            case Const.ServiceCode.REGISTER:
                DriverKartAppUtils.PrintMessage(response);
                // Only a response the parser accepts as a successful registration stores the user
                // and leaves this screen; any other response changes nothing.
                if(pContent.isSuccessWithRegisterSocialId(response))
                {
                    pContent.parseUserAndStoreToDb(response);
                    goToMainActivity();
                }
                break;
            default:
                break;
        }
    }


    /**
     * This method is used to start MainNavigationActivity
     */
    private void goToMainActivity()
    {
        Intent intentMain = new Intent(RegisterActivity.this, MainNavigationActivity.class);
        // CLEAR_TOP with NEW_TASK starts the main screen on top of a cleared back stack, and the
        // finish below removes this screen as well.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        startActivity(intentMain);
        // Closes the OTP dialog before this activity finishes, so its window does not outlive the
        // activity.
        dialog.dismiss();
        finish();
        // Starts InvoiceServices only when the utility reports it is not already running.
        if(!DriverKartAppUtils.isServiceRunning(this))
        {
            startService(new Intent(this, InvoiceServices.class));
        }
    }


    /**
     * This is method is used to convert the selected photo Uri to actual path
     */
    private String getRealPathFromURI(Uri contentURI)
    {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        // A file Uri, such as the crop output made by beginCrop, has no content provider. The
        // query then returns null, and the Uri's own path is already the file path.
        if(cursor == null)
        {
            result = contentURI.getPath();
        }
        else
        {
            // For a media-store content Uri, the DATA column of the first row holds the stored
            // file path.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * This is method is used to perform crop on image
     */
    private void beginCrop(Uri source)
    {
        // Each crop writes to a new file in external storage named by the current time in
        // milliseconds, so earlier crops are not overwritten.
        Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
        // asSquare fixes a 1:1 crop; the result comes back to onActivityResult under
        // Crop.REQUEST_CROP.
        Crop.of(source, outputUri).asSquare().start(RegisterActivity.this);
        AppLog.Log("DK", "imge outputUri  " + outputUri);
    }

    /**
     * This is method is used to set the croped image to the imageview
     */
    private void handleCrop(int resultCode, Intent result)
    {
        if(resultCode == RESULT_OK)
        {
            AppLog.Log("UBER FOR X", "Handle crop");
            // A path rather than the Uri is kept because register builds the upload part from a
            // File.
            profileImageData = getRealPathFromURI(Crop.getOutput(result));
            ivProPic.setImageURI(Crop.getOutput(result));
            AppLog.Log("DK", "imge path2 " + profileImageData);
        }
        else if(resultCode == Crop.RESULT_ERROR)
        {
            // A crop failure shows the library's error message; a cancelled crop does nothing.
            Toast.makeText(RegisterActivity.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showOTPAlert()
    {        //Showing OTP alert
        // A new Dialog is built on each call and kept in dialog so goToMainActivity can dismiss
        // it.
        dialog = new Dialog(RegisterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_alert);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Stretches the dialog to full width: it copies the window's current attributes, then
        // overrides width and height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if(window != null)
        {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Kept in a field because the SMS receiver and the verify steps read it. It stays null
        // until the first dialog is built, and the receiver checks for that.
        otpNumberEditText = (EditText)dialog.findViewById(R.id.otpNumberEditText);

        Button verifyOTPButton = (Button)dialog.findViewById(R.id.verifyOTPButton);
        final Button resendOTPButnNew = (Button)dialog.findViewById(R.id.resendOTPButn);
        final ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);
        termsConditionTV = (TextView)dialog.findViewById(R.id.termsConditionTV);
        // LinkMovementMethod makes the anchor in the HTML text respond to taps.
        termsConditionTV.setClickable(true);
        termsConditionTV.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://www.terms-site.example/termsandconditions.html'>Terms and Conditions</a>";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            termsConditionTV.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));  // for 24 api and more
        }
        else
        {
            termsConditionTV.setText(Html.fromHtml(text));  // or for older api
        }
        progressBar.setVisibility(View.INVISIBLE);
        // A 60-second countdown ticking once a second. The resend button shows the label plus
        // whole seconds left (42,500 ms left shows 42) and becomes clickable again only in
        // onFinish.
        final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                resendOTPButnNew.setText(getResources().getString(R.string.get_a_new_otp_in) + millisUntilFinished / 1000);
                resendOTPButnNew.setClickable(false);
            }

            public void onFinish()
            {
                resendOTPButnNew.setClickable(true);
                resendOTPButnNew.setText(getResources().getString(R.string.get_a_new_otp));
            }
        }.start();


        // The timer is passed along so that a successful validation can cancel it.
        verifyOTPButton.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                setVerifyOTPData(countDownTimer);
            }
        });

        resendOTPButnNew.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Clears both the stored OTP and the typed code before a new one is requested.
                phelper.putOTP(null);
                otpNumberEditText.setText("");
                getOTPMessageNew(resendOTPButnNew);
            }
        });


        dialog.show();
    }

    /**
     * Logs an analytics event and marks the OTP as verified in preferences. Then, on the UI
     * thread, it sends the typed code for validation if the code is not blank. A blank code puts
     * an error on the field instead.
     */
    private void setVerifyOTPData(final CountDownTimer countDownTimer)
    {
        Tracker tracker = DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setCategory("Register_otp").setAction("Register_confirm_otp").setLabel("Confirm_otp_button").build());

        // The flag is written before the code is checked and before the server answers.
        phelper.putOTPVerified(true);
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {

                if(otpNumberEditText.getText().toString().trim().length() > 0)
                {
                    // With an invalid phone number nothing is sent, and no message is shown.
                    if(phelper.getOTPVerified() && DriverKartAppUtils.isValidPhoneNumber(phoneNoEditText.getText().toString()))
                    {
                        validateOTPMessage(phoneNoEditText.getText().toString().trim(), otpNumberEditText.getText().toString().trim(), countDownTimer);
                    }

                }
                else
                {
                    otpNumberEditText.setError("Please Enter OTP");
                }
            }
        });
    }


    /**
     * Checks the network, shows the loading overlay, clears any stored OTP and asks the server to
     * send an OTP to the trimmed phone number. On success setResponse opens the OTP dialog; on a
     * transport failure an error toast appears.
     */
    public void generateOTPMessage()
    {
        PreferenceHelper preferenceHelper = new PreferenceHelper(RegisterActivity.this);
        if(!DriverKartAppUtils.isNetworkAvailable(RegisterActivity.this))
        {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        }
        else
        {
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.text_getting_otp_info));
            try
            {
                preferenceHelper.putOTP(null);
                Call<PromoCodeResponse> call = RetroClient.getRetroClient().create(API.class).getOTPMessage(phoneNoEditText.getText().toString().trim(), "2");
                call.enqueue(new Callback<PromoCodeResponse>()
                {
                    @Override
                    public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> promoCodeResponse)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        setResponse(promoCodeResponse);
                    }

                    @Override
                    public void onFailure(Call<PromoCodeResponse> call, Throwable t)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(mToolbar, RegisterActivity.this);
                    }
                });

            }
            catch(Exception e)
            {
                AppLog.handleException("dk", e);
            }

        }
    }

    /**
     * Opens the OTP dialog when the body reports success, and otherwise toasts the server's error
     * text. An unsuccessful HTTP response or a missing body is ignored without any message.
     */
    private void setResponse(Response<PromoCodeResponse> promoCodeResponse)
    {
        if(promoCodeResponse.isSuccessful() && promoCodeResponse.body() != null)
        {
            try
            {
                if(promoCodeResponse.body().success)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            showOTPAlert();
                        }
                    });
                }
                else
                {
                    DriverKartAppUtils.showToast(promoCodeResponse.body().error, this);
                }
            }
            catch(Exception e)
            {
                AppLog.handleException("dk", e);
            }
        }
    }


    /**
     * Builds the multipart parts from the form and posts either the manual or the social
     * registration, hiding the overlay when the call ends. Without a connection it only shows an
     * error toast.
     */
    private void register(String type, String socialUniqueId)
    {
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext()))
        {
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.progress_loading));
            RequestBody fbody = null;
            // The image part stays null, so no picture is sent, when the path is empty or does not
            // name a regular file.
            if(!TextUtils.isEmpty(profileImageData))
            {
                File file = new File(profileImageData);
                if(file.isFile())
                {
                    DriverKartAppUtils.PrintMessage("profile file = " + file.getAbsolutePath());
                    fbody = RequestBody.create(MediaType.parse("image/*"), file);
                }
            }

            RequestBody first_name = RequestBody.create(MediaType.parse(textPlain), firstNameEditText.getText().toString().trim());
            RequestBody last_name = RequestBody.create(MediaType.parse(textPlain), lastNameEditText.getText().toString().trim());
            RequestBody email = RequestBody.create(MediaType.parse(textPlain), emailEditText.getText().toString().trim());
            RequestBody password = RequestBody.create(MediaType.parse(textPlain), passwordEditText.getText().toString().trim());
            RequestBody phone = RequestBody.create(MediaType.parse(textPlain), phoneNoEditText.getText().toString().trim());
            RequestBody device_type = RequestBody.create(MediaType.parse(textPlain), "android");
            RequestBody device_token;

            // A missing device token is sent as an empty string, so the part is present either
            // way.
            if(new PreferenceHelper(this).getDeviceToken() != null)
            {
                device_token = RequestBody.create(MediaType.parse(textPlain), phelper.getDeviceToken());
            }
            else
            {
                device_token = RequestBody.create(MediaType.parse(textPlain), "");
            }
            // Time zone, bio, zip code, state and country are always sent empty.
            RequestBody timeZone = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody homeaddress = RequestBody.create(MediaType.parse(textPlain), addressEditText.getText().toString().trim());
            RequestBody bio = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody zipcode = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody state = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody countries = RequestBody.create(MediaType.parse(textPlain), "");
            RequestBody otpverified;

            // "1" is sent only after the server accepted the OTP; the first manual call sends "0".
            if(validateOTP)
            {
                otpverified = RequestBody.create(MediaType.parse(textPlain), "1");
            }
            else
            {
                otpverified = RequestBody.create(MediaType.parse(textPlain), "0");
            }


            // Manual registration sends the "manual" marker and the OTP flag but no password part,
            // and its result goes to setManualData.
            if(type.equalsIgnoreCase("manual"))
            {
                RequestBody manual = RequestBody.create(MediaType.parse(textPlain), "manual");
                Call<String> call = RetroClient.getRetroClient().create(API.class).manualRegistration(first_name, last_name, email, fbody, phone,
                                                                                                      device_type, device_token, timeZone, homeaddress,
                                                                                                      bio, zipcode, state, countries, manual, otpverified);

                call.enqueue(new Callback<String>()
                {
                    @Override public void onResponse(Call<String> call, Response<String> response)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        setManualData(response);
                    }

                    @Override public void onFailure(Call<String> call, Throwable t)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(titleTextView, RegisterActivity.this);
                    }
                });

            }
            else
            {
                // Social registration sends the password, the social id and the login type but no
                // OTP flag, and its result goes to setManualResponse.
                RequestBody loginBy = RequestBody.create(MediaType.parse(textPlain), type);
                RequestBody socialId = RequestBody.create(MediaType.parse(textPlain), socialUniqueId);
                Call<String> call = RetroClient.getRetroClient().create(API.class).socialRegistration(first_name, last_name, email, password,
                                                                                                      socialId, fbody, phone, device_type, device_token, bio,
                                                                                                      timeZone, homeaddress, zipcode, state, countries,
                                                                                                      loginBy);
                call.enqueue(new Callback<String>()
                {
                    @Override public void onResponse(Call<String> call, Response<String> response)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        setManualResponse(response);
                    }

                    @Override public void onFailure(Call<String> call, Throwable t)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(titleTextView, RegisterActivity.this);
                    }
                });
            }
        }
        else
        {
            DriverKartAppUtils.showInternetErrorToast(titleTextView, this);
        }
    }

    /**
     * Used for social registration. A successful, valid-JSON body that the parser accepts stores
     * the user, saves the typed password and opens the main screen; any other response is ignored.
     */
    private void setManualResponse(Response<String> response)
    {
        String result = response.body();
        if(response.isSuccessful() && result != null)
        {
            boolean validJson = JSONUtils.isJSONValid(result);
            if(validJson && pContent.isSuccessWithRegisterSocialId(result))
            {
                pContent.parseUserAndStoreToDb(result);
                phelper.putPassword(passwordEditText.getText().toString());
                goToMainActivity();
            }
        }
    }

    /**
     * Handles both manual rounds. A successful first round asks for an OTP, and a successful
     * second round stores the user. A body with success false and an "error" key sends the user to
     * phone login; bad JSON is only logged.
     */
    private void setManualData(Response<String> response)
    {
        String result = response.body();
        if(response.isSuccessful() && result != null)
        {
            AppLog.Log("response", result);
            boolean validJson = JSONUtils.isJSONValid(result);
            if(validJson && !TextUtils.isEmpty(result))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getBoolean("success"))
                    {
                        // First round: the server accepted the details, so an OTP is requested
                        // next.
                        if(!validateOTP)
                        {
                            generateOTPMessage();
                        }
                        else
                        {
                            // Second round, after OTP validation. The user is stored only if the
                            // parser also accepts the response.
                            if(pContent.isSuccessWithRegisterSocialId(result))
                            {
                                // validateOTP is reset so that a later registration from this
                                // screen starts at the first round again.
                                validateOTP = false;
                                pContent.parseUserAndStoreToDb(result);
                                phelper.putPassword(passwordEditText.getText().toString());
                                // First registration is recorded both in preferences and in the
                                // static Const flag.
                                phelper.putFirstRegistration(true);
                                Const.FIRST_TIME_REGISTER_USER = true;
                                goToMainActivity();
                            }

                        }
                    }
                    else if(jsonObject.has("error"))
                    {
                        // A rejected registration shows the server's error, closes this screen and
                        // opens PhoneNoLoginActivity.
                        DriverKartAppUtils.showToast(jsonObject.getString("error"), this);
                        finish();
                        Intent intent = new Intent(this, PhoneNoLoginActivity.class);
                        startActivity(intent);
                    }
                }
                catch(JSONException e)
                {
                    AppLog.handleException("dk", e);
                }
            }
        }
    }

    /**
     * Resend path: the same OTP request as generateOTPMessage. Success restarts the countdown on
     * the given button instead of opening another dialog, and a transport failure toasts the
     * throwable's message.
     */
    public void getOTPMessageNew(final Button resendOTPButtonNew)
    {
        PreferenceHelper preferenceHelper = new PreferenceHelper(RegisterActivity.this);
        if(!DriverKartAppUtils.isNetworkAvailable(this))
        {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        }
        else
        {
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.text_getting_otp_info));
            try
            {
                preferenceHelper.putOTP(null);
                Call<PromoCodeResponse> call = RetroClient.getRetroClient().create(API.class).getOTPMessage(phoneNoEditText.getText().toString().trim(), "2");
                call.enqueue(new Callback<PromoCodeResponse>()
                {
                    @Override public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> promoCodeResponse)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        setOtpMsg(promoCodeResponse, resendOTPButtonNew);

                    }

                    @Override public void onFailure(Call<PromoCodeResponse> call, Throwable t)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        Toast.makeText(RegisterActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        t.getLocalizedMessage();
                    }
                });

            }
            catch(Exception e)
            {
                AppLog.handleException("dk", e);
            }

        }
    }

    /**
     * Starts a fresh 60-second countdown on the resend button; at the end it shows the re-send
     * label instead of the get-a-new-OTP label.
     */
    private void setOtpMsg(final Response<PromoCodeResponse> promoCodeResponse, final Button resendOTPButtonNew)
    {
        try
        {
            if(promoCodeResponse != null)
            {
                if(promoCodeResponse.body().success)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            new CountDownTimer(60000, 1000)
                            {
                                public void onTick(long millisUntilFinished)
                                {
                                    resendOTPButtonNew.setText(
                                            getResources().getString(R.string.get_a_new_otp_in) + millisUntilFinished / 1000);
                                    resendOTPButtonNew.setClickable(false);
                                }

                                public void onFinish()
                                {
                                    resendOTPButtonNew.setClickable(true);
                                    resendOTPButtonNew.setText(getResources().getString(R.string.re_send_otp));
                                }
                            }.start();
                        }
                    });
                }
            }
        }
        catch(Exception e)
        {
            AppLog.handleException("dk", e);
        }
    }


    /**
     * Sends the phone number and the typed code for validation. Only a successful HTTP response
     * with a body reaches setValidMsgData; a transport failure shows an error toast.
     */
    public void validateOTPMessage(String mobileNo, String otpNumber, final CountDownTimer countDownTimer)
    {
        PreferenceHelper preferenceHelper = new PreferenceHelper(RegisterActivity.this);
        if(!DriverKartAppUtils.isNetworkAvailable(this))
        {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        }
        else
        {
            DriverKartAppUtils.showProgress(pageLoading, this, getResources().getString(R.string.progress_otp_history));
            try
            {
                // Clears the stored OTP before validating.
                preferenceHelper.putOTP(null);
                Call<PromoCodeValidateResponse> call = RetroClient.getRetroClient().create(API.class).validateOTPMessage(mobileNo, otpNumber, "2");
                call.enqueue(new Callback<PromoCodeValidateResponse>()
                {
                    @Override public void onResponse(Call<PromoCodeValidateResponse> call, Response<PromoCodeValidateResponse> promoCodeValidateResponse)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        if(promoCodeValidateResponse.isSuccessful() && promoCodeValidateResponse.body() != null)
                        {
                            setValidMsgData(promoCodeValidateResponse, countDownTimer);
                        }

                    }

                    @Override public void onFailure(Call<PromoCodeValidateResponse> call, Throwable t)
                    {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(mToolbar, RegisterActivity.this);

                    }
                });
            }
            catch(Exception e)
            {
                AppLog.handleException("dk", e);
            }
        }

    }

    /**
     * On acceptance it stops the resend countdown, sets validateOTP and calls register again,
     * which now sends otpverified "1". A rejection toasts the server's error text and leaves the
     * dialog open for another attempt.
     */
    private void setValidMsgData(Response<PromoCodeValidateResponse> promoCodeValidateResponse, final CountDownTimer countDownTimer)
    {
        try
        {
            if(promoCodeValidateResponse.body().success)
            {
                countDownTimer.cancel();
                validateOTP = true;
                register(type, socialId);

            }
            else
            {
                DriverKartAppUtils.showToast(promoCodeValidateResponse.body().error, this);
            }
        }
        catch(Exception e)
        {
            AppLog.handleException("dk", e);
        }
    }


    @Override public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.registerButton:
                setRegisterBtn();
                break;

            case R.id.ivChooseProPic:
                setImageViewChooceProPic();
                break;

            case R.id.verfyOTPButton:
                setVerifyBtnData();
                break;
            default:
                break;
        }
    }

    /**
     * After form validation and a network check, calls register directly, without the SMS
     * permission step that setVerifyBtnData goes through.
     */
    private void setRegisterBtn()
    {
        if(isValidate())
        {
            if(!DriverKartAppUtils.isNetworkAvailable(this))
            {
                DriverKartAppUtils.showToast(getResources().getString(R.string.no_internet), this);
            }
            else
            {
                register(type, socialId);

            }
        }
    }

    /**
     * From API 23 the image permissions are requested at runtime with code 7, and the answer
     * arrives in onRequestPermissionsResult. Older versions open the chooser straight away.
     */
    private void setImageViewChooceProPic()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Request the image permissions at runtime if they are not granted yet
            if(!DriverKartAppUtils.hasPermissions(RegisterActivity.this, DriverKartAppUtils.IMGE_PERMISSION))
            {
                ActivityCompat.requestPermissions(RegisterActivity.this, DriverKartAppUtils.IMGE_PERMISSION, 7);
            }
            else
            {
                showPictureDialog();
            }
        }
        else
        {
            showPictureDialog();
        }
    }

    /**
     * Validates the form, logs an analytics event and checks the phone with isValidPhoneNumber.
     * Without SMS permission it requests it with code 11, and the answer leads to
     * generateOTPMessage. With permission, register starts the first manual round.
     */
    private void setVerifyBtnData()
    {
        if(isValidate())
        {
            Tracker tracker = DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);
            tracker.send(new HitBuilders.EventBuilder().setCategory("Register_verify_otp").setAction("Register_verify").setLabel("Otp_verification_button").build());


            if(DriverKartAppUtils.isValidPhoneNumber(phoneNoEditText.getText().toString().trim()))
            {
                if(!DriverKartAppUtils.hasPermissions(RegisterActivity.this, DriverKartAppUtils.SMS_PERMISSION))
                {
                    ActivityCompat
                            .requestPermissions(RegisterActivity.this, DriverKartAppUtils.SMS_PERMISSION, 11);
                }
                else
                {
                    register(type, socialId);
                }
            }
            else
            {
                String msg = getString(R.string.text_enter_valid_number);
                DriverKartAppUtils.showToast(msg, this);
            }

        }
    }


    /**
     * This Method is used to show Picture Dialog
     */
    private void showPictureDialog()
    {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getResources().getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {getResources().getString(R.string.text_gallary), getResources().getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                // Index 0 is the gallery and index 1 the camera, matching the order of
                // pictureDialogItems.
                if(which == 0)
                {
                    choosePhotoFromGallary();
                }
                else if(which == 1)
                {
                    takePhotoFromCamera();
                }
            }

        });

        pictureDialog.show();

    }

    /**
     * This method is used to start Photo Choose Activity
     */
    private void choosePhotoFromGallary()
    {
        // The pick result returns to onActivityResult under Const.CHOOSE_PHOTO.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, Const.CHOOSE_PHOTO);
    }

    /**
     * This method is used to start Take Photo Activity
     */
    private void takePhotoFromCamera()
    {
        // Prepares an empty file in external storage named by the current time in milliseconds,
        // deleting any existing file of that name first, then asks the camera to write into it.
        // File-creation errors are only logged, and the camera is still launched.
        Calendar cal = Calendar.getInstance();
        File file = new File(android.os.Environment.getExternalStorageDirectory(), cal.getTimeInMillis() + ".jpg");

        if(!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch(IOException e)
            {
                AppLog.handleException("dk", e);
            }
        }
        else
        {
            file.delete();
            try
            {
                file.createNewFile();
            }
            catch(IOException e)
            {
                AppLog.handleException("dk", e);
            }
        }
        // Saved in the field because setTakePhoto reads the captured photo back from this Uri.
        uri = Uri.fromFile(file);

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, Const.TAKE_PHOTO);

    }


    @Override public void onBackPressed()
    {
        super.onBackPressed();
        // Clears the stored OTP and the verified flag, so a later visit starts unverified.
        phelper.putOTP(null);
        phelper.putOTPVerified(false);
        finish();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Broadcasts with this action carry the code in the "otp" extra, which the receiver copies
        // into the OTP field once the dialog has been built.
        IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");

        // A new receiver is created on each resume and unregistered in onPause, so one receiver is
        // active while the screen is in front.
        broadcastReceiver = new BroadcastReceiver()
        {

            @Override public void onReceive(Context context, Intent intent)
            {
                String msg = intent.getStringExtra("otp");
                if(otpNumberEditText != null)
                {
                    otpNumberEditText.setText(msg);
                }

            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override protected void onPause()
    {
        super.onPause();
        try
        {
            // Errors while unregistering are logged rather than thrown, so onPause always
            // completes.
            unregisterReceiver(broadcastReceiver);
        }
        catch(Exception e)
        {
            AppLog.handleException("dk", e);
        }
    }
}
