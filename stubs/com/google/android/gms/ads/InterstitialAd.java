/*
 * Stand-in for Google Mobile Ads (not served here): only the members this app calls. No ad ever
 * fills, so every load reports a failure to its listener and the app's no-ad branches run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads asked for so far; tests read it to see that the app asks for its interstitial. */
    public int requests;

    public void loadAd(AdRequest request) {
        requests++;
        AdRequest.failLater(listener);
    }

    /**
     * Always false here; the SDK returns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
