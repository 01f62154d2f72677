// Stand-in for the Facebook SDK's AppEventsLogger: with no server, each event (the app's activation,
// named events, purchases) is kept with its parameters as unsent in the app's SharedPreferences
// "AppEventsLogger", and logged (text quoted, numbers and booleans bare) while APP_EVENTS logging is on.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private final Context context;

	private AppEventsLogger(Context context) {
		this.context = context;
	}

	public static void activateApp(Application application) {
		new AppEventsLogger(application).logEvent("activate_app");
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		logEvent(eventName, new Bundle());
	}

	@SuppressWarnings("deprecation")
	public void logEvent(String eventName, Bundle parameters) {
		StringBuilder line = new StringBuilder(eventName);
		for (String key : parameters.keySet())
			line.append(' ').append(key).append('=')
					.append(parameters.get(key) instanceof String ? "\"" + parameters.get(key) + "\"" : parameters.get(key));
		SharedPreferences unsent = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		unsent.edit().putString("unsent", unsent.getString("unsent", "") + line + "\n").apply();
		if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS))
			Log.d(TAG, "Event " + line);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Bundle parameters = new Bundle();
		parameters.putString("currency", currency.getCurrencyCode());
		parameters.putDouble("amount", purchaseAmount.doubleValue());
		logEvent("purchase", parameters);
	}
}
