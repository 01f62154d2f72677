// Stand-in for the maker's AppsFlyer wrapper: a tracker for one dev key with no attribution server.
// Events and revenue are kept as unsent in the app's SharedPreferences "AppsFlyer" and logged with
// their values (text quoted, numbers bare); the conversion listener hears onInstallConversionFailure
// once, posted to the main looper; a purchase validation is a billing check and answers unpaid.
package com.fingersoft.fsadsdk.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fingersoft.fssdk.account.IAPValidationListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class Appsflyer {
	private static final String TAG = "AppsFlyer";

	private final Activity activity;

	public Appsflyer(Activity activity, final String devKey, final AppsFlyerConversionListener listener) {
		this.activity = activity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (AppsFlyerLib.getInstance().isDebugLog())
					Log.d(TAG, "No attribution server for dev key " + devKey);
				listener.onInstallConversionFailure("No attribution server for dev key " + devKey);
			}
		});
	}

	public void trackEvent(String eventName, Map<String, Object> eventValues) {
		record(eventName, eventValues);
	}

	public void trackRevenue(String eventName, float revenue, String currency) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("revenue", revenue);
		values.put("currency", currency);
		record(eventName, values);
	}

	public void validateAndTrackIapPurchase(String purchaseData, String signature, String receipt, String price,
			String eventName, Map<String, String> params, IAPValidationListener listener) {
		Log.i(TAG, "Purchase " + eventName + " at " + price + " " + params + " not tracked: not paid");
		listener.onIapFailed("Purchase " + eventName + " is not paid");
	}

	private void record(String eventName, Map<String, ?> values) {
		StringBuilder line = new StringBuilder(eventName);
		for (Map.Entry<String, ?> value : values.entrySet())
			line.append(' ').append(value.getKey()).append('=')
					.append(value.getValue() instanceof String ? "\"" + value.getValue() + "\"" : value.getValue());
		SharedPreferences unsent = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		unsent.edit().putString("unsent", unsent.getString("unsent", "") + line + "\n").apply();
		Log.i(TAG, "Event " + line);
	}
}
