// A stand-in for the AdMob SDK (com.google.android.gms.ads), written here: an ad request, built
// by AdRequest.Builder; it carries nothing that is used.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The code every load of the stand-ins answers with (no fill). */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
