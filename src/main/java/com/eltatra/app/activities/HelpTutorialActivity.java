/*
 * Runs a three-page image walkthrough that ends by setting the first-time flag and opening
 * HomeActivity. HelpPagerAdapter inflates one image page per position, and a CirclePageIndicator
 * mirrors the pager. ViewPageChangedListner copies the scroll position into pagerScrollCount on
 * every scroll callback. hideAndShowButton reads that count: it shows the arrow and skip button on
 * the first two pages and the next button on the last. The arrow advances one page, while skip and
 * next both call gotoLogin.
 */
package com.eltatra.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltatra.app.R;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpTutorialActivity extends Activity {

	Context ctx;
	ViewPager pager;
	Button skipButton, nextButton;
	CirclePageIndicator mIndicator;
	HelpPagerAdapter myPagerAdapter;
	/**
	 * Holds the last position reported by onPageScrolled. The arrow handler advances from it, and
	 * hideAndShowButton reads it.
	 */
	int pagerScrollCount;
	RelativeLayout arrowImageLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help_tutorial);

		ctx = this;
		init();

	}

	public void init() {

		skipButton = (Button) findViewById(R.id.skipButton);
		nextButton = (Button) findViewById(R.id.nextButton);

		pager = (ViewPager) findViewById(R.id.how_itsWorks_pager);
		arrowImageLayout = (RelativeLayout) findViewById(R.id.helpArrow);

		myPagerAdapter = new HelpPagerAdapter();
		pager.setAdapter(myPagerAdapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_how_is_it_work);
		mIndicator.setViewPager(pager);

		// Pixel scaling factor; for example, at density 2.0 the dot radius below is 8 px.
		final float density = getResources().getDisplayMetrics().density;

		mIndicator.setRadius(4 * density);
		// This int has a zero alpha byte, so the indicator background draws fully transparent.
		mIndicator.setBackgroundColor(0x2B71BB);
		mIndicator.setPageColor(0xFF0C437E);
		mIndicator.setFillColor(0xFF2B71BB);

		mIndicator.setStrokeColor(Color.BLACK);
		// Zero times any density is zero, so the dots have no outline.
		mIndicator.setStrokeWidth(0.0f * density);

		// The initial state matches position 0: arrow visible, next hidden.
		arrowImageLayout.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.GONE);


		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});

		arrowImageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Advances one page from the last scrolled position. The onPageScrolled calls that
				// follow update pagerScrollCount and re-run hideAndShowButton as the page moves.
				pager.setCurrentItem(pagerScrollCount + 1);
				mIndicator.setCurrentItem(pagerScrollCount + 1);
				hideAndShowButton();

				DriverKartAppUtils.PrintPushMessage("pagerScrollCount Arrow =  "+ pagerScrollCount);

			}
		});

		pager.addOnPageChangeListener(new ViewPageChangedListner());
		skipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});

	}

	private void hideAndShowButton() {

		// Positions 0 and 1 keep the arrow and skip button. Position 2, the last of three pages,
		// swaps them for the next button.
		if (pagerScrollCount < 2) {
			arrowImageLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.VISIBLE);
		} else {
			skipButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			arrowImageLayout.setVisibility(View.GONE);
		}

	}

	public class HelpPagerAdapter extends PagerAdapter {

		/**
		 * This must equal res.length, since instantiateItem indexes res by position 0 to 2.
		 */
		int numberOfPages = 3;
		LayoutInflater inflater;

		int[] res = {R.mipmap.help_1_new,
				R.mipmap.help_2_new,
				R.mipmap.help_3_new};

		@Override
		public int getCount() {
			return numberOfPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The inflater comes from ctx, which onCreate sets before init builds the pager.
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.help_tutorials_image,
					container, false);

			ImageView helpImages = (ImageView) itemView
					.findViewById(R.id.image_help_totrials);
			helpImages.setImageResource(res[position]);

			// The pager needs instantiateItem to add the view itself and return the same object
			// that isViewFromObject compares against.
			container.addView(itemView);
			return itemView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast needs the help_tutorials_image root to be a RelativeLayout; any other root
			// type throws here.
			container.removeView((RelativeLayout) object);

		}

	}

	public class ViewPageChangedListner implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			DriverKartAppUtils.PrintPushMessage("pagerScrollCount =  "+ pagerScrollCount);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While swiping back from the last page, position drops to 1 as the drag starts, so the
			// buttons switch before the page settles.
			pagerScrollCount = position;
			DriverKartAppUtils.PrintPushMessage("pagerScrollCount =  "+ pagerScrollCount);
			hideAndShowButton();
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator in step when a swipe settles on a page.
			mIndicator.setCurrentItem(position);
		}

	}

	private void gotoLogin(){
		// Sets the first-time flag before leaving. The finish below removes the tutorial from the
		// back stack.
		new PreferenceHelper(this)
				.putFirstTime(true);

		Intent myIntent = new Intent(this,
				HomeActivity.class);
		startActivity(myIntent);
		overridePendingTransition(R.anim.fade, R.anim.slide_up);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics records this screen's visible
		// span.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
