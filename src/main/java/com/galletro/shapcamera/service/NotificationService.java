package com.galletro.shapcamera.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppConstants;
import unnamed.FilterPreset;
import unnamed.NetworkUtils;
import unnamed.NotificationHelper;
import unnamed.NotificationRequest;
import unnamed.NotificationResponse;

public class NotificationService extends IntentService {

    FilterPreset request;


    public NotificationService()

    {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        SharedPreferences sharedPreferences = getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        try {
            String packageName = getApplicationContext().getPackageName();
            int buildVersion = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // On the first run, the date is seeded with the current time so the server is asked
            // only for notifications from now on.
            if (sharedPreferences.getString("lastNotificationDate", "").equals("")){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
                String dateTime = sdf.format(new Date());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("lastNotificationDate", dateTime);
                // commit() blocks until the value is written, which is acceptable on this worker
                // thread.
                editor.commit();
            }
            NotificationRequest requestPayload = new NotificationRequest(sharedPreferences.getString("lastNotificationDate", ""), buildVersion + "");
            String serviceUrl = AppConstants.NOTIFICATIONS_URL;
            String jsonResponse = NetworkUtils.sendHttpRequest(serviceUrl, "post", requestPayload);
            NotificationResponse notifications =
                    new Gson().fromJson(jsonResponse, NotificationResponse.class);
            // Whether the list is empty or not, a parsed reply marks the refresh a success and
            // stores the server's date as the next starting point. A null date removes the key, so
            // the next run seeds the current time again.
            if (notifications.getNotifications().size() != 0){
                NotificationHelper notificationHelper = new NotificationHelper();
                notificationHelper.showNotification(notifications,  getApplicationContext());
                saveRefreshStatus(true);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("lastNotificationDate" , notifications.getLastNotificationDate());
                editor.commit();
            }
            if (notifications.getNotifications().size() == 0){
                saveRefreshStatus(true);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("lastNotificationDate" , notifications.getLastNotificationDate());
                editor.commit();
            }
        }catch (Exception e){
            // A missing package, a null or unparseable reply, and a network failure all end here
            // and record the refresh as failed.
            saveRefreshStatus(false);
            e.printStackTrace();
        }
    }

    /**
     * The refresh time is written only on success, so it always holds the last successful refresh.
     */
    private void saveRefreshStatus(boolean refreshStatus) {
        SharedPreferences.Editor editor = getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE).edit();
        editor.putBoolean("lastRefreshSuccess", refreshStatus);
        if (refreshStatus){
            editor.putLong("lastShopRefreshTime" , System.currentTimeMillis());
        }
        editor.apply();
    }

}
