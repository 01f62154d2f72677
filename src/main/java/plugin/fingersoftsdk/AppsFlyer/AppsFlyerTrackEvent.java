package plugin.fingersoftsdk.AppsFlyer;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Implements the appsFlyerTrackEvent() Lua function.
 */
public class AppsFlyerTrackEvent implements NamedJavaFunction
{
	/**
	 * True when the text parses as a double. This includes whole numbers such as "3", as well as
	 * "NaN" and "Infinity".
	 */
	private static boolean isDouble(String str)
	{
	    try
	    {
	        Double.parseDouble(str);
	    }
	    catch(NumberFormatException nfe)
	    {
	        return false;
	    }
	    return true;
	}
	private static boolean isInt(String str)
	{
	    try
	    {
	        Integer.parseInt(str);
	    }
	    catch(NumberFormatException nfe)
	    {
	        return false;
	    }
	    return true;
	}
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * 
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "appsFlyerTrackEvent";
	}
	
	/**
	 * This method is called when the Lua function is called.
	 * 
	 * @param L
	 *            Reference to the Lua state. Needed to retrieve the Lua
	 *            function's parameters and to return values back to Lua.
	 * @return Returns the number of values to be returned by the Lua function.
	 */
	@Override
	public int invoke(LuaState L) 
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null)
        {
        	return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke appsFlyerTrackEvent");		
		try
		{
			// Both arguments must be strings. Otherwise the call goes to the catch below and
			// nothing is tracked.
			String eventName = L.checkString(1);
			String eventValues = L.checkString(2);

			Map<String,Object> eventValuesMap = new HashMap<String,Object>();
			
			// Values come as "key:value" pairs separated by commas
			String[] values = eventValues.split(",");
			// An empty eventValues gives a single empty entry, which has no colon and is skipped,
			// so the map stays empty.
			for(String kv : values) 
			{
				// Only the first two parts are used, and nothing is trimmed. "t:1:2" gives key "t"
				// and value "1", and " b:2" gives key " b".
				String[] s = kv.split(":");
				if (s.length < 2)
					continue;
				String key = s[0];
				String val = s[1];

				// isDouble is tried first, so "3" is stored as the Double 3.0 and "abc" stays a
				// String.
				if (isDouble(val))
					eventValuesMap.put(key, Double.parseDouble(val));
				else if (isInt(val))
					eventValuesMap.put(key, Integer.parseInt(val));
				else
					eventValuesMap.put(key, val);
			}
			
			// If the tracker has not been created yet, the parsed values are discarded and only a
			// message is logged.
			if(DataManager.getInstance().appsFlyer != null)
			{
				Log.d(DataManager.getInstance().applicationTag, "Tracking event: " + eventName + " with values: "
						+ eventValuesMap.toString());
				DataManager.getInstance().appsFlyer.trackEvent(eventName, eventValuesMap);
			}
			else {Log.d(DataManager.getInstance().applicationTag, "Appsflyer is not initialized, please call appsFlyerTrackEvent before calling TrackRevenue");}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
}
