package com.eltatra.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import com.eltatra.app.activities.HomeActivity;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.PhoneNoLoginActivity;
import com.eltatra.app.activities.RegisterActivity;
import com.eltatra.app.models.User;
import com.soundcloud.android.crop.CropImageActivity;
import com.eltatra.app.db.DBHelper;
import com.eltatra.app.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest {

    @Before
    public void setUp() {
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void logsInWithOtpFromSms() throws Exception {
        String mobile = "9876543210";
        HomeActivity home = welcome();
        home.findViewById(R.id.loginButton).performClick();
        PhoneNoLoginActivity login = AppHost.next(5000);
        ((EditText) login.findViewById(R.id.mobileNoET)).setText(mobile);
        AppHost.waitFor(() -> otpDialog(R.id.otpET) != null, 10000);
        deliverSms(mobile);
        MainNavigationActivity main = AppHost.next(10000);
        PreferenceHelper prefs = new PreferenceHelper(main);
        assertEquals("101", prefs.getUserId());
        assertEquals(mobile, new DBHelper(main).getUser().getContact());
    }

    @Test
    public void registersWithCroppedPhotoAndOtp() throws Exception {
        String mobile = newMobile();
        HomeActivity home = welcome();
        home.findViewById(R.id.registerButton).performClick();
        RegisterActivity reg = AppHost.next(5000);
        type(reg, R.id.firstNameEditText, "Asha");
        type(reg, R.id.lastNameEditText, "Rao");
        type(reg, R.id.emailEditText, "asha" + mobile + "@mail.example");
        type(reg, R.id.phoneNoEditText, mobile);
        type(reg, R.id.addressEditText, "12 Lake Road");
        reg.findViewById(R.id.ivChooseProPic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        File picked = png(new File(AppHost.app().getCacheDir(), "gallery.png"));
        shadowOf(reg).receiveResult(startedForResult(reg), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = startedForResult(reg);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = Files.readAllBytes(png(new File(out.getPath())).toPath());
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));

        reg.findViewById(R.id.verfyOTPButton).performClick();
        AppHost.waitFor(() -> otpDialog(R.id.otpNumberEditText) != null, 10000);
        Dialog otp = otpDialog(R.id.otpNumberEditText);
        deliverSms(mobile);
        assertEquals(4, ((EditText) otp.findViewById(R.id.otpNumberEditText)).getText().length());
        otp.findViewById(R.id.verifyOTPButton).performClick();
        MainNavigationActivity main = AppHost.next(10000);
        User user = new DBHelper(main).getUser();
        assertEquals("12 Lake Road", user.getAddress());
        assertEquals("", user.getBio());
        assertArrayEquals(photo, getBytes(user.getPicture()));
        assertEquals(mobile, new PreferenceHelper(main).getMobileNo());
    }

    private static int mobiles;

    private static String newMobile() {
        return String.valueOf(7000000000L + (System.currentTimeMillis() / 10 + mobiles++) % 1000000000L);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The activity the app started for a result; the host answers it instead of starting it. */
    private static Intent startedForResult(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(AppHost.app()).getNextStartedActivity();
        return intent;
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static HomeActivity welcome() {
        new PreferenceHelper(AppHost.app()).putFirstTime(true);
        AppHost.launch();
        return AppHost.next(10000);
    }

    private static Dialog otpDialog(int field) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(field) != null ? d : null;
    }

    /** The SMS the stand-in gateway sent to this number, handed to the app as the phone delivers it. */
    private static void deliverSms(String mobile) throws Exception {
        String text = new JSONObject(get("debug/sms?mobno=" + mobile)).getString("text");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[] {pdu("9100000000", text)});
        sms.putExtra("format", "3gpp");
        AppHost.app().sendBroadcast(sms);
        AppHost.settle(300);
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, international number, UCS2 text). */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);
        o.write(4);
        o.write(from.length());
        o.write(0x91);
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2) o.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
        o.write(0);
        o.write(8);
        o.write(new byte[] {0x52, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        byte[] t = text.getBytes(StandardCharsets.UTF_16BE);
        o.write(t.length);
        o.write(t, 0, t.length);
        return o.toByteArray();
    }

    private static String get(String path) throws Exception {
        return new String(getBytes(DriverKartUserApplication.SERVER_URL + path), StandardCharsets.UTF_8);
    }

    private static byte[] getBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
