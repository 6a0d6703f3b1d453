/*
 * Lets a user redeem a coupon code that unlocks features, which are stored as flags in the
 * "Shared_pref_online" preferences. If a registered flag is already saved, onCreate shows the
 * coupon form at once. Otherwise it posts locale, email, location and device details to the
 * registration URL and waits for RegistrationResponseHandler, which either saves the flag and
 * shows the form or switches to a network-error view. From that view ReConnect repeats the
 * registration. ApplyCode posts the entered code, and CouponResponseHandler turns the reply into a
 * saved feature flag (through applyCouponCode) or an error marked on the input.
 */
package com.galletro.shapcamera.coupons;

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
import android.view.View;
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

import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.BaseRecord;
import unnamed.DeviceInfo;
import unnamed.FilterPreset;
import unnamed.HttpRequestTask;
import unnamed.LocationHelper;
import unnamed.ResponseListener;
import unnamed.StoreItem;
import unnamed.StringPair;

public class CouponActivity extends Activity {

    /**
     * These are the substrings applyCouponCode looks for in the server's reply value; the first
     * one that matches decides which preference flag is set.
     */
    private final String adRemoverCode = "adRemover";
    private final String saveHdImageCode = "saveHdImage";
    private final String logTag = "Coupon Activity Log";
    private final String unlockEffectsCode = "unlockEffects";
    /**
     * Text shown in the status view and used as the input's error. The response handlers overwrite
     * it before calling showStatus, so it always holds the latest outcome.
     */
    String statusMessage = "Please enter a coupon code";
    /**
     * These stay empty when no last known location exists, and the requests then send the empty
     * strings.
     */
    String latitude = "";
    String longitude = "";
    EditText couponEditText;
    ProgressBar applyProgressBar;
    TextView applyTextView;
    String couponCode;
    FilterPreset request;
    Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        AppInitializer.initialize(getApplication(), AppConstants2.hashKey);
        applyProgressBar = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
        applyTextView = (TextView) findViewById(R.id.coupon_apply_textview);
        DisplayMetrics display = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(display);
        // SAVE_COUNT and LAUNCH_COUNT are shared statics that hold the screen width and height in
        // pixels here. showStatus sizes its views from them, so they must be set before it runs.
        AppConstants.SAVE_COUNT = display.widthPixels;
        AppConstants.LAUNCH_COUNT = display.heightPixels;

        // Until the outcome is known, the card is a square 90% of the screen width, e.g. 972 × 972
        // on a screen 1080 pixels wide.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.9), (int) (AppConstants.SAVE_COUNT * 0.9));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.coupon_items_parent_layout);
        parent.setLayoutParams(params);

        SharedPreferences prefs = getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        // When the registered flag is saved, the network call is skipped and the form is shown
        // straight away with the default prompt.
        if (prefs.getBoolean("isRegistered", false)) {
            showStatus(true);

        } else {

            // Loading state: the error image is hidden and the main progress bar is shown while
            // registration runs.
            ImageView imageView = (ImageView) findViewById(R.id.coupon_network_error_imageview);
            imageView.setVisibility(View.GONE);
            ProgressBar bar = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
            bar.setVisibility(View.VISIBLE);
            SharedPreferences pref = getSharedPreferences("Shared_pref_online",
                    Context.MODE_PRIVATE);
            // Falls back to "none" when no email has been stored.
            String email = pref.getString("RegisteredEmail", "none");

            String countryCode = getCountryCode();
            if (countryCode == null)
                countryCode = "";
            String language = getLanguageCode();
            if (language == null)
                language = "";
            location = LocationHelper.getLastKnownLocation(getApplicationContext());
            if (location != null) {
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());
            }

            // The setters carry values unrelated to their names: name holds the country code,
            // author the language, version the email, description the latitude and title the
            // longitude, with the device details as settings.
            request = new FilterPreset();
            request.setName(countryCode);
            request.setAuthor(language);
            request.setVersion(email);
            request.setDescription(latitude);
            request.setTitle(longitude);
            request.setSettings(buildDeviceInfo());

