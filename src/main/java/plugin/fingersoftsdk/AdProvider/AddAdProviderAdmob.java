/*
 * Lua function addAdProviderAdmob: with a live Corona activity it logs, requires a string first
 * argument and, if the shared ad manager exists, posts to the UI thread; Lua always gets zero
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
public class AddAdProviderAdmob implements NamedJavaFunction {
	@Override
	public String getName() {
		return "addAdProviderAdmob";
	}
	
	@Override
	public int invoke(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if(activity == null)
			return 0;
		
		Log.d(DataManager.getInstance().applicationTag, "Invoke AddAdProviderAdmob - OBSOLETE");
		try {
			// A non-string argument 1 throws here; the catch prints it and returns early.
			L.checkString(1);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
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
