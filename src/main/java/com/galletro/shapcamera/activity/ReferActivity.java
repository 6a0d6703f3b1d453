/*
 * Shows the user's referral code and points, lets them share or copy the code, apply another
 * user's code, and unlock features once they have enough points. On create it first tries the
 * cached referral JSON in the cache directory. If that file is missing, unreadable or empty, it
 * calls ReConnect, which either fetches referral details for the stored email or first registers
 * the device and then fetches them. ReferralFetchCallback and ApplyCodeCallback write that cache
 * and call showReferralData, which sizes every section from the screen width and height stored in
 * AppConstants.SAVE_COUNT and LAUNCH_COUNT, so those must be set before it runs. The email and the
 * registration flag are read from the "Shared_pref_online" preferences.
 */
package com.galletro.shapcamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galletro.blurcamera.R;

import java.io.File;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppException;
import unnamed.AppInitializer;
import unnamed.BaseRecord;
import unnamed.DeviceInfo;
import unnamed.FilterPreset;
import unnamed.HttpRequestTask;
import unnamed.JsonStore;
import unnamed.LocationHelper;
import unnamed.NetworkUtils;
import unnamed.ReferralData;
import unnamed.ResponseListener;

public class ReferActivity extends Activity {

	/**
	 * Looked up in onCreate and again in showReferralData. ApplyCode hides it while a request is
	 * in flight, and ApplyCodeCallback shows it again.
	 */
	TextView applyButton;
	ProgressBar codeProgressBar;
	/**
	 * Holds the user's own code and is filled only by showReferralData. It stays null until a
	 * record has been shown, which CopyToClipboard checks for.
	 */
	String currentCode;
	/**
	 * Kept after ApplyCode returns so that ApplyCodeCallback can record it as the applied code
	 * once the server accepts it.
	 */
	String enteredCode;

