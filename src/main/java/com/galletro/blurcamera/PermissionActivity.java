/*
 * Pass-through screen with no layout of its own: it initializes the app and, on its first resume,
 * opens MainActivity and finishes itself. launchPending is set in onCreate and cleared in
 * onResume, so the hand-off happens once per creation. Permission results for request codes 1, 2
 * and 3 all go to handleGrantResults, which either forwards the same way or just closes this
 * screen.
 */
package com.galletro.blurcamera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.AppConstants2;
import unnamed.AppInitializer;

public class PermissionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.initialize(getApplication(), AppConstants2.hashKey);
        launchPending = true;
    }

    private void handleGrantResults(int[] grantResults){
        boolean allGranted = false;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
        if (allGranted) {
            goToMainAndFinish();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                handleGrantResults(grantResults);
                break;
            }
            case 2:{
                handleGrantResults(grantResults);
                break;
            }
            case 3:{
                handleGrantResults(grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before forwarding, so a second onResume on this instance, before
        // finish takes effect, does not start MainActivity twice.
        if(launchPending){
            launchPending = false;
            goToMainAndFinish();
        }
    }

    private void goToMainAndFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // land here.
        finish();
    }

    private boolean hasPermissions() {
        return true;
    }

    private boolean launchPending;

}
