// Stand-in for Google Mobile Ads' AdRequest and its Builder: a request holds its test devices and
// the network extras of each mediation adapter; toString shows them for the log of a load.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final List<String> testDevices;
	private final Map<String, Bundle> networkExtras;

	private AdRequest(Builder builder) {
		testDevices = new ArrayList<String>(builder.testDevices);
		networkExtras = new LinkedHashMap<String, Bundle>(builder.networkExtras);
	}

	@Override
	public String toString() {
		return "testDevices=" + testDevices + " networkExtras=" + networkExtras;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private final Map<String, Bundle> networkExtras = new LinkedHashMap<String, Bundle>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass.getSimpleName(), extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
