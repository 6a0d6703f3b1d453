package com.galletro.shapcamera.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppException;
import unnamed.BaseRecord;
import unnamed.BaseStoreItem;
import unnamed.DeviceInfo;
import unnamed.FilterPreset;
import unnamed.JsonStore;
import unnamed.LocationHelper;
import unnamed.NetworkUtils;

/**
 * On the first run this registers the app with the same payload as AppRegisterService. Once
 * isRegistered is stored, each run instead reports whether the license is valid.
 */
public class GenuineReportService extends IntentService {

    public static Context appContext;
    Location lastLocation;

    FilterPreset registrationRequest;
    private final String logTag = "App Register Service";
    String latitude = "";
    String longitude = "";

    public GenuineReportService()

    {
        // This name only labels the worker thread, and it is the same name AppRegisterService
        // uses.
        super("AppRegisterService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        SharedPreferences sharedPreferences = getSharedPreferences("Shared_pref_online", 0);
        String email = sharedPreferences.getString("RegisteredEmail", "none");
        boolean isRegistered = sharedPreferences.getBoolean("isRegistered", false);
        if (!isRegistered){
            String userCountry = this.getCountryCode();

            if (userCountry == null)
            {
                userCountry = "";
            }

            String userLanguage = this.getLanguageCode();

            if (userLanguage == null)
            {
                userLanguage = "";
            }

            // Without a location fix, latitude and longitude keep their field values, which are
            // empty unless an earlier intent on this instance set them.
            lastLocation = LocationHelper.getLastKnownLocation(getApplicationContext());

            if (lastLocation != null)
            {
                latitude = Double.toString(lastLocation.getLatitude());
                longitude = Double.toString(lastLocation.getLongitude());
            }

            registrationRequest = new FilterPreset();
            registrationRequest.setName(userCountry);
            registrationRequest.setAuthor(userLanguage);
            registrationRequest.setVersion(email);
            registrationRequest.setDescription(latitude);
            registrationRequest.setTitle(longitude);
            registrationRequest.setSettings(this.buildDeviceInfo());

            String soruceUrl = AppConstants.REGISTER_URL;
            String jsonResponse = NetworkUtils.sendHttpRequest(soruceUrl, "post", registrationRequest);

            if (jsonResponse != null)
            {
                Log.i("Registered Resonse",jsonResponse);
                JsonStore<Object> store = new JsonStore<>();
                BaseRecord record = null;
                try {
                    record = (BaseRecord) store.fromJson2(jsonResponse, BaseRecord.class);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // Unlike AppRegisterService, any reply that parses marks the app registered,
                // whatever its status code.
                if (record != null){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isRegistered" , true);
                    editor.apply();
                }
            }
        }else{
            String url = NetworkUtils.appendQueryParam(AppConstants.REPORT_GENUINE_URL, "email", email);
            // A missing licenseValid flag counts as false and is reported as genuine=NO.
            boolean licenseValid = sharedPreferences.getBoolean("licenseValid", false);
            if (licenseValid){
                url = NetworkUtils.appendQueryParam(url, "genuine", "YES");
            }else{
                url = NetworkUtils.appendQueryParam(url, "genuine", "NO");
            }
            // The cast selects the sendHttpRequest overload for a request with no body.
            String jsonResponse = NetworkUtils.sendHttpRequest(url, "get",(BaseStoreItem) null);
            JsonStore<Object> store = new JsonStore<>();
            BaseRecord record = null;
            try {
                record = (BaseRecord)  store.fromJson2(jsonResponse, BaseRecord.class);
            } catch (AppException e) {
                e.printStackTrace();
            }
            // Only an exact "200" status sets both flags. Any other reply leaves them as they
            // were.
            if (record != null && record.getStatusCode().equals("200")){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("licenseReportedOnServer" , true);
                editor.putBoolean("licenseChecked" , true);
                editor.apply();
            }
        }


    }

    private String getCountryCode()

    {
        return Locale.getDefault().getCountry();
    }

    private String getLanguageCode()

    {
        return Locale.getDefault().getLanguage();
    }

    private DeviceInfo buildDeviceInfo()

    {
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
