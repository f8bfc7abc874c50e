// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: the listener of
// InterstitialAd.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
