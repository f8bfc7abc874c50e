// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: the listener of NativeAd.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
