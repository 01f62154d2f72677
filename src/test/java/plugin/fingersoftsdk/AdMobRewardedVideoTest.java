/*
 * Checks the AdMob initialization and rewarded video functions through Lua on a fresh ExampleHost
 * in each test. INIT registers a callback that prints its arguments, so each event the plugin
 * reports shows up in the text host.run returns. ads(prefix) gathers the Ads-tagged log lines,
 * which record what was handed to the Google Mobile Ads API, such as app ids, load requests and
 * pause, resume and destroy calls. Because DataManager is a singleton that outlives each host,
 * resetState clears its AdMob fields before every test.
 */
package plugin.fingersoftsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

import plugin.fingersoftsdk.GoogleServices.GoogleAdMobInitRewardVideo;
import plugin.fingersoftsdk.Manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class AdMobRewardedVideoTest {
	private static final String REQUIRE = "sdk = require 'plugin.fingersoftsdk'\n";
	/**
	 * Comma-separated key:value pairs: testDeviceId becomes a test device, vunglePlacementId a
	 * VungleAdapter placement, and GDPRConsent the AdMobAdapter npa value.
	 */
	private static final String INIT = REQUIRE + "sdk.adMobInitialize('app')\n"
			+ "sdk.initRewardedVideo('unit', function(...) print(...) end, 'testDeviceId:abc,vungleEnabled:true,vunglePlacementId:P1,GDPRConsent:1')\n";
	private static final String EVENTS = "onRewardedVideoAdOpened\nonRewardedVideoStarted\nonRewardedVideoCompleted\nonRewarded\nonRewardedVideoAdClosed\n";

	@Before
	public void resetState() {
		DataManager.getInstance().adMobInit = false;
		DataManager.getInstance().adMobAd = null;
		DataManager.getInstance().adMobParams = "";
	}

	/** The Google Mobile Ads stand-in's log lines that start with prefix. */
	private static String ads(String prefix) {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			if (item.msg.startsWith(prefix)) {
				s.append(item.msg).append('\n');
			}
		}
		return s.toString();
	}

	private static String request(String params) {
		return GoogleAdMobInitRewardVideo.createRequest(DataManager.getInstance(), params).toString();
	}

	@Test
	public void adMobInitializeHandsTheAppIdOverOnce() {
		ExampleHost host = new ExampleHost().start();
		host.run(REQUIRE + "sdk.adMobInitialize('app')\nsdk.adMobInitialize('other')");
		String logs = ads("MobileAds");
		// Exactly one MobileAds line, for 'app', so the second id is ignored.
		assertTrue(logs, logs.endsWith(" with app id app\n") && logs.split("\n").length == 1);
		host.finish();
	}

	@Test
	public void initRewardedVideoLoadsWithTheParsedRequest() {
		ExampleHost host = new ExampleHost().start();
		assertEquals("onRewardedVideoAdLoaded\n", host.run(INIT));
		assertEquals("Rewarded video load for unit: testDevices=[abc] networkExtras="
				+ "{VungleAdapter=Bundle[{placements=[P1]}], AdMobAdapter=Bundle[{npa=1}]}\n", ads("Rewarded video load"));
		// Empty output: the second init neither loads nor calls its new callback.
		assertEquals("", host.run("sdk.initRewardedVideo('unit2', function() print('again') end)"));
		host.finish();
	}

	@Test
	public void isRewardedVideoReadyAnswersOnlyOnceInitialized() {
		ExampleHost host = new ExampleHost().start();
		// Before initialization, no answer is printed.
		assertEquals("", host.run(REQUIRE + "sdk.isRewardedVideoReady()"));
		host.run(INIT);
		assertEquals("isVideoReady\ttrue\n", host.run("sdk.isRewardedVideoReady()"));
		host.finish();
	}

	@Test
	public void showRewardedVideoPlaysToTheRewardOnceThenIsNotReady() {
		ExampleHost host = new ExampleHost().start();
		host.run(INIT);
		assertEquals(EVENTS, host.run("sdk.showRewardedVideo()"));
		// Once shown, the ad is no longer ready, so a second show only reports readiness false.
		assertEquals("isVideoReady\tfalse\n", host.run("sdk.showRewardedVideo()"));
		host.finish();
	}

	@Test
	public void loadRewardedVideoLoadsAgainOnlyOnceInitialized() {
		ExampleHost host = new ExampleHost().start();
		// Before initialization, loading neither prints nor reaches the Ads log.
		assertEquals("", host.run(REQUIRE + "sdk.loadRewardedVideo('unit')"));
		assertEquals("", ads("Rewarded video load"));
		host.run(INIT);
		host.run("sdk.showRewardedVideo()");
		assertEquals("onRewardedVideoAdLoaded\n", host.run("sdk.loadRewardedVideo('unit')"));
		assertEquals("isVideoReady\ttrue\n", host.run("sdk.isRewardedVideoReady()"));
		// An empty unit id reports a failed load.
		assertEquals("onRewardedVideoAdFailedToLoad\n", host.run("sdk.loadRewardedVideo('')"));
		host.finish();
	}

	@Test
	public void setGDPRnpaChangesTheNextLoadAndKeepsTheTestDevice() {
		ExampleHost host = new ExampleHost().start();
		host.run(INIT);
		assertEquals("onRewardedVideoAdLoaded\n", host.run("sdk.setGDPRnpa(0)\nsdk.loadRewardedVideo('unit')"));
		// Index 1 is the second load line; the first came from INIT.
		String last = ads("Rewarded video load").split("\n")[1];
		assertTrue(last, last.contains("testDevices=[abc]") && last.contains("AdMobAdapter=Bundle[{npa=0}]"));
		host.finish();
	}

	@Test
	public void setGDPRnpaRewritesTheStoredParametersOnlyOnceInitialized() {
		ExampleHost host = new ExampleHost().start();
		DataManager dm = DataManager.getInstance();
		dm.adMobParams = "testDeviceId:abc";
		// Before initialization the stored parameters stay untouched.
		host.run(REQUIRE + "sdk.setGDPRnpa(1)");
		assertEquals("testDeviceId:abc", dm.adMobParams);
		host.run(INIT + "sdk.setGDPRnpa(0)");
		// Compared as sets because pair order is not asserted; GDPRConsent:1 has been rewritten to
		// GDPRConsent:0.
		assertEquals(new HashSet<>(Arrays.asList("testDeviceId:abc", "vungleEnabled:true", "vunglePlacementId:P1", "GDPRConsent:0")),
				new HashSet<>(Arrays.asList(dm.adMobParams.split(","))));
		dm.adMobParams = "testDeviceId:abc";
		host.run("sdk.setGDPRnpa(1)");
		// When GDPRConsent is missing, the pair is added rather than replaced.
		assertEquals(new HashSet<>(Arrays.asList("testDeviceId:abc", "GDPRConsent:1")), new HashSet<>(Arrays.asList(dm.adMobParams.split(","))));
		host.finish();
	}

	@Test
	public void createRequestParsesTestDeviceVungleOnExactTrueAndNpa() {
		assertEquals("testDevices=[] networkExtras={}", request("plain"));
		// vungleEnabled must be exactly "true", so "TRUE" adds no Vungle extras, and the placement
		// is ignored as well.
		assertEquals("testDevices=[x] networkExtras={}", request("testDeviceId:x,vungleEnabled:TRUE,vunglePlacementId:P1"));
		// Empty pairs, keys without a colon and empty values are skipped.
		assertEquals("testDevices=[x] networkExtras={}", request("testDeviceId:x,,vungleEnabled,GDPRConsent:"));
		// The trailing space makes "true " fail the exact match, while GDPRConsent:0 still sets
		// npa=0.
		assertEquals("testDevices=[] networkExtras={AdMobAdapter=Bundle[{npa=0}]}", request("vungleEnabled:true ,GDPRConsent:0"));
		String vungle = request("vungleEnabled:true,vungleSounds:yes,vungleUserId:u");
		// Without a placement the list is empty, and any vungleSounds value other than "true"
		// gives soundEnabled=false.
		assertTrue(vungle, vungle.contains("placements=[]") && vungle.contains("soundEnabled=false") && vungle.contains("userId=u"));
		assertTrue(request("vungleEnabled:true,vungleSounds:true").contains("soundEnabled=true"));
	}

	@Test
	public void engineSuspendResumeAndExitPauseResumeAndDestroyTheAd() {
		ExampleHost host = new ExampleHost().start();
		host.run(INIT + "sdk.init(function() end)");
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(host.activity());
		instrumentation.callActivityOnResume(host.activity());
		host.finish();
		// Pause and resume log one line each, and finish pauses once more before destroying,
		// giving four lines in this order.
		assertEquals("Rewarded video ad paused\nRewarded video ad resumed\nRewarded video ad paused\nRewarded video ad destroyed\n",
				ads("Rewarded video ad "));
		// The destroyed ad is also cleared from DataManager.
		assertNull(DataManager.getInstance().adMobAd);
	}
}
