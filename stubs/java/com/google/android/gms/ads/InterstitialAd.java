/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an interstitial that
 * never loads, so isLoaded() is false and the app takes its own no-ad branches.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
