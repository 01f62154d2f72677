/*
 * Checks the AppsFlyer and Facebook analytics functions through Lua, each test on a fresh
 * ExampleHost. logs(tag) keeps only the "Event " lines under an SDK's log tag, so assertions see
 * exactly what was tracked and in what order. APPSFLYER initializes with two printing callbacks,
 * conversion results and validation results, so those results appear in host.run output. FACEBOOK
 * initializes with true, and tests that count lines clear the log after init so its activate_app
 * line is excluded.
 */
package plugin.fingersoftsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private static final String REQUIRE = "sdk = require 'plugin.fingersoftsdk'\n";
	/**
	 * The first callback prints the conversion result pair; the second prints validation results
	 * prefixed with "validation".
	 */
	private static final String APPSFLYER = REQUIRE
			+ "sdk.appsFlyerInit('key', function(a, b) print(a, b) end, function(e) print('validation', e) end)\n";
	private static final String FACEBOOK = REQUIRE + "sdk.facebookInit(true)\n";

	/** The events the stand-in under this tag logged, one a line. */
	private static String logs(String tag) {
		StringBuilder out = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith("Event "))
				out.append(item.msg).append('\n');
		return out.toString();
	}

	@Test
	public void trackingBeforeInitEndsNormallyAndSendsNothing() {
		ExampleHost host = new ExampleHost().start();
		String out = host.run(REQUIRE + "sdk.appsFlyerTrackEvent('level', 'score:12')\n"
				+ "sdk.appsFlyerTrackRevenue('buy', 0.99, 'USD')\n"
				+ "sdk.facebookTrackEvent('my_event')\nsdk.facebookTrackRevenue(0.99, 'USD')\nprint('done')");
		assertEquals("done\n", out);
		// Empty concatenation: neither SDK logged any event.
		assertEquals("", logs("AppsFlyer") + logs("AppEventsLogger"));
		host.finish();
	}

	@Test
	public void appsFlyerInitReportsTheConversionFailure() {
		ExampleHost host = new ExampleHost().start();
		// Init alone prints a conversion failure through the first callback.
		assertEquals("AppsFlyer\tconversionfailure\n", host.run(APPSFLYER));
		host.finish();
	}

	@Test
	public void appsFlyerTrackEventLogsNumbersAndText() {
		ExampleHost host = new ExampleHost().start();
		host.run(APPSFLYER + "sdk.appsFlyerTrackEvent('level', 'score:12,name:bob')");
		String line = logs("AppsFlyer").trim();
		// Numeric values are logged as doubles, so "12" appears as 12.0, while text values are
		// quoted.
		assertTrue(line, line.startsWith("Event level ") && line.contains(" score=12.0") && line.contains(" name=\"bob\""));
		host.finish();
	}

	@Test
	public void appsFlyerTrackEventTypesItsValues() {
		ExampleHost host = new ExampleHost().start();
		// a and b parse as numbers, c stays text, d keeps only "1" from "1:2", e parses to NaN,
		// and f (no colon) and g (empty value) are dropped.
		host.run(APPSFLYER + "sdk.appsFlyerTrackEvent('typed', 'a:3,b:1.5,c:x1,d:1:2,e:NaN,f,g:')");
		String line = logs("AppsFlyer");
		for (String value : new String[] {" a=3.0", " b=1.5", " c=\"x1\"", " d=1.0", " e=NaN"})
			assertTrue(line, line.contains(value));
		assertFalse(line, line.contains(" f") || line.contains(" g"));
		host.finish();
	}

	@Test
	public void appsFlyerTrackRevenueSucceedsPlainAndFailsValidation() {
		ExampleHost host = new ExampleHost().start();
		assertTrue(host.run(APPSFLYER + "sdk.appsFlyerTrackRevenue('buy', 0.99, 'USD')").contains("validation\tsuccess\n"));
		assertTrue(logs("AppsFlyer"), logs("AppsFlyer").contains("Event buy revenue=0.99 currency=\"USD\""));
		// With data, signature and receipt, validation reports "failed".
		assertEquals("validation\tfailed\n", host.run("sdk.appsFlyerTrackRevenue('buy', 0.99, 'USD', 'data', 'sig', 'receipt')"));
		host.finish();
	}

	@Test
	public void appsFlyerTrackRevenueValidatesOnlyFullPurchasesWhileVerificationIsOn() {
		ExampleHost host = new ExampleHost().start();
		host.run(APPSFLYER);
		// Data and signature without a receipt still report success.
		assertEquals("validation\tsuccess\n", host.run("sdk.appsFlyerTrackRevenue('buy', 1, 'USD', 'data', 'sig')"));
		// commit writes synchronously, so the next call already sees verification disabled and
		// reports success even for a full purchase.
		PreferenceManager.getDefaultSharedPreferences(host.activity()).edit().putInt("appsflyer_verification_disabled", 1).commit();
		assertEquals("validation\tsuccess\n", host.run("sdk.appsFlyerTrackRevenue('buy', 1, 'USD', 'data', 'sig', 'receipt')"));
		host.finish();
	}

	@Test
	public void facebookInitActivatesTheApp() {
		ExampleHost host = new ExampleHost().start();
		host.run(FACEBOOK);
		// Init alone logs the activate_app event.
		assertEquals("Event activate_app\n", logs("AppEventsLogger"));
		host.finish();
	}

	@Test
	public void facebookTrackEventLogsStandardAndCustomEvents() {
		ExampleHost host = new ExampleHost().start();
		// For fb_mobile_search the arguments map to content type, search string and success; the
		// custom event logs with no parameters.
		host.run(FACEBOOK + "sdk.facebookTrackEvent('fb_mobile_search', 'item', 'sword', true)\nsdk.facebookTrackEvent('my_event')");
		String log = logs("AppEventsLogger");
		assertTrue(log, log.contains("Event fb_mobile_search ") && log.contains(" fb_content_type=\"item\"")
				&& log.contains(" fb_search_string=\"sword\"") && log.contains(" fb_success=true"));
		assertTrue(log, log.endsWith("Event my_event\n"));
		host.finish();
	}

	@Test
	public void facebookTrackEventReadsEachEventsArgumentsAndDropsAnIncompleteOne() {
		ExampleHost host = new ExampleHost().start();
		host.run(FACEBOOK);
		ShadowLog.clear();
		// The first call lacks an argument and is dropped, leaving four lines; extra arguments to
		// a custom event are ignored, and '100' stays text.
		host.run("sdk.facebookTrackEvent('fb_mobile_search', 'item')\n"
				+ "sdk.facebookTrackEvent('fb_mobile_rate', 'item', 'id7', 5)\n"
				+ "sdk.facebookTrackEvent('fb_mobile_tutorial_completion', false, 'intro')\n"
				+ "sdk.facebookTrackEvent('fb_mobile_spent_credits', 'gold', '100')\n"
				+ "sdk.facebookTrackEvent('custom', 'ignored')");
		String[] lines = logs("AppEventsLogger").split("\n");
		assertEquals(4, lines.length);
		assertTrue(lines[0], lines[0].startsWith("Event fb_mobile_rate ") && lines[0].contains(" fb_max_rating_value=5")
				&& lines[0].contains(" fb_content_id=\"id7\""));
		assertTrue(lines[1], lines[1].contains(" fb_success=false") && lines[1].contains(" fb_content_id=\"intro\""));
		assertTrue(lines[2], lines[2].contains(" fb_content_type=\"gold\"") && lines[2].contains(" fb_content_id=\"100\""));
		assertEquals("Event custom", lines[3]);
		host.finish();
	}

	@Test
	public void facebookTrackRevenueLogsAPurchaseOfAKnownCurrencyOnly() {
		ExampleHost host = new ExampleHost().start();
		host.run(FACEBOOK);
		ShadowLog.clear();
		// The ZZZ purchase is not logged but raises no error, since 'done' still prints.
		assertEquals("done\n", host.run("sdk.facebookTrackRevenue(0.99, 'USD')\nsdk.facebookTrackRevenue(1, 'ZZZ')\nprint('done')"));
		String log = logs("AppEventsLogger");
		assertTrue(log, log.startsWith("Event purchase ") && log.contains(" currency=\"USD\"") && log.contains(" amount=0.99"));
		assertEquals(1, log.split("\n").length);
		host.finish();
	}
}