	/**
	 * These two keys are passed to NetworkUtils.postData together with referEventName: one after a
	 * code is applied, the other after an unlock.
	 */
	private final String codeAppliedKey = "codeApplied";
	private final String unlockedKey = "unlocked";
	private final String referEventName = "refer";
	private final String logTag = "Refer Activity Log";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer);
		// Called with the application and AppConstants2.hashKey before any views or network calls
		// are used.
		AppInitializer.init(this.getApplication(), AppConstants2.hashKey);
		codeProgressBar = (ProgressBar) findViewById(R.id.entercode_progressbar);
		applyButton = (TextView) findViewById(R.id.entercode_apply);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width and height in pixels go into these shared static fields because
		// showReferralData computes every size from them. They are set here, before the cache
		// branch below can call it.
		AppConstants.SAVE_COUNT = metrics.widthPixels;
		AppConstants.LAUNCH_COUNT = metrics.heightPixels;
		// ApplyCodeCallback and ReferralFetchCallback build this same path, so all three must stay
		// identical.
		String filePath = getApplicationContext().getCacheDir()
				+ "/referral-cached.txt";
		File fil = new File(filePath);
		if (fil.exists()) {
			try {
				JsonStore<ReferralData> store = new JsonStore<ReferralData>();
				// A null record or an AppException from the cache falls back to a full network
				// reload instead of leaving the screen empty.
				ReferralData record = store.load(filePath, ReferralData.class);
				if (record != null)
					showReferralData(record);
				else
					ReConnect(null);
			} catch (AppException e) {
				e.printStackTrace();
				ReConnect(null);
			}
		} else {
			Log.i(logTag, "No cached Referral file found, contactinng network for update");
			ReConnect(null);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // Reading the metrics again on resume keeps later layouts in step with the current
        // display. The layout already shown is not recomputed here.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        AppConstants.SAVE_COUNT = metrics.widthPixels;
        AppConstants.LAUNCH_COUNT = metrics.heightPixels;

    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Switches the screen from its loading or error state to the content, then lays out each
	 * section with pixel sizes taken from the stored screen size. For example, on a 1080x1920
	 * screen the description box is 972x288 with a 192 top margin, and each divider is 972x2 with
	 * 48 above and below it.
	 */
	private void showReferralData(ReferralData rec) {
		((ProgressBar) findViewById(R.id.progressbar_refresh))
				.setVisibility(View.GONE);
		((ProgressBar) findViewById(R.id.refer_progressbar_main))
				.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.refer_refresh))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.refer_network_error_imageview))
				.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.refer_items_parent_layout))
				.setVisibility(View.VISIBLE);

		// Used only as the top margin of the code entry field.
		int itemPadding = 5;

		RelativeLayout.LayoutParams descLayParams = new RelativeLayout.LayoutParams(
				(int) (AppConstants.SAVE_COUNT * 0.9),
				((int) (AppConstants.LAUNCH_COUNT * 0.15)));
		// The BELOW rules form a vertical chain: description, divider_1, mycode_container,
		// divider_2, count_container, divider_3, entercode_container. Renaming or removing any of
		// these ids breaks the positions of everything after it.
		descLayParams.addRule(RelativeLayout.BELOW, R.id.title_container_refer);
		descLayParams.setMargins(0, (int) (AppConstants.LAUNCH_COUNT * 0.1), 0,
				0);
		descLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		((TextView) findViewById(R.id.refer_description)).setLayoutParams(descLayParams);

		ImageView line = (ImageView) findViewById(R.id.divider_1);
		RelativeLayout.LayoutParams lineLayParams = new RelativeLayout.LayoutParams(
				(int) (AppConstants.SAVE_COUNT * 0.9), 2);
		lineLayParams.addRule(RelativeLayout.BELOW, R.id.refer_description);
		lineLayParams.setMargins(0, (int) (AppConstants.LAUNCH_COUNT * 0.025),
				0, (int) (AppConstants.LAUNCH_COUNT * 0.025));
		lineLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		line.setLayoutParams(lineLayParams);

		RelativeLayout myCodeLayout = (RelativeLayout) findViewById(R.id.mycode_container);
		RelativeLayout.LayoutParams myCodeLayParams = new RelativeLayout.LayoutParams(
				(int) (AppConstants.SAVE_COUNT * 0.9),
				((int) (AppConstants.LAUNCH_COUNT * 0.15)));
		myCodeLayParams.addRule(RelativeLayout.BELOW, R.id.divider_1);
		myCodeLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		myCodeLayout.setLayoutParams(myCodeLayParams);

		RelativeLayout.LayoutParams termsLayParams = new RelativeLayout.LayoutParams(
				(ViewGroup.LayoutParams.MATCH_PARENT),
				(ViewGroup.LayoutParams.WRAP_CONTENT));
		termsLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		termsLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		((TextView) findViewById(R.id.mycode_title))
				.setLayoutParams(termsLayParams);

		// The code value takes 60% of the screen width and the share button 25% to its right, so
		// both fit inside the container, which is 90% wide.
		RelativeLayout.LayoutParams defLayParams = new RelativeLayout.LayoutParams(
				(int) (AppConstants.SAVE_COUNT * 0.6),
				(ViewGroup.LayoutParams.WRAP_CONTENT));
		defLayParams.addRule(RelativeLayout.BELOW, R.id.mycode_title);
		defLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		TextView myCodeValue = (TextView) findViewById(R.id.mycode_value);
		myCodeValue.setText(rec.getCode());
		// Saved here so that ShareCode and CopyToClipboard use the code of the record currently
		// shown.
		currentCode = rec.getCode();
		myCodeValue.setLayoutParams(defLayParams);

		RelativeLayout.LayoutParams shareLayParams = new RelativeLayout.LayoutParams(
				(int) (AppConstants.SAVE_COUNT * 0.25),
				(int) (AppConstants.LAUNCH_COUNT * 0.05));
		shareLayParams
				.addRule(RelativeLayout.RIGHT_OF, R.id.mycode_value);
		shareLayParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mycode_value);

		TextView shareButton = (TextView) findViewById(R.id.mycode_share);
		shareButton.setText("Share");
		shareButton.setLayoutParams(shareLayParams);

		ImageView line2 = (ImageView) findViewById(R.id.divider_2);
		RelativeLayout.LayoutParams line2LayParams = new RelativeLayout.LayoutParams(
				(int) (AppConstants.SAVE_COUNT * 0.9), 2);
		line2LayParams.addRule(RelativeLayout.BELOW, R.id.mycode_container);
		line2LayParams.setMargins(0, (int) (AppConstants.LAUNCH_COUNT * 0.025),
				0, (int) (AppConstants.LAUNCH_COUNT * 0.025));
		line2LayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		line2.setLayoutParams(line2LayParams);

        RelativeLayout myCodeCountLayout = (RelativeLayout) findViewById(R.id.count_container);
        RelativeLayout.LayoutParams myCodeCountLayParams = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.9),
                ((int) (AppConstants.LAUNCH_COUNT * 0.15)));
        myCodeCountLayParams.addRule(RelativeLayout.BELOW,
                R.id.divider_2);
        myCodeCountLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myCodeCountLayout.setLayoutParams(myCodeCountLayParams);

        RelativeLayout.LayoutParams myCodeCountTitleLayParams = new RelativeLayout.LayoutParams(
                (ViewGroup.LayoutParams.MATCH_PARENT),
                (ViewGroup.LayoutParams.WRAP_CONTENT));
        myCodeCountTitleLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        myCodeCountTitleLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((TextView) findViewById(R.id.count_title))
                .setLayoutParams(myCodeCountTitleLayParams);

        RelativeLayout.LayoutParams myCountValueLayParam = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.6),
                (ViewGroup.LayoutParams.WRAP_CONTENT));
        myCountValueLayParam.addRule(RelativeLayout.BELOW, R.id.count_title);
        myCountValueLayParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        TextView myCountValue = (TextView) findViewById(R.id.count_value);
        // Raw points are multiplied by 100 for display. For example, 3 points shows "300 Referral
        // points".
        myCountValue.setText(rec.getPoints() * 100 + " Referral points");
        myCountValue.setLayoutParams(myCountValueLayParam);
        RelativeLayout.LayoutParams unlockLayParams = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.25),
                (int) (AppConstants.LAUNCH_COUNT * 0.05));
        unlockLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
        unlockLayParams.addRule(RelativeLayout.RIGHT_OF, R.id.count_value);
        unlockLayParams.addRule(RelativeLayout.ALIGN_TOP, R.id.count_value);

        TextView unlockButton = (TextView) findViewById(R.id.refer_unlock);
        unlockButton.setVisibility(View.VISIBLE);
        unlockButton.setLayoutParams(unlockLayParams);
        // The threshold of 3 raw points equals the 300 displayed points named in
        // NotEnoughPointsListener. Both branches set the same text; only the background and the
        // click listener differ.
        if (rec.getPoints() >= 3)
        {
            unlockButton.setBackgroundResource(R.drawable.rounded_corner_button_blue);
            unlockButton.setText("unlock");
            unlockButton.setOnClickListener(new UnlockClickListener());

        } else {
            unlockButton.setBackgroundResource(R.drawable.rounded_corner_button_dkgray);
            unlockButton.setText("unlock");
            unlockButton.setOnClickListener(new NotEnoughPointsListener());
        }

        ImageView line3 = (ImageView) findViewById(R.id.divider_3);
        RelativeLayout.LayoutParams line3LayParams = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.9), 2);
        line3LayParams.addRule(RelativeLayout.BELOW, R.id.count_container);
        line3LayParams.setMargins(0, (int) (AppConstants.LAUNCH_COUNT * 0.025),
                0, (int) (AppConstants.LAUNCH_COUNT * 0.025));
        line3LayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        line3.setLayoutParams(line3LayParams);

		RelativeLayout enterCode = (RelativeLayout) findViewById(R.id.entercode_container);

		// the code entry section is only shown while no code has been applied yet
		if (rec.getAppliedCode() == null) {
			// On a 1080x1920 screen this container is 972x288, with a 192 bottom margin that
			// leaves space below the last section.
			RelativeLayout.LayoutParams enterCodeLayParams = new RelativeLayout.LayoutParams(
					(int) (AppConstants.SAVE_COUNT * 0.9),
					((int) (AppConstants.LAUNCH_COUNT * 0.15)));
			enterCodeLayParams.addRule(RelativeLayout.BELOW, R.id.divider_3);
			enterCodeLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			enterCodeLayParams.setMargins(0, 0, 0,
					(int) (AppConstants.LAUNCH_COUNT * 0.1));
			enterCode.setLayoutParams(enterCodeLayParams);

			RelativeLayout.LayoutParams enterTitleLayParams = new RelativeLayout.LayoutParams(
					(ViewGroup.LayoutParams.MATCH_PARENT),
					(ViewGroup.LayoutParams.WRAP_CONTENT));
			enterTitleLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			enterTitleLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			((TextView) findViewById(R.id.entercode_title))
					.setLayoutParams(enterTitleLayParams);

			RelativeLayout.LayoutParams editTextLayParams = new RelativeLayout.LayoutParams(
					(int) (AppConstants.SAVE_COUNT * 0.6),
					(ViewGroup.LayoutParams.WRAP_CONTENT));
			editTextLayParams.addRule(RelativeLayout.BELOW, R.id.entercode_title);
			editTextLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editTextLayParams.setMargins(0, itemPadding, 10, 0);
			EditText enterEdittext = (EditText) findViewById(R.id.entercode_edittext);
			enterEdittext.setGravity(Gravity.BOTTOM);
			enterEdittext.setLayoutParams(editTextLayParams);

			RelativeLayout.LayoutParams applyLayParams = new RelativeLayout.LayoutParams(
					(int) (AppConstants.SAVE_COUNT * 0.25),
					(int) (AppConstants.LAUNCH_COUNT * 0.05));
			applyLayParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.entercode_edittext);
			applyLayParams.addRule(RelativeLayout.RIGHT_OF, R.id.entercode_edittext);

			// Fetched again even though onCreate already assigned it, so ApplyCode and
			// ApplyCodeCallback toggle the view laid out here.
			applyButton = (TextView) findViewById(R.id.entercode_apply);
			applyButton.setText("Apply");
			applyButton.setLayoutParams(applyLayParams);

			ProgressBar entercodeProgress = (ProgressBar) findViewById(R.id.entercode_progressbar);
			// The progress bar gets the same layout params as the Apply button, so it occupies the
			// button's exact spot when ApplyCode swaps the two.
			entercodeProgress.setLayoutParams(applyLayParams);
			entercodeProgress.setVisibility(View.GONE);
		} else {
			// Once a code has been applied, the entry section is removed, so a code can't be
			// entered a second time from this screen.
			enterCode.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both progress bars, the refresh icon and the content, leaving only the error image.
	 * ReConnect resets these views when it starts a new load.
	 */
	private void showNetworkError() {
		((ProgressBar) findViewById(R.id.refer_progressbar_main))
				.setVisibility(View.GONE);
		((ProgressBar) findViewById(R.id.progressbar_refresh))
				.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.refer_refresh))
				.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.refer_items_parent_layout))
				.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.refer_network_error_imageview))
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the current content visible and only swaps the refresh icon for the small progress
	 * bar. It also runs with a null view from ApplyCodeCallback when the cache can't be updated.
	 * Unlike ReConnect, it does not check the registration flag.
	 */
	public void Refresh(View v) {
		((ProgressBar) findViewById(R.id.progressbar_refresh))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.refer_refresh))
				.setVisibility(View.GONE);

		String refershurl = AppConstants.REFERRAL_DETAILS_URL;

		// If no email is stored, the literal "none" is sent as the email parameter.
		refershurl = NetworkUtils.appendQueryParam(refershurl, "email",
				getSharedPreferences("Shared_pref_online",
						Context.MODE_PRIVATE).getString("RegisteredEmail",
						"none"));
		new HttpRequestTask(null, "get",
				new ReferralFetchCallback(), null).execute(refershurl);
	}

	/**
	 * Full reload: hides the content and error image and shows the main progress bar. onCreate
	 * calls it when the cache can't be used.
	 */
	public void ReConnect(View v) {
		((RelativeLayout) findViewById(R.id.refer_items_parent_layout))
				.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.refer_network_error_imageview))
				.setVisibility(View.GONE);
		((ProgressBar) findViewById(R.id.refer_progressbar_main))
				.setVisibility(View.VISIBLE);

		SharedPreferences prefs = getSharedPreferences("Shared_pref_online",
				Context.MODE_PRIVATE);
		String useremail = prefs.getString("RegisteredEmail", "none");
		boolean userReg = prefs.getBoolean("isRegistered", false);
		// A registered device goes straight to the referral fetch. Otherwise it registers first,
		// and RegisterCallback then performs the fetch.
		if (userReg) {
			String url = AppConstants.REFERRAL_DETAILS_URL;
			url = NetworkUtils
					.appendQueryParam(
							url,
							"email",
							getSharedPreferences("Shared_pref_online",
									Context.MODE_PRIVATE).getString(
									"RegisteredEmail", "none"));
			new HttpRequestTask(null, "get",
					new ReferralFetchCallback(), null).execute(url);
		} else {

			String country = getCountryCode();
			// Null country and language values are replaced with empty strings so that the preset
			// fields are never null.
			country = (country != null) ? country : "";
			String language = getLanguageCode();
			language = (language != null) ? language : "";
			String lat = "";
			String lon = "";
			// Without a last known location, latitude and longitude are sent as empty strings.
			Location loc = LocationHelper.getLastKnownLocation(getApplicationContext());
			if (loc != null) {
				lat = Double.toString(loc.getLatitude());
				lon = Double.toString(loc.getLongitude());
			}

			// Country, language, email, latitude and longitude travel in the preset's name,
			// author, version, description and title fields, and the device details go in
			// settings.
			FilterPreset preset = new FilterPreset();
			preset.setName(country);
			preset.setAuthor(language);
			preset.setVersion(useremail);
			preset.setDescription(lat);
			preset.setTitle(lon);
			preset.setSettings(buildDeviceInfo());

			// Posted to AppConstants.REGISTER_URL. RegisterCallback handles the reply and starts
			// the referral fetch on success.
			new HttpRequestTask(preset, "post",
					new RegisterCallback(), null)
					.execute(AppConstants.REGISTER_URL);

		}

	}

	/**
	 * Reads the typed code, checks its length, then requests the apply URL with the email and the
	 * code. ApplyCodeCallback handles the response.
	 */
	public void ApplyCode(View v) {
		enteredCode = null;
		EditText edit = (EditText) findViewById(R.id.entercode_edittext);
		try {
			enteredCode = edit.getText().toString();
		} catch (Exception e) {
			// If converting the text with toString throws, the code is taken from an HTML
			// rendering of the same text instead.
			enteredCode = Html.toHtml(edit.getText()).toString();
		}
		if (enteredCode == null)
			Toast.makeText(getApplicationContext(),
					"Please enter a valid code", Toast.LENGTH_SHORT).show();
		// Only codes that pass the check are sent. The button stays hidden and the progress bar
		// shown until ApplyCodeCallback restores them.
		if (isValidCode(enteredCode)) {
			applyButton.setVisibility(View.GONE);
			codeProgressBar.setVisibility(View.VISIBLE);

			String url = AppConstants.APPLY_REFERRAL_URL;
			url = NetworkUtils
					.appendQueryParam(
							url,
							"email",
							getSharedPreferences("Shared_pref_online",
									Context.MODE_PRIVATE).getString(
									"RegisteredEmail", "none"));
			// The email parameter is appended first and the code second, both on the apply URL.
			url = NetworkUtils.appendQueryParam(url, "code", enteredCode);
			new HttpRequestTask(null, "get",
					new ApplyCodeCallback(), null).execute(url);
		} else {
			Toast.makeText(getApplicationContext(),
					"Please enter a valid code", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Checks length only and accepts any characters: "AB12C" passes, while "" and "AB12" fail.
	 */
	private boolean isValidCode(String enteredCode2) {
		if (enteredCode2.isEmpty() || enteredCode2.length() < 5
				|| enteredCode2.length() > 5)
			return false;
		return true;

	}

	/**
	 * Puts the same message under every share key and starts ShareActivity, then finishes this
	 * activity, so going back leaves this screen.
	 */
	public void ShareCode(View v) {
		String msg = "I am using OveramApp to add geometry to my photos."
				+ " Sign up with my coupon code, " + currentCode
				+ ", to get 100 free points and unlock premium features.\n"
				+ "Download the app here http://goo.gl/GsX6YE";

		Intent intent = new Intent(getApplicationContext(),
				ShareActivity.class);
		intent.putExtra("sharedToFacebook", msg);
		intent.putExtra("sharedToHangout", msg);
		intent.putExtra("sharedToKakaoStory", msg);
		intent.putExtra("sharedToKakaoTalk", msg);
		intent.putExtra("sharedToKik", msg);
		intent.putExtra("sharedToLine", msg);
		intent.putExtra("sharedToMessenger", msg);
		intent.putExtra("sharedToOdnoklassniki", msg);
		intent.putExtra("sharedToOthers", msg);
		intent.putExtra("sharedToTwitter", msg);
		intent.putExtra("sharedToViber", msg);
		intent.putExtra("sharedToVK", msg);
		intent.putExtra("sharedToWechat", msg);
		intent.putExtra("shareToWhatsapp", msg);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows a toast only when the copy succeeds. A failed copy shows nothing.
	 */
	public void CopyToClipboard(View v) {
		if (currentCode == null)
			Toast.makeText(getApplicationContext(), "Code is empty",
					Toast.LENGTH_SHORT).show();
		else {

			boolean copied = copyText(currentCode);
			if (copied)
				Toast.makeText(getApplicationContext(), "Copied to clipboard",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Restores the Apply button before checking the result. A null or unparsable body, or one with
	 * no status, shows a generic error. "204" means an invalid code, "205" means the code was
	 * already used, and any other status counts as success.
	 */
	public class ApplyCodeCallback implements ResponseListener<String> {
		@Override
		public void onResponse(String result) {
			applyButton.setVisibility(View.VISIBLE);
			codeProgressBar.setVisibility(View.GONE);
			if (result != null) {
				Gson gs = new Gson();
				BaseRecord responseReg = null;
				try {
					responseReg = gs.fromJson(result, BaseRecord.class);
				} catch (JsonSyntaxException e) {
				}
				if (responseReg == null || responseReg.getStatusCode() == null)
					Toast.makeText(getApplicationContext(),
							"Some Error occured", Toast.LENGTH_SHORT).show();
				else if (responseReg.getStatusCode().equals("204"))
					Toast.makeText(getApplicationContext(),
							"Please enter a valid code", Toast.LENGTH_SHORT)
							.show();
				else if (responseReg.getStatusCode().equals("205"))
					Toast.makeText(getApplicationContext(),
							"You have used the code already.",
							Toast.LENGTH_SHORT).show();
				else {
					try {
						Toast.makeText(getApplicationContext(),
								"Code applied successfuly", Toast.LENGTH_SHORT)
								.show();
						// On success the cached record is reloaded from disk, marked with the
						// entered code, saved back, and shown again so the entry section
						// disappears. If loading or saving fails with any of the three caught
						// exceptions, Refresh reloads the data from the network instead.
						JsonStore<ReferralData> store = new JsonStore<ReferralData>();
						ReferralData record = (ReferralData) store.load(
								getApplicationContext().getCacheDir()
										+ "/referral-cached.txt",
								ReferralData.class);
						record.setAppliedCode(enteredCode);
						store.save(
								record,
								getApplicationContext().getCacheDir()
										+ "/referral-cached.txt");
						showReferralData(record);

						// The code-applied event is posted only after the cache and the screen are
						// updated.
						NetworkUtils.postData(referEventName, codeAppliedKey,
								null, getApplicationContext());

					} catch (AppException e) {
						e.printStackTrace();
						Refresh(null);
					} catch (IllegalStateException e) {
						Refresh(null);
					} catch (JsonSyntaxException e) {
						Refresh(null);
					}
				}
			} else {
				try {
					Toast.makeText(getApplicationContext(),
							"Some Error occured", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Only a "201" status, compared without regard to case, counts as success. Any other status, a
	 * parse failure or a null response leads to showNetworkError.
	 */
	public class RegisterCallback implements ResponseListener<String> {
		@Override
		public void onResponse(String response) {

			if (response != null) {

				try {

					Gson gs = new Gson();
					BaseRecord responseReg = gs.fromJson(response,
							BaseRecord.class);
					if (responseReg != null && responseReg.getStatusCode().equalsIgnoreCase("201")) {
						SharedPreferences preferences = getSharedPreferences(
								"Shared_pref_online", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// Once set, later ReConnect calls skip registration. The value written
						// with apply() is visible in memory right away, so the fetch below and
						// later reads see it.
						editor.putBoolean("isRegistered", true);
						editor.apply();
						String url = AppConstants.REFERRAL_DETAILS_URL;
						url = NetworkUtils.appendQueryParam(url, "email",
								getSharedPreferences("Shared_pref_online",
										Context.MODE_PRIVATE).getString(
										"RegisteredEmail", "none"));
						new HttpRequestTask(null, "get",
								new ReferralFetchCallback(), null)
								.execute(url);
					}

					else
						showNetworkError();

				} catch (IllegalStateException e) {
					showNetworkError();
				} catch (JsonSyntaxException e) {
					showNetworkError();
				}
			}

			else
				showNetworkError();

		}

	}

	/**
	 * A response that can't be parsed, or that has no code, is treated as a network error. A good
	 * record is written to the cache before it is shown. If saving throws AppException, only a
	 * toast appears and showReferralData is not called.
	 */
	public class ReferralFetchCallback implements ResponseListener<String> {
		@Override
		public void onResponse(String response) {

			if (response != null) {

				try {

					Gson gs = new Gson();
					ReferralData record = gs.fromJson(response,
							ReferralData.class);
					if (record == null || record.getCode() == null)
						showNetworkError();
					else {
						JsonStore<ReferralData> store = new JsonStore<ReferralData>();
						store.save(record, getApplicationContext()
								.getCacheDir()
								+ "/referral-cached.txt");
						showReferralData(record);
					}

				} catch (IllegalStateException e) {
					showNetworkError();
				} catch (JsonSyntaxException e) {
					showNetworkError();
				} catch (AppException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"error while Parsing data", Toast.LENGTH_SHORT)
							.show();
				}
			} else
				showNetworkError();

		}

	}

	/**
	 * Sets both preference flags to true, shows a toast and posts the unlock event. Nothing here
	 * contacts the referral endpoints.
	 */
	public void Unlock(View v) {
		SharedPreferences prefer = getApplicationContext()
				.getSharedPreferences("Shared_pref_online", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.putBoolean("saveHdImage", true);
		edit.putBoolean("addRemoved", true);
		edit.apply();
		Toast.makeText(getApplicationContext(),
				"We have unlocked all your effects. :)", Toast.LENGTH_SHORT)
				.show();
		NetworkUtils.postData(referEventName, unlockedKey, null, getApplicationContext());
	}

	/**
	 * Uses the older text clipboard below Honeycomb and ClipData from Honeycomb on. The lint
	 * suppression covers the newer API used behind that version check. Any exception makes it
	 * return false.
	 */
	@SuppressLint("NewApi")
	public boolean copyText(String textToCopy) {
        boolean status = false;
        try {
            if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(textToCopy);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("myCode", textToCopy);
                clipboard.setPrimaryClip(clip);
            }
            status = true;
        }catch (Exception e){

        }
        return status;
    }

	/**
	 * Attached by showReferralData only when the record has at least 3 points.
	 */
	class UnlockClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Unlock(view);
		}
	}

	/**
	 * Attached by showReferralData when the record has fewer than 3 points. It only shows a
	 * message.
	 */
	class NotEnoughPointsListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Toast.makeText(getApplicationContext(),
					"You need 300 referral points to unlock",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Taken from the default locale, and it can be an empty string when the locale has no country.
	 */
	private String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	private String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Copies the Build constants into a DeviceInfo, which ReConnect sends as the preset's settings
	 * during registration.
	 */
	private DeviceInfo buildDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setBrand(Build.BRAND);
		deviceInfo.setDevice(Build.DEVICE);
		deviceInfo.setDisplay(Build.DISPLAY);
		deviceInfo.setHardware(Build.HARDWARE);
		deviceInfo.setManufacturer(Build.MANUFACTURER);
		deviceInfo.setModel(Build.MODEL);
		deviceInfo.setProduct(Build.PRODUCT);
		return deviceInfo;
	}
}
