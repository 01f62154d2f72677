// Stand-in for the maker's ad SDK's CrossPromotionManager: only the game events that may bring a
// cross promotion (AdManager.onCrossPromotionEvent).
package com.fingersoft.fsadsdk.advertising;

public class CrossPromotionManager {
    public enum CrossPromotionEvent {
        EVENT_GAME_COMPLETED, EVENT_RECORD_ACHIEVED, EVENT_CUSTOM_EVENT_1, EVENT_CUSTOM_EVENT_2,
        EVENT_CUSTOM_EVENT_3, EVENT_CUSTOM_EVENT_4, EVENT_CUSTOM_EVENT_5
    }
}
