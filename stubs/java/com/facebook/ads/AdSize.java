// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: the banner size the app
// names; the stand-in's AdView ignores it.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
