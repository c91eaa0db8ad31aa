package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward: the game only needs to know that one was earned.
 */
public interface RewardItem {
}
