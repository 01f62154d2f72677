/*
 * Robolectric tests for the plugin's general Lua functions: require and init, the system UI,
 * lifecycle callbacks, alert dialogs, the audio sample rate, the package check and
 * CallbackManager's kept and released callbacks. Each test starts an ExampleHost, runs Lua through
 * it and checks the printed text, the activity or the Android shadows, then finishes the host.
 */
package plugin.fingersoftsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.View;

import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static final String REQUIRE = "sdk = require 'plugin.fingersoftsdk'\n";
	/**
	 * The init listener prints "event" followed by each event it is given.
	 */
	private static final String INIT = REQUIRE + "sdk.init(function(e) print('event', e) end)\n";

	@Test
	public void requireRegistersTheFunctionsAndInitThenManageReachTheListener() {
		ExampleHost host = new ExampleHost().start();
		String out = host.run(INIT + "sdk.manage()\nprint(type(sdk.addInterstitialProviderInMobi))");
		// The output is passed as the failure message. The initialized event must appear before
		// the managed one.
		assertTrue(out, out.indexOf("event\tinitialized") < out.indexOf("event\tmanaged"));
		// The chunk's own print is expected first, so the init and manage events arrive only after
		// the chunk has finished.
		assertTrue(out, out.startsWith("function"));
		host.finish();
		// After the host is finished, the DataManager singleton is expected to hold no AdManager.
		assertNull(DataManager.getInstance().adManager);
	}

	@Test
	public void initWithANumberEndsNormally() {
		ExampleHost host = new ExampleHost().start();
		// A number in place of a listener must not stop the chunk, so "done" is the only expected
		// output.
		assertEquals("done\n", host.run(REQUIRE + "sdk.init(5)\nsdk.manage()\nprint('done')"));
		host.finish();
	}

	@Test
	public void setSystemUiFullScreenHidesTheBarsAndKeepsALandscapeRequest() {
		ExampleHost host = new ExampleHost().start();
		host.run(REQUIRE + "sdk.setSystemUiFullScreen()");
		View decor = host.activity().getWindow().getDecorView();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				decor.getSystemUiVisibility());
		// The call is expected to leave the default portrait request alone.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity().getRequestedOrientation());
		host.activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		host.run("sdk.setSystemUiFullScreen()");
		// A landscape request made before the second call must survive that call.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity().getRequestedOrientation());
		host.finish();
	}

	@Test
	public void registerLifecycleCallbackReportsTheActivityMoving() {
		ExampleHost host = new ExampleHost().start();
		host.run(REQUIRE + "sdk.registerLifecycleCallback(function(e) print(e) end)");
		// finish returns what was printed while the host shut down: pause, stop and destroy, in
		// that order.
		assertEquals("paused\nstopped\ndestroyed\n", host.finish());
	}

	@Test
	public void showAlertDialogNeedsInit() {
		ExampleHost host = new ExampleHost().start();
		host.run(REQUIRE + "sdk.showAlertDialog('message', 'title')");
		// Without init, no dialog is expected to appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.run(INIT + "sdk.showAlertDialog('Hello', 'Greeting')");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Hello", shadowOf(dialog).getMessage().toString());
		assertEquals("Greeting", shadowOf(dialog).getTitle().toString());
		host.finish();
	}

	@Test
	public void getBestSampleRateReadsTheOutputRate() {
		ExampleHost host = new ExampleHost().start();
		AudioManager audio = (AudioManager) host.activity().getSystemService(Context.AUDIO_SERVICE);
		String rate = audio.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		// The plugin is expected to return the device's output rate, or 44100 when Android reports
		// none.
		assertEquals((rate == null ? "44100" : rate) + "\n", host.run(REQUIRE + "print(sdk.getBestSampleRate())"));
		host.finish();
	}

	@Test
	public void isPackageInstalledKnowsTheAppItself() {
		ExampleHost host = new ExampleHost().start();
		// The app's own package is expected to be found, and a made-up package name not.
		String out = host.run(REQUIRE + "print(sdk.isPackageInstalled('" + host.activity().getPackageName()
				+ "'), sdk.isPackageInstalled('no.such.app'))");
		assertEquals("true\tfalse\n", out);
		host.finish();
	}

	@Test
	public void aKeptCallbackServesTwiceAndAReleasedOneOnce() {
		ExampleHost host = new ExampleHost().start();
		LuaState L = host.activity().getRuntime().getLuaState();
		host.run("function listener(e) print('got', e) end");
		L.getGlobal("listener");
		// The same function is saved twice, giving two separate references to it.
		int kept = CallbackManager.getInstance().SaveCallbackFunction(L, -1);
		int released = CallbackManager.getInstance().SaveCallbackFunction(L, -1);
		// Pops the function read by getGlobal, leaving the stack as it was before.
		L.pop(1);
		for (int i = 0; i < 2; i++) {
			// With true the reference stays usable after the call; the false call on the next line
			// releases its reference.
			CallbackManager.getInstance().CallToCallbackFunction(L, kept, Collections.singletonList("kept"), true);
			CallbackManager.getInstance().CallToCallbackFunction(L, released, Collections.singletonList("released"), false);
		}
		// Over two rounds, the kept callback answers both times and the released one only the
		// first time, which gives this order.
		assertEquals("got\tkept\ngot\treleased\ngot\tkept\n", host.run(""));
		host.finish();
	}
}
