// A stand-in for the AdMob SDK (com.google.android.gms.ads), written here: the listener of
// InterstitialAd and AdView, an abstract class with empty methods (the app calls super.*).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
