/*
 * Runs a phone-number login that is confirmed with a one-time code, over a chain of network calls.
 * A ten-digit number, submitted by typing or by either next control, passes an SMS permission
 * check and a length check. It is then sent in a login call flagged otpverified 0, and a positive
 * reply leads to an OTP request whose success opens a code dialog. A four-character code, typed,
 * filled from an SMS broadcast or submitted with the verify button, is checked by the server; on
 * success the login call is repeated with otpverified 1 and the main screen replaces this one.
 * Each request reads the number from mobileNoET at the moment it is built.
 */
package com.eltatra.app.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.gcm.RegistrationIntentService;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shares state across the asynchronous steps: the OTP dialog, its code field and the preference
 * helper live in fields so that later callbacks can reach them after the method that created them
 * has returned.
 */
public class PhoneNoLoginActivity extends AppCompatActivity {

    @Bind(R.id.tvphno)
    TextView tvphno;
    @Bind(R.id.mobileNoET)
    EditText mobileNoET;
    @Bind(R.id.loginNextbutn)
    Button loginNextbutn;
    @Bind(R.id.topNextTV)
    TextView topNextTV;
    @Bind(R.id.PhnoLoginPageLoading)
    RelativeLayout phnoLoginPageLoading;

    Toolbar toolbar;
    Context context;
    PreferenceHelper preferenceHelper;
    /**
     * Stays null until showOTPAlert builds the dialog; verifyLogin dismisses it after a successful
     * login.
     */
    Dialog dialog = null;
    /**
     * Media type for every JSON request body this screen sends, so each of the four calls posts
     * the map serialized by JSONObject.
     */
    String applicationJson = "application/json; charset=utf-8";
    /**
     * Replaced with a new instance on each onResume and unregistered in onPause, so it only
     * delivers codes while the screen is in the foreground.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Assigned only when the OTP dialog is built, which is why the SMS receiver checks it for null
     * first.
     */
    EditText otpET;
    /**
     * Looked up with the same id as the bound phnoLoginPageLoading field; it serves as the
     * progress overlay for the first login call and the first OTP request.
     */
    RelativeLayout phnoLoginPageLoadingnew;

