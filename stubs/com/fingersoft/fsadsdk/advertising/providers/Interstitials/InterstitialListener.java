// Stand-in for the maker's ad SDK's InterstitialListener: the events of an interstitial provider.
package com.fingersoft.fsadsdk.advertising.providers.Interstitials;

public interface InterstitialListener {
    void onInterstitialDismiss();

    void onInterstitialFailed();

    void onInterstitialInteract();

    void onInterstitialLoaded();

    void onInterstitialShow();
}
