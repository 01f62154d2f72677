// Stand-in for the Vungle mediation adapter's VungleExtrasBuilder: gathers the placement ids, the
// sound setting and the user id into the Bundle of Vungle network extras.
package com.vungle.mediation;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class VungleExtrasBuilder {
	private final Bundle extras = new Bundle();

	public VungleExtrasBuilder(String[] placements) {
		extras.putStringArrayList("placements", new ArrayList<String>(Arrays.asList(placements)));
	}

	public VungleExtrasBuilder setSoundEnabled(boolean enabled) {
		extras.putBoolean("soundEnabled", enabled);
		return this;
	}

	public VungleExtrasBuilder setUserId(String userId) {
		extras.putString("userId", userId);
		return this;
	}

	public Bundle build() {
		return new Bundle(extras);
	}
}
