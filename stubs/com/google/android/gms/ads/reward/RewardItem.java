/*
 * Stand-in for AdMob's RewardItem: what a watched rewarded video grants.
 */
package com.google.android.gms.ads.reward;

/**
 * Lacks AdMob's getType() and getAmount().
 */
public interface RewardItem {
}
