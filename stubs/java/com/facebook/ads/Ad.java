// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: the ad type passed to
// the listeners.
package com.facebook.ads;

public interface Ad {
}
