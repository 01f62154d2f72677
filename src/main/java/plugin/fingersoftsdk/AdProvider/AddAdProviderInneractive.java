/*
 * Lua function addAdProviderInneractive: with a live Corona activity it logs, requires a string
 * first argument and, if the shared ad manager exists, posts to the UI thread; Lua always gets
 * zero return values.
 */
package plugin.fingersoftsdk.AdProvider;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

@SuppressWarnings("unused")
public class AddAdProviderInneractive implements NamedJavaFunction {
	@Override
	public String getName() {
		return "addAdProviderInneractive";
	}
	
	@Override
	public int invoke(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if(activity == null)
			return 0;
		
		Log.d(DataManager.getInstance().applicationTag, "Invoke AddAdProviderInneractive - OBSOLETE");
		try {
			// A non-string argument 1 throws; the catch prints it and returns before the ad
			// manager test.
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
