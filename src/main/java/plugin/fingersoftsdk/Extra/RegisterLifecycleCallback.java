/*
 * Exposes a Lua function, registerLifecycleCallback, that takes a Lua listener as argument 1,
 * saves it through CallbackManager, and registers an Application.ActivityLifecycleCallbacks that
 * forwards each activity lifecycle event to that listener as a one-element string list.
 * Registration happens at most once per instance, guarded by the initalized flag, which is set
 * only after registration. The anonymous callbacks capture the LuaState passed to invoke and the
 * saved callback handle, so events fired much later reuse both.
 */
package plugin.fingersoftsdk.Extra;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class RegisterLifecycleCallback implements NamedJavaFunction {
    /**
     * Becomes true only after the listener is registered; later invokes on the same object return
     * at once, so a different Lua function passed on a second call is neither saved nor used.
     */
    private boolean initalized = false;

    @Override
    public String getName() {
        return "registerLifecycleCallback";
    }

    @Override
    public int invoke(LuaState state) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Returning 0 pushes no Lua results; when the activity or CallbackManager is not available
        // yet, nothing is saved and initalized stays false, so a later call can still register.
        if(activity == null || CallbackManager.getInstance() == null || initalized)
            return 0;
        Log.d(DataManager.getInstance().applicationTag, "Invoke registerLifecycleCallback");

        // Saves the value at Lua stack index 1 and returns an int handle; every override below
        // captures this one handle, so all seven events reach the same Lua function.
        final int callbackFunction = CallbackManager.getInstance().SaveCallbackFunction(state, 1);
        // The listener is registered on the Application, so it fires for every activity of the
        // app, not only the Corona one; the Activity and Bundle parameters are never passed on,
        // only the event name.
        Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(DataManager.getInstance().applicationTag, "LifeCycle listener: onActivityCreated");
                // Each event sends a list holding one string, e.g. ["created"]; the Lua side tells
                // events apart only by this string, and the trailing true is passed unchanged for
                // every event.
                List<String> messages = new ArrayList<String>();
                messages.add("created");
                // Checked again on each event because the singleton may be gone by the time the
                // system fires the callback.
                if(CallbackManager.getInstance() != null)
                    CallbackManager.getInstance().CallToCallbackFunction(state, callbackFunction, messages, true);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(DataManager.getInstance().applicationTag, "LifeCycle listener: onActivityDestroyed");
                List<String> messages = new ArrayList<String>();
                messages.add("destroyed");
                if(CallbackManager.getInstance() != null)
                    CallbackManager.getInstance().CallToCallbackFunction(state, callbackFunction, messages, true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(DataManager.getInstance().applicationTag, "LifeCycle listener: onActivityPaused");
                List<String> messages = new ArrayList<String>();
                messages.add("paused");
                if(CallbackManager.getInstance() != null)
                    CallbackManager.getInstance().CallToCallbackFunction(state, callbackFunction, messages, true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(DataManager.getInstance().applicationTag, "LifeCycle listener: onActivityResumed");
                List<String> messages = new ArrayList<String>();
                messages.add("resumed");
                if(CallbackManager.getInstance() != null)
                    CallbackManager.getInstance().CallToCallbackFunction(state, callbackFunction, messages, true);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d(DataManager.getInstance().applicationTag, "LifeCycle listener: onActivitySaveInstanceState");
                List<String> messages = new ArrayList<String>();
                // This event is reported as "savedstate", not the method name, so Lua handlers
                // must compare against this exact value.
                messages.add("savedstate");
                if(CallbackManager.getInstance() != null)
                    CallbackManager.getInstance().CallToCallbackFunction(state, callbackFunction, messages, true);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(DataManager.getInstance().applicationTag, "LifeCycle listener: onActivityStarted");
                List<String> messages = new ArrayList<String>();
                messages.add("started");
                if(CallbackManager.getInstance() != null)
                    CallbackManager.getInstance().CallToCallbackFunction(state, callbackFunction, messages, true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(DataManager.getInstance().applicationTag, "LifeCycle listener: onActivityStopped");
                List<String> messages = new ArrayList<String>();
                messages.add("stopped");
                if(CallbackManager.getInstance() != null)
                    CallbackManager.getInstance().CallToCallbackFunction(state, callbackFunction, messages, true);
            }
        };
        // This class never unregisters the listener, so it stays attached to the Application for
        // as long as the process lives.
        activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        // Set after the registration call, so an exception thrown while registering leaves the
        // flag false and allows another attempt.
        initalized = true;
        return 0;
    }
}
