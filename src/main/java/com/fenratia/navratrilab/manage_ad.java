/*
 * Holds process-wide ad configuration in public static fields: ad unit and placement ID strings
 * for banner, native, interstitial and rewarded formats, plus shared interstitial ad objects and
 * their loaded flags, which other classes read and write. Nothing here loads ads; the flags start
 * false and the ad objects null until other code sets them.
 */
package com.fenratia.navratrilab;

import com.google.android.gms.ads.InterstitialAd;

public class manage_ad {



    public static String AM_BANNER_ON_HOME = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String AM_BANNER_ON_HOME_NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID";
    public static InterstitialAd AMinterstitialAd;

    public static boolean isAMinterstitialAdLoaded = false;
    public static String AM_INTERTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public static boolean isStartAPPinterstitialAdLoaded = false;

    public static boolean isFBinterstitialAdLoaded = false;


    public static String AM_REWARD_VIDEO ="YOUR_ADMOB_REWARDED_UNIT_ID";


    public static String FB_Banner_KEY = "YOUR_FB_BANNER_PLACEMENT_ID";   //Banner key

    public static String FB_Native_KEY = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_Native_Banner_KEY = "YOUR_PLACEMENT_ID";
    public static String FB_Intertitial_KEY = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    public static String FB_REWARD_VIDEO = "YOUR_PLACEMENT_ID";



    public static String TestDeviceID = "";
    public static String TestDeviceFB = "";


    public static com.facebook.ads.InterstitialAd FBinterstitialAd;
}
