/*
 * Exposes a Lua function that returns the device's preferred audio output sample rate as an
 * integer, falling back to 44100 when it cannot be read. Every branch pushes one integer, unlike
 * the neighbouring getters that may return nothing.
 */
package plugin.fingersoftsdk.Extra;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetBestSampleRate implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getBestSampleRate";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            luaState.pushInteger(44100);
            return 1;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke getBestSampleRate");
        // The output sample rate property is only queried on API level 17 and above; older devices
        // take the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            String sr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            int sampleRate = 44100;
            // The property can come back null, in which case the preset 44100 is kept; otherwise a
            // string such as "48000" is parsed to 48000.
            if (sr != null) {
                sampleRate =  Integer.parseInt(sr);
            }
            Log.d(DataManager.getInstance().applicationTag, "Found sample rate: " + sampleRate);
            luaState.pushInteger(sampleRate);
        } else {
            Log.d(DataManager.getInstance().applicationTag, "AudioManager not available, using samplerate 44100");
            luaState.pushInteger(44100);
        }
        return 1;
    }

}
