/*
 * Shows the terms-and-conditions text as HTML with tappable links, and works in one of two modes
 * chosen by the boolean "isRegister" intent extra. In read-only mode the button is labelled as a
 * back action and simply returns. In registration mode an agreement checkbox is shown, and the
 * button moves on to registration only once that box is ticked. onCreate must read the flag before
 * initView, because initView branches on it to set the button label and the checkbox visibility.
 */
package com.eltatra.app.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.utils.DriverKartAppUtils;

public class TermsConditionActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleTextView;
    Button okButton;
    TextView aboutPrivacyTextView;
    Toolbar mToolbar;
    /**
     * Defaults to false, so a launch without the extra gives the read-only mode.
     */
    boolean isRegister = false;
    CheckBox agreeTermsCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        // Read before initView, which uses it to set the button text and checkbox visibility.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        initView();
    }

    private void initView() {
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        mToolbar = (Toolbar) findViewById(R.id.shadow_toolbar);
        setSupportActionBar(mToolbar);
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        }
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.about_terms_title);
        aboutPrivacyTextView = (TextView) findViewById(R.id.about_privacy_policy);
        agreeTermsCheckBox = (CheckBox) findViewById(R.id.agreeTermsCheckBox);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The two-argument fromHtml exists only from API 24; the legacy mode passed to it
        // matches the one-argument form used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            aboutPrivacyTextView.setText(Html.fromHtml(getString(R.string.terms_condition), Html.FROM_HTML_MODE_LEGACY));
        } else {
            aboutPrivacyTextView.setText(Html.fromHtml(getString(R.string.terms_condition)));
        }

        // Without this movement method, links in the HTML text are drawn but do not respond to
        // taps.
        aboutPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (isRegister) {
            okButton.setText(getResources().getString(R.string.next_butn));
            agreeTermsCheckBox.setVisibility(View.VISIBLE);
        } else {
            agreeTermsCheckBox.setVisibility(View.GONE);
            okButton.setText(getResources().getString(R.string.back));
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation has its own anonymous listener, so the ok button is the only view
        // that reaches this method.
        if (v == okButton) {
            if (!isRegister) {
                onBackPressed();
            } else {
                if (agreeTermsCheckBox.isChecked()) {
                    // finish is called before starting registration, so this screen leaves the
                    // back stack and pressing back from registration does not return to it.
                    finish();
                    Intent registerIntent = new Intent(TermsConditionActivity.this, RegisterActivity.class);
                    startActivity(registerIntent);
                } else {
                    // With the box unticked the user stays on this screen and only sees the toast.
                    DriverKartAppUtils.showToast("Please agree to the terms and conditions", TermsConditionActivity.this);
                }
            }
        }
    }
}
