/*
 * Turns JSON response text from the server into results for the screens: booleans, model objects
 * and a request id. Several methods also act through the shared activity and preferenceHelper set
 * up in the constructor. Login responses write session fields to preferences, a user response is
 * saved through DBHelper, a request id is stored, and failures show toasts or blocking dialogs
 * that move to another screen. Most methods log the raw text and catch JSONException, returning
 * false, a default object, null or Const.NO_REQUEST instead of throwing. Because they create
 * toasts and dialogs, callers should invoke them on the UI thread.
 */
package com.eltatra.app.webservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.PhoneNoLoginActivity;
import com.eltatra.app.activities.RegisterActivity;
import com.eltatra.app.db.DBHelper;
import com.eltatra.app.models.FareEstimation;
import com.eltatra.app.models.InvoiceResponse;
import com.eltatra.app.models.User;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseContent {

    /**
     * Serves as the Context for toasts, preferences and the database, and as the Activity that the
     * dialogs finish.
     */
    private Activity activity;
    /**
     * Key names in the server's JSON; cancel responses report their flag under cancelstatus
     * instead of success.
     */
    private final String KEY_SUCCESS = "success";
    private final String KEY_CANCEL_SUCCESS = "cancelstatus";
    private final String KEY_ERROR = "error";
    private final String KEY_ERROR_CODE = "error_code";
    private PreferenceHelper preferenceHelper;

    public ParseContent(Activity activity) {
        this.activity = activity;
        preferenceHelper = new PreferenceHelper(activity);
    }


    /**
     * Parses with Gson only when success is true. Otherwise, or when the text is not JSON or Gson
     * fails, it returns the default-constructed InvoiceResponse rather than null.
     */
    public InvoiceResponse parseInvoiceDetails(String response) {
        InvoiceResponse invoiceResponse = new InvoiceResponse();

        AppLog.Log("UBER FOR X", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean(KEY_SUCCESS)) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                try {

                    invoiceResponse = gson.fromJson(response, InvoiceResponse.class);
                } catch (Exception e) {
                    AppLog.handleException("DK", e);
                }
            }
        } catch (JSONException e) {
            AppLog.handleException("DK", e);
        }

        return invoiceResponse;

    }


    /**
     * On success, stores the login session and returns true; on failure, shows the server's
     * message as a toast and returns false. Empty input returns false with no message.
     */
    public boolean isSuccessWithRegisterSocialId(String response) {

        boolean isSuccess = false;
        String msg = "Ooops ...! something went wrong, Please try after some time or call support 5550 10 10 10";

        AppLog.Log("UBER FOR X", response);
        if (!TextUtils.isEmpty(response)) {

            try {

                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getBoolean(KEY_SUCCESS)) {

                    // Keys are read in order with getString, so a missing id, token, login_by or
                    // phone throws JSONException. Values stored before that point stay in
                    // preferences, the generic message is shown and false is returned.
                    preferenceHelper.putUserId(jsonObject.getString("id"));
                    preferenceHelper.putSessionToken(jsonObject.getString("token"));

                    // optString gives an empty string when email is absent, so email is optional
                    // while the neighbouring fields are required.
                    preferenceHelper.putEmail(jsonObject.optString("email"));

                    preferenceHelper.putLoginBy(jsonObject.getString("login_by"));
                    preferenceHelper.putMobileNo(jsonObject.getString("phone"));

                    // The social id is stored for any login_by other than manual; the comparison
                    // ignores case, so MANUAL also skips it.
                    if (!preferenceHelper.getLoginBy().equalsIgnoreCase("manual")) {
                        preferenceHelper.putSocialId(jsonObject.getString("social_unique_id"));
                    }

                    isSuccess = true;

                } else {

                    if (jsonObject.has("error_messages") && jsonObject.has("error_code")) {
                        // When error_messages is a JSON array, getString returns its text, so
                        // removing every bracket turns ["a","b"] into "a","b" with the quotes
                        // kept.
                        String error_messages = jsonObject.getString("error_messages").replace("[", "").replace("]", "");
                        if (error_messages.equals("The social unique id has already been taken.")) {

                        }


                        DriverKartAppUtils.showToast(error_messages, activity);
                    } else if (jsonObject.has("error")) {
                        DriverKartAppUtils.showToast(jsonObject.getString("error"),
                                activity);
                    }

                }

            } catch (JSONException e) {
                AppLog.handleException("DK", e);
                DriverKartAppUtils.showToast(msg, activity);
            }

        }
        return isSuccess;
    }

    /**
     * Stores the same session fields as isSuccessWithRegisterSocialId and returns true on success.
     * On failure it picks a dialog or a toast, and each dialog closes the current screen when
     * confirmed.
     */
    public boolean isSuccessWithStoreId(String response) {

        boolean isSuccess = false;
        String msg = "Oops ...! something went wrong, Please try after some time or call support 5550 10 10 10";

        AppLog.Log("UBER FOR X", response);
        if (!TextUtils.isEmpty(response)) {

            try {

                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getBoolean(KEY_SUCCESS)) {

                    preferenceHelper.putUserId(jsonObject.getString("id"));
                    preferenceHelper.putSessionToken(jsonObject.getString("token"));

                    preferenceHelper.putEmail(jsonObject.optString("email"));

                    preferenceHelper.putLoginBy(jsonObject.getString("login_by"));
                    preferenceHelper.putMobileNo(jsonObject.getString("phone"));

                    if (!preferenceHelper.getLoginBy().equalsIgnoreCase("manual")) {
                        preferenceHelper.putSocialId(jsonObject.getString("social_unique_id"));
                    }

                    isSuccess = true;

                } else {

                    // Any response that has both error_messages and error_code leads to the
                    // RegisterActivity dialog, whatever the message says.
                    if (jsonObject.has("error_messages") && jsonObject.has("error_code")) {
                        showAlreadySuccessAlert("Error", "Please register and login", this.activity);
                    } else if (jsonObject.has("error")) {


                        // Only this exact error text, compared case-sensitively, leads to the
                        // PhoneNoLoginActivity dialog; any other error is only shown as a toast.
                        if (jsonObject.getString("error").equals("Email ID already Registred")) {
                            showSuccessAlert("Error", "Already registered with us.please login !", this.activity);
                        } else {
                            DriverKartAppUtils.showToast(jsonObject.getString("error"), activity);
                        }
                    }

                }

            } catch (JSONException e) {
                AppLog.handleException("DK", e);
                DriverKartAppUtils.showToast(msg, activity);
            }

        }
        return isSuccess;
    }

    /**
     * Shows a full-width dialog whose only exit is the OK button, which finishes the given
     * activity and opens PhoneNoLoginActivity with NEW_TASK and CLEAR_TOP. Callers use it for
     * error cases as well.
     */
    private void showSuccessAlert(String titleText, String message,
                                  final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        // Neither the back key nor a touch outside closes it, so the redirect in onClick is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        titleTextView.setText(titleText);

        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Finishing the current screen keeps it out of the back stack once the next screen
                // opens.
                activity.finish();
                Intent intent = new Intent(activity, PhoneNoLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showSuccessAlert, except that OK opens RegisterActivity.
     */
    private void showAlreadySuccessAlert(String titleText, String message,
                                         final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_success_booking);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        titleTextView.setText(titleText);

        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                activity.finish();
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Maps the whole body with Gson without checking success. A parse failure leaves the
     * default-constructed FareEstimation, while Gson returns null for a null or empty string.
     */
    public FareEstimation parseFareEstimation(String response) {
        FareEstimation fareEstimation = new FareEstimation();
        try {
            Gson gson = new Gson();

            fareEstimation = gson.fromJson(response, FareEstimation.class);

        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }

        return fareEstimation;
    }

    /**
     * Returns null unless success is true. In that case it fills a User from the response, saves
     * the first name to preferences and inserts the user through DBHelper.
     */
    public User parseUserAndStoreToDb(String response) {
        User user = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean(KEY_SUCCESS)) {
                user = new User();
                DBHelper dbHelper = new DBHelper(activity);
                // getInt accepts a number or a numeric string for id and throws JSONException for
                // anything else.
                user.setUserId(jsonObject.getInt("id"));
                user.setEmail(jsonObject.optString("email"));
                user.setFname(jsonObject.getString("first_name"));
                preferenceHelper.putUserName(jsonObject.getString("first_name"));
                user.setLname(jsonObject.getString("last_name"));
                user.setAddress(jsonObject.getString("address"));

                // getString still throws when the key is absent, so both address keys are required
                // even though empty values are stored as "".
                if (DriverKartAppUtils.isEmpty(jsonObject.getString("homeaddress"))) {
                    user.setHomeaddress("");
                } else {
                    user.setHomeaddress(jsonObject.getString("homeaddress"));
                }

                if (DriverKartAppUtils.isEmpty(jsonObject.getString("officeaddress"))) {
                    user.setOfficeaddress("");
                } else {
                    user.setOfficeaddress(jsonObject.getString("officeaddress"));
                }
                user.setBio(jsonObject.getString("bio"));
                user.setZipcode(jsonObject.getString("zipcode"));
                user.setPicture(jsonObject.getString("picture"));
                user.setContact(jsonObject.getString("phone"));
                user.setTimezone(jsonObject.getString("timezone"));
                // createUser is reached only after every field has been read; a JSONException
                // before this returns the partly filled User without storing it.
                dbHelper.createUser(user);
            }
            return user;
        } catch (JSONException e) {
            AppLog.handleException("DK", e);
        }
        return user;
    }

    /**
     * To parse Cancel success status
     */

    public boolean isCancelSucces(String response) {
        // Reads the cancelstatus flag rather than success; a missing key, a non-boolean value or
        // invalid JSON each return false.
        try {
            AppLog.Log("UBER FOR X", response);
            Log.d("devlog", response);
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean(KEY_CANCEL_SUCCESS)) {
                return true;
            }

        } catch (JSONException e) {
            AppLog.handleException("DK", e);
        }
        return false;
    }


    /**
     * To parse success status
     */

    public boolean isSuccess(String response) {
        // Empty input returns false without a toast. When success is false, error_code selects the
        // message: 415 and 416 show fixed texts, 416 closing the progress dialog first, 417 shows
        // nothing, and any other code shows the server's error field.
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(response)) {

            try {
                AppLog.Log("UBER FOR X", response);
                Log.d("devlog", response);
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getBoolean(KEY_SUCCESS)) {
                    isSuccess = true;
                } else {
                    // A failed response without error_code throws here, so no message is shown and
                    // false is returned.
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 415) {
                        DriverKartAppUtils.showToast("No Driver found in the vicinity", activity);
                    } else if (error_code == 416) {
                        DriverKartAppUtils.removeCustomProgressDialog();
                        DriverKartAppUtils.showToast("No Driver for the selected service found in the vicinity", activity);
                    } else if (error_code == 417) {

                    } else {
                        // If the error key is absent this also throws, and the toast is skipped.
                        DriverKartAppUtils.showToast(jsonObject.getString(KEY_ERROR), activity);
                    }
                }

            } catch (JSONException e) {
                AppLog.handleException("DK", e);
            }

        }
        return isSuccess;

    }

    /**
     * To parse request_id
     */

    public int getRequestId(String response) {
        // Returns Const.NO_REQUEST for empty input, success false, a missing or non-integer
        // request_id, or invalid JSON. Otherwise it stores the id in preferences and returns it.
        if (TextUtils.isEmpty(response)) {
            return Const.NO_REQUEST;
        }
        try {
            AppLog.Log("UBER FOR X", response);
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean(KEY_SUCCESS)) {
                int requestId = jsonObject.getInt("request_id");
                // This local PreferenceHelper shadows the field of the same name; both are built
                // from the same activity.
                PreferenceHelper preferenceHelper = new PreferenceHelper(
                        activity);

                preferenceHelper.putRequestId(requestId);

                return requestId;

            }

        } catch (JSONException e) {
            AppLog.handleException("DK", e);
        }

        return Const.NO_REQUEST;
    }


}
