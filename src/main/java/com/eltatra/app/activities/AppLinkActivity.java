/*
 * Receives an inbound app link. After initializing the Facebook SDK, it extracts the target URL
 * with the Bolts AppLinks helper and shows it in a text view and a toast. The static openApp
 * helper launches another installed package by name.
 */
package com.eltatra.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import bolts.AppLinks;

import com.eltatra.app.R;
import com.facebook.FacebookSdk;

public class AppLinkActivity extends AppCompatActivity {
    TextView sampleTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_link);
        FacebookSdk.sdkInitialize(this);
        sampleTextView=(TextView)findViewById(R.id.sampleTextView);
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        // Without a target URL the text view shows the word null, because String.valueOf renders a
        // null reference that way, and the toast carries no URL.
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
            sampleTextView.setText(String.valueOf(targetUrl));
            Toast.makeText(this, "target URL :"+ targetUrl.toString(), Toast.LENGTH_LONG).show();
        }
        else{
            sampleTextView.setText(String.valueOf(targetUrl));
            Toast.makeText(this, "target URL :", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns false without starting anything when the package has no launch intent, for example
     * when it is not installed. Otherwise it adds the launcher category, starts the intent and
     * returns true.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return false;
        }
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(launchIntent);
        return true;
    }

}
