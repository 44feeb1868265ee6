/*
 * Stand-in for AdMob's rewarded video. No ad server is reachable: every load reports a network
 * failure to the listener, isLoaded() stays false, and no reward is ever granted.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /** The error code a load reports when no ad server answers. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (listener != null) {
            // Called at once inside loadAd, unlike AdMob, which reports later.
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
