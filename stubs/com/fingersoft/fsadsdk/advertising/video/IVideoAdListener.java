// Stand-in for the maker's ad SDK's IVideoAdListener: told how a video ad ended.
package com.fingersoft.fsadsdk.advertising.video;

public interface IVideoAdListener {
    void onAdCancelled();

    void onAdFailed();

    void onAdViewed();
}
