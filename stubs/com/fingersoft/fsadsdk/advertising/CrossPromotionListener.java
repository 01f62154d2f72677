// Stand-in for the maker's ad SDK's CrossPromotionListener: told when a cross promotion is shown.
package com.fingersoft.fsadsdk.advertising;

public interface CrossPromotionListener {
    void onCrossPromotionShow();
}
