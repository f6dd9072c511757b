// Stand-in for the StartApp ad SDK (an ad service, not served here): the splash settings, which show nothing.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme {
        OCEAN
    }

    /**
     * The theme is ignored here, unlike the real SDK.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
