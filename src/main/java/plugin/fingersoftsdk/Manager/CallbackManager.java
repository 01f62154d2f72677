package plugin.fingersoftsdk.Manager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

import java.util.List;

/**
 * Eagerly created singleton that keeps Lua functions as registry references and calls them on the
 * Corona runtime.
 */
public class CallbackManager {

    private static CallbackManager ourInstance = new CallbackManager();
    private static String TAG = "CallbackManager";

    public static CallbackManager getInstance() {
        return ourInstance;
    }

    private CallbackManager() {
    }

    /**
     * Returns -1, after printing the stack trace, when the value at Index is not a function;
     * otherwise a registry key valid until unref.
     */
    public int SaveCallbackFunction(LuaState L, int Index) {
        try {
            L.checkType(Index, LuaType.FUNCTION);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        // Create and return a reference to the Lua function.
        // Note: Lua's "ref()" function will pop the function from the stack when creating the reference.
        //       Thus, we need to first push the given function onto the top index of the stack.
        L.pushValue(Index);
        // Only the pushed copy is consumed; the original stays at Index.
        return L.ref(LuaState.REGISTRYINDEX);
    }

    /**
     * With a null activity the callback never runs and its reference is never released.
     */
    public void runCallbackFunc(CoronaActivity activity, final int refCallback, final List<String> params, final boolean keepRef) {

        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CoronaRuntimeTask mCallbackFunction = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        try {
                            CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), refCallback, params, keepRef);
                        } catch (Exception ex) {
                            Log.e(TAG, "Exception running callback function " + ex);
                        }
                    }
                };

                // Dispatched here and again inside CallToCallbackFunction, so the Lua function
                // runs two dispatches after this call.
                activity.getRuntimeTaskDispatcher().send(mCallbackFunction);
            }
        });
    }

    public void CallToCallbackFunction(LuaState luaState, final int functionReferenceKey, final List<String> params, final boolean keepRef) {

        new CoronaRuntimeTaskDispatcher(luaState).send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {

                try {
                    LuaState L = runtime.getLuaState();
                    int argumentCount = 0;

                    // Push the callback function referenced by the "functionReferenceKey" parameter onto the top of the stack.
                    L.rawGet(LuaState.REGISTRYINDEX, functionReferenceKey);

                    // Remove the function's reference if requested.
                    if (!keepRef) {
                        // Releasing the reference here is fine because the function is already on
                        // the stack; with keepRef false the callback is single-use.
                        L.unref(LuaState.REGISTRYINDEX, functionReferenceKey);
                    }

                    // Push string params
                    for (String elem : params) {
                        // Null entries become nil so argument positions match the list.
                        if (elem == null) {
                            L.pushNil();
                        } else {
                            L.pushString(elem);
                        }
                        argumentCount++;
                    }

                    // Return values are discarded; a Lua error is caught and printed, not passed
                    // to the caller.
                    L.call(argumentCount, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    public void CallToCallbackFunction(LuaState luaState, final int functionReferenceKey, final boolean keepRef) {

        new CoronaRuntimeTaskDispatcher(luaState).send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {

                try {
                    LuaState L = runtime.getLuaState();

                    // Push the callback function referenced by the "functionReferenceKey" parameter onto the top of the stack.
                    L.rawGet(LuaState.REGISTRYINDEX, functionReferenceKey);

                    // Remove the function's reference if requested.
                    if (!keepRef) {
                        L.unref(LuaState.REGISTRYINDEX, functionReferenceKey);
                    }

                    L.call(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

}
