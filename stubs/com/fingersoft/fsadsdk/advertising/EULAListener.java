// Stand-in for the maker's ad SDK's EULAListener: told whether the EULA window was accepted or canceled.
package com.fingersoft.fsadsdk.advertising;

public interface EULAListener {
    void onEULAAccepted();

    void onEULACanceled();
}
