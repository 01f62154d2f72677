/*
 * Lua function addAdProviderFacebook: it returns early without a Corona activity, logs, requires a
 * string first argument, then posts to the UI thread without checking the ad manager; Lua gets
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
public class AddAdProviderFacebook implements NamedJavaFunction {
	@Override
	public String getName() {
		return "addAdProviderFacebook";
	}
	
	@Override
	public int invoke(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if(activity == null)
			return 0;
		
		Log.d(DataManager.getInstance().applicationTag, "Invoke AddAdProviderFacebook - OBSOLETE");
		try {
			// A non-string argument 1 throws; the catch prints it and returns before posting.
			L.checkString(1);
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
