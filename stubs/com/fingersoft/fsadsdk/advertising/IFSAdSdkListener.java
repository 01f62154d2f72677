// Stand-in for the maker's ad SDK's IFSAdSdkListener: told when AdManager.manage() has finished.
package com.fingersoft.fsadsdk.advertising;

public interface IFSAdSdkListener {
    void onFSAdSdkInitialized();
}
