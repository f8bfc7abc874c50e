// A stand-in for the AdMob SDK (com.google.android.gms.ads), written here: the rewarded video ad
// type, which the app only declares a field of.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
