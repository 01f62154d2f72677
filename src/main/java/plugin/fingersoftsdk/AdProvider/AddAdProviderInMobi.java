/*
 * Lua function addAdProviderInMobi: it returns early without a Corona activity, logs, requires
 * string arguments 1 and 2, then posts to the UI thread without consulting the ad manager; Lua
 * gets zero return values.
 */
package plugin.fingersoftsdk.AdProvider;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

@SuppressWarnings("unused")
public class AddAdProviderInMobi implements NamedJavaFunction {
	@Override
	public String getName() {
		return "addAdProviderInMobi";
	}
	
	@Override
	public int invoke(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if(activity == null)
			return 0;
		
		Log.d(DataManager.getInstance().applicationTag, "Invoke AddAdProviderInMobi- OBSOLETE");
		try {
			// Either check throws on a non-string; the catch prints it and returns before posting.
			L.checkString(1);
			L.checkString(2);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		
		return 0;
	}
}
