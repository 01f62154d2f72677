/*
 * Robolectric tests that drive the plugin's Google Play Games functions by running Lua chunks on
 * an ExampleHost and comparing the text those chunks print with what each test expects. A few
 * tests instead call GameHelper and the Games snapshot API from Java, to set up saves or answer
 * the pickers. Each test starts its own host and runs its chunks in order on that host's Lua
 * state. The login tests also expect sign-in and logout to carry over from a finished host to the
 * next one. Expected text follows Lua print: arguments joined by tabs, with a newline after each
 * call.
 */
package plugin.fingersoftsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import plugin.fingersoftsdk.GoogleServices.GameHelper;
import plugin.fingersoftsdk.Manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
	/**
	 * Defines the globals sdk and ev on the host's Lua state, so only the first chunk a host runs
	 * needs it. Each callback then shows up as one tab-separated line of ev's arguments.
	 */
	private static final String SETUP = "sdk = require 'plugin.fingersoftsdk'\nfunction ev(...) print(...) end\n";
	/**
	 * The second argument true is the sign-in the player asks for; on a new install only this one
	 * is expected to succeed, while false is the silent attempt.
	 */
	private static final String LOGIN = SETUP + "sdk.googlePlayLogin(ev, true)";

	/**
	 * Builds a call with false as the second argument and the Lua table given as text; for
	 * example, "{action='load', save='slot1'}" gives sdk.googlePlaySnapshot(ev, false,
	 * {action='load', save='slot1'}).
	 */
	private static String snapshot(String table) {
		return "sdk.googlePlaySnapshot(ev, false, " + table + ")";
	}

	@Test
	public void googlePlayLoginFailsSilentlyOnANewInstallAndSignsInWhenThePlayerAsks() {
		ExampleHost host = new ExampleHost().start();
		assertEquals("false\n", host.run(SETUP + "print(sdk.googlePlayIsConnected())"));
		// On a new install, nothing has been signed in, so the silent attempt is expected to fail.
		assertEquals("onSignInFailed\n", host.run("sdk.googlePlayLogin(ev, false)"));
		assertEquals("false\n", host.run("print(sdk.googlePlayIsConnected())"));
		assertEquals("onSignInSucceeded\n", host.run("sdk.googlePlayLogin(ev, true)"));
		assertEquals("true\n", host.run("print(sdk.googlePlayIsConnected())"));
		host.finish();
	}

	@Test
	public void googlePlayLoginIsSilentOnLaterRunsUntilGooglePlayLogout() {
		ExampleHost host = new ExampleHost().start();
		host.run(LOGIN);
		host.finish();
		host = new ExampleHost().start();
		// A new host signs in silently because the earlier host's sign-in, asked for by the
		// player, is expected to carry over.
		assertEquals("onSignInSucceeded\n", host.run(SETUP + "sdk.googlePlayLogin(ev, false)"));
		host.run("sdk.googlePlayLogout()");
		assertEquals("false\n", host.run("print(sdk.googlePlayIsConnected())"));
		// After logout, the snapshot request is expected to be refused outright, with na in the
		// action place and the reason "login required".
		assertEquals("na\tfailed\tlogin required\n", host.run(snapshot("{action='load', save='slot1'}")));
		host.finish();
		host = new ExampleHost().start();
		// The logout is also expected to carry over to the next host, so silent sign-in fails
		// again there.
		assertEquals("onSignInFailed\n", host.run(SETUP + "sdk.googlePlayLogin(ev, false)"));
		host.finish();
	}

	@Test
	public void gameHelperResolvesASignInFailureOnlyWhenThePlayerAsks() {
		ExampleHost host = new ExampleHost().start();
		final List<String> events = new ArrayList<>();
		final GameHelper helper = new GameHelper(host.activity(), GameHelper.CLIENT_GAMES);
		helper.setup(new GameHelper.GameHelperListener() {
			public void onSignInFailed() { events.add("failed"); }
			public void onSignInSucceeded() { events.add("succeeded"); }
			public void onDisconnected() { events.add("disconnected"); }
		});
		int code = host.activity().registerActivityResultHandler((a, requestCode, resultCode, data) -> helper.onActivityResult(requestCode, resultCode, data));
		helper.overrideRequestCode(code);
		helper.onStart(host.activity());
		assertTrue(helper.isConnecting());
		// isConnecting is true straight after onStart and false only after settle, so the silent
		// attempt finishes only while the host settles.
		host.settle();
		assertFalse(helper.isConnecting());
		helper.onActivityResult(code, Activity.RESULT_CANCELED, null);
		helper.onActivityResult(code + 1, Activity.RESULT_OK, null);
		// Across the silent attempt and the two results above, exactly two failures are expected,
		// and no success.
		assertEquals(Arrays.asList("failed", "failed"), events);
		helper.beginUserInitiatedSignIn();
		host.settle();
		assertTrue(helper.isSignedIn());
		helper.disconnect();
		// Calling disconnect a second time is expected to add no second "disconnected" event.
		helper.disconnect();
		assertEquals(Arrays.asList("failed", "failed", "succeeded", "disconnected"), events);
		host.finish();
	}

	@Test
	public void googlePlayUnlockIncrementAndLoadAchievementsKeepTheSignedInPlayers() {
		ExampleHost host = new ExampleHost().start();
		// Before sign-in, the unlock is expected to print nothing, and loading reports failed
		// through ev.
		assertEquals("failed\n", host.run(SETUP + "sdk.googlePlayUnlockAchievement('a0')\nsdk.googlePlayLoadAchievements(ev)"));
		host.run("sdk.googlePlayLogin(ev, true)");
		// After sign-in, a1 is unlocked and a2 is incremented by 3. The load is then expected to
		// give two entries: a1 completed and a2 not completed.
		assertEquals("success\t2\ta1\ttrue\ta2\tfalse\n", host.run("sdk.googlePlayUnlockAchievement('a1')\nsdk.googlePlayIncrementAchievement('a2', 3)\n"
				+ "sdk.googlePlayLoadAchievements(function(s, t) print(s, #t, t[1].identifier, t[1].isCompleted, t[2].identifier, t[2].isCompleted) end)"));
		host.finish();
	}

	@Test
	public void googlePlayOpenAchievementsViewStartsTheScreenAndReportsItClosed() {
		ExampleHost host = new ExampleHost().start();
		// "false" comes before "failed", so the failure callback is expected to arrive only after
		// the call has returned its value.
		assertEquals("false\nfailed\n", host.run(SETUP + "print(sdk.googlePlayOpenAchievementsView(ev))"));
		host.run("sdk.googlePlayLogin(function(e) print('login', e) end, true)");
		assertEquals("true\nopened\n", host.run("print(sdk.googlePlayOpenAchievementsView(ev))"));
		IntentForResult screen = shadowOf(host.activity()).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
		// The result goes through the activity's onActivityResult, which hands it on to whichever
		// handler registered that request code.
		host.activity().onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
		// Running an empty chunk collects the callback output still waiting from the result above.
		assertEquals("closed\n", host.run(""));
		host.run("sdk.googlePlayOpenAchievementsView(ev)");
		host.activity().onActivityResult(shadowOf(host.activity()).getNextStartedActivityForResult().requestCode, 10001, null);
		// With result code 10001, the view is expected to report closed, the login listener to get
		// onDisconnected, and the player to be no longer connected.
		assertEquals("closed\nlogin\tonDisconnected\nfalse\n", host.run("") + host.run("print(sdk.googlePlayIsConnected())"));
		host.finish();
	}

	@Test
	public void googlePlaySnapshotSavesAndLoadsByName() {
		ExampleHost host = new ExampleHost().start();
		host.run(LOGIN);
		assertEquals("save\tsuccess\tlevel=3\n", host.run(snapshot("{action='save', save='slot1', data='level=3'}")));
		assertEquals("load\tsuccess\tlevel=3\n", host.run(snapshot("{action='load', save='slot1'}")));
		// Loading a name that was never saved is expected to fail with "empty".
		assertEquals("load\tfailed\tempty\n", host.run(snapshot("{action='load', save='never'}")));
		// The extra playedtime and progress fields are accepted, and the save reports its data as
		// usual.
		assertEquals("save\tsuccess\tlevel=4\n", host.run(snapshot("{action='save', save='slot1', data='level=4', playedtime=1500.5, progress=2.5}")));
		// Two saves asked for before either runs keep their own data.
		CountDownLatch held = new CountDownLatch(1);
		// Occupies AsyncTask.SERIAL_EXECUTOR with a task that waits on the latch, so any work
		// queued on that executor after it cannot start until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException ignored) {
			}
		});
		LuaState L = host.activity().getRuntime().getLuaState();
		// Loads and calls the chunk straight on the Lua state, so both saves are requested while
		// the executor is still blocked.
		L.load(snapshot("{action='save', save='a', data='1'}") + "\n" + snapshot("{action='save', save='b', data='2'}"), "=main.lua");
		L.call(0, 0);
		held.countDown();
		// Releases the blocking task, then lets the queued saves run; each load after this must
		// find its own data, 1 and 2.
		host.settle();
		assertEquals("load\tsuccess\t1\nload\tsuccess\t2\n", host.run(snapshot("{action='load', save='a'}")) + host.run(snapshot("{action='load', save='b'}")));
		host.finish();
	}

	@Test
	public void googlePlaySnapshotChecksItsParameters() {
		ExampleHost host = new ExampleHost().start();
		host.run(LOGIN);
		// Without an action, the request is refused with na in the action place.
		assertEquals("na\tfailed\taction required\n", host.run(snapshot("{save='slot1', data='x'}")));
		// A save without a save name is reported as "incorrect parameters", before any check on
		// data.
		assertEquals("na\tfailed\tincorrect parameters\n", host.run(snapshot("{action='save', data='x'}")));
		assertEquals("save\tfailed\tError: no data to save\n", host.run(snapshot("{action='save', save='slot1'}")));
		// 'Save' with a capital letter is not treated as a save: it echoes the action and fails
		// with "empty".
		assertEquals("Save\tfailed\tempty\n", host.run(snapshot("{action='Save', save='slot1', data='x'}")));
		host.finish();
	}

	@Test
	public void googlePlaySnapshotDialogPassesItsOptionsAndSavesToANewSlot() {
		ExampleHost host = new ExampleHost().start();
		host.run(LOGIN);
		// true as the second argument opens the picker dialog. Its options come from the table:
		// uititle, save_number given as text, and save_enabled.
		host.run("sdk.googlePlaySnapshot(ev, true, {action='save', data='d', uititle='Pick', save_number='3', save_enabled='true'})");
		IntentForResult dialog = shadowOf(host.activity()).getNextStartedActivityForResult();
		Bundle options = dialog.intent.getExtras();
		assertEquals("Pick", options.getString("title"));
		// The text '3' is expected to arrive in the extras as the int 3.
		assertEquals(3, options.getInt("maxSnapshots"));
		assertTrue(options.getBoolean("allowAddButton") && options.getBoolean("allowDelete"));
		// Answers the picker with OK and the new-save extra, so the data is expected to be saved
		// to a new slot.
		host.activity().onActivityResult(dialog.requestCode, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
		assertEquals("save\tsuccess\td\n", host.run(""));
		host.run("sdk.googlePlaySnapshot(ev, true, {action='load'})");
		host.activity().onActivityResult(shadowOf(host.activity()).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		// A cancelled picker is reported with "back" in the action place.
		assertEquals("back\tfailed\tempty\n", host.run(""));
		host.finish();
	}

	@Test
	public void googlePlaySnapshotDialogLoadsAndSavesThePickedSave() {
		ExampleHost host = new ExampleHost().start();
		host.run(LOGIN);
		host.run(snapshot("{action='save', save='slot1', data='level=4'}"));
		assertEquals("load\tsuccess\tlevel=4\n", pick(host, "{action='load'}", "slot1"));
		assertEquals("save\tsuccess\tlevel=5\n", pick(host, "{action='save', data='level=5'}", "slot1"));
		assertEquals("load\tsuccess\tlevel=5\n", host.run(snapshot("{action='load', save='slot1'}")));
		host.finish();
	}

	/** Opens the picker and answers it with the named save's metadata, parcelled as from the picker's process. */
	private static String pick(ExampleHost host, String table, String name) {
		host.run("sdk.googlePlaySnapshot(ev, true, " + table + ")");
		// Uses the API client of the GameHelper held by the DataManager singleton, which is the
		// one the LOGIN chunk signed in.
		GoogleApiClient client = DataManager.getInstance().gameHelper.getApiClient();
		Parcel parcel = Parcel.obtain();
		// false opens the save without creating it, so the metadata is that of the save written
		// earlier.
		new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", Games.Snapshots.open(client, name, false).await().getSnapshot().getMetadata()).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The intent is written to a parcel and rebuilt from it after rewinding to position 0, so
		// the plugin gets a copy as it would from another process, not the same object.
		host.activity().onActivityResult(shadowOf(host.activity()).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
		return host.run("");
	}

	@Test
	public void googlePlaySnapshotResolvesConflictsToTheNewestAndGivesUpAfterFiveTries() throws InterruptedException {
		ExampleHost host = new ExampleHost().start();
		host.run(LOGIN);
		// Two contents give one conflicting commit, and the load is expected to return the newest
		// content, "newer".
		commitFromOneVersion("one", "older", "newer");
		assertEquals("load\tsuccess\tnewer\n", host.run(snapshot("{action='load', save='one'}")));
		// Five contents give four conflicts, which are still resolved, so the load returns c4.
		commitFromOneVersion("four", "c0", "c1", "c2", "c3", "c4");
		assertEquals("load\tsuccess\tc4\n", host.run(snapshot("{action='load', save='four'}")));
		// Six contents give five conflicts, and the load is expected to fail with "empty", the
		// case the test name calls giving up after five tries.
		commitFromOneVersion("five", "c0", "c1", "c2", "c3", "c4", "c5");
		assertEquals("load\tfailed\tempty\n", host.run(snapshot("{action='load', save='five'}")));
		host.finish();
	}

	/** Opens the save once per content, then commits each in turn: every commit after the first is a conflict. */
	private static void commitFromOneVersion(String name, String... contents) throws InterruptedException {
		GoogleApiClient client = DataManager.getInstance().gameHelper.getApiClient();
		List<Snapshot> opened = new ArrayList<>();
		for (String ignored : contents) {
			// All opens happen before any commit, so every handle starts from the same version of
			// the save; true creates the save if it is missing.
			opened.add(Games.Snapshots.open(client, name, true).await().getSnapshot());
		}
		for (int i = 0; i < contents.length; i++) {
			// Keeps at least 2 ms between commits, so their times differ.
			Thread.sleep(2);
			opened.get(i).getSnapshotContents().writeBytes(contents[i].getBytes());
			Games.Snapshots.commitAndClose(client, opened.get(i), new SnapshotMetadataChange.Builder().build()).await();
		}
	}
}
