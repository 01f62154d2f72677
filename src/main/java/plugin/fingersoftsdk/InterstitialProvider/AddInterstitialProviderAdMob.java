/*
 * Lua-callable function that reads one string argument and a callback at argument 2, saves the
 * callback with CallbackManager, and builds an InterstitialListener whose five event methods each
 * send a two-element [provider, event] list to that callback. Every return path yields 0, so the
 * Lua caller gets no results.
 */
package plugin.fingersoftsdk.InterstitialProvider;

import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.providers.Interstitials.InterstitialListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class AddInterstitialProviderAdMob implements NamedJavaFunction {

    @Override
    public String getName() {
        return "addInterstitialProviderAdMob";
    }

    @Override
    public int invoke(final LuaState luaState) {

        // With no Corona activity the function exits before reading any argument, so nothing is
        // saved with CallbackManager and nothing is logged.
        if (CoronaEnvironment.getCoronaActivity() == null) 
			return 0;
	        
        Log.d(DataManager.getInstance().applicationTag, "Invoke AddInterstitialProviderAdMob - OBSOLETE");

        try {
        	
	        // checkString raises a Lua argument error if argument 1 can't be read as a string; the
	        // catch below prints the trace and returns 0, skipping the UI-thread post.
	        final String adUnitID = luaState.checkString(1);
            // Each listener method passes the int key returned here to CallToCallbackFunction to
            // reach this same saved callback.
            final int refKey = CallbackManager.getInstance().SaveCallbackFunction(luaState, 2);
            // Slot 0 holds the fixed provider label and slot 1 the event name, which each callback
            // rewrites before it fires. For example, onInterstitialLoaded sends ["AdMob",
            // "loaded"].
            final List<String> names = new ArrayList<String>();
            names.add("AdMob");
            // The placeholder makes slot 1 exist, so the callbacks' set(1, …) calls don't throw
            // IndexOutOfBoundsException.
            names.add("");

			new InterstitialListener() {
				   @Override
				   public void onInterstitialDismiss() {
					    Log.d(DataManager.getInstance().applicationTag, "OnInterstitialDismiss");		   	
					    names.set(1,"dismiss");
			        	CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
				    }

				    @Override
				    public void onInterstitialFailed() {
					    Log.d(DataManager.getInstance().applicationTag, "OnInterstitialFailed");
					    names.set(1,"failed");
					    CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
				    }

				    @Override
				    public void onInterstitialInteract() {
					    Log.d(DataManager.getInstance().applicationTag, "OnInterstitialInteract");
					    names.set(1,"interact");
					    CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
				    }

				    @Override
				    public void onInterstitialLoaded() {
					    Log.d(DataManager.getInstance().applicationTag, "OnInterstitialLoaded");
					    names.set(1,"loaded");
				        CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
				    }

				    @Override
				    public void onInterstitialShow() {
					    Log.d(DataManager.getInstance().applicationTag, "OnInterstitialShow");
					    names.set(1,"show");
					    CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
				    }
			};

        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
		
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
                // Obsolete: no provider is registered with the ad manager
            }
        });

        return 0;
    }

}
