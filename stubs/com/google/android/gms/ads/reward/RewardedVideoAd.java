// Stand-in for Google Mobile Ads' RewardedVideoAd: a load readies a blank placeholder ad (reported
// later on the main looper, as the network would answer); show puts up a plain placeholder video
// and reports it played through to the reward. Each load logs the request it was given.
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private static final String TAG = "Ads";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;
	private boolean destroyed;
	private Dialog video;

	public RewardedVideoAd(Context context) {
		this.context = context;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(final String adUnitId, AdRequest request) {
		Log.i(TAG, "Rewarded video load for " + adUnitId + ": " + request);
		if (destroyed) {
			Log.w(TAG, "Rewarded video ad is destroyed, nothing loads");
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null) {
					return;
				}
				if (adUnitId == null || adUnitId.isEmpty()) {
					listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else {
					loaded = true;
					listener.onRewardedVideoAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded || destroyed) {
			return;
		}
		loaded = false;
		TextView view = new TextView(context);
		view.setText("REWARDED VIDEO");
		view.setTextSize(32);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
		view.setGravity(Gravity.CENTER);
		video = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		video.setContentView(view);
		video.show();
		final RewardedVideoAdListener l = listener;
		l.onRewardedVideoAdOpened();
		l.onRewardedVideoStarted();
		// Reports the video watched through to the reward at the next main-looper turn, with no
		// playback and no early close, unlike Google Mobile Ads, where these events follow the
		// viewer.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				l.onRewardedVideoCompleted();
				l.onRewarded(new RewardItem());
				video.dismiss();
				l.onRewardedVideoAdClosed();
			}
		});
	}

	/**
	 * pause and resume only log in this stub, while Google Mobile Ads pauses and resumes the ad's
	 * work.
	 */
	public void pause(Context context) {
		Log.i(TAG, "Rewarded video ad paused");
	}

	public void resume(Context context) {
		Log.i(TAG, "Rewarded video ad resumed");
	}

	public void destroy(Context context) {
		Log.i(TAG, "Rewarded video ad destroyed");
		destroyed = true;
		loaded = false;
		listener = null;
		if (video != null) {
			video.dismiss();
		}
	}
}
