// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: the listener of AdView,
// and the base of the other listeners.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
