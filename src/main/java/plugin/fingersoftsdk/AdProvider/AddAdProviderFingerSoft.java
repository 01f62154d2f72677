/*
 * Lua function addAdProviderFingerSoft: with a live Corona activity it logs, builds a link
 * listener, and posts to the UI thread only when the shared ad manager exists; it reads no Lua
 * arguments and returns zero values.
 */
package plugin.fingersoftsdk.AdProvider;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.LinkListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

@SuppressWarnings("unused")
public class AddAdProviderFingerSoft implements NamedJavaFunction {
	@Override
	public String getName() {
		return "addAdProviderFingerSoft";
	}
	
	@Override
	public int invoke(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// Without an activity nothing can be posted to the UI thread, so the call returns at once.
		if(activity == null)
			return 0;
		
		Log.d(DataManager.getInstance().applicationTag, "Invoke AddAdProviderFingerSoft - OBSOLETE");

		// Both link queries answer false, whatever link is passed.
		LinkListener fingersoftLinkListener = new LinkListener() {
			
			@Override
			public boolean clickAdWithLink(String link) {
				return false;
			}

			
			@Override
			public boolean canShowAdWithLink(String link) {
				return false;
			}
		};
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
