// Stand-in for Google Mobile Ads' MobileAds: takes the app id and hands out the app's one rewarded
// video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static Context application;
	private static RewardedVideoAd rewardedVideoAd;

	public static void initialize(Context context, String applicationId) {
		Log.i("Ads", "MobileAds initialized for " + context.getPackageName() + " with app id " + applicationId);
	}

	public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideoAd == null || application != context.getApplicationContext()) {
			application = context.getApplicationContext();
			rewardedVideoAd = new RewardedVideoAd(context);
		}
		return rewardedVideoAd;
	}
}
