// A stand-in for the AdMob SDK (com.google.android.gms.ads), written here: the banner sizes the
// app names; the stand-in's AdView ignores them.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
