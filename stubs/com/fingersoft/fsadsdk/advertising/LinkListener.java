// Stand-in for the maker's ad SDK's LinkListener: lets the app answer for ads that carry a link.
package com.fingersoft.fsadsdk.advertising;

public interface LinkListener {
    boolean canShowAdWithLink(String link);

    boolean clickAdWithLink(String link);
}
