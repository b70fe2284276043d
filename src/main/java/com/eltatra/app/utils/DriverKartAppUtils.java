/*
 * Shared static helpers whose only state is progressDialog, the single modal spinner, and
 * progressLayout, the last in-layout overlay. showCustomProgressDialog removes any earlier spinner
 * first, and removeCustomProgressDialog hides both the dialog and the remembered overlay, so one
 * call ends either kind of progress. The rest are stateless checks (network, permissions, a
 * running InvoiceServices, Play Services, SIM, input formats) and thin wrappers over Toast,
 * AlertDialog and AppLog.
 */
package com.eltatra.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eltatra.app.InvoiceServices;
import com.eltatra.app.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;

/**
 * Static helpers shared by every screen: logging, toasts, progress, network and permission checks.
 */
public class DriverKartAppUtils {

    private static final String TAG = "DK";

    /**
     * These are permission groups for hasPermissions, which needs every permission in a group to
     * be granted.
     */
    public static final String[] MAP_LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] SMS_PERMISSION = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
    public static final String[] IMGE_PERMISSION = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};

    /**
     * It is static, so only one dialog is tracked at a time, and it keeps its Context reachable
     * until it is removed.
     */
    private static ProgressDialog progressDialog;
    /**
     * The overlay last shown by showProgress; removeCustomProgressDialog hides it too, since some
     * screens end a showProgress with removeCustomProgressDialog.
     */
    private static WeakReference<View> progressLayout;

    public static void PrintMessage(String message) {
        AppLog.Log(TAG, message);
    }

    public static void PrintPushMessage(String message) {
        AppLog.Log(TAG, message);
    }

    public static void PrintDebug(String message) {
        AppLog.Log(TAG, message);
    }

    public static boolean isEmpty(String text) {
        // isEmpty(null), isEmpty("") and isEmpty("null") are true, but isEmpty(" ") is false.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and that counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(final String message, final Context context) {
        // A Toast must be made on a looper thread. Off the main thread the call is posted there,
        // so background threads can use this method.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void MyToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Unlike showToast, this centres the toast and posts nothing, so call it from the main
        // thread.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showErrorToast(View anchor, Context context) {
        Toast.makeText(context, context.getString(R.string.server_not_connected), Toast.LENGTH_SHORT).show();
    }

    public static void showInternetErrorToast(View anchor, Context context) {
        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the in-layout loading overlay and puts the message into its first TextView, if any.
     */
    public static void showProgress(View layout, Context context, String message) {
        layout.setVisibility(View.VISIBLE);
        // The layout is held weakly so that this static does not keep a finished screen's views
        // alive.
        progressLayout = new WeakReference<>(layout);
        if (layout instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) layout;
            // Only direct children are searched, and only the first TextView gets the text.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    ((TextView) group.getChildAt(i)).setText(message);
                    break;
                }
            }
        }
    }

    public static void hideProgress(View layout) {
        layout.setVisibility(View.GONE);
    }

    public static void showCustomProgressDialog(Context context, String title, String message, boolean cancelable) {
        // Removing first means a second call replaces the spinner instead of stacking another, and
        // it also hides any overlay.
        removeCustomProgressDialog();
        progressDialog = ProgressDialog.show(context, title, message, true, cancelable);
    }

    public static void removeCustomProgressDialog() {
        // dismiss can throw once the dialog's window is gone. The error is logged and the state
        // below is cleared anyway.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.handleException(TAG, e);
        }
        // Cleared even when dismiss failed, so later calls do not touch the old dialog.
        progressDialog = null;
        // The overlay may have been collected along with its screen, in which case get() gives
        // null and nothing is hidden.
        View layout = progressLayout == null ? null : progressLayout.get();
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list returns true, and the first permission not granted returns false at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches InvoiceServices by class name among the services that getRunningServices
        // reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (InvoiceServices.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS counts as unavailable, even one the user could resolve by
        // updating.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * A mobile number is ten digits, without country code.
     */
    public static boolean isValidPhoneNumber(String phone) {
        // It must be exactly ten ASCII digits: "9876543210" passes, while "+919876543210" and
        // "98765 43210" fail.
        return phone != null && phone.matches("[0-9]{10}");
    }

    public static boolean eMailValidation(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void call(Activity activity, String number) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs
        // no CALL_PHONE permission.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void showAlert(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static boolean isSimExists(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so a locked or absent SIM returns false.
        return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static void sendException(Exception e, Context context) {
        AppLog.handleException(TAG, e);
    }
}
