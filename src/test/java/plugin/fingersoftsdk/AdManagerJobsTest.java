/*
 * Drives the ad manager side of the plugin purely through Lua on an ExampleHost and checks what
 * Lua prints, which views appear in the activity window and which dialogs open. Each test begins
 * with a host where sdk.init registered a listener that appends every event name to the Lua table
 * ev, and tearDown finishes whichever host is current at the end. Views are located by the first
 * line of their text, clicks are followed by settle so posted work runs before the next assertion,
 * and a null from find is used to assert that a view is gone.
 */
package plugin.fingersoftsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerJobsTest {
    /**
     * Tests that restart the plugin replace this host, so they must leave a started host behind
     * for tearDown to finish.
     */
    private ExampleHost host;

    @Before
    public void setUp() {
        host = start();
    }

    @After
    public void tearDown() {
        host.finish();
    }

    private static ExampleHost start() {
        ExampleHost host = new ExampleHost().start();
        // Events are appended to ev in arrival order, so events() returns them comma-joined, for
        // example "initialized,managed".
        host.run("sdk = require 'plugin.fingersoftsdk'\n ev = {}\n sdk.init(function(e) ev[#ev + 1] = e end)");
        return host;
    }

    private String lua(String chunk) {
        // trim drops the newline that print adds, so single values compare as bare text such as
        // "true".
        return host.run(chunk).trim();
    }

    private String events() {
        return lua("print(table.concat(ev, ','))");
    }

    private TextView find(String text) {
        return find(host.activity().getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // Only the first line is compared: a view showing "Promotion\nEVENT_GAME_COMPLETED"
        // matches "Promotion", and crossPromotionCodeMap reads the second line separately.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().split("\n")[0])) {
            return (TextView) view;
        }
        // Depth-first search in child order; the first match wins, and null comes back when no
        // view in the tree matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(String text) {
        // If no view matches, find returns null and performClick throws a NullPointerException,
        // which fails the test at this point.
        find(text).performClick();
        host.settle();
    }

    @Test
    public void initAndManage() {
        // Init alone reports "initialized" and leaves the state CREATED; manage adds "managed" and
        // moves the state to MANAGED.
        assertEquals("initialized", events());
        assertEquals("CREATED", lua("print(sdk.getAdManagerState())"));
        lua("sdk.manage()");
        assertEquals("initialized,managed", events());
        assertEquals("MANAGED", lua("print(sdk.getAdManagerState())"));
    }

    @Test
    public void configurationIsReadBack() {
        lua("sdk.withXAlignment(2) sdk.withYAlignment(1) sdk.withProviderLimit(3) sdk.withBaseServerAddress('base')\n"
                + "sdk.withTestPackageName('test.pkg') sdk.withOverridingProviderString('a,b') sdk.inTestMode()\n"
                + "sdk.withMarketVariation(4) sdk.withTuneTracking('id', 'key') sdk.withAnalyticsProvider(1, 'acc')\n"
                + "sdk.withGetRequest() sdk.withLogging() sdk.hideDebugWindow() sdk.withAdvertisingId()");
        // print separates its values with tabs; getCurrentAdProviderName(1) yields "b", the second
        // entry of the override string 'a,b'.
        assertEquals("2\t1\t3\tbase\ttest.pkg\tb", lua("print(sdk.getXAlignment(), sdk.getYAlignment(), sdk.getProviderShowLimit(),"
                + " sdk.getBaseAddress(), sdk.getPackageName(), sdk.getCurrentAdProviderName(1))"));
        // The advertising id is read back at run time and appended, because the expected parameter
        // string ends with it.
        assertEquals("providers=a,b&test=1&market=4&tune=id:key&analytics=1:acc&request=get&logging=1&debug_window=0&advertising_id="
                + lua("print(sdk.getAdvertisingId())"), lua("print(sdk.getAdditionalParameters())"));
        assertEquals("true", lua("print(sdk.canShowAds())"));
        lua("sdk.withoutAds()");
        assertEquals("false", lua("print(sdk.canShowAds())"));
        // A wrong argument ends normally.
        assertTrue(lua("print(pcall(sdk.getCurrentAdProviderName, 'x'), pcall(sdk.getPrefValueInt, 5))").matches("true.*\ttrue.*"));
    }

    @Test
    public void queriesAnswerFalseOrNothingBeforeInitAndWithoutAnActivity() {
        // A host started without sdk.init: the queries run once before init and then once more
        // after the activity has been destroyed.
        host.finish();
        host = new ExampleHost().start();
        String queries = "print(sdk.getPrefValueInt('n', 1), sdk.getCurrentAdProviderName(1), sdk.hasVideoCampaigns(5), sdk.canShowAds(),"
                + " sdk.hasPromotions(), sdk.canShowPromotion(), sdk.checkNetworkConnection(), sdk.isLimitAdTrackingEnabled(), sdk.isStarted())";
        // Two nils for getPrefValueInt and getCurrentAdProviderName, then seven tab-separated
        // falses for the other seven queries.
        String answers = "nil\tnil" + "\tfalse".repeat(7);
        assertEquals(answers, lua("sdk = require 'plugin.fingersoftsdk'\n" + queries));
        host.finish();
        assertEquals(answers, lua(queries));
        // Restarted so tearDown has a live host to finish.
        host = start();
    }

    @Test
    public void runStateAndStartCountsAcrossRuns() {
        lua("sdk.start() sdk.trackPageView('menu')");
        // First run: started, state STARTED, and both start counts at 1.
        assertEquals("true\tSTARTED\t1\t1", lua("print(sdk.isStarted(), sdk.getAdManagerState(), sdk.getStartUpCount(), sdk.getStartCountWithVersion())"));
        assertTrue(lua("print(sdk.getAdditionalParameters())").contains("page=menu"));
        lua("sdk.stop()");
        assertEquals("false\tSTOPPED", lua("print(sdk.isStarted(), sdk.getAdManagerState())"));
        // Within one test the stored counts survive the restart, so the second start expects 2 for
        // both counts.
        host.finish();
        host = start();
        lua("sdk.start()");
        assertEquals("2\t2", lua("print(sdk.getStartUpCount(), sdk.getStartCountWithVersion())"));
    }

    @Test
    public void bannerFollowsAlignmentAndAdFreeMode() {
        lua("sdk.withXAlignment(2) sdk.withYAlignment(0) sdk.showAds()");
        // getRules is indexed by verb constant; here xAlignment 2 must give ALIGN_PARENT_RIGHT and
        // yAlignment 0 ALIGN_PARENT_TOP.
        int[] rules = ((RelativeLayout.LayoutParams) find("Ad").getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        lua("sdk.hideAds()");
        assertNull(find("Ad"));
        // Ad-free mode both blocks showAds and turns canShowAds false.
        lua("sdk.enableAdFreeMode() sdk.showAds()");
        assertNull(find("Ad"));
        assertEquals("false", lua("print(sdk.canShowAds())"));
    }

    @Test
    public void interstitialShowsWhenLoadedAndAllowed() {
        // Without a prior loadInterstitial, nothing is shown.
        lua("sdk.showInterstitial()");
        assertNull(find("Interstitial"));
        lua("sdk.loadInterstitial() sdk.showInterstitial()");
        assertNotNull(find("Interstitial"));
        click("Close");
        assertNull(find("Interstitial"));
        lua("sdk.enableAdFreeMode() sdk.loadInterstitial() sdk.showInterstitial()");
        assertNull(find("Interstitial"));
        // The EvenIfAdFree variants bypass the ad-free mode enabled just above.
        lua("sdk.loadInterstitialEvenIfAdFree() sdk.showInterstitialEvenIfAdfree()");
        assertNotNull(find("Interstitial"));
    }

    @Test
    public void videoAdsReportToTheirListener() {
        // Prefixed to each chunk so the video listener is registered before every video call and
        // its events land in ev too.
        String enable = "sdk.enableVideoAds(function(e) ev[#ev + 1] = e end)\n";
        assertEquals("true", lua(enable + "print(sdk.hasVideoCampaigns(1))"));
        lua("sdk.showVideoAd(1)"); // plays to its end while the host settles
        // After one completed view, slot 1 no longer reports campaigns.
        assertEquals("initialized,viewed\tfalse", lua("print(table.concat(ev, ','), sdk.hasVideoCampaigns(1))"));
        // In ad-free mode the plain call reports "failed", while the EvenIfAdFree call below still
        // reports "viewed".
        lua(enable + "sdk.enableAdFreeMode() sdk.showVideoAd(3)");
        lua(enable + "sdk.showVideoAdEvenIfAdFree(4)");
        assertEquals("initialized,viewed,failed,viewed", events());
    }

    @Test
    public void crossPromotionCodeMap() {
        assertEquals("true\ttrue", lua("print(sdk.hasPromotions(), sdk.canShowPromotion())"));
        // Indexed by code, so index 0 is unused; codes 1 and 9 show no promotion (null), and codes
        // 2 to 8 show one whose second text line names the event.
        String[] events = {null, null, "EVENT_GAME_COMPLETED", "EVENT_RECORD_ACHIEVED", "EVENT_CUSTOM_EVENT_1",
                "EVENT_CUSTOM_EVENT_2", "EVENT_CUSTOM_EVENT_3", "EVENT_CUSTOM_EVENT_4", "EVENT_CUSTOM_EVENT_5", null};
        for (int code = 1; code <= 9; code++) {
            lua("sdk.showCrossPromotion(" + code + ")");
            TextView promotion = find("Promotion");
            assertEquals(events[code], promotion == null ? null : promotion.getText().toString().split("\n")[1]);
            if (promotion != null) {
                click("Close");
            }
        }
        // Seven shows, codes 2 to 8, each fire one onCrosspromotionShow event.
        assertEquals("initialized" + ",onCrosspromotionShow".repeat(7), events());
        // With popup dialogs disabled, canShowPromotion turns false and code 2 no longer shows
        // anything.
        lua("sdk.disablePopupDialogs() sdk.showCrossPromotion(2)");
        assertEquals("false", lua("print(sdk.canShowPromotion())"));
        assertNull(find("Promotion"));
    }

    @Test
    public void ratingAndEulaDialogs() {
        lua("sdk.askRating()");
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        rating.dismiss();
        lua("sdk.disablePopupDialogs() sdk.askRating()");
        // The latest dialog being the same object means the second askRating opened no dialog.
        assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());

        String show = "sdk.showEula(function(e) eula[#eula + 1] = e end)";
        lua("eula = {} " + show);
        // Cancelling records "canceled", so the next showEula opens a fresh dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle();
        lua(show);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(rating, eula);
        // After acceptance the third showEula opens no dialog but still reports "showed" to its
        // listener.
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        // Once accepted, the window is not shown again.
        lua(show);
        assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("showing,canceled,showing,accepted,showed", lua("print(table.concat(eula, ','))"));
    }

    @Test
    public void deviceFacts() {
        Context context = host.activity();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The first three digits of an operator code are its MCC, so "310260" gives 310 and
        // "24412" gives 244.
        shadowOf(telephony).setNetworkOperator("310260");
        shadowOf(telephony).setSimOperator("24412");
        String id = lua("print(sdk.getAdvertisingId())");
        assertEquals(36, id.length());
        assertEquals("true\t310\t244\ten_US\t" + context.getPackageName() + "\tfalse\t" + id,
                lua("print(sdk.checkNetworkConnection(), sdk.getNetworkMcc(), sdk.getSimMcc(), sdk.Locale(),"
                        + " sdk.getPackageName(), sdk.isLimitAdTrackingEnabled(), sdk.getAdvertisingId())"));
        assertTrue(lua("print(sdk.getPlatformName(), sdk.getCurrentVersionCode())").matches("Android \\S+\t\\d+"));
        // With no active network, checkNetworkConnection answers false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("false", lua("print(sdk.checkNetworkConnection())"));
        host.finish();
        host = start();
        // The same id after a restart shows the value is stored rather than made again on each
        // start.
        assertEquals(id, lua("print(sdk.getAdvertisingId())"));
    }

    @Test
    public void storedValuesWithDefaults() {
        Context context = host.activity();
        // Two stores: getPrefValue* read the default preferences and getSettings* read the
        // fsadsdk_settings file; each returns its second argument when the key is absent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("n", 7).putString("s", "v").apply();
        context.getSharedPreferences("fsadsdk_settings", Context.MODE_PRIVATE).edit().putInt("k", 5).putString("t", "w").apply();
        assertEquals("7\t3\tv\td\t5\t1\tw\te", lua("print(sdk.getPrefValueInt('n', 0), sdk.getPrefValueInt('x', 3),"
                + " sdk.getPrefValueString('s', ''), sdk.getPrefValueString('x', 'd'), sdk.getSettingsInt('k', 0),"
                + " sdk.getSettingsInt('x', 1), sdk.getSettingsString('t', ''), sdk.getSettingsString('x', 'e'))"));
    }

    @Test
    public void obsoleteProviderCallsOnlyLog() {
        String[] calls = {"addAdProviderAdmob('a')", "addAdProviderFacebook('a')", "addAdProviderFingerSoft()",
                "addAdProviderInMobi('a', 'b')", "addAdProviderInneractive('a')", "addAdProviderMillenial('a')",
                "addAdProviderMoPub('a', 'b')", "addAdProviderSmaato('a', 'b', 'c')", "addInterstitialProviderAdMob('a', f)",
                "addInterstitialProviderChartboost('a', 'b', f)", "addInterstitialProviderFacebook('a', f)", "addInterstitialProviderInMobi('a', f)",
                "addInterstitialProviderInneractive('a', f)", "addInterstitialProviderLeadBolt('a', f)",
                "addInterstitialProviderMillenial('a', f)", "addInterstitialProviderMoPub('a', 'b', f)",
                "addInterstitialProviderSmaato('a', 'b', f)", "addVideoAdProviderAdColony('a', 'b', 'c', 1)",
                "addVideoAdProviderChartboost('a', 'b', 1)", "addVideoAdProviderNativeX('a', 1)",
                "addVideoAdProviderSupersonic('a', 1)", "addVideoAdProviderUnity('a', 1)", "addVideoAdProviderVungle('a', 1)",
                "firebaseInit()", "firebaseTrackEvent('e')"};
        // f appends 'called', so any callback invoked by an obsolete call would show up in ev.
        StringBuilder chunk = new StringBuilder("f = function(...) ev[#ev + 1] = 'called' end\n");
        for (String call : calls) {
            chunk.append("sdk.").append(call).append('\n');
            // Greedy match replaces the whole argument list, so "addAdProviderInMobi('a', 'b')"
            // becomes "addAdProviderInMobi(nil, {})".
            chunk.append("sdk.").append(call.replaceAll("\\(.*\\)", "(nil, {})")).append('\n'); // fails its checks
        }
        // withLogging is turned on first because Log.d drops debug lines while logging is off.
        String before = lua("sdk.withLogging() print(sdk.getAdditionalParameters())");
        lua(chunk.toString());
        long obsolete = ShadowLog.getLogsForTag("FSAdJavaWrapper").stream().filter(log -> log.msg.endsWith("OBSOLETE")).count();
        // 25 calls each made twice, once with valid and once with wrong arguments, so 50 OBSOLETE
        // lines are expected.
        assertEquals(2 * calls.length, obsolete);
        assertEquals(before, lua("print(sdk.getAdditionalParameters())"));
        assertEquals("initialized", events());
    }
}
