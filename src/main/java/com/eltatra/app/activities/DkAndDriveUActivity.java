/*
 * Shows one image. When it is tapped with a network available, the user is sent to the store
 * listing of the package named in driveUPackageName and the screen closes. Offline, a toast
 * reports the missing connection and the screen stays open.
 */
package com.eltatra.app.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltatra.app.R;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;

public class DkAndDriveUActivity extends AppCompatActivity {
    ImageView imageView;
    Context context;
    /**
     * Package id appended to the store URL in both launch attempts.
     */
    String driveUPackageName="com.humblemobile.consumer";
    PreferenceHelper preferenceHelper;
     Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dk_and_drive_u);
        context=this;
        preferenceHelper=new PreferenceHelper(context);
        imageView=(ImageView)findViewById(R.id.imageViewDkDriveU);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs on every tap, so a user can retry after reconnecting
                // without reopening the screen.
                if(DriverKartAppUtils.isNetworkAvailable(context)){
                    try {
                        // Opens the https store page, and the screen closes once it is launched. A
                        // missing handler in the first attempt is logged after the second attempt,
                        // which offers the system chooser (it tells the user when no app can open it).
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + driveUPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + driveUPackageName)), null));
                        AppLog.handleException("DK",anfe );
                    }
                    finish();
                }else {
                    Toast.makeText(context, getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
