// Stand-in for the maker's ad SDK's AdManager: keeps what its calls set and answers from it or from
// Android. What it shows are plain placeholders in the app's layout: a blue "Ad" banner placed by the
// X/Y alignment (0 left/top, 1 centre, 2 right/bottom), a green "Interstitial" and a purple
// "Promotion" screen (naming its event) with a Close button, a red "Video" screen that plays 3 s
// (Skip cancels it), and rating and EULA dialogs. Its own values (advertising id, start counts, EULA)
// live in SharedPreferences. The placeholders carry no links, so the LinkListener is never asked.
package com.fingersoft.fsadsdk.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fingersoft.fsadsdk.advertising.video.IVideoAdListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdManager {
    public enum AdManagerState { CREATED, MANAGED, STARTED, STOPPED }

    private static final int[] X_RULES = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_RIGHT};
    private static final int[] Y_RULES = {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_BOTTOM};
    private static AdManagerState state;

    private Activity activity;
    private final RelativeLayout layout;
    private final IFSAdSdkListener sdkListener;
    private final CrossPromotionListener crossPromotionListener;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();
    private String baseAddress = "";
    private String testPackageName;
    private int providerLimit, xAlignment, yAlignment, videoShows;
    private boolean withoutAds, adFree, popupsDisabled, interstitialReady;
    private IVideoAdListener videoListener;
    private View banner, overlay;
    private AlertDialog dialog;

    public AdManager(Activity activity, RelativeLayout layout, LinkListener linkListener, IFSAdSdkListener sdkListener, CrossPromotionListener crossPromotionListener) {
        this.activity = activity;
        this.layout = layout;
        this.sdkListener = sdkListener;
        this.crossPromotionListener = crossPromotionListener;
        state = AdManagerState.CREATED;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fsadsdk", Context.MODE_PRIVATE);
    }

    public static AdManagerState getAdManagerState() {
        return state;
    }

    public static int getPrefValueInt(Context context, String name, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(name, defValue);
    }

    public static String getPrefValueString(Context context, String name, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, defValue);
    }

    // Settings

    public void inTestMode() { parameters.put("test", "1"); }
    public void withLogging() { parameters.put("logging", "1"); }
    public void withGetRequest() { parameters.put("request", "get"); }
    public void hideDebugWindow() { parameters.put("debug_window", "0"); }
    public void withAdvertisingId() { parameters.put("advertising_id", getAdvertisingId()); }
    public void withOverridingProviderString(String providers) { parameters.put("providers", providers); }
    public void withAnalyticsProvider(int policy, String account) { parameters.put("analytics", policy + ":" + account); }
    public void withMarketVariation(int market) { parameters.put("market", String.valueOf(market)); }
    public void withTuneTracking(String tuneId, String tuneKey) { parameters.put("tune", tuneId + ":" + tuneKey); }
    public void trackPageView(String pageUri) { parameters.put("page", pageUri); }
    public void withBaseServerAddress(String address) { baseAddress = address; }
    public void withTestPackageName(String packageName) { testPackageName = packageName; }
    public void withProviderLimit(int limit) { providerLimit = limit; }
    public void withXAlignment(int alignment) { xAlignment = alignment; }
    public void withYAlignment(int alignment) { yAlignment = alignment; }
    public void disablePopupDialogs() { popupsDisabled = true; }
    public void withoutAds() { withoutAds = true; hideAds(); }
    public void enableAdFreeMode() { adFree = true; hideAds(); }

    public int getXAlignment() { return xAlignment; }
    public int getYAlignment() { return yAlignment; }
    public int getProviderShowLimit() { return providerLimit; }
    public String getBaseAddress() { return baseAddress; }

    public String getAdditionalParameters() {
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            pairs.add(entry.getKey() + "=" + entry.getValue());
        }
        return String.join("&", pairs);
    }

    /** The provider at the given place of the overriding provider string ("a,b,..."), else "". */
    public String getCurrentAdProviderName(int bitId) {
        String[] providers = parameters.getOrDefault("providers", "").split(",");
        return bitId >= 0 && bitId < providers.length ? providers[bitId] : "";
    }

    // Run state

    public void manage() {
        state = AdManagerState.MANAGED;
        sdkListener.onFSAdSdkInitialized();
    }

    public void start() {
        state = AdManagerState.STARTED;
        prefs(activity).edit().putInt("starts", getStartUpCount() + 1)
                .putInt("starts_" + getCurrentVersionCode(), getStartCountWithVersion() + 1).apply();
    }

    public void stop() { state = AdManagerState.STOPPED; }
    public boolean isStarted() { return state == AdManagerState.STARTED; }
    public int getStartUpCount() { return prefs(activity).getInt("starts", 0); }
    public int getStartCountWithVersion() { return prefs(activity).getInt("starts_" + getCurrentVersionCode(), 0); }

    // Placeholders

    private boolean mayShow(boolean evenIfAdFree) {
        return !withoutAds && (evenIfAdFree || !adFree);
    }

    public boolean canShowAds() { return mayShow(false); }

    private TextView label(int colour, String word) {
        TextView view = new TextView(activity);
        view.setBackgroundColor(colour);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(word);
        return view;
    }

    private Button button(String word, final Runnable action) {
        Button button = new Button(activity);
        button.setText(word);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void showOverlay(int colour, String word, Button... buttons) {
        removeOverlay();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(colour);
        box.addView(label(colour, word));
        for (Button b : buttons) {
            box.addView(b);
        }
        overlay = box;
        layout.addView(box, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeOverlay() {
        layout.removeView(overlay);
        overlay = null;
    }

    public void showAds() {
        hideAds();
        if (!canShowAds()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (320 * density), (int) (50 * density));
        params.addRule(X_RULES[Math.max(0, Math.min(2, xAlignment))]);
        params.addRule(Y_RULES[Math.max(0, Math.min(2, yAlignment))]);
        banner = label(0xFF1565C0, "Ad");
        layout.addView(banner, params);
    }

    public void hideAds() {
        layout.removeView(banner);
        banner = null;
    }

    public void loadInterstitial() { interstitialReady = mayShow(false); }
    public void loadInterstitialEvenIfAdfree() { interstitialReady = mayShow(true); }
    public void showInterstitial() { showInterstitial(false); }
    public void showInterstitialEvenIfAdfree() { showInterstitial(true); }

    private void showInterstitial(boolean evenIfAdFree) {
        if (interstitialReady && mayShow(evenIfAdFree)) {
            interstitialReady = false;
            showOverlay(0xFF2E7D32, "Interstitial", button("Close", this::removeOverlay));
        }
    }

    public void enableVideoAds(IVideoAdListener listener) { videoListener = listener; }

    public boolean hasVideoCampaigns(int limit) {
        return videoListener != null && mayShow(false) && videoShows < limit;
    }

    public void showVideoAd(int group) { showVideoAd(group, false); }
    public void showVideoAdEvenIfAdFree(int group) { showVideoAd(group, true); }

    private void showVideoAd(int group, boolean evenIfAdFree) {
        final IVideoAdListener listener = videoListener;
        if (listener == null) {
            return;
        }
        if (!mayShow(evenIfAdFree)) {
            listener.onAdFailed();
            return;
        }
        showOverlay(0xFFC62828, "Video " + group, button("Skip", () -> { removeOverlay(); listener.onAdCancelled(); }));
        final View video = overlay;
        video.postDelayed(() -> {
            if (overlay == video) {
                removeOverlay();
                videoShows++;
                listener.onAdViewed();
            }
        }, 3000);
    }

    public boolean hasPromotions() { return canShowAds(); }
    public boolean canShowPromotion() { return hasPromotions() && !popupsDisabled; }

    public void onCrossPromotionEvent(CrossPromotionManager.CrossPromotionEvent event) {
        if (canShowPromotion()) {
            showOverlay(0xFF6A1B9A, "Promotion\n" + event, button("Close", this::removeOverlay));
            crossPromotionListener.onCrossPromotionShow();
        }
    }

    public void askRating() {
        if (!popupsDisabled) {
            dialog = new AlertDialog.Builder(activity).setTitle("Rating").setMessage("Rate this app?")
                    .setPositiveButton("Rate", null).setNegativeButton("Later", null).show();
        }
    }

    public void showEulaWindow(EULAListener listener) {
        dialog = EulaWindow.show(activity, listener);
    }

    // Device and app facts

    public boolean checkNetworkConnection() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public int getCurrentVersionCode() {
        try {
            return (int) activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    private String mcc(String operator) {
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getNetworkMcc() { return mcc(telephony().getNetworkOperator()); }
    public String getSimMcc() { return mcc(telephony().getSimOperator()); }
    public String Locale() { return activity.getResources().getConfiguration().getLocales().get(0).toString(); }
    public String getPlatformName() { return "Android " + Build.VERSION.RELEASE; }
    public String getPackageName() { return testPackageName != null ? testPackageName : activity.getPackageName(); }

    public String getAdvertisingId() {
        String id = prefs(activity).getString("advertising_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(activity).edit().putString("advertising_id", id).apply();
        }
        return id;
    }

    public boolean isLimitAdTrackingEnabled() { return prefs(activity).getBoolean("limit_ad_tracking", false); }

    // Lifecycle

    public void onPause() {
        for (View view : new View[] {banner, overlay}) {
            if (view != null) view.setVisibility(View.INVISIBLE);
        }
    }

    public void onResume(Activity activity) {
        this.activity = activity;
        for (View view : new View[] {banner, overlay}) {
            if (view != null) view.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        hideAds();
        removeOverlay();
        if (dialog != null) dialog.dismiss();
    }
}
