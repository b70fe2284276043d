/*
 * Runs the launch screen. onCreate starts LocationUpdateService, posts checkScreen to the UI
 * thread and, in parallel, asks the server for the city list, which is cached in PreferenceHelper
 * when it is non-empty. checkScreen sends a user whose first-time flag is false to the tutorial.
 * Otherwise, when online, it starts CheckVersionNameAsync, which fetches the force-update reply
 * over HTTP into the shared field appVersionNameResponse. onPostExecute reads that field rather
 * than its parameter, setData parses it into an AppVersion, and handleAppVersion either opens the
 * store and closes the screen or calls gotoHome, which picks the next screen from the stored email
 * and map permissions.
 */
package com.eltatra.app;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltatra.app.activities.HelpTutorialActivity;
import com.eltatra.app.activities.HomeActivity;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.AppVersion;
import com.eltatra.app.models.CityList;
import com.eltatra.app.service.LocationUpdateService;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.ConnectionDetector;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
	
	/**
	 * Container that handleAppVersion hides once a version reply has been parsed.
	 */
	LinearLayout progressLayout;

	/**
	 * Logs, at error level, the Base64 SHA-1 digest of each signing certificate of the named
	 * package. A missing package or digest algorithm is passed to AppLog instead, and nothing is
	 * returned.
	 */
	public void printKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.eltatra.app", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("DKUSE SHA1",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

			AppLog.handleException("DK",e );
		} catch (NoSuchAlgorithmException e) {

			AppLog.handleException("DK",e );
		}
	}

	Context ctx;
	TextView loadingTextView;
	ProgressBar progressBar;
	/**
	 * Overwritten by setData and handleAppVersion with the parsed server reply.
	 */
	AppVersion appVersionDetails = new AppVersion();
	/**
	 * Raw force-update body, filled by CheckVersionNameAsync on its worker thread and read on the
	 * UI thread in onPostExecute. It stays null until a 200 reply has been read.
	 */
	String appVersionNameResponse;
	PreferenceHelper pHelper;
	/**
	 * Created and shown in onPreExecute, dismissed in onPostExecute.
	 */
	Dialog progressDialog;
	CityList cityListResponse = new CityList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar while the splash is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ctx = this;
		AppLog.Log("DK", "splash screen 1");
		printKeyHash();
		pHelper = new PreferenceHelper(this);
		setContentView(R.layout.activity_splash);
		progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
		loadingTextView = (TextView)findViewById(R.id.loadingTextView);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// LocationUpdateService is started from a separate short-lived thread.
		Thread mServiceStartThread = new Thread(new Runnable() {
			public void run() {
				startService(new Intent(ctx, LocationUpdateService.class));
			}
		});
		mServiceStartThread.start();
		// The worker thread only posts checkScreen back to the UI thread, so checkScreen runs
		// after onCreate has returned and all the views above are bound.
		Thread splashThread = new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						checkScreen();
					}
				});

			}
		});
		splashThread.start();
		// The city-list request runs independently of the version check, and neither waits for the
		// other.
		cityDetail();
	}
	/**
	 * If the first-time flag is false, the splash closes and the tutorial opens. Otherwise the
	 * version check starts only when the network is up. Offline, the spinner is hidden, the
	 * loading text shows the no-connection message, and the screen stays open with no retry here.
	 * Any exception is logged and swallowed.
	 */
	public void checkScreen() {
		try {
			if (!pHelper.getFirstTime()) {
				finish();
				AppLog.Log("DK","splash screen 2");
				Intent myIntent = new Intent(this, HelpTutorialActivity.class);
				startActivity(myIntent);
			} else {
				if (DriverKartAppUtils.isNetworkAvailable(this)) {
					new CheckVersionNameAsync().execute();
				} else {
					Toast.makeText(this, getString(R.string.no_internet_connection),
							Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
					loadingTextView.setText(getString(R.string.no_internet_connection));
				}
			}
		} catch (Exception e) {
			AppLog.handleException("DK", e);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports this screen's start to the analytics tracker; onStop reports the matching stop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Async class for checking force update
	 */
	class CheckVersionNameAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				// The dialog is anchored at the bottom and lifted by a quarter of the screen
				// height, so a 1920 px tall display gives y = 480.
				int height = displaymetrics.heightPixels;
				int devicePadding = height / 4;
				progressDialog = new Dialog(SplashActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				progressDialog.getWindow().setGravity(Gravity.BOTTOM);
				// Starts from the dialog's own window attributes, changes only y, and applies them
				// back to the dialog.
				WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
				lp.y = devicePadding;
				progressDialog.getWindow().setAttributes(lp);
				progressDialog.setContentView(R.layout.custom_progress);
				// From here on the progressBar field points to the dialog's bar, not the one in
				// the splash layout.
				progressBar = (ProgressBar) progressDialog
						.findViewById(R.id.progressBar);
				// Not cancelable, so it stays until onPostExecute closes it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			} catch (Exception e) {
				AppLog.handleException("DK", e);
			}
		}
		@Override
		protected String doInBackground(String... args) {
			try {
				// The query carries the fixed app type and the version number stored in
				// PreferenceHelper.
				URL url = new URL(Const.ServiceType.FORCE_UPDATE
						+ "?apptype=User&versionno="
						+ pHelper.getAppVersion());
				DriverKartAppUtils.PrintPushMessage("Url =" + url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Only a 200 reply is read. Any other code, a thrown exception or an
				// OutOfMemoryError falls through and returns whatever appVersionNameResponse
				// already holds, which is null on a first run.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = new BufferedInputStream(conn.getInputStream());
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					String line;
					appVersionNameResponse = "";
					// Lines are joined with no separator, so a two-line body becomes one string.
					while ((line = reader.readLine()) != null) {
						appVersionNameResponse = appVersionNameResponse + line;
					}
					if (in != null) {
						in.close();
					}
					return appVersionNameResponse;
				}
			} catch (Exception e) {
				AppLog.handleException("DK", e);
			}
			catch (OutOfMemoryError e) {
				AppLog.Log("dk",String.valueOf(e));
			}
			return appVersionNameResponse;
		}
		private void closeProgressDialog() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		@Override
		protected void onPostExecute(String unused) {
			closeProgressDialog();
			AppLog.Log("DK","force update response "+ appVersionNameResponse );
			DriverKartAppUtils.PrintPushMessage("Response =" + appVersionNameResponse);
			if (appVersionNameResponse != null) {
				if (!DriverKartAppUtils.isEmpty(appVersionNameResponse)) {
					setData();
				} else {
					DriverKartAppUtils.showToast(getString(R.string.server_not_connected),
							SplashActivity.this);
				}
			} else {
				DriverKartAppUtils.showToast(getString(R.string.server_not_connected),
						SplashActivity.this);
				gotoHome();
			}
		}
	}

	/**
	 * Both success and forceflag must be true to force the update. In that case a toast asks the
	 * user to update, and the store app is opened through the market scheme, falling back to the
	 * web store page if no app handles it. The splash then finishes without reaching gotoHome. Any
	 * other combination goes to gotoHome.
	 */
	private void handleAppVersion(AppVersion appVersionDetails) {
		progressLayout.setVisibility(View.GONE);
		this.appVersionDetails = appVersionDetails;
		if (appVersionDetails.success && appVersionDetails.forceflag) {
			Toast.makeText(getApplicationContext(),
					"Kindly update the app to the latest version or call 0123 45 67 89 for immediate bookings", Toast.LENGTH_LONG).show();
			try {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pHelper.getAppPackName())));
			} catch (ActivityNotFoundException anfe) {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +  pHelper.getAppPackName())));
				AppLog.handleException("DK",anfe );
			}
			finish();
		} else {
			gotoHome();
		}
	}

	/**
	 * A non-null stored email counts as a signed-in user. Such a user first gets InvoiceServices
	 * started if it is not running. They then go to HomeActivity when the map location permissions
	 * are missing, or to MainNavigationActivity when those permissions are held. With no stored
	 * email the user goes to HomeActivity. Every branch finishes the splash.
	 */
	private void gotoHome() {
		if (pHelper.getEmail() != null) {
			if (!isServiceRunning()) {
				startService(new Intent(this, InvoiceServices.class));
			}
			if (!DriverKartAppUtils.hasPermissions(
					this,
					DriverKartAppUtils.MAP_LOCATION_PERMISSIONS)) {
				finish();
				AppLog.Log("DK","splash screen 3");
				Intent myIntent = new Intent(this,HomeActivity.class);
				startActivity(myIntent);
			} else {
				AppLog.Log("DK","splash screen 4");
				Intent mainIntent = new Intent(this,MainNavigationActivity.class);
				startActivity(mainIntent);
				finish();
			}
		} else {
			Intent loginIntent = new Intent(this, HomeActivity.class);
			startActivity(loginIntent);
			finish();
		}
	}
	/**
	 * Scans every running service, with the limit set to Integer.MAX_VALUE, for InvoiceServices by
	 * its fully qualified class name.
	 */
	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.eltatra.app.InvoiceServices".equals(service.service
					.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * A reply containing a DOCTYPE marker is taken as an HTML page rather than JSON, and only a
	 * URL-changed toast is shown. Otherwise the text is parsed by JSONObject first, so malformed
	 * JSON is logged and navigation stops there. Valid JSON is mapped by Gson to AppVersion and
	 * handed to handleAppVersion.
	 */
	public void setData() {
		if (appVersionNameResponse.contains("<!DOCTYPE")) {
			Toast.makeText(this, getString(R.string.server_url_changed),
					Toast.LENGTH_LONG).show();
		} else {

			Gson gson;
			GsonBuilder gsonb = new GsonBuilder();
			gson = gsonb.create();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(appVersionNameResponse);
				appVersionDetails = gson.fromJson((jsonObject.toString()),
						AppVersion.class);
				handleAppVersion(appVersionDetails);
			} catch (JSONException e) {
				AppLog.handleException("DK",e );
			}
		}
	}
	// get cityList from server
	public void cityDetail() {
		// Skipped entirely when offline, with no retry. Retrofit's enqueue runs the request off
		// the main thread and delivers the callbacks on it.
		if (ConnectionDetector.isConnectingToInternet(getBaseContext())) {
			API services = RetroClient.getRetroClient().create(API.class);
			Call<CityList> call = services.getCityList();
			call.enqueue(new Callback<CityList>() {
				@Override
				public void onResponse(Call<CityList> call, Response<CityList> response) {
					// A null body stores nothing. A non-empty list is saved to preferences as a
					// JSON array string, while an empty list leaves any earlier saved list in
					// place.
					if(response.body() != null) {
						AppLog.Log("DK", "cityList" +  response.body().toString());
						cityListResponse=response.body();
						int listSize = cityListResponse.cityList.size();
						if(listSize>0){
							PreferenceHelper preferenceHelper = new PreferenceHelper(getApplicationContext());
							String cityList = new Gson().toJson(cityListResponse.cityList);
							preferenceHelper.putCityList(cityList);
						}




					}
				}

				@Override
				public void onFailure(Call<CityList> call, Throwable t) {
					// Network or parse failures are only logged, and the cached list stays as it
					// was.
					AppLog.Log("dk",String.valueOf(t));
				}

			});
		}
	}
}
