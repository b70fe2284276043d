/*
 * Builds the About screen and sends taps on its six text links through one click handler.
 * onCreateView finds each view once and registers the fragment as its listener, and onClick picks
 * the action by view id. Four links leave the app through implicit intents (a mail composer or a
 * browsable web address), and two start the terms and privacy activities inside the app.
 */
package com.eltatra.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.PrivacyPolicyActivity;
import com.eltatra.app.activities.TermsConditionActivity;
import com.eltatra.app.utils.AppLog;

public class AboutFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; each is a tap target whose view id selects a branch in onClick.
     */
    TextView rateUs, likeFb, followTwitter, dropEmail, terms, privacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View aboutView = inflater.inflate(R.layout.fragment_about, container, false);


        rateUs = (TextView) aboutView.findViewById(R.id.rate_us);
        likeFb = (TextView) aboutView.findViewById(R.id.like_fb);
        followTwitter = (TextView) aboutView.findViewById(R.id.twitter_follow);
        dropEmail = (TextView) aboutView.findViewById(R.id.drop_email);

        terms = (TextView) aboutView.findViewById(R.id.about_terms);
        privacy = (TextView) aboutView.findViewById(R.id.about_privacy);

        // Registering the fragment itself sends every tap to onClick, so these ids and the cases
        // there must stay in step.
        rateUs.setOnClickListener(this);
        likeFb.setOnClickListener(this);
        followTwitter.setOnClickListener(this);
        dropEmail.setOnClickListener(this);

        terms.setOnClickListener(this);
        privacy.setOnClickListener(this);

        return aboutView;
    }

    @Override
    public void onClick(View view) {

        // A tap on a view whose id matches no case does nothing.
        switch (view.getId()) {
            case R.id.rate_us:
                setRateUs();
                break;
            case R.id.like_fb:
                setLikeFB();
                break;
            case R.id.twitter_follow:
                setTwitterFollow();
                break;
            case R.id.drop_email:
                setDropMail();
                break;

            case R.id.about_terms:

                // Explicit intents name the activity class directly, so the terms and privacy
                // screens open inside this app without any chooser.
                Intent termsIntent = new Intent(getActivity(), TermsConditionActivity.class);
                startActivity(termsIntent);

                break;
            case R.id.about_privacy:

                Intent policyIntent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(policyIntent);
                break;

        }


    }


    private void setDropMail() {

        // Every address in this array becomes a prefilled recipient, so more can be added here
        // without other changes.
        String[] mailIds = new String[]{"admin@company.example",
                "support@mail.example",
        };

        // EXTRA_EMAIL takes a String array, so every entry in mailIds is prefilled as a recipient
        // of the same message. A mailto: address with no type matches only mail apps.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);

        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailIds);
        try {
            // If no installed app answers ACTION_SENDTO, startActivity throws
            // ActivityNotFoundException.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // The exception is handed to AppLog, so the tap does nothing instead of ending the
            // app.
            AppLog.handleException("dk", e);
        }
    }

    private void setTwitterFollow() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The browsable category limits matching to activities that may be opened from a web link,
        // such as a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://www.quora.com/ExampleApp"));
        startActivity(intent);

    }

    private void setLikeFB() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Same browsable view intent as the other outside links; only the address differs.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://www.facebook.com/pages/ExampleApp/000000000000000?fref=ts"));
        startActivity(intent);

    }

    private void setRateUs() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The address carries this app's package name as its id.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.eltatra.app"));
        startActivity(intent);

    }


}
