// Stand-in for the StartApp ad SDK (an ad service, not served here): it registers nothing and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * The real SDK initialises itself with this app ID.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void init(Context context, String accountId, String appId) {
    }
}
