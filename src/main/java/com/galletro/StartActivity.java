/*
 * Launcher screen that initializes the app, preloads an interstitial ad and, when a network is
 * present, shows a banner. Its two button handlers first make sure the album folder exists under
 * external storage. They then open PermissionActivity or CameraActivity, either at once or after
 * the preloaded interstitial is closed. The interstitialAd field is shared by onCreate and both
 * handlers, and it is replaced with a freshly loading ad each time one is dismissed.
 */
package com.galletro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galletro.blurcamera.PermissionActivity;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.camera.CameraActivity;

import java.io.File;

import unnamed.AppConstants2;
import unnamed.AppInitializer;

public class StartActivity extends AppCompatActivity {
    AdView adView;

    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        AppInitializer.initialize(getApplication(), AppConstants2.hashKey);

        // Loaded whatever the connectivity, so the button handlers can always call isLoaded() on a
        // non-null field. Without a network the ad simply never reports loaded, and they navigate
        // directly.
        loadInterstitialAd();

        // Without an active network the banner is never looked up, so adView stays null and keeps
        // whatever visibility the layout gives it.
        if(hasNetworkConnection()) {
            adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    private boolean hasNetworkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active. A non-null result means
        // only that some network is active, not that it is connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;

    }

    public void loadInterstitialAd(){
        // Each call builds a new ad object and overwrites the field, so an ad that has already
        // been shown is never reused.
        interstitialAd=new InterstitialAd(StartActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest =new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    public void goFrameSlash(View v)  {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants2.albumName);
        // The result of mkdirs is ignored, so navigation goes ahead even if the folder could not
        // be made.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        if(interstitialAd.isLoaded()){
            // The listener is attached right before show(), so navigation waits for the user to
            // close the ad. loadInterstitialAd() runs first so the next tap has a new ad loading.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent intent = new Intent(StartActivity.this, PermissionActivity.class);
                    startActivity(intent);
                }
            });
            interstitialAd.show();
        }else{
            Intent intent = new Intent(StartActivity.this, PermissionActivity.class);
            startActivity(intent);
        }

    }

    public void goShapCamera(View v)  {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants2.albumName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent intent = new Intent(StartActivity.this, CameraActivity.class);
                    startActivity(intent);
                }
            });
            interstitialAd.show();
        }else{
            Intent intent = new Intent(StartActivity.this, CameraActivity.class);
            startActivity(intent);
        }
    }

    public void PrivacyPolicy(View v){

        String url = AppConstants2.privacyPolicyUrl;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
