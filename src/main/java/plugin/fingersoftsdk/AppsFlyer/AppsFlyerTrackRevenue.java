package plugin.fingersoftsdk.AppsFlyer;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.AdManager;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Implements the appsFlyerTrackRevenue() Lua function.
 */
@SuppressWarnings("rawtypes")
public class AppsFlyerTrackRevenue implements NamedJavaFunction
{

	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * 
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "appsFlyerTrackRevenue";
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
        Log.d(DataManager.getInstance().applicationTag, "Invoke appsFlyerTrackRevenue");
		try
		{
			final String eventName = L.checkString(1);
			double eventRevenue = L.checkNumber(2);
			String eventCurrency = L.checkString(3);
			
			boolean isIAP = false;
			String purchaseData = "";
			String dataSignature = "";
			String receipt = "";
			
			// The event counts as an in-app purchase only when arguments 4 to 6 are all strings.
			// If any one is missing, plain revenue tracking is used.
			if(L.isString(4) && L.isString(5) && L.isString(6))
			{
				isIAP = true;
				purchaseData = L.checkString(4);
				dataSignature = L.checkString(5);
				receipt = L.checkString(6);
			}
			
			// A stored pref value of 1 skips receipt validation. Any other value, including the
			// default 0, keeps validation on.
			boolean appsflyerVerificationDisabled = AdManager
					.getPrefValueInt(activity, "appsflyer_verification_disabled", 0) == 1;
			
			// Revenue is narrowed to float before it is sent. For example, 1234567.89 becomes
			// 1234567.9, and the string form "1234567.9" is passed as the price.
			float eventRevenueFloat = (float)eventRevenue;
		
			if(DataManager.getInstance().appsFlyer != null)
			{
				
				if(appsflyerVerificationDisabled || !isIAP)
				{
					DataManager.getInstance().appsFlyer.trackRevenue(eventName, eventRevenueFloat, eventCurrency);
					// On the unvalidated path, "success" is reported to the validation callback
					// straight away, if one was registered by AppsFlyerInit.
					if(DataManager.getInstance().appsFlyerValidationRef != -1)
					{
						List<String> names = new ArrayList<String>();
						names.add("success");
						CallbackManager.getInstance().CallToCallbackFunction(L, DataManager.getInstance().appsFlyerValidationRef, names, true);
					}
				}
				else 
				{
					// On the validation path, the result reaches Lua later through the listener
					// set up in AppsFlyerInit, not from here.
					HashMap<String, String> additionalParameters = new HashMap<String, String>();
					additionalParameters.put("af_price", String.valueOf(eventRevenueFloat));
					
					DataManager.getInstance().appsFlyer.validateAndTrackIapPurchase(
							purchaseData, dataSignature, receipt, String.valueOf(eventRevenueFloat), eventName, additionalParameters 
							,DataManager.getInstance().appsFlyerValidator);
				}
				
			}
			else 
			{
				// The revenue is dropped in this case. Nothing is queued to send once the tracker
				// exists.
				Log.d(DataManager.getInstance().applicationTag, "Appsflyer is not initialized, please call AppsFlyerInit before calling TrackRevenue");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
}
