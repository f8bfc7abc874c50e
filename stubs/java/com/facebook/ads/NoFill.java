// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: how every load of the
// stand-ins ends: onError(ad, "No fill", code 1001) posted to the main looper, to the listener set
// when it is delivered.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    interface ListenerSource {
        AdListener listener();
    }

    private NoFill() {
    }

    static void post(final Ad ad, final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
