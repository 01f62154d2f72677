package plugin.fingersoftsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Example host: does the Corona engine's part on Robolectric. It starts a CoronaActivity, lets
 * require "plugin.fingersoftsdk" create LuaLoader and invoke it with the module name, runs Lua
 * code, and runs the engine's Lua thread (the main looper) until nothing is pending.
 * Run a script with: mvn -q test-compile exec:exec [-Dscript=path/to/main.lua]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	private ActivityController<CoronaActivity> controller;
	private LuaState lua;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Test
	public void main() throws IOException {
		String script = System.getProperty("script", "example/main.lua");
		start().run(new String(Files.readAllBytes(Paths.get(script))));
		finish();
	}

	public ExampleHost start() {
		ShadowLog.stream = System.out;
		controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		lua = activity().getRuntime().getLuaState();
		lua.getGlobals().STDOUT = new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				System.out.write(b);
				printed.write(b);
			}
		}, true);
		lua.getGlobal("package");
		lua.getField(-1, "preload");
		lua.pushJavaFunction(L -> new LuaLoader().invoke(L));
		lua.setField(-2, "plugin.fingersoftsdk");
		lua.pop(2);
		return this;
	}

	public CoronaActivity activity() {
		return controller.get();
	}

	/** Runs a Lua chunk, then the Lua thread until nothing is pending; returns what Lua printed. */
	public String run(String chunk) {
		printed.reset();
		lua.load(chunk, "=main.lua");
		lua.call(0, 0);
		settle();
		return printed.toString();
	}

	/** Runs the main looper and waits for background work until nothing is pending. */
	public void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A task on its way to a worker thread is briefly seen neither queued nor active, so only
		// three quiet looks in a row count as nothing pending.
		for (int i = 0, quiet = 0; i < 1000 && quiet < 3; i++) {
			looper.runToEndOfTasks();
			boolean idle = background.getActiveCount() == 0 && background.getQueue().isEmpty() && looper.isIdle();
			quiet = idle ? quiet + 1 : 0;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Pauses, stops and destroys the activity, so the engine's suspend and exit calls run. */
	public String finish() {
		printed.reset();
		controller.pause().stop().destroy();
		settle();
		return printed.toString();
	}
}
