/*
 * Shows a screen of share targets that all send the same text, the share_message string resource.
 * Each target has a text label and a surrounding row, and onClick maps either of them to one
 * helper. Most helpers start a send intent aimed at one app package and show an alert when no
 * activity can handle it. Email falls back to the system chooser, SMS first checks for a SIM, and
 * the Facebook path uses the SDK's ShareDialog only when it can show link content.
 */
package com.eltatra.app.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

@SuppressWarnings("All")
public class ShareActivity extends AppCompatActivity  implements View.OnClickListener{
    Toolbar mToolbar;
    TextView titleTextView, facebookTV, twitterTV, messengerTV,whatsappTV,smsTV,emailTV;
    RelativeLayout fbRL,twitterRL,messengerRL,emailRL,whatsappRL,smsRL;
    String shareMessage;
    /**
     * MIME type shared by every send intent built here.
     */
    String textPlain = "text/plain";
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    /**
     * Title used for the alerts shown when a target cannot be reached.
     */
    String tag = "Information";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_share);
        // The SDK is initialised before the CallbackManager and ShareDialog are created from it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        mToolbar = (Toolbar) findViewById(R.id.shadow_toolbar);
        setSupportActionBar(mToolbar);
        titleTextView = (TextView) findViewById(R.id.titleTextView);


        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayShowHomeEnabled(true);

        }


        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        titleTextView.setText(R.string.title_activity_share);

        shareMessage = getResources().getString(R.string.share_message);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back key.
                onBackPressed();
            }
        });

        // Runs after shareMessage is loaded; every click handler sends that field.
        initView();
    }

    private void initView() {
        facebookTV = (TextView) findViewById(R.id.facebookTV);
        twitterTV = (TextView) findViewById(R.id.twitterTV);
        whatsappTV = (TextView) findViewById(R.id.whatsappTV);
        messengerTV = (TextView) findViewById(R.id.messengerTV);
        smsTV = (TextView) findViewById(R.id.smsTV);
        emailTV = (TextView) findViewById(R.id.emailTV);

        twitterRL = (RelativeLayout) findViewById(R.id.twitterRL);
        fbRL = (RelativeLayout) findViewById(R.id.fbRL);
        emailRL = (RelativeLayout) findViewById(R.id.emailRL);
        smsRL = (RelativeLayout) findViewById(R.id.smsRL);
        messengerRL = (RelativeLayout) findViewById(R.id.messengerRL);
        whatsappRL = (RelativeLayout) findViewById(R.id.whatsappRL);


        facebookTV.setOnClickListener(this);
        twitterTV.setOnClickListener(this);
        whatsappTV.setOnClickListener(this);
        messengerTV.setOnClickListener(this);
        smsTV.setOnClickListener(this);
        emailTV.setOnClickListener(this);

        twitterRL.setOnClickListener(this);
        fbRL.setOnClickListener(this);
        emailRL.setOnClickListener(this);
        smsRL.setOnClickListener(this);
        messengerRL.setOnClickListener(this);
        whatsappRL.setOnClickListener(this);
    }

    private void shareViaMessenger(String msg) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType(textPlain);
        // Pinning the intent to one package means a missing app raises ActivityNotFoundException,
        // which is caught below and answered with an install alert.
        sendIntent.setPackage("com.facebook.orca");
        try {

            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            AppLog.handleException("DK_User", ex);
            DriverKartAppUtils.showAlert(tag, getResources().getString(R.string.please_install_fb_messanger), this);
        }
    }

    private void shareViaTwitter(String tweet) {

        Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
        tweetIntent.setType(textPlain);
        // Same pattern as the other package-bound targets: the package is fixed, so the catch
        // below handles a missing app.
        tweetIntent.setPackage("com.twitter.android");
        tweetIntent.putExtra(Intent.EXTRA_TEXT, tweet);
        try {

            startActivity(tweetIntent);
        } catch (ActivityNotFoundException ex) {
            AppLog.handleException("DK_User", ex);
            DriverKartAppUtils.showAlert(tag, getResources().getString(R.string.please_install_twitter_app_to_share), this);
        }
    }


    private void shareViaMessage(String msg) {
        try {
            // Without a SIM no intent is started and an alert explains why; other exceptions are
            // passed to sendException.
            if (DriverKartAppUtils.isSimExists(this.getApplicationContext())) {

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", msg);
                // MIME type that opens the messaging app's compose screen, with sms_body
                // prefilled.
                sendIntent.setType("vnd.android-dir/mms-sms");
                startActivity(sendIntent);
            } else {
                DriverKartAppUtils.showAlert(tag, getResources().getString(R.string.please_insert_sim_card_to_share), this);
            }
        } catch (Exception e) {
            DriverKartAppUtils.sendException(e, this);
        }
    }

    private void shareViaWhatsapp(String msg) {
        Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
        whatsappIntent.setType(textPlain);
        // Bound to a single package; if it is absent, the catch below shows its install alert.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {

            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            AppLog.handleException("DK_User", ex);
            DriverKartAppUtils.showAlert(tag, getResources().getString(R.string.please_install_whatsapp_app_to_share_), this);
        }
    }


    private void shareViaEmail(String msg) {
        try {
            // An empty recipient list leaves the To field for the user to fill.
            final String[] tO = {};
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setType("plain/text");
            emailIntent.setData(Uri.parse("mailto:"));
            // An explicit compose class is named; when it cannot start, the catch opens a generic
            // ACTION_SEND chooser with the same text, using the message itself as the chooser
            // title.
            emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, tO);
            emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(emailIntent);

        } catch (Exception e) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType(textPlain);
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(sharingIntent, msg));
            AppLog.handleException("DK_User", e);
        }
    }


    @Override
    public void onClick(View v) {
        // Each target is reached through either its label or its row; a view matching none of
        // these does nothing.
        if (v == facebookTV || v == fbRL) {
            shareViaFb(shareMessage);
        } else if (v == whatsappTV || v == whatsappRL) {
            shareViaWhatsapp(shareMessage);
        } else if (v == twitterTV || v == twitterRL) {
            shareViaTwitter(shareMessage);
        } else if (v == smsTV || v == smsRL) {
            shareViaMessage(shareMessage);
        } else if (v == emailTV || v == emailRL) {
            shareViaEmail(shareMessage);
        } else if (v == messengerTV || v == messengerRL) {
            shareViaMessenger(shareMessage);
        }
    }

    private void shareViaFb(String sharemessage) {
        // When the dialog cannot show link content, the click does nothing and shows no message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentDescription(sharemessage)
                    .setContentUrl(Uri.parse("http://www.shareapp.example"))
                    .build();

            shareDialog.show(linkContent);
        }
    }




}
