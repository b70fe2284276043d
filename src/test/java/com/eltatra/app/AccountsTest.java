/*
 * Drives the app's login, registration, profile editing and logout screens end to end under
 * Robolectric, against a backend that AppHost reaches and that also reports the OTP it sent. Most
 * tests start at the welcome screen through welcome(), which sets the first-time flag, launches
 * the app and waits for RegistrationIntentService to store a device token. OTPs are not typed but
 * delivered: deliverSmsTo fetches the sent text from debug/sms, and deliverSms broadcasts it as
 * SMS_RECEIVED built from a hand-made PDU. The results are then read back through DBHelper and
 * PreferenceHelper.
 */
package com.eltatra.app;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltatra.app.activities.HomeActivity;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.PhoneNoLoginActivity;
import com.eltatra.app.activities.ProfilesActivity;
import com.eltatra.app.activities.RegisterActivity;
import com.eltatra.app.db.DBHelper;
import com.eltatra.app.gcm.RegistrationIntentService;
import com.eltatra.app.models.User;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration and profile/logout against the stand-in backend (native graphics: the app shows the cropped photo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest {

    /**
     * Grants the location, SMS, camera and storage permissions up front, so no test stops at a
     * permission prompt unless it denies one itself.
     */
    @Before
    public void setUp() {
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void logsInWithOtpFromSms() throws Exception {
        // SEED is a number the backend already knows (registerChecksFormAndKnownNumber shows
        // this), so login ends on the main screen with that account's id, 101.
        MainNavigationActivity main = login(SEED);
        assertEquals("101", new PreferenceHelper(main).getUserId());
        assertEquals(SEED, new DBHelper(main).getUser().getContact());
        // Login must have started InvoiceServices.
        assertNotNull(AppHost.startService(InvoiceServices.class));
    }

    @Test
    public void editsProfileFromDrawerAndLogsOut() throws Exception {
        // AppHost.account() supplies an existing account's phone number, and the profile screen
        // shows that account's first name.
        ProfilesActivity profile = AppHost.drawer(login(AppHost.account().getString("phone")), R.id.nav_profile);
        assertEquals("Asha", text(profile, R.id.usernameEditText));
        // Each edit icon is clicked before its field is changed, as a user would do.
        profile.findViewById(R.id.usernameEditImageView).performClick();
        type(profile, R.id.usernameEditText, "Asha K");
        profile.findViewById(R.id.homeAddressEditImageView).performClick();
        profile.findViewById(R.id.homeAddressEditText).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etxtPlaces)).setText("Charminar");
        ListView places = search.findViewById(R.id.listViewPlaces);
        // Place suggestions arrive asynchronously, so the test polls for up to 10 seconds for a
        // non-empty list before picking the first item.
        AppHost.waitFor(() -> places.getAdapter() != null && places.getCount() > 0, 10000);
        shadowOf(places).performItemClick(0);
        String charminar = "Charminar, Char Kaman, Ghansi Bazaar, Hyderabad, Telangana 500002, India";
        assertEquals(charminar, text(profile, R.id.homeAddressEditText));
        profile.findViewById(R.id.saveButton).performClick();
        // Saving shows a confirmation dialog whose OK leads back to the main screen.
        AppHost.dialog(null, R.id.okButton).findViewById(R.id.okButton).performClick();
        MainNavigationActivity main = AppHost.next(5000);
        User user = new DBHelper(main).getUser();
        assertEquals("Asha K", user.getFname());
        assertEquals(charminar, user.getHomeaddress());

        profile = AppHost.drawer(main, R.id.nav_profile);
        assertEquals("Asha K", text(profile, R.id.usernameEditText));
        // Robolectric lists no running services on its own, so one is registered here. Logout's
        // isServiceRunning check then finds InvoiceServices and stops it, which the last assertion
        // checks.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(profile, InvoiceServices.class);  // started at login, as the device lists it
        shadowOf((ActivityManager) profile.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        profile.findViewById(R.id.profileLogOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeActivity home = AppHost.next(5000);
        // Logout must clear both the database row and the stored user id.
        assertNull(new DBHelper(home).getUser());
        assertNull(new PreferenceHelper(home).getUserId());
        assertEquals(InvoiceServices.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void changedMobileNeedsOtpType3() throws Exception {
        // An unregistered number, so changing to it has to be verified by OTP.
        String changed = AppHost.mobile();
        ProfilesActivity profile = AppHost.drawer(login(AppHost.account().getString("phone")), R.id.nav_profile);
        profile.findViewById(R.id.mobileNoEditImageView).performClick();
        type(profile, R.id.mobileNoEditText, changed);
        profile.findViewById(R.id.saveButton).performClick();
        // Saving a changed mobile number asks for an OTP before anything is stored.
        Dialog otp = AppHost.dialog(null, R.id.otpNumberEditText);
        // The resend button starts as a countdown instead of being usable at once.
        assertTrue(text(otp, R.id.resendOTPButn).matches("Get a new OTP in \\d+"));
        ((EditText) otp.findViewById(R.id.otpNumberEditText)).setText(wrongOtp(changed));
        otp.findViewById(R.id.verifyOTPButton).performClick();
        // A code one higher than the sent one is rejected with a toast, and the same dialog then
        // accepts the right code.
        AppHost.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10000);
        deliverSmsTo(changed);
        otp.findViewById(R.id.verifyOTPButton).performClick();
        AppHost.dialog(null, R.id.okButton);
        // After the right OTP, both the stored user and the saved mobile number switch to the new
        // number.
        assertEquals(changed, new DBHelper(profile).getUser().getContact());
        assertEquals(changed, new PreferenceHelper(profile).getMobileNo());
    }

    @Test
    public void registersWithCroppedPhotoAndOtp() throws Exception {
        String mobile = AppHost.mobile();
        // Registration runs through the form, a picked photo passed through cropping, and then the
        // OTP, ending on the main screen with the photo uploaded.
        HomeActivity home = welcome();
        home.findViewById(R.id.registerButton).performClick();
        RegisterActivity reg = AppHost.next(5000);
        type(reg, R.id.firstNameEditText, "Asha");
        type(reg, R.id.lastNameEditText, "Rao");
        type(reg, R.id.emailEditText, "asha" + mobile + "@mail.example");
        type(reg, R.id.phoneNoEditText, mobile);
        type(reg, R.id.addressEditText, "12 Lake Road");
        type(reg, R.id.passwordEditText, "lake1234");
        // The first chooser item is picked, and its result is answered with an 8x8 PNG file.
        reg.findViewById(R.id.ivChooseProPic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        File picked = png(new File(AppHost.app().getCacheDir(), "gallery.png"));
        shadowOf(reg).receiveResult(startedForResult(reg), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The app must hand the picked image to the crop screen for a result.
        Intent crop = startedForResult(reg);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the cropped image itself at the crop output path and keeps its bytes to
        // compare with what the server later serves.
        byte[] photo = Files.readAllBytes(png(new File(out.getPath())).toPath());
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));

        reg.findViewById(R.id.verfyOTPButton).performClick();
        Dialog otp = AppHost.dialog(null, R.id.otpNumberEditText);
        deliverSmsTo(mobile);
        // The SMS receiver fills in the 4-digit OTP by itself, and the test never types it.
        assertEquals(4, ((EditText) otp.findViewById(R.id.otpNumberEditText)).getText().length());
        otp.findViewById(R.id.verifyOTPButton).performClick();
        MainNavigationActivity main = AppHost.next(10000);
        User user = new DBHelper(main).getUser();
        assertEquals("12 Lake Road", user.getAddress());
        // An empty bio is stored as "" rather than null.
        assertEquals("", user.getBio());
        // The user's stored picture URL must serve exactly the bytes of the cropped PNG.
        assertArrayEquals(photo, AppHost.bytes(user.getPicture(), null));
        assertEquals(mobile, new PreferenceHelper(main).getMobileNo());
        // Logging out leaves no password on the phone.
        AppHost.<ProfilesActivity>drawer(main, R.id.nav_profile).findViewById(R.id.profileLogOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(new PreferenceHelper(AppHost.<HomeActivity>next(5000)).getPassword());
    }

    @Test
    public void loginChecksNumberAndOtp() throws Exception {
        // A 9-digit number is refused on the login screen, and then three bad OTPs each give their
        // own toast.
        welcome().findViewById(R.id.loginButton).performClick();
        PhoneNoLoginActivity login = AppHost.next(5000);
        type(login, R.id.mobileNoET, "987654321");
        login.findViewById(R.id.loginNextbutn).performClick();
        assertEquals("Please enter correct number", ShadowToast.getTextOfLatestToast());
        // Typing a valid number alone brings up the OTP dialog, with no Next tap.
        type(login, R.id.mobileNoET, SEED);
        Dialog otp = AppHost.dialog(null, R.id.otpET);
        // Empty, too short and wrong codes, each paired with the toast it must produce.
        String[][] checks = {{"", "Please enter your 4 digit OTP"}, {"12", "Please enter a valid OTP"}, {wrongOtp(SEED), "Invalid OTP"}};
        for (String[] check : checks) {
            ((EditText) otp.findViewById(R.id.otpET)).setText(check[0]);
            otp.findViewById(R.id.verifyNextButn).performClick();
            AppHost.waitFor(() -> check[1].equals(ShadowToast.getTextOfLatestToast()), 10000);
        }
        // None of the failed attempts may log the user in.
        assertNull(new PreferenceHelper(login).getUserId());
    }

    @Test
    public void topNextWaitsForSmsAnswerAndResentOtpLogsIn() throws Exception {
        // With the SMS permissions denied, the OTP cannot be read automatically and has to be
        // typed.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        welcome().findViewById(R.id.loginButton).performClick();
        PhoneNoLoginActivity login = AppHost.next(5000);
        ActivityController<?> shown = AppHost.controller;
        deliverSms("DRVSKT- Your OTP is 1234");  // late, from an earlier login: no OTP field yet
        type(login, R.id.mobileNoET, SEED);
        // Once a valid number is typed, the app asks for the SMS permissions, and the test answers
        // with a denial.
        denySms(login);
        AppHost.dialog(null, R.id.otpET).cancel();
        // After the OTP dialog is cancelled, the top Next tap must ask for the permissions again
        // instead of opening the dialog straight away.
        login.findViewById(R.id.topNextTV).performClick();
        // Two seconds pass with the permission request still unanswered.
        AppHost.settle(2000);
        assertEquals(1, otpDialogs());  // the OTP is asked for once the user answers
        denySms(login);
        Dialog otp = AppHost.dialog(null, R.id.otpET);
        // Resending restarts the countdown, which then reads in the 00:ss form.
        otp.findViewById(R.id.resendButn).performClick();
        AppHost.waitFor(() -> text(otp, R.id.resendButn).startsWith("Get a new OTP in 00:"), 10000);
        EditText field = otp.findViewById(R.id.otpET);
        // The digits are appended one at a time, as a user types, and the fourth must log in
        // without a Next tap.
        for (char digit : AppHost.otpSent(SEED).toCharArray()) field.append(String.valueOf(digit));
        assertTrue(AppHost.next(10000) instanceof MainNavigationActivity);
        // There are two OTP dialogs in total: the first was cancelled and the second was used.
        assertEquals(2, otpDialogs());
        shown.pause().stop().destroy();  // finished with no view focused
    }

    /**
     * Counts the OTP dialogs shown during the test, telling them apart by their otpET field.
     */
    private static long otpDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.otpET) != null).count();
    }

    /** The user denies the SMS permissions on the system's screen that the app opened. */
    private static void denySms(Activity a) {
        // Robolectric records the permission request as an activity started for a result.
        // Answering it with both results DENIED reaches the activity's permission callback.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(names, asked.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
    }

    /**
     * A number the backend does not know is sent on to registration with a toast.
     */
    @Test
    public void unknownNumberIsSentToRegistration() throws Exception {
        welcome().findViewById(R.id.loginButton).performClick();
        PhoneNoLoginActivity login = AppHost.next(5000);
        type(login, R.id.mobileNoET, AppHost.mobile());
        assertTrue(AppHost.next(10000) instanceof RegisterActivity);
        assertEquals("Mobile number not registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksFormAndKnownNumber() throws Exception {
        welcome().findViewById(R.id.registerButton).performClick();
        RegisterActivity reg = AppHost.next(5000);
        // Each step fills one field (0 means none), taps Register and expects the toast for the
        // next missing or invalid field, so the form is checked from top to bottom.
        Object[][] steps = {{0, "", "Please enter your name"}, {R.id.firstNameEditText, "Ravi", "Please enter your email"},
                {R.id.emailEditText, "ravi@", "Please enter a valid email"},
                {R.id.emailEditText, "ravi" + AppHost.mobile() + "@mail.example", "Please enter your mobile number"},
                {R.id.phoneNoEditText, "98765", "Please enter a valid 10 digit mobile number"}};
        for (Object[] step : steps) {
            if ((int) step[0] != 0) type(reg, (int) step[0], (String) step[1]);
            reg.findViewById(R.id.registerButton).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // A known number is refused when the OTP is requested, and the user is sent to login.
        type(reg, R.id.phoneNoEditText, SEED);
        reg.findViewById(R.id.verfyOTPButton).performClick();
        assertTrue(AppHost.next(10000) instanceof PhoneNoLoginActivity);
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsReceiverPassesOnlyTheOtpOfOtpMessages() {
        // Only the prefixed message that carries a code yields "4321". The first message lacks the
        // prefix and the third lacks a code.
        String[][] messages = {{"Your OTP is 1234", null}, {"DRVSKT- Your OTP is 4321 for login", "4321"},
                {"DRVSKT- Welcome to the app", null}};
        for (String[] m : messages) {
            // Cleared on each round so the lookup sees only this message's broadcasts.
            shadowOf(AppHost.app()).clearBroadcastIntents();
            deliverSms(m[0]);
            Intent otp = shadowOf(AppHost.app()).getBroadcastIntents().stream()
                    .filter(i -> "SmsMessage.intent.MAIN".equals(i.getAction())).findFirst().orElse(null);
            // A missing broadcast counts as null, which matches the two messages that must not
            // yield an OTP.
            assertEquals(m[1], otp == null ? null : otp.getStringExtra("otp"));
        }
    }

    @Test
    public void parseContentTellsAccountAndErrorShapes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParseContent parse = new ParseContent(activity);
        // A success reply that mixes empty, null and set fields. The checks below show the JSON
        // null stored as an empty homeaddress.
        JSONObject account = new JSONObject().put("success", true).put("id", 7).put("token", "t7").put("email", "a@b.c")
                .put("login_by", "manual").put("phone", "9000000007").put("first_name", "Mia").put("last_name", "")
                .put("address", "").put("homeaddress", JSONObject.NULL).put("officeaddress", "Office").put("bio", "")
                .put("zipcode", "").put("picture", "").put("timezone", "");
        assertTrue(parse.isSuccessWithStoreId(account.toString()));
        parse.parseUserAndStoreToDb(account.toString());
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // One joined string checks the id, session token, mobile number and first name at once.
        assertEquals("7 t7 9000000007 Mia", prefs.getUserId() + " " + prefs.getSessionToken() + " " + prefs.getMobileNo() + " " + prefs.getUserName());
        User user = new DBHelper(activity).getUser();
        assertEquals("|Office|9000000007", user.getHomeaddress() + "|" + user.getOfficeaddress() + "|" + user.getContact());

        // An error code of 404 sends the user to register, an already-registered error sends them
        // to login, other errors show as a toast, and text that is not JSON gives the generic
        // failure toast.
        assertFalse(parse.isSuccessWithStoreId("{\"success\":false,\"error_messages\":\"[No account]\",\"error_code\":404}"));
        assertEquals(RegisterActivity.class, okOfLatestDialog("Please register and login"));
        assertFalse(parse.isSuccessWithStoreId("{\"success\":false,\"error\":\"Email ID already Registred\"}"));
        assertEquals(PhoneNoLoginActivity.class, okOfLatestDialog("Already registered with us.please login !"));
        assertFalse(parse.isSuccessWithStoreId("{\"success\":false,\"error\":\"OTP not verified\"}"));
        assertEquals("OTP not verified", ShadowToast.getTextOfLatestToast());
        assertFalse(parse.isSuccessWithStoreId("<html>"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oops ...! something went wrong"));
    }

    /** Checks the message of the error dialog, taps OK, and gives the screen it opens. */
    private static Class<?> okOfLatestDialog(String message) throws Exception {
        // Reads the message view of the app's own error dialog, not an AlertDialog's message.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.messageTextView)).getText().toString());
        d.findViewById(R.id.okButton).performClick();
        // Resolves the started activity's class so the caller can compare it with a Class literal.
        return Class.forName(shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The activity the app started for a result; the host answers it instead of starting it. */
    private static Intent startedForResult(Activity a) {
        // The request also shows up in the application's started-activity list, and taking it from
        // there too keeps it from being seen as the next screen.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(AppHost.app()).getNextStartedActivity();
        return intent;
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB PNG is enough to decode as an image and gives fixed bytes to compare.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A registered number, used by most of the login tests.
     */
    private static final String SEED = "9876543210";

    private static MainNavigationActivity login(String mobile) throws Exception {
        welcome().findViewById(R.id.loginButton).performClick();
        PhoneNoLoginActivity login = AppHost.next(5000);
        type(login, R.id.mobileNoET, mobile);
        // Waits for the OTP dialog before the SMS is sent, so the receiver has a field to fill.
        AppHost.dialog(null, R.id.otpET);
        deliverSmsTo(mobile);
        return AppHost.next(10000);
    }

    private static String wrongOtp(String mobile) throws Exception {
        // The result always differs from the sent code and stays four digits: 0420 gives 0421, and
        // 9999 wraps to 0000.
        return String.format("%04d", (Integer.parseInt(AppHost.otpSent(mobile)) + 1) % 10000);
    }

    private static HomeActivity welcome() {
        // Set so that the launch lands on HomeActivity, which next() then returns.
        new PreferenceHelper(AppHost.app()).putFirstTime(true);
        AppHost.launch();
        HomeActivity home = AppHost.next(10000);
        AppHost.startService(RegistrationIntentService.class);
        // Waits up to 5 seconds for the service to store a device token before any screen is used.
        AppHost.waitFor(() -> new PreferenceHelper(home).getDeviceToken() != null, 5000);
        return home;
    }

    /** The SMS the stand-in gateway sent to this number, handed to the app as the phone delivers it. */
    private static void deliverSmsTo(String mobile) throws Exception {
        // The backend's debug endpoint returns the SMS it sent to that number, with the body under
        // "text".
        deliverSms(AppHost.http("debug/sms?mobno=" + mobile, null).getString("text"));
    }

    private static void deliverSms(String text) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The message goes in the "pdus" and "format" extras, where a real SMS_RECEIVED broadcast
        // carries it.
        sms.putExtra("pdus", new Object[] {pdu("9100000000", text)});
        sms.putExtra("format", "3gpp");
        AppHost.app().sendBroadcast(sms);
        // Gives the receiver 300 ms to handle the broadcast before the test goes on.
        AppHost.settle(300);
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, international number, UCS2 text). */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        // The address length counts digits, not bytes: 10 for "9100000000".
        pdu.write(from.length());
        pdu.write(0x91);
        // An odd-length number is padded with F so the digits pair up into bytes.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        // Each pair is swapped into one byte with the second digit in the high nibble, so "91"
        // becomes 0x19.
        for (int i = 0; i < digits.length(); i += 2) pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        pdu.write(0);
        pdu.write(8);
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        byte[] ucs2 = text.getBytes(StandardCharsets.UTF_16BE);
        // write keeps only the low eight bits of the length, so the text must be at most 127
        // characters (254 bytes).
        pdu.write(ucs2.length);
        pdu.write(ucs2, 0, ucs2.length);
        return pdu.toByteArray();
    }
}
