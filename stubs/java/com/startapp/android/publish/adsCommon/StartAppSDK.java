// A stand-in for the StartApp SDK (com.startapp.android.publish), written here: initialisation, ignored.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
