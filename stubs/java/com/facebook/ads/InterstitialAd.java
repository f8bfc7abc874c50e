// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: an interstitial that
// never loads; every load answers "no fill" through onError on the main looper; show() shows
// nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.post(this, listener);
    }

    public boolean show() {
        return false;
    }
}
