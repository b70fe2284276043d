/*
 * Shows the About screen: a toolbar whose back arrow calls onBackPressed, a web link line and a
 * set of text rows, all wired to one onClick. onClick dispatches by view id. The link and the
 * rate, social and mail rows leave the app through implicit intents, while the terms and privacy
 * rows open TermsConditionActivity and PrivacyPolicyActivity. initView must run after
 * setContentView, since it looks up every view before applying the shared font through
 * setFontType.
 */
package com.eltatra.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener{

	private TextView rateUs,likeFb,followTwitter,dropEmail,terms,privacy;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {


		Toolbar mToolbar = (Toolbar) findViewById(R.id.shadow_toolbar);
		setSupportActionBar(mToolbar);

		titleTextView=(TextView)findViewById(R.id.titleTextView);
		if (getDelegate().getSupportActionBar() != null){
			getDelegate().getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		titleTextView.setText(R.string.about);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});



		TextView driverWebTv = (TextView) findViewById(R.id.driver_web_tv);
		// From API 24 the flags overload of Html.fromHtml is used; older versions use the
		// single-argument form. The about_name string is both the link target and its visible
		// text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			driverWebTv.setText(Html.fromHtml("<a href=\"" + getString(R.string.about_name) + "\">" + getString(R.string.about_name) + "</a>", Html.FROM_HTML_MODE_LEGACY));
		} else {
			driverWebTv.setText(Html.fromHtml("<a href=\"" + getString(R.string.about_name) + "\">" + getString(R.string.about_name) + "</a>"));
		}
		rateUs = (TextView) findViewById(R.id.rate_us);
		likeFb = (TextView) findViewById(R.id.like_fb);
		followTwitter = (TextView) findViewById(R.id.twitter_follow);
		dropEmail = (TextView) findViewById(R.id.drop_email);
		terms = (TextView) findViewById(R.id.about_terms);
		privacy = (TextView) findViewById(R.id.about_privacy);

		rateUs.setOnClickListener(this);
		likeFb.setOnClickListener(this);
		followTwitter.setOnClickListener(this);
		dropEmail.setOnClickListener(this);
		terms.setOnClickListener(this);
		privacy.setOnClickListener(this);
		// A tap on the link row is handled by onClick, which opens the site through openWeb.
		driverWebTv.setOnClickListener(this);

		setFontType();
	}

	/**
	 * Applies the single medium typeface held by DriverKartUserApplication to every row and to the
	 * title.
	 */
	private void setFontType() {
		
		rateUs.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
		likeFb.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
		followTwitter.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
		dropEmail.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
		terms.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);
		privacy.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);

		titleTextView.setTypeface(DriverKartUserApplication.s_tf_roboto_medium);

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall to default and do nothing. Only the terms and privacy cases
		// stay inside the app.
		switch (v.getId()) {
			case R.id.driver_web_tv:
				openWeb();
				break;
			case R.id.rate_us:
				openRateUs();
				break;
			case R.id.like_fb:
				openFb();
				break;
			case R.id.twitter_follow:
				openTwitter();
				break;
			case R.id.drop_email:
				openEmail();
				break;
			case R.id.about_terms: {
				Intent intent = new Intent(this, TermsConditionActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.about_privacy: {
				Intent intent = new Intent(this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}
			break;
			default:
				break;
		}
	}


	private void openEmail() {
		// Recipients are pre-filled through EXTRA_EMAIL. The system chooser lists the mail apps,
		// or tells the user that none is installed.
		String[] recipients={"admin@company.example"};
		Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
		email.setData(Uri.parse("mailto:"));
		email.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		startActivity(Intent.createChooser(email, null));
	}

	/**
	 * openTwitter, openFb, openRateUs and openWeb share one pattern: an ACTION_VIEW intent in the
	 * BROWSABLE category with a fixed URL, started directly with no chooser.
	 */
	private void openTwitter() {
		Intent tweetIntent = new Intent();
		tweetIntent .setAction(Intent.ACTION_VIEW);
		tweetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		tweetIntent.setData(Uri.parse("http://www.quora.com/ExampleCompany"));
		startActivity(tweetIntent);
	}

	private void openFb() {
		Intent fbIntent = new Intent();
		fbIntent.setAction(Intent.ACTION_VIEW);
		fbIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		fbIntent.setData(Uri.parse("https://www.facebook.com/pages/ExampleCompany/100000000000000?fref=ts"));
		startActivity(fbIntent);
	}

	private void openRateUs() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// The store listing is opened as a web address for this app's own package id.
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.eltatra.app"));
		startActivity(intent);
	}

	private void openWeb() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://www.company.example"));
		startActivity(intent);
	}
}
