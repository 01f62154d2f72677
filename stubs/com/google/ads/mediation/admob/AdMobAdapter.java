// Stand-in for Google Mobile Ads' AdMob adapter: its class only names the AdMob network extras of
// an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