    private MobileNumberTextWatcher mobileNumberTextWatcher = new MobileNumberTextWatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_no_login);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                finish();
            }
        });
        preferenceHelper = new PreferenceHelper(this);
        phnoLoginPageLoadingnew = (RelativeLayout) findViewById(R.id.PhnoLoginPageLoading);

        // Starts the registration service when no device token is stored; both login calls later
        // put this token into their request body.
        if (preferenceHelper.getDeviceToken() == null || TextUtils.isEmpty(preferenceHelper.getDeviceToken())) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // The watcher fires on every edit, so typing the tenth digit submits the number without a
        // button press.
        mobileNoET.addTextChangedListener(mobileNumberTextWatcher);

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    /************************** Watches the mobile number and hides the keyboard once 10 digits are entered ****************/
    private class MobileNumberTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLog.Log("dk", "beforeTextChanged");
        }

        /**
         * Hides the keyboard as the tenth character arrives; afterTextChanged repeats the check
         * and carries on with the submission.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mobileNoET.getText().toString().length() == 10) {
                hideSoftKeyboard();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The test is exact, so only the edit that makes the length exactly 10 submits. For
            // example, typing an eleventh character gives 11 and does nothing, and deleting back
            // to 10 submits again.
            if (mobileNoET.getText().toString().length() == 10) {
                hideSoftKeyboard();
                // When the SMS permission is missing, the request's result arrives in
                // onRequestPermissionsResult, which continues to validation.
                if (!DriverKartAppUtils.hasPermissions(PhoneNoLoginActivity.this, DriverKartAppUtils.SMS_PERMISSION)) {
                    ActivityCompat.requestPermissions(PhoneNoLoginActivity.this, DriverKartAppUtils.SMS_PERMISSION, 7);
                } else {
                    validation();
                }
            }
        }
    }

    /**************************** Hides the soft keyboard if a view has focus *******************/
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @OnClick({R.id.topNextTV, R.id.loginNextbutn})
    public void onClick(View view) {
        // Both controls take the same path: permission first, then validation. The two cases
        // differ only in which view was tapped.
        switch (view.getId()) {
            case R.id.topNextTV:
                if (!DriverKartAppUtils.hasPermissions(this, DriverKartAppUtils.SMS_PERMISSION)) {
                    ActivityCompat.requestPermissions(this, DriverKartAppUtils.SMS_PERMISSION, 7);
                } else {
                    validation();
                }

                break;
            case R.id.loginNextbutn:
                if (!DriverKartAppUtils.hasPermissions(this, DriverKartAppUtils.SMS_PERMISSION)) {
                    ActivityCompat.requestPermissions(this, DriverKartAppUtils.SMS_PERMISSION, 7);
                } else {
                    validation();
                }
                break;
            default:
        }
    }

    /*****************************	This is the first validation for mobile number entered by user **********************/

    public void validation() {
        // Only the ends are trimmed, so spaces inside the number still count toward its length.
        // For example, nine digits show "correct number" and eleven show "10 digit"; exactly ten
        // starts the login call.
        String mobileNo = mobileNoET.getText().toString().trim();
        if (mobileNo.length() > 10) {
            Toast.makeText(getApplicationContext(), "Please enter 10 digit number", Toast.LENGTH_SHORT).show();
        } else if (mobileNo.length() < 10) {
            Toast.makeText(getApplicationContext(), "Please enter correct number", Toast.LENGTH_SHORT).show();
        } else {
            userLoginService();
        }
        // This check runs after the length branches whatever their outcome, so the token toast can
        // appear even while the login call is already in flight.
        if (new PreferenceHelper(this).getDeviceToken() == null) {
            Toast.makeText(getApplicationContext(), "Device Token is Empty", Toast.LENGTH_SHORT).show();
        }
    }

    /*****************************	This is the API call for checking number is registered or not**********************/
    public void userLoginService() {
        // When the device is offline, nothing is sent; the user only sees a toast, and the
        // progress overlay is never shown.
        if (ConnectionDetector.isConnectingToInternet(PhoneNoLoginActivity.this)) {
            DriverKartAppUtils.showProgress(phnoLoginPageLoadingnew, PhoneNoLoginActivity.this, getResources().getString(R.string.text_getting_otp_info));
            Map<String, String> map = new HashMap<>();
            map.put("login_by", "manual");
            map.put("device_token", preferenceHelper.getDeviceToken());
            map.put("device_type", "android");
            map.put("phone", mobileNoET.getText().toString().trim());
            // The flag 0 marks this as the pre-verification check of the number; userLoginVerify
            // sends the same fields with the flag 1 once the code is confirmed.
            map.put("otpverified", "0");
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), new JSONObject(map).toString());
            Call<String> call = RetroClient.getRetroClient()
                    .create(API.class).phoneLogin(body);
            // enqueue returns at once, and the result comes back through the callback. The overlay
            // is hidden first in both outcomes, so it never stays on screen after a reply or a
            // failure.
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    DriverKartAppUtils.hideProgress(phnoLoginPageLoadingnew);
                    // For a non-2xx reply, only the overlay is hidden; the user sees no message.
                    if (response.isSuccessful()) {
                        String result = response.body();
                        setValue(result);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DriverKartAppUtils.hideProgress(phnoLoginPageLoadingnew);
                    // The message is read but neither shown nor logged, so a network failure only
                    // removes the overlay.
                    t.getLocalizedMessage();
                }
            });

        } else {
            Toast.makeText(PhoneNoLoginActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }


 /*****************************	 validation method for API call for checking number is registered or not**********************/

    private void setValue(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String success = jsonObject.getString("success");
            // A success of true, or an error of "Registered user", both continue to the OTP
            // request. Any other error shows its text, closes this screen and opens registration.
            // A missing "success" or "error" key makes getString throw, which is only logged.
            if ("true".equals(success)) {
                generateOTP();
            } else if("Registered user".equals(jsonObject.getString("error"))){
                generateOTP();
            }
            else {
                Toast.makeText(this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                finish();
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /*****************************	onDestroy method for hiding the keyboard when activity is destroy **************************/
    @Override
    protected void onDestroy() {
        // Hides the keyboard when a view still has focus, then unbinds, which clears the bound
        // view fields.
        super.onDestroy();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        ButterKnife.unbind(this);
    }


    /*****************************	This is the second API Call for generating new OTP  **********************/
    public void generateOTP() {
        if (ConnectionDetector.isConnectingToInternet(PhoneNoLoginActivity.this)) {
            DriverKartAppUtils.showProgress(phnoLoginPageLoadingnew, PhoneNoLoginActivity.this, getResources().getString(R.string.text_getting_otp_info));
            Map<String, String> map = new HashMap<>();
            // The OTP request posts the number under "mobno" with the type "1"; otpVerifyService
            // and resendOTPService send the same type.
            map.put("otptype", String.valueOf(1));
            map.put("mobno", mobileNoET.getText().toString().trim());
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), new JSONObject(map).toString());
            Call<String> call = RetroClient.getRetroClient()
                    .create(API.class).generateotp(body);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    DriverKartAppUtils.hideProgress(phnoLoginPageLoadingnew);
                    // Logs the body before the success check; for a non-2xx reply the body is
                    // null.
                    AppLog.Log("otp response ", response.body());
                    if (response.isSuccessful()) {
                        String result = response.body();
                        showOtpPage(result);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DriverKartAppUtils.hideProgress(phnoLoginPageLoadingnew);
                    t.getLocalizedMessage();
                }
            });

        } else {
            Toast.makeText(PhoneNoLoginActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

 /*****************************	Handles the OTP generation response and shows the OTP dialog on success **********************/

    private void showOtpPage(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String success = jsonObject.getString("success");
            // Clears the stored OTP before it looks at the result, so the clear happens even when
            // the request failed.
            preferenceHelper.putOTP("");
            if ("true".equals(success)) {
                showOTPAlert();
            } else {
                Toast.makeText(this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 7 matches all three permission requests on this screen. validation runs whatever
        // the grant results hold, so a denial still leads on to the login call.
        if (requestCode == 7) {
            validation();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*****************************Here i am showing the OTP Dialog after getting the OTP  **************************/

    private void showOTPAlert() {
        // A new dialog is built on each call and stored in the field, replacing any earlier one;
        // cancelling by back or an outside touch simply closes it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.content_phno_verify);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        // Stretches the dialog to full width while keeping its height fitted to its content; this
        // is skipped when the dialog has no window.
        if (null != window) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView mobileNoTV = (TextView) dialog.findViewById(R.id.mobileNoTV);
        otpET = (EditText) dialog.findViewById(R.id.otpET);
        Button resendButn = (Button) dialog.findViewById(R.id.resendButn);
        Button verifyNextButn = (Button) dialog.findViewById(R.id.verifyNextButn);
        final RelativeLayout verifyOTPPageLoading = (RelativeLayout) dialog.findViewById(R.id.verifyOTPPageLoading);

        // Replaces the shared helper with a new one, which userLoginVerify later uses to read the
        // device token.
        preferenceHelper = new PreferenceHelper(this);

        // Shows the trimmed number with the fixed prefix so the user can check where the code was
        // sent.
        mobileNoTV.setText("+91- " + mobileNoET.getText().toString().trim());

        // Counts 60 seconds in one-second ticks; integer division shows whole seconds, for example
        // 59400 ms left shows 59. Each tick keeps resend unclickable, and it is enabled again when
        // the count finishes.
        new CountDownTimer(60000, 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                resendButn.setText(getResources().getString(R.string.get_a_new_otp_in) + millisUntilFinished / 1000);
                resendButn.setClickable(false);
            }

            public void onFinish() {
                resendButn.setClickable(true);
                resendButn.setText(getResources().getString(R.string.get_a_new_otp));
            }
        }.start();

        /**************************** TextWatcher is implemented here for hiding the key pad ***************************/

        otpET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLog.Log("dk", "before text change");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The focus is inside the dialog's window, so the keyboard is hidden with the
                // dialog decor view's token instead of the activity's.
                if (otpET.getText().toString().length() == 4) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reaching exactly four characters submits the code. An SMS broadcast that fills
                // the field with setText takes the same path, so a received code is verified
                // without a tap.
                if (otpET.getText().toString().length() == 4) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
                    validation(otpET, verifyOTPPageLoading);
                }
            }
        });



 /**************************** Toggles the soft keyboard ***************************/
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

        // Manual submit for codes that the watcher did not submit, such as a code edited back to
        // four characters.
        verifyNextButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation(otpET, verifyOTPPageLoading);
            }
        });

        // resend reuses the dialog's overlay and button, so its countdown restarts on the same
        // button.
        resendButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTPService(otpET, resendButn, verifyOTPPageLoading);
            }
        });

        dialog.show();
    }

 /*****************************  OTP is validated here  ****************************/
    public void validation(EditText otpET, RelativeLayout verifyOTPPageLoading) {
        // The empty check uses the untrimmed text. Spaces alone pass it, trim to length 0 and end
        // in the "valid OTP" toast. Exactly four characters go to the server.
        String otp = otpET.getText().toString().trim();
        if (TextUtils.isEmpty(otpET.getText().toString())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_4_digit_otp), Toast.LENGTH_SHORT).show();
        } else if (otp.length() > 4) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_4_digit_otp), Toast.LENGTH_SHORT).show();
        } else if (otp.length() < 4) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_valid_otp), Toast.LENGTH_SHORT).show();
        } else {
            otpVerifyService(otpET, verifyOTPPageLoading);
        }
    }

 /*****************************This is the third API Call for verifying the OTP  ****************************/

    public void otpVerifyService(EditText otpET, RelativeLayout verifyOTPPageLoading) {
        // Shows progress on the dialog's own overlay, because the activity's overlay sits behind
        // the dialog.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            DriverKartAppUtils.showProgress(verifyOTPPageLoading, this, getResources().getString(R.string.text_message_verify));
            Map<String, String> map = new HashMap<>();
            map.put("otp", otpET.getText().toString().trim());
            map.put("mobno", mobileNoET.getText().toString().trim());
            map.put("otptype", "1");
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), new JSONObject(map).toString());
            Call<String> call = RetroClient.getRetroClient()
                    .create(API.class).verifyOTP(body);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                    if (response.isSuccessful()) {
                        String result = response.body();
                        // Even when the verification fails, verifyOtp is handed the overlay so it
                        // can hide it again.
                        verifyOtp(result, verifyOTPPageLoading);
                    } else {
                        DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                    t.getLocalizedMessage();
                }
            });
        } else {
            DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
    /*****************************	validation method for API call   **********************/
    private void verifyOtp(String result, RelativeLayout verifyOTPPageLoading) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a success of true leads to the second login call. Otherwise the overlay is
            // hidden and the server's error text is shown, while a missing key is only logged.
            String success = jsonObject.getString("success");
            if ("true".equals(success)) {
                userLoginVerify(verifyOTPPageLoading);
            } else {
                DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                Toast.makeText(this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /*****************************	This is the fourth API call for logging in after the OTP is verified **********************/
    public void userLoginVerify(RelativeLayout verifyOTPPageLoading) {
        if (ConnectionDetector.isConnectingToInternet(PhoneNoLoginActivity.this)) {
            DriverKartAppUtils.showProgress(verifyOTPPageLoading, PhoneNoLoginActivity.this, getResources().getString(R.string.text_message_verify));
            Map<String, String> map = new HashMap<>();
            map.put("login_by", "manual");
            map.put("device_token", preferenceHelper.getDeviceToken());
            map.put("device_type", "android");
            map.put("phone", mobileNoET.getText().toString().trim());
            // Sends the same fields as the first login call; the flag 1 tells the server the code
            // has been verified.
            map.put("otpverified", "1");
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), new JSONObject(map).toString());
            Call<String> call = RetroClient.getRetroClient()
                    .create(API.class).phoneLogin(body);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                    // The status is not checked here; any non-empty body goes to verifyLogin. A
                    // non-2xx reply gives a null body and is dropped without a message.
                    String respon = response.body();
                    if (respon != null && !TextUtils.isEmpty(respon)) {
                        verifyLogin(respon, verifyOTPPageLoading);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                    t.getLocalizedMessage();
                }
            });

        } else {
            DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
            Toast.makeText(PhoneNoLoginActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /*****************************	validation method for API call   **********************/
    private void verifyLogin(String respon, RelativeLayout verifyOTPPageLoading) {
        // ParseContent decides success and then stores the user and store data. InvoiceServices is
        // started only when DriverKartAppUtils reports it is not already running.
        ParseContent parseContent = new ParseContent(this);
        if (parseContent.isSuccessWithStoreId(respon)) {
            parseContent.parseUserAndStoreToDb(respon);
            if (!DriverKartAppUtils.isServiceRunning(this)) {
                startService(new Intent(this, InvoiceServices.class));
            }
            // The dialog is closed before the main screen opens.
            dialog.dismiss();
            Intent intent = new Intent(this, MainNavigationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK together with CLEAR_TASK makes the main screen the root of a fresh task, so
            // back does not return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } else {
            // A reply that fails the store check only hides the overlay; the dialog stays open so
            // the code can be tried again.
            DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
        }
    }


     /*****************************This is the Second API Call for generating the OTP  ****************************/
    public void resendOTPService(EditText otpET, Button resendButn, RelativeLayout verifyOTPPageLoading) {
        // Builds the same request as generateOTP, but shows progress on the dialog's overlay and
        // hands the result to resendOTPResponse.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            DriverKartAppUtils.showProgress(verifyOTPPageLoading, this, getResources().getString(R.string.text_message_verify));
            Map<String, String> map = new HashMap<>();
            map.put("otptype", "1");
            map.put("mobno", mobileNoET.getText().toString().trim());
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), new JSONObject(map).toString());
            Call<String> call = RetroClient.getRetroClient()
                    .create(API.class).generateotp(body);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                    AppLog.Log("otp response ", response.body());
                    if (response.isSuccessful()) {
                        String result = response.body();
                        resendOTPResponse(result, otpET, resendButn, verifyOTPPageLoading);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                    t.getLocalizedMessage();
                }
            });

        } else {
            DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /*****************************	 validation method for API call   **********************/
    private void resendOTPResponse(String result, EditText otpET, Button resendButn, RelativeLayout verifyOTPPageLoading) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String success = jsonObject.getString("success");
            if ("true".equals(success)) {
                // On success, the old code is cleared and a new 60-second countdown starts. This
                // one uses literal button texts instead of the string resources of the first
                // countdown.
                otpET.setText("");
                new CountDownTimer(60000, 1000) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        resendButn.setText("Get a new OTP in 00:" + millisUntilFinished / 1000);
                        resendButn.setClickable(false);
                    }

                    public void onFinish() {
                        resendButn.setClickable(true);
                        resendButn.setText("RE SEND");
                    }
                }.start();

            } else {
                // On failure, the overlay is hidden again and the server's error text is shown;
                // the button keeps whatever state the last countdown left it in.
                DriverKartAppUtils.hideProgress(verifyOTPPageLoading);
                Toast.makeText(this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }
     /*****************************BroadcastReceiver is implemented here for getting the OTP from Message  ****************************/

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only for this action string and reads the code from the "otp" extra of the
        // broadcast.
        IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("otp");
                // An SMS can come before the OTP dialog (and its field) exists on this screen.
                if (otpET != null) otpET.setText(msg);
            }
        };
        // Registered in onResume and unregistered in onPause, so each receiver instance lives for
        // one foreground period.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /*****************************onPause method for unregistering  broadcastReceiver  ****************************/

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws when the receiver is not registered, so the failure is
            // caught and logged instead of ending the activity.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }
}
