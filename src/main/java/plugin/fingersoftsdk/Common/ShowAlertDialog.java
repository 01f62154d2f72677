package plugin.fingersoftsdk.Common;

import android.app.AlertDialog;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class ShowAlertDialog implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showAlertDialog";
    }

    /**
     * Show an alert dialog with the given message and title
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke showAlertDialog");
        // Argument 1 is the message and argument 2 the title. Both are read before posting, so the
        // runnable uses only the captured strings.
        final String strMessage = L.checkString(1);
        final String strTitle = L.checkString(2);

        // adManager is not used by the dialog. A null adManager only stops the dialog from being
        // shown.
        if (DataManager.getInstance().adManager != null) {

            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The dialog is built and shown on the UI thread, as Android requires, with
                    // the captured activity as its context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(strMessage).setTitle(strTitle);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            });
        }

        return 0;

    }
}
