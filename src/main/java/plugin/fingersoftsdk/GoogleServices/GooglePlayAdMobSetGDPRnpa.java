/*
 * Exposes setGDPRnpa, which stores a GDPR non-personalized ads value in the saved AdMob parameter
 * string so that later requests carry it. It parses adMobParams the same way createRequest does,
 * sets GDPRConsent to the Lua integer, and writes the pairs back as one comma-joined string. It
 * has no effect until the rewarded ad exists, and only loads made after it use the new value.
 */
package plugin.fingersoftsdk.GoogleServices;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GooglePlayAdMobSetGDPRnpa implements NamedJavaFunction
{

	@Override
	public String getName()
	{
		return "setGDPRnpa";
	}

	@Override
	public int invoke(LuaState L)
	{

    	// Setup data
    	DataManager finalManager = DataManager.getInstance();

    	String prm = Integer.toString(L.toInteger(1));
    	Log.d(finalManager.applicationTag, "AdMob - setGDPRnpa: Setting npa to " + prm);

    	// Check if we already initialized
    	if (finalManager.adMobAd != null) {
    		String prms = finalManager.adMobParams;

    		final Map<String, String> newPrms = new HashMap<String, String>();
			if (prms.contains(":")) {
				String[] dict = prms.split(",");
				if (dict.length > 0) {
					for (String kv : dict) {
						String[] tmp = kv.split(":");
						if (tmp.length >= 2) {
							newPrms.put(tmp[0], tmp[1]);
						}
					}
				}
			}
			newPrms.put("GDPRConsent", prm);

			String res = "";
			// HashMap order is unspecified, so the pairs can come back reordered. For example,
			// testDeviceId:abc with npa 1 may become GDPRConsent:1,testDeviceId:abc or the
			// reverse.
			for (String k : newPrms.keySet()) {
				res += k + ":";
				res += newPrms.get(k);
				res += ",";
			}
			if (res.endsWith(",")) {
				res = res.substring(0, res.length()-1);
			}
			Log.d(finalManager.applicationTag, "AdMob - setGDPRnpa: old params: " + finalManager.adMobParams);
			finalManager.adMobParams = res;
			Log.d(finalManager.applicationTag, "AdMob - setGDPRnpa: new params: " + finalManager.adMobParams);
    	} else {
			Log.d(finalManager.applicationTag, "AdMob - setGDPRnpa: Error AdMob is not initialized");
    	}
		return 0;
	}
}
