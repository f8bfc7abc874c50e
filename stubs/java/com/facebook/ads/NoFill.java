// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: how every load of the
// stand-ins ends: onError(ad, "No fill", code 1001) posted to the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    static void post(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
