/*
 * Stand-in for AdMob's InterstitialAd. No ad server is reachable, so a load never fills:
 * isLoaded() stays false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // every unit is empty: no ad server
    }

    public void loadAd(AdRequest request) {
        // nothing to load from: no ad server
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
