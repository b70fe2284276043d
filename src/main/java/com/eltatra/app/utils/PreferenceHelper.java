/*
 * Persists the app's session, account, ride-request and UI flags in one private SharedPreferences
 * file named by Const.PREF_NAME, with a typed put/get pair per key. Each put opens its own editor
 * and writes one or two values, so separate puts are never grouped into one atomic change. Each
 * getter returns its own default when a key is absent (null, "", "0", "manual", 0, false or a
 * Const value), so callers must handle the default of the getter they use. Android hands back the
 * same preferences object for the same file name within a process, so every PreferenceHelper
 * instance reads and writes the same values. clearRequestData and logout reset groups of keys by
 * calling the single-key setters.
 */
package com.eltatra.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.android.gms.maps.model.LatLng;

@SuppressWarnings("ALL")
public class PreferenceHelper {

    /**
     * Key strings under which values are stored on the device; changing any string leaves values
     * already saved under the old key unreachable through these accessors.
     */
    private static final String USER_ID = "user_id";
    private static final String EMAIL = "email";
    private static final String FIRST_USER = "first_user";
    private static final String MOBILE_NO = "mobile_no";
    private static final String PASWORD = "password";
    private static final String APP_VERSION = "app_version";
    private static final String APP_PACKAGE_NAME = "app_package_name";
    private static final String IS_OTP_VERIFIED = "otp_verified";
    private static final String SOCIAL_ID = "social_id";
    private static final String PROMO_ID = "promo_id";
    private static final String DEVICE_TOKEN = "dk_device_token";
    private static final String SEARCH_ADDRESS = "search_address";
    private static final String SEARCH_LATLONG = "search_latlong";
    private static final String PAYEMENT_TYPE = "payment_type";
    private static final String SESSION_TOKEN = "session_token";
    private static final String OTP = "otp_code";
    private static final String REQUEST_ID = "request_id";
    /**
     * Differs from REQUEST_ID only by the missing underscore, so it is a separate stored int.
     */
    private static final String INVOICE_REQUEST_ID = "requestid";
    private static final String INVOICE_SCREEN_ID = "reviewscreen";
    private static final String CITY_NAME = "city_name";
    private static final String FORCE_UPDATE = "forceupdate";
    private static final String TRIP_ENDED = "trip_ended";
    private static final String IS_PAID = "is_paid";
    private static final String SUBSCRIPTION_USER = "subscription_user";
    private static final String SUBSCRIPTION_REVIEW = "subs_review";
    private static final String FIRST_TIME = "first_time";
    private static final String FIRST_TIME_TEXT = "first_time_text";
    private static final String SEARCH_RECENT_LIST = "recentsearch";
    private static final String CITY_LIST = "city_list";
    private static final String LOGIN_BY = "login_by";
    private static final String REQUEST_TIME = "request_time";
    private static final String REQUEST_LATITUDE = "request_latitude";
    private static final String REQUEST_LONGITUDE = "request_longitude";
    private static final String WALKER_LATITUDE = "walker_latitude";
    private static final String WALKER_LONGITUDE = "walker_longitude";
    private static final String DEVICE_ID = "deviceId";
    private static final String DRIVER_TRACKING = "driver_tracking";
    private static final String APP_VERSION_CODE = "app_version_code";
    private static final String PAYAMOUNT = "pay_amount";
    /**
     * Same string as REQUEST_ID, so putBookingRequestId and putRequestId write the same stored
     * int.
     */
    private static final String BOOKING_REQUEST_ID = "request_id";
    private static final String SUBS_ID = "subs_id";
    private static final String GMAIL_PHOTO = "gmail_photo";
    private static final String USER_NAME = "userName";
    private static final String BOOKING_COUNT = "booking_count";
    private static final String PROMO_FOR_OUTSTATION = "outstation_promo";
    private static final String WALLET_BALANCE = "wallet_balanace";
    private static final String WALLET_MAIN_BALANCE = "wallet_main_balanace";


    /**
     * Backing store for every accessor, opened once in the constructor with MODE_PRIVATE.
     */
    private SharedPreferences app_prefs;
    private Context context;

