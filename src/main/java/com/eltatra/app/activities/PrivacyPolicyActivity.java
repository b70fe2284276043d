/*
 * Shows a fixed privacy-policy screen. initView makes the layout's toolbar the action bar with a
 * back arrow and sets the title text. Both the arrow and the OK button leave through
 * onBackPressed.
 */
package com.eltatra.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltatra.app.R;

public class PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    Button okButton;
    Toolbar mToolbar;
    TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        initView();
    }

    private void initView() {
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        mToolbar = (Toolbar) findViewById(R.id.shadow_toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar-backed bar only after setSupportActionBar on the
        // line above, so these two calls must follow it.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.about_policy);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Keeps the soft keyboard hidden when this window takes focus, since the screen has
        // nothing to type into.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        // The activity itself is the button's listener, so the clicked view is compared by
        // identity, and clicks from any other view do nothing.
        if (view == okButton)
            onBackPressed();
    }
}
