package com.galletro.blurcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;

/**
 * Stops an active recording in MainActivity when the battery or storage runs low, then shows an
 * alert. After handling either broadcast it unregisters, so each startMonitoring() yields at most one
 * stop.
 */
public class RecordingStopReceiver extends BroadcastReceiver {
    private boolean registered = false;
    private IntentFilter intentFilter = new IntentFilter();
    private MainActivity activity;

    public RecordingStopReceiver(MainActivity activity) {
        this.activity = activity;

        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
    }
    private void showAlert(String message, Context context){

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("Recording Stopped");
        adb.setMessage("" + message);
        adb.setPositiveButton(android.R.string.ok, null);
        adb.show();

    }

    /**
     * The registered flag keeps the receiver from being registered twice. It also keeps
     * stopMonitoring from unregistering when nothing is registered, since unregisterReceiver throws
     * IllegalArgumentException for an unknown receiver.
     */
    public void startMonitoring(){
        if(!registered){
            activity.registerReceiver(this, intentFilter);
            registered = true;
        }
    }

    public void stopMonitoring(){
        if(registered)
            activity.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_BATTERY_LOW)){
            activity.stopRecordingIfActive();
            showAlert("Battery low, recording has been stopped.", context);
            // Unregistering here means later low battery or low storage broadcasts are ignored
            // until startMonitoring() is called again.
            stopMonitoring();
        }

        if(intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_LOW)){
            activity.stopRecordingIfActive();
            showAlert("Storage low, recording has been stopped.", context);
            stopMonitoring();
        }
    }
}
