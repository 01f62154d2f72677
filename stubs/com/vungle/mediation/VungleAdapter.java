// Stand-in for the Vungle mediation adapter of Google Mobile Ads: its class only names the Vungle
// network extras of an ad request.
package com.vungle.mediation;

public class VungleAdapter {
}
