/*
 * Exposes a Lua-callable "googlePlayLogin" that signs the player into Google Play Games through
 * the GameHelper shared in DataManager, and reports the outcome to a Lua callback. invoke saves
 * the callback from argument 1 and builds a dispatcher from the calling LuaState. It then does one
 * of three things: reports an existing sign-in, ignores the call while a connection is under way,
 * or builds a fresh GameHelper on the UI thread. The listener methods queue tasks on that
 * dispatcher, so the callback runs on the Corona runtime thread with a one-element list holding
 * the event name. Sign-in screen results reach the helper through onHandleActivityResult. The
 * activity lifecycle methods have empty bodies.
 */
package plugin.fingersoftsdk.GoogleServices;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GooglePlayLogin implements Application.ActivityLifecycleCallbacks, CoronaActivity.OnActivityResultHandler, NamedJavaFunction, GameHelper.GameHelperListener {
    //int value to keep the callback function reference/location in Lua memory
    private int mCallbackRef;
    //A CoronaRuntimeTaskDispatcher is used to send and execute Lua related calls from a non-Lua thread
    private CoronaRuntimeTaskDispatcher mDispatcher;

    @Override
    public String getName() {
        return "googlePlayLogin";
    }

    @Override
    public int invoke(LuaState state) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Quick fail if not exists
        if (activity == null) {
            return 0;
        }

        // Each invoke overwrites mCallbackRef, so events sent after this point go to the callback
        // passed in this call.
        this.mCallbackRef = CallbackManager.getInstance().SaveCallbackFunction(state, 1);

        // Argument 2 picks the path taken below: true starts a user-initiated sign-in, false runs
        // the helper's onStart path.
        boolean userInit = state.checkBoolean(2);

        //Create the runtime task dispatcher so the Lua callbacks run on the Corona runtime thread
        mDispatcher = new CoronaRuntimeTaskDispatcher(state);

        Log.d(DataManager.getInstance().applicationTag, "Invoke googlePlayLogin");

        final DataManager manager = DataManager.getInstance();

        if (manager.gameHelper != null) {
            if (manager.gameHelper.isSignedIn()) {
                Log.d(DataManager.getInstance().applicationTag, "Already signed in");
                // The helper is already signed in, so the success event is sent at once through
                // the dispatcher created above, and no new helper is built.
                onSignInSucceeded();
                return 0;
            }

            if (manager.gameHelper.isConnecting()) {
                Log.d(DataManager.getInstance().applicationTag, "We are trying to signing in");
                // This returns without sending any event; the attempt already under way reports
                // through the helper's existing listener.
                return 0;
            }

            // A helper that is neither signed in nor connecting is discarded so that a fresh one
            // replaces it below.
            manager.gameHelper = null;
        }

        Log.d(manager.applicationTag, "Creating an instance of GameHelper");
        final GooglePlayLogin self = this;

        // Creation and setup run later on the UI thread, and invoke returns 0 at once. The Lua
        // caller gets no return values and learns the outcome only through the callback.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                manager.gameHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
                manager.gameHelper.enableDebugLog(manager.loggingEnabled);
                // Passing this object as listener routes GameHelper's sign-in and disconnect
                // reports to the methods below.
                manager.gameHelper.setup(self);

                // The handler is registered and its request code handed to the helper, so that
                // results from the sign-in screens come back to onHandleActivityResult. A
                // registration left by a sign-in that needed no screen is dropped first.
                activity.unregisterActivityResultHandler(self);
                final int listenerCode = activity.registerActivityResultHandler(self);
                manager.gameHelper.overrideRequestCode(listenerCode);

                // With userInit false the helper tries its onStart path with the activity; with
                // true it begins the user-initiated sign-in.
                if (!userInit)
                    manager.gameHelper.onStart(activity);
                else
                    manager.gameHelper.beginUserInitiatedSignIn();
            }
        });
        return 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onDisconnected() {
        Log.d(DataManager.getInstance().applicationTag, "GameHelper: onDisconnected");

        //Create a task that calls a Corona function.
        //---------------------------------------------------------------
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                List<String> eventData = new ArrayList<String>();
                eventData.add("onDisconnected");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), mCallbackRef, eventData, true);
            }
        };
        // The task runs later on the runtime thread; the helper is cleared below without waiting
        // for it.
        mDispatcher.send(task);
        //---------------------------------------------------------------

        DataManager.getInstance().gameHelper = null;
    }

    @Override
    public void onHandleActivityResult(CoronaActivity coronaActivity, int requestCode, int resultCode, Intent intent) {
        if (DataManager.getInstance().gameHelper != null) {
            coronaActivity.unregisterActivityResultHandler(this);
            DataManager.getInstance().gameHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onSignInFailed() {
        Log.d(DataManager.getInstance().applicationTag, "GameHelper: onSignInFailed");

        //Create a task that calls a Corona function.
        //---------------------------------------------------------------
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                List<String> eventData = new ArrayList<String>();
                eventData.add("onSignInFailed");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), mCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
        //---------------------------------------------------------------
    }

    @Override
    public void onSignInSucceeded() {
        Log.d(DataManager.getInstance().applicationTag, "GameHelper: onSignInSucceeded");

        //Create a task that calls a Corona function.
        //---------------------------------------------------------------
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                List<String> eventData = new ArrayList<String>();
                eventData.add("onSignInSucceeded");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), mCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
        //---------------------------------------------------------------
    }
}