    /**
     * Needs a non-null context, because getSharedPreferences is called on it immediately.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceHelper(Context context) {
        app_prefs = context.getSharedPreferences(Const.PREF_NAME, Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Passing null removes the key, because Editor.putString treats a null value like remove;
     * logout relies on this so that getUserId then returns null.
     */
    public void putUserId(String user_id) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_ID, user_id);
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later get on any instance sees the new value before the write finishes.
        edit.apply();
    }

    public void putEmail(String email) {
        Editor edit = app_prefs.edit();
        edit.putString(EMAIL, email);
        edit.apply();
    }

    public String getEmail() {
        return app_prefs.getString(EMAIL, null);
    }

    public void putFirstRegistration(boolean firstRegistration) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(FIRST_USER, firstRegistration);
        edit.apply();
    }

    /**
     * Stays false until putFirstRegistration(true) has been called.
     */
    public boolean isFirstRegistration() {
        return app_prefs.getBoolean(FIRST_USER, false);
    }

    public String getMobileNo() {
        return app_prefs.getString(MOBILE_NO, null);
    }

    public void putMobileNo(String mobileNo) {
        Editor edit = app_prefs.edit();
        edit.putString(MOBILE_NO, mobileNo);
        edit.apply();
    }

    public void putGmailPhoto(String photo) {
        Editor edit = app_prefs.edit();
        edit.putString(GMAIL_PHOTO, photo);
        edit.apply();
    }

    public String getGmailPhoto() {
        return app_prefs.getString(GMAIL_PHOTO, null);
    }


    public void putPassword(String password) {
        Editor edit = app_prefs.edit();
        edit.putString(PASWORD, password);
        edit.apply();
    }

    public String getPassword() {
        return app_prefs.getString(PASWORD, null);
    }

    public void putAppVersion(String appVersion) {
        Editor edit = app_prefs.edit();
        edit.putString(APP_VERSION, appVersion);
        edit.apply();
    }

    public String getAppVersion() {
        return app_prefs.getString(APP_VERSION, null);
    }

    public void putAppPackName(String packageName) {
        Editor edit = app_prefs.edit();
        edit.putString(APP_PACKAGE_NAME, packageName);
        edit.apply();
    }

    public String getAppPackName() {
        return app_prefs.getString(APP_PACKAGE_NAME, null);
    }

    public String getOTP() {
        return app_prefs.getString(OTP, null);
    }

    public void putOTP(String otp) {
        Editor edit = app_prefs.edit();
        edit.putString(OTP, otp);
        edit.apply();
    }

    /**
     * Reads false both before any OTP check and after putOTPVerified(false).
     */
    public boolean getOTPVerified() {
        return app_prefs.getBoolean(IS_OTP_VERIFIED, false);
    }


    public void putOTPVerified(boolean otp) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(IS_OTP_VERIFIED, otp);
        edit.apply();
    }

    public void putSocialId(String id) {
        Editor edit = app_prefs.edit();
        edit.putString(SOCIAL_ID, id);
        edit.apply();
    }

    public String getSocialId() {
        return app_prefs.getString(SOCIAL_ID, null);
    }

    public void putPromoId(String promoId) {
        Editor edit = app_prefs.edit();
        edit.putString(PROMO_ID, promoId);
        edit.apply();
    }

    public String getUserId() {
        return app_prefs.getString(USER_ID, null);
    }

    public String getPromoId() {
        return app_prefs.getString(PROMO_ID, null);
    }

    public void putDeviceToken(String deviceToken) {
        Editor edit = app_prefs.edit();
        edit.putString(DEVICE_TOKEN, deviceToken);
        edit.apply();
    }

    public String getDeviceToken() {
        return app_prefs.getString(DEVICE_TOKEN, null);
    }

    public void putSearchAddress(String searchAddress) {
        Editor edit = app_prefs.edit();
        edit.putString(SEARCH_ADDRESS, searchAddress);
        edit.apply();
    }

    public String getSearchAddress() {
        return app_prefs.getString(SEARCH_ADDRESS, null);
    }

    public void putSearchLatLong(String searchLatLong) {
        Editor edit = app_prefs.edit();
        edit.putString(SEARCH_LATLONG, searchLatLong);
        edit.apply();
    }


    public String getSearchLatLong() {
        return app_prefs.getString(SEARCH_LATLONG, null);
    }

    public void putPaymentType(String paymentType) {
        Editor edit = app_prefs.edit();
        edit.putString(PAYEMENT_TYPE, paymentType);
        edit.apply();
    }

    /**
     * Returns "0" when no payment type was ever stored or when it was removed by putting null.
     */
    public String getPaymentType() {
        return app_prefs.getString(PAYEMENT_TYPE, "0");
    }

    public void putSessionToken(String sessionToken) {
        Editor edit = app_prefs.edit();
        edit.putString(SESSION_TOKEN, sessionToken);
        edit.apply();
    }

    public String getSessionToken() {
        return app_prefs.getString(SESSION_TOKEN, null);
    }

    public void putRequestId(int requestId) {
        Editor edit = app_prefs.edit();
        edit.putInt(REQUEST_ID, requestId);
        edit.apply();
    }

    /**
     * Falls back to Const.NO_REQUEST, the same value clearRequestData writes, so "never set" and
     * "cleared" read the same.
     */
    public int getRequestId() {
        return app_prefs.getInt(REQUEST_ID, Const.NO_REQUEST);
    }

    public void putLoginRequestId(int requestId) {
        Editor edit = app_prefs.edit();
        edit.putInt(INVOICE_REQUEST_ID, requestId);
        edit.apply();
    }

    /**
     * Uses the "requestid" key with a default of 0, not Const.NO_REQUEST.
     */
    public int getLoginRequestId() {
        return app_prefs.getInt(INVOICE_REQUEST_ID, 0);
    }

    public int getInvoiceScreenId() {
        return app_prefs.getInt(INVOICE_SCREEN_ID, 0);
    }

    public void putInvoiceScreenId(int invoiceScreenId) {
        Editor edit = app_prefs.edit();
        edit.putInt(INVOICE_SCREEN_ID, invoiceScreenId);
        edit.apply();
    }

    public boolean getForceUpdate() {
        return app_prefs.getBoolean(FORCE_UPDATE, false);
    }

    public void putForceUpdate(boolean forceUpdate) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(FORCE_UPDATE, forceUpdate);
        edit.apply();
    }

    public boolean getTripEnded() {
        return app_prefs.getBoolean(TRIP_ENDED, false);
    }

    public void putTripEnded(boolean tripEnded) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(TRIP_ENDED, tripEnded);
        edit.apply();
    }

    public boolean getIsPaid() {
        return app_prefs.getBoolean(IS_PAID, false);
    }

    public void putIsPaid(boolean isPaid) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(IS_PAID, isPaid);
        edit.apply();
    }

    public boolean getSubscriptionUser() {
        return app_prefs.getBoolean(SUBSCRIPTION_USER, false);
    }

    public void putSubscriptionUser(boolean user) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(SUBSCRIPTION_USER, user);
        edit.apply();
    }

    public boolean getSubscriptionReview() {
        return app_prefs.getBoolean(SUBSCRIPTION_REVIEW, false);
    }

    public void putSubscriptionReview(boolean review) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(SUBSCRIPTION_REVIEW, review);
        edit.apply();
    }

    public boolean getFirstTime() {
        return app_prefs.getBoolean(FIRST_TIME, false);
    }

    public void putFirstTextTime(boolean firstTextTime) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(FIRST_TIME_TEXT, firstTextTime);
        edit.apply();
    }

    public boolean getFirstTextTime() {
        return app_prefs.getBoolean(FIRST_TIME_TEXT, false);
    }

    public void putFirstTime(boolean firstTime) {
        Editor edit = app_prefs.edit();
        edit.putBoolean(FIRST_TIME, firstTime);
        edit.apply();
    }

    /**
     * Defaults to an empty string rather than null, so callers that parse the list get "" when
     * nothing is saved.
     */
    public String getRecentSearchList() {
        return app_prefs.getString(SEARCH_RECENT_LIST, "");
    }

    public void putRecentSearchList(String recentSearchList) {
        Editor edit = app_prefs.edit();
        edit.putString(SEARCH_RECENT_LIST, recentSearchList);
        edit.apply();
    }

    /**
     * Defaults to null, unlike getRecentSearchList, so callers must check for null before parsing.
     */
    public String getCityList() {
        return app_prefs.getString(CITY_LIST, null);
    }

    public void putCityList(String cityList) {
        Editor edit = app_prefs.edit();
        edit.putString(CITY_LIST, cityList);
        edit.apply();
    }

    public void putLoginBy(String loginBy) {
        Editor edit = app_prefs.edit();
        edit.putString(LOGIN_BY, loginBy);
        edit.apply();
    }

    /**
     * The "manual" default matches the value logout writes, so a fresh install and a logged-out
     * user read the same.
     */
    public String getLoginBy() {
        return app_prefs.getString(LOGIN_BY, "manual");
    }

    public void putRequestTime(long time) {
        Editor edit = app_prefs.edit();
        edit.putLong(REQUEST_TIME, time);
        edit.apply();
    }

    /**
     * Falls back to Const.NO_TIME, the same value clearRequestData writes.
     */
    public long getRequestTime() {
        return app_prefs.getLong(REQUEST_TIME, Const.NO_TIME);
    }

    /**
     * Stores each coordinate as its decimal string, e.g. LatLng(12.5, 77.25) becomes "12.5" and
     * "77.25". The argument must be non-null. commit writes the file synchronously on the calling
     * thread before returning, unlike the apply used elsewhere, and its boolean result is ignored.
     */
    public void putRequestLocation(LatLng latLang) {
        Editor edit = app_prefs.edit();
        edit.putString(REQUEST_LATITUDE, String.valueOf(latLang.latitude));
        edit.putString(REQUEST_LONGITUDE, String.valueOf(latLang.longitude));
        edit.commit();
    }

    /**
     * Parses the two stored strings back into doubles. If both keys are missing, the "0.0"
     * defaults give LatLng(0, 0). If stored values are "12.5" and "77.25", the result is
     * LatLng(12.5, 77.25).
     */
    public LatLng getRequestLocation() {
        LatLng latLang = new LatLng(0, 0);
        try {
            latLang = new LatLng(Double.parseDouble(app_prefs.getString(REQUEST_LATITUDE, "0.0")), Double.parseDouble(app_prefs.getString(REQUEST_LONGITUDE, "0.0")));
        } catch (NumberFormatException e) {
            latLang = new LatLng(0, 0);
        }

        return latLang;
    }

    /**
     * Resets the active request to its sentinels. The location is written as "0.0"/"0.0", which
     * getRequestLocation reads back as LatLng(0, 0), the same result as when nothing was ever
     * stored.
     */
    public void clearRequestData() {
        putRequestId(Const.NO_REQUEST);
        putRequestTime(Const.NO_TIME);
        putRequestLocation(new LatLng(0, 0));
    }

    /**
     * Clears the request data, then removes the user, email, promo, outstation promo, session,
     * social ID and password keys by writing null. Afterwards getUserId returns null and
     * getOutstationPromo returns "". Keys such as mobile number, device token, device ID, user
     * name, city and wallet balances are not touched here and survive logout.
     */
    public void logout() {
        clearRequestData();
        putUserId(null);
        putEmail(null);
        putPromoId(null);
        putOutstationPromo(null);
        putSessionToken(null);
        putSocialId(null);
        putPassword(null);
        // Written explicitly rather than removed; getLoginBy returns "manual" in either case.
        putLoginBy("manual");
    }


    /**
     * Walker coordinates are kept as raw strings with no numeric parsing, unlike the request
     * location, so whatever text the caller passes is returned unchanged.
     */
    public void putWalkerLatitude(String latitude) {
        Editor edit = app_prefs.edit();
        edit.putString(WALKER_LATITUDE, latitude);
        edit.apply();
    }


    public String getWalkerLatitude() {
        return app_prefs.getString(WALKER_LATITUDE, null);
    }

    public void putWalkerLongitude(String longitude) {
        Editor edit = app_prefs.edit();
        edit.putString(WALKER_LONGITUDE, longitude);
        edit.apply();
    }

    public String getWalkerLongitude() {
        return app_prefs.getString(WALKER_LONGITUDE, null);
    }

    /**
     * Named set rather than put but behaves like the other string setters, with a null default on
     * read.
     */
    public void setCityName(String cityName) {
        Editor edit = app_prefs.edit();
        edit.putString(CITY_NAME, cityName);
        edit.apply();
    }

    public String getCityName() {
        return app_prefs.getString(CITY_NAME, null);
    }

    public void putDeviceId(String deviceId) {
        Editor edit = app_prefs.edit();
        edit.putString(DEVICE_ID, deviceId);
        edit.apply();
    }

    public String getDeviceID() {
        return app_prefs.getString(DEVICE_ID, null);
    }

    public void putBookingCount(int bookingCount) {
        Editor edit = app_prefs.edit();
        edit.putInt(BOOKING_COUNT, bookingCount);
        edit.apply();
    }

    /**
     * getInt returns a primitive that is boxed here, so the result is never null and is 0 when
     * unset.
     */
    public Integer getBookingCount() {
        return app_prefs.getInt(BOOKING_COUNT, 0);
    }

    /**
     * Stored under the "driver_tracking" key and read back by getDrivername, defaulting to null.
     */
    public void putDriverName(String driverName) {
        Editor edit = app_prefs.edit();
        edit.putString(DRIVER_TRACKING, driverName);
        edit.apply();
    }

    public String getDrivername() {
        return app_prefs.getString(DRIVER_TRACKING, null);
    }

    public void putAppVersionCode(int appVersionCode) {
        Editor edit = app_prefs.edit();
        edit.putInt(APP_VERSION_CODE, appVersionCode);
        edit.apply();
    }

    /**
     * Boxed from a primitive int, so never null; 0 when no version code has been saved.
     */
    public Integer getAppVersionCode() {
        return app_prefs.getInt(APP_VERSION_CODE, 0);
    }

    /**
     * Saves the double in its String.valueOf form, e.g. 150.5 becomes "150.5" and 200 becomes
     * "200.0", so reading it back needs Double.parseDouble.
     */
    public void putTotalPayAmount(double payAmount) {
        Editor edit = app_prefs.edit();
        edit.putString(PAYAMOUNT, String.valueOf(payAmount));
        edit.apply();
    }

    /**
     * Shares the "request_id" slot with putRequestId, so this also changes what getRequestId
     * returns.
     */
    public void putBookingRequestId(int requestID) {
        Editor edit = app_prefs.edit();
        edit.putInt(BOOKING_REQUEST_ID, requestID);
        edit.apply();
    }

    /**
     * Reads the same stored int as getRequestId but falls back to 0 instead of Const.NO_REQUEST
     * when unset.
     */
    public Integer getBookingRequestId() {
        return app_prefs.getInt(BOOKING_REQUEST_ID, 0);
    }

    public void putSubscriptionId(String subsId) {
        Editor edit = app_prefs.edit();
        edit.putString(SUBS_ID, subsId);
        edit.apply();
    }

    /**
     * Defaults to an empty string, so callers test for "" rather than null.
     */
    public String getSubscriptionId() {
        return app_prefs.getString(SUBS_ID, "");
    }

    public void putUserName(final String userName) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_NAME, userName);
        edit.apply();
    }

    /**
     * Returns "" until a name is stored; logout does not remove it.
     */
    public String getUserName() {
        return app_prefs.getString(USER_NAME, "");
    }

    public void putOutstationPromo(String outstationPromo) {
        Editor editor = app_prefs.edit();
        editor.putString(PROMO_FOR_OUTSTATION, outstationPromo);
        editor.apply();
    }

    public String getOutstationPromo() {
        // Returns "" both before any promo is saved and after logout removes it.
        return app_prefs.getString(PROMO_FOR_OUTSTATION, "");
    }

    /**
     * The main wallet balance is kept as the caller's string with no numeric check; reads default
     * to "".
     */
    public void putWalletMainBalance(String walletMainBalance) {
        Editor editor = app_prefs.edit();
        editor.putString(WALLET_MAIN_BALANCE, walletMainBalance);
        editor.apply();
    }

    public String getWalletMainBalance() {
        return app_prefs.getString(WALLET_MAIN_BALANCE, "");
    }


    /**
     * Stored separately from the main balance under its own key, also as an unparsed string.
     */
    public void putWalletBalance(String walletBalance) {
        Editor editor = app_prefs.edit();
        editor.putString(WALLET_BALANCE, walletBalance);
        editor.apply();
    }

    public String getWalletBalance() {
        return app_prefs.getString(WALLET_BALANCE, "");
    }
}
