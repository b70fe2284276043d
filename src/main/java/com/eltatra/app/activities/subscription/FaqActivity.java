/*
 * Chooses one of two title and text pairs from the faq_tnc extra and shows it under a toolbar
 * whose arrow goes back.
 */
package com.eltatra.app.activities.subscription;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.eltatra.app.R;

/**
 * Subscription FAQ ("faq_tnc" = "faq") or terms ("tnc").
 */
public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Any value other than "faq" shows the terms; for example "tnc" or a missing extra both
        // give isFaq false.
        boolean isFaq = "faq".equals(getIntent().getStringExtra("faq_tnc"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.faqToolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setTitle(isFaq ? R.string.subscription_faq_title : R.string.subscription_tnc_title);
        ((TextView) findViewById(R.id.faqTextView)).setText(isFaq ? R.string.subscription_faq : R.string.subscription_tnc);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
