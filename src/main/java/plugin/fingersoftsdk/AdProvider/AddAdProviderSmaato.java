/*
 * Lua function addAdProviderSmaato: with a live Corona activity it logs, checks that arguments 1
 * to 3 are strings and, if the shared ad manager exists, posts to the UI thread; Lua gets zero
 * return values.
 */
package plugin.fingersoftsdk.AdProvider;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

@SuppressWarnings("unused")
public class AddAdProviderSmaato implements NamedJavaFunction {
	@Override
	public String getName() {
		return "addAdProviderSmaato";
	}
	
	@Override
	public int invoke(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if(activity == null)
			return 0;
		
		Log.d(DataManager.getInstance().applicationTag, "Invoke AddAdProviderSmaato - OBSOLETE");
		try {
			L.checkString(1);
			L.checkString(2);
			L.checkString(3);
		} catch (Exception e) {
			// The catch has no return, so a failed argument check is only printed and the call
			// goes on to the ad manager test.
			e.printStackTrace();
		}
		
		if(DataManager.getInstance().adManager != null)
		{
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		
		return 0;
	}
}
