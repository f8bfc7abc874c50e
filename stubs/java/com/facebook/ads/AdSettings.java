// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: test-device settings,
// ignored.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