            // The task posts the request, and RegistrationResponseHandler receives the reply (or
            // null) and chooses between the form and the error view.
            HttpRequestTask registerTask = new HttpRequestTask(
                    request, "post",
                    new RegistrationResponseHandler(), null);
            registerTask.execute(AppConstants.REGISTER_URL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the width and height again so that later layout in showStatus uses the current
        // screen size.
        DisplayMetrics display = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(display);
        AppConstants.SAVE_COUNT = display.widthPixels;
        AppConstants.LAUNCH_COUNT = display.heightPixels;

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
     * Hides the form and both progress bars and shows only the error image. It also stores the
     * input view in couponEditText, so later showError calls have a view to mark.
     */
    private void showNetworkError() {
        TextView textView = (TextView) findViewById(R.id.coupon_status_details);
        textView.setVisibility(View.GONE);

        ImageView divider1 = (ImageView) findViewById(R.id.divider_1);
        divider1.setVisibility(View.GONE);

        couponEditText = (EditText) findViewById(R.id.coupon_edittext);
        couponEditText.setVisibility(View.GONE);

        TextView textView1 = (TextView) findViewById(R.id.coupon_apply_textview);
        textView1.setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewById(R.id.coupon_network_error_imageview);
        imageView.setVisibility(View.VISIBLE);

        ProgressBar applyProgressBar = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
        applyProgressBar.setVisibility(View.GONE);

        ProgressBar mainProgressBar = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
        mainProgressBar.setVisibility(View.GONE);


    }

    /**
     * Shows the form and hides the loading and error views. It then sizes each piece from the
     * stored screen size and finally marks the input as failed or clean according to isCodeValid.
     */
    private void showStatus(boolean isCodeValid) {

        TextView textView = (TextView) findViewById(R.id.coupon_status_details);
        textView.setVisibility(View.VISIBLE);

        ImageView divider1 = (ImageView) findViewById(R.id.divider_1);
        divider1.setVisibility(View.VISIBLE);

        couponEditText = (EditText) findViewById(R.id.coupon_edittext);
        couponEditText.setVisibility(View.VISIBLE);

        TextView textView1 = (TextView) findViewById(R.id.coupon_apply_textview);
        textView1.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.coupon_network_error_imageview);
        imageView.setVisibility(View.GONE);

        ProgressBar applyProgressBar = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
        applyProgressBar.setVisibility(View.GONE);

        ProgressBar mainProgressBar = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
        mainProgressBar.setVisibility(View.GONE);


        // The card shrinks to 90% × 70% of the width. On a 1080 × 1920 screen that gives a 972 ×
        // 756 card, status text 864 wide, an 864 × 192 input, a 648 × 96 apply label and an 864 ×
        // 144 apply progress bar.
        final RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.9), (int) (AppConstants.SAVE_COUNT * 0.7));
        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.coupon_items_parent_layout);
        parent.setLayoutParams(parentParams);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.8), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The status text sits under the title and the input under the status text. The apply
        // label and its progress bar share the same place below the input, and only one of them is
        // visible at a time.
        params.addRule(RelativeLayout.BELOW, R.id.title_container_coupon);

        params.setMargins(0, 20, 0, 20);
        final RelativeLayout.LayoutParams couponParams = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.8), (int) (AppConstants.LAUNCH_COUNT * 0.1));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        couponParams.addRule(RelativeLayout.BELOW, R.id.coupon_status_details);
        couponParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        couponParams.setMargins(0, 20, 0, 20);

        final RelativeLayout.LayoutParams applylabelParams = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.6), (int) (AppConstants.LAUNCH_COUNT * 0.05));
        applylabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        applylabelParams.addRule(RelativeLayout.BELOW, R.id.coupon_edittext);

        applylabelParams.setMargins(0, 10, 0, 0);
        final RelativeLayout.LayoutParams applyprogressParams = new RelativeLayout.LayoutParams(
                (int) (AppConstants.SAVE_COUNT * 0.8), (int) (AppConstants.LAUNCH_COUNT * 0.075));
        applyprogressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        applyprogressParams.addRule(RelativeLayout.BELOW, R.id.coupon_edittext);
        applyprogressParams.setMargins(0, 10, 0, 0);


        Log.i("Coupon status text", statusMessage);

        // These locals are the same views found above, so the layout params apply to the views
        // just made visible.
        TextView statusTextView = textView;
        statusTextView.setText(statusMessage);
        textView.setPadding(0, 5, 0, 5);
        statusTextView.setLayoutParams(params);

        EditText coupontext = couponEditText;
        coupontext.setLayoutParams(couponParams);

        TextView apply_text = textView1;
        apply_text.setLayoutParams(applylabelParams);

        ProgressBar apply_progress = applyProgressBar;
        apply_progress.setLayoutParams(applyprogressParams);

        if (isCodeValid) {
            showError(false);
        } else {
            showError(true);
        }
    }

    /**
     * Reads the entered code. When the code is long enough, it swaps the apply label for its
     * progress bar and posts the code, together with country, email, language and location, to the
     * coupon URL.
     */
    public void ApplyCode(View v) {

        EditText editText = (EditText) findViewById(R.id.coupon_edittext);
        try {
            couponCode = editText.getText().toString();
        } catch (Exception e) {
            // If converting the text to a plain string throws, the HTML form of the text is used
            // instead.
            couponCode = Html.toHtml(editText.getText()).toString();
        }

        if (couponCode == null)
            Toast.makeText(getApplicationContext(), "Please enter a valid code", Toast.LENGTH_SHORT)
                    .show();

        if (isValidCode(couponCode)) {
            applyTextView.setVisibility(View.GONE);
            applyProgressBar.setVisibility(View.VISIBLE);

            SharedPreferences pref = getSharedPreferences("Shared_pref_online",
                    Context.MODE_PRIVATE);
            String email = pref.getString("RegisteredEmail", "none");

            // StoreItem fields also carry other values: description holds the code, thumbnail URL
            // the country, icon URL the email, category the language, package name the latitude
            // and version the longitude.
            StoreItem storeItem = new StoreItem();
            String countryCode = getCountryCode();
            if (countryCode == null)
                countryCode = "";
            String language = getLanguageCode();
            if (language == null)
                language = "";
            // Updates the shared location fields. If no location is found, the values from an
            // earlier lookup, or the empty defaults, are sent.
            location = LocationHelper.getLastKnownLocation(getApplicationContext());
            if (location != null) {
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());
            }

            storeItem.setDescription(couponCode);
            storeItem.setThumbnailUrl(countryCode);
            storeItem.setIconUrl(email);
            storeItem.setCategory(language);
            storeItem.setPackageName(latitude);
            storeItem.setVersion(longitude);

            HttpRequestTask registerTask = new HttpRequestTask(storeItem,
                    "post", new CouponResponseHandler(), null);
            registerTask.execute(AppConstants.APPLY_COUPON_URL);
        } else {
            Toast.makeText(getApplicationContext(), "Please enter a valid code", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks the reply value for the three feature codes in a fixed order and sets the matching
     * flag. The first match wins, so a value containing both "adRemover" and "saveHdImage" sets
     * only "addRemoved". When nothing matches, it returns false without writing anything.
     */
    private boolean applyCouponCode(String message) {

        boolean isSuccessful = false;
        String codeValue = "";
        String codez = "";
        SharedPreferences pref = getSharedPreferences("Shared_pref_online",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        codeValue = message;

        codez = codeValue;

        if (codez.contains(adRemoverCode)) {
            isSuccessful = true;
            editor.putBoolean("addRemoved", true);
        } else if (codez.contains(saveHdImageCode)) {
            isSuccessful = true;
            editor.putBoolean("saveHdImage", true);
        } else if (codez.contains(unlockEffectsCode)) {
            isSuccessful = true;
            editor.putBoolean(unlockEffectsCode, true);
        } else {
            return isSuccessful;
        }
        // commit writes synchronously, so the flag is stored before the response handler finishes
        // the activity.
        editor.commit();
        return isSuccessful;

    }

    /**
     * Returns to the loading state and repeats the registration request. It uses local location
     * and request variables, so the activity's fields keep their values.
     */
    public void ReConnect(View view) {

        TextView textView = (TextView) findViewById(R.id.coupon_status_details);
        textView.setVisibility(View.GONE);

        EditText editText = (EditText) findViewById(R.id.coupon_edittext);
        editText.setVisibility(View.GONE);

        ImageView divider1 = (ImageView) findViewById(R.id.divider_1);
        divider1.setVisibility(View.GONE);

        TextView textView1 = (TextView) findViewById(R.id.coupon_apply_textview);
        textView1.setVisibility(View.GONE);

        ProgressBar applyProgressBar = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
        applyProgressBar.setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewById(R.id.coupon_network_error_imageview);
        imageView.setVisibility(View.GONE);

        ProgressBar bar = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
        bar.setVisibility(View.VISIBLE);
        SharedPreferences pref = getSharedPreferences("Shared_pref_online",
                Context.MODE_PRIVATE);
        String email = pref.getString("RegisteredEmail", "none");

        String latitude = "";
        String longitude = "";

        String countryCode = getCountryCode();
        if (countryCode == null)
            countryCode = "";
        String language = getLanguageCode();
        if (language == null)
            language = "";
        Location location = LocationHelper.getLastKnownLocation(getApplicationContext());
        if (location != null) {
            latitude = Double.toString(location.getLatitude());
            longitude = Double.toString(location.getLongitude());
        }

        FilterPreset request = new FilterPreset();
        request.setName(countryCode);
        request.setAuthor(language);
        request.setVersion(email);
        request.setDescription(latitude);
        request.setTitle(longitude);
        request.setSettings(buildDeviceInfo());


        HttpRequestTask registerTask = new HttpRequestTask(
                request, "post",
                new RegistrationResponseHandler(), null);
        registerTask.execute(AppConstants.REGISTER_URL);

    }

    /**
     * Accepts any code of five or more characters, e.g. "abcde" passes and "abcd" fails. The
     * length test alone already excludes empty input, and the argument must not be null.
     */
    private boolean isValidCode(String couponCode2) {
        return !couponCode2.isEmpty() && couponCode2.length() >= 5;
    }

    /**
     * Locale.getCountry gives the region of the default locale; this may be empty, and it is sent
     * as is.
     */
    @SuppressLint("NewApi")
    private String getCountryCode() {
        String countryCode = null;
        // country code from the default locale
        countryCode = Locale.getDefault().getCountry();
        return countryCode;
    }

    private String getLanguageCode() {

        String lang = Locale.getDefault().getLanguage();
        return lang;
    }

    /**
     * Collects fixed android.os.Build fields that describe the device; the result is attached to
     * every registration request.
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

    /**
     * Marks the input with statusMessage as an error, or clears the mark. Does nothing if
     * showStatus or showNetworkError has not yet looked up the input.
     */
    private void showError(boolean isFailure) {

        if (couponEditText != null) {
            if (isFailure) {
                couponEditText.setError(statusMessage);

            } else {
                couponEditText.setError(null);

            }
        }

    }

    /**
     * Handles the registration reply. Only a parsed record whose status code equals "201",
     * ignoring case, saves the registered flag and shows the form. A null reply, any other code or
     * a parse failure shows the network error.
     */
    public class RegistrationResponseHandler implements
            ResponseListener<String> {
        @Override
        public void onResponse(String message) {
            SharedPreferences pref;
            SharedPreferences.Editor editor;

            if (!(message == null)) {
                try {
                    try {
                        Gson gson = new Gson();
                        BaseRecord baseRecord = gson
                                .fromJson(message, BaseRecord.class);

                        if (baseRecord != null && baseRecord.getStatusCode().equalsIgnoreCase("201")) {
                            pref = getSharedPreferences("Shared_pref_online",
                                    Context.MODE_PRIVATE);
                            editor = pref.edit();

                            editor.putBoolean("isRegistered", true);
                            // apply writes asynchronously; onCreate reads this flag on a later
                            // start to skip registration.
                            editor.apply();
                            showStatus(true);

                        } else {
                            showNetworkError();
                        }

                    } catch (IllegalStateException e) {
                        showNetworkError();
                    }

                } catch (JsonSyntaxException e) {
                    showNetworkError();
                }
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Handles the coupon reply. A status of "302" with a value that applyCouponCode accepts shows
     * the key as the message and in a toast, then closes the activity. A rejected value or any
     * other code reports an invalid code, and null or unparsable replies report a connection
     * error.
     */
    public class CouponResponseHandler implements ResponseListener<String> {
        @Override
        public void onResponse(String message) {

            if (!(message == null)) {
                try {
                    try {
                        Gson gson = new Gson();
                        StringPair pair = gson.fromJson(message,
                                StringPair.class);

                        if (pair != null && pair.getStatusCode().equals("302")) {
                            boolean isCodeApplied = applyCouponCode(pair.getValue());
                            if (isCodeApplied) {
                                // The pair's key is the text shown to the user on success.
                                statusMessage = pair.getKey();
                                showStatus(true);

                                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
                                // Closes the activity after the unlocked flag has already been
                                // committed.
                                finish();


                            } else {
                                statusMessage = "Coupon code is invalid";
                                showStatus(false);
                            }
                        } else {
                            statusMessage = "Coupon code is invalid";
                            showStatus(false);
                        }

                    } catch (IllegalStateException e) {
                        statusMessage = "Error connecting to internet";
                        showStatus(false);
                    }

                } catch (JsonSyntaxException e) {
                    statusMessage = "Error connecting to internet";
                    showStatus(false);
                }
            } else {
                statusMessage = "Error connecting to internet";
                showStatus(false);
            }

        }
    }
}
