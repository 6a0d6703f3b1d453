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
import unnamed.DeviceInfo;
import unnamed.FilterPreset;
import unnamed.JsonStore;
import unnamed.LocationHelper;
import unnamed.NetworkUtils;

/**
 * Posts country, language, the stored email, last known location and device build fields to the
 * register URL. This runs on the IntentService worker thread. isRegistered is stored only on a 201
 * reply.
 */
public class AppRegisterService extends IntentService {

    public static Context appContext;
    Location lastLocation;

    FilterPreset registrationRequest;
    private final String logTag = "App Register Service";
    String latitude = "";
    String longitude = "";

    public AppRegisterService()

    {
        super("AppRegisterService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        SharedPreferences sharedPreferences=getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        // "none" is sent when no email has been saved.
        String email = sharedPreferences.getString("RegisteredEmail", "none");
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

        lastLocation = LocationHelper.getLastKnownLocation(getApplicationContext());

        // Without a location fix, the coordinates keep their current field values. These are empty
        // on a new instance, or whatever an earlier intent handled by the same instance set.
        if (lastLocation != null)
        {
            latitude = Double.toString(lastLocation.getLatitude());
            longitude = Double.toString(lastLocation.getLongitude());
        }

        // The payload fields carry data under unrelated names: name=country, author=language,
        // version=email, description=latitude, title=longitude, settings=device info.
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
                // A parse failure is only logged. The record stays null and isRegistered is left
                // unchanged.
                record = (BaseRecord) store.fromJson2(jsonResponse, BaseRecord.class);
            } catch (AppException e) {
                e.printStackTrace();
            }
            if (record != null){
                if (record.getStatusCode().equalsIgnoreCase("201")){
                    Log.i(logTag, "the app is registered");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isRegistered" , true);
                    editor.apply();
                }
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
