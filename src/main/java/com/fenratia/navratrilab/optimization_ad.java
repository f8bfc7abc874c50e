/*
 * Loads and shows ads from Facebook Audience Network, AdMob and StartApp. The ads go into a
 * caller-supplied RelativeLayout or appear as full-screen interstitials, and outcomes are reported
 * through OnAdsListner. Ad objects, ad unit keys, test device IDs and loaded flags live as static
 * members of manage_ad. The interstitial requests, and the Facebook banner request when the device
 * is online, put up a non-cancelable progress dialog held in the dialog field, and the SDK
 * callbacks take it down. A failed AdMob banner tries a Facebook banner, whose own failure adds a
 * StartApp banner, and a failed Facebook interstitial shows a StartApp ad.
 */
package com.fenratia.navratrilab;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class optimization_ad {

    private RewardedVideoAd mRewardedVideoAd;

    private Dialog alertDialogBuilder;
    /**
     * Log tag used by all log calls in this class, so one logcat filter shows the whole ad flow.
     */
    private final String TAG="AddOptimizationNew";
    /**
     * Holds only the most recently created progress dialog; each showLoadAdDialog call overwrites
     * it, so dismissLoadAdDialog reaches only that latest one.
     */
    private ProgressDialog dialog;

    public optimization_ad() {


    }

    /*For FaceBook*/
    public void displayFBInterstitialAd(final Context context, RelativeLayout lout_native, final OnAdsListner listner) {
        // The spinner goes up before the request and is removed in onAdLoaded just before the ad
        // shows, or in onError.
        showLoadAdDialog(context);
        // Registering the test device before the ad is created makes requests from that device be
        // served as test ads.
        AdSettings.addTestDevice(manage_ad.TestDeviceFB);
        // Stored in a static field of manage_ad, replacing any interstitial held there earlier.
        manage_ad.FBinterstitialAd = new InterstitialAd(context, manage_ad.FB_Intertitial_KEY);
        manage_ad.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG,"!!! FB Interstitial Ads disPlayedd.....");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG,"!!! FB Interstitial Ads disMissed.....");
                dismissLoadAdDialog();
                // The caller learns of the dismissal only here, after the user has closed the ad.
                listner.onAdsDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG,"!!! FB Interstitial Ads onError "+adError.getErrorMessage());
                // On failure the caller gets the SDK error code, then a StartApp ad is shown as a
                // substitute before the spinner is removed.
                listner.onAdsFailedToLoad(adError.getErrorCode());
                StartAppAd.showAd(context);
                dismissLoadAdDialog();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dismissLoadAdDialog();
                // Records a successful load in manage_ad; nothing in this class resets it.
                manage_ad.isFBinterstitialAdLoaded = true;
                Log.d(TAG,"!!! FB Interstitial Ads onAdLoaded");
                // The ad is shown immediately on load and onAdsLoaded fires afterwards, so the
                // listener runs after show() has been called.
                manage_ad.FBinterstitialAd.show();

                listner.onAdsLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; all further work happens in the listener above.
        manage_ad.FBinterstitialAd.loadAd();
    }

    /*For AdMob*/
    public void displayAMInterstitialAd(final Context context,
                                        RelativeLayout lin_native, final OnAdsListner listner) {

            // Any exception while building the AdMob interstitial is only printed, and execution
            // carries on to loadAd with whatever manage_ad.AMinterstitialAd holds.
            try{
                manage_ad.AMinterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
                manage_ad.AMinterstitialAd.setAdUnitId(manage_ad.AM_INTERTITIAL);
            }
            catch (NullPointerException e){
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        // The dialog comes down in onAdClosed, onAdFailedToLoad, onAdLeftApplication or
        // onAdLoaded.
        showLoadAdDialog(context);
        manage_ad.AMinterstitialAd.loadAd(new AdRequest.Builder().build());
        manage_ad.AMinterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d(TAG, "AM interstitialAd onAdClosed:- ");
                listner.onAdsDismissed();
                dismissLoadAdDialog();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Unlike the Facebook interstitial, a failure here has no StartApp fallback; the
                // caller only receives the AdMob error code.
                listner.onAdsFailedToLoad(i);
                dismissLoadAdDialog();
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "AM interstitialAd onAdLeftApplication:- ");
                dismissLoadAdDialog();
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "!!! AM Interstitial Ads onAdLoaded");
                dismissLoadAdDialog();
                manage_ad.isAMinterstitialAdLoaded = true;
                // Here the listener is notified before show(), the reverse of the Facebook
                // interstitial order.
                listner.onAdsLoaded();
                manage_ad.AMinterstitialAd.show();
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /*For FaceBook Banner*/
    //Banner ADs for FaceBook used after AM_BANNER THEN FB_BANNER
    public void displayFBBanner(final Context context,
                                final RelativeLayout relativeLayout,
                                final OnAdsListner listner) {
        // Without a network connection the method does nothing: no dialog, no request and no
        // callback.
        if (new Internet_check().isNetworkConnected(context)) {

            showLoadAdDialog(context);
            AdSettings.addTestDevice(manage_ad.TestDeviceFB);
            final AdView adFbView = new AdView(context, manage_ad.FB_Banner_KEY, AdSize.BANNER_HEIGHT_50);
            adFbView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                    Log.d(TAG,"!!! FB Banner Ads onError "+adError.getErrorMessage());
                    dismissLoadAdDialog();

                    // A StartApp banner is appended without clearing the container first, so any
                    // views already there remain.
                    Banner startAppBanner = new Banner(context);
                    relativeLayout.addView(startAppBanner);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG,"!!! FB Banner Ads onAdLoaded");
                    // Existing children are cleared so the Facebook banner becomes the container's
                    // only view.
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(adFbView);

                    dismissLoadAdDialog();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG,"!!! FB Banner Ads onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG,"!!! FB Banner Ads onLoggingImpression");
                }
            });

            adFbView.loadAd();
        }
    }

    /*admob banner*/
    public void displayAdMobBannerAds(final Context context, final RelativeLayout lin_native, final OnAdsListner listner) {


        // Same connectivity guard as the Facebook banner; when offline nothing is requested.
        if (new Internet_check().isNetworkConnected(context)) {
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
            // SMART_BANNER lets AdMob size the banner to the screen width.
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            adView.setAdUnitId(manage_ad.AM_BANNER_ON_HOME);

            // The test-device tag is added only for IDs longer than five characters: a
            // four-character TestDeviceID gives a plain request, while a full device hash is
            // tagged.
            adView.loadAd(manage_ad.TestDeviceID.length()>5 ? new AdRequest.Builder().addTestDevice(manage_ad.TestDeviceID).build() :
                    new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {

                        Log.d(TAG,"!!! AM Banner Ads onAdLoaded");
                        // Clearing first keeps repeated loads from stacking banners in the
                        // container.
                        lin_native.removeAllViews();
                        lin_native.addView(adView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    super.onAdFailedToLoad(i);

                    Log.d(TAG,"!!! AM Banner Ads onAdFailedToLoad "+i);

                    // Failure hands the same container and listener to displayFBBanner, giving the
                    // chain AdMob, then Facebook, then StartApp; no listener method is called
                    // anywhere on this banner path.
                    displayFBBanner(context, lin_native, listner);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    /*For FaceBook*/
    public void displayFBNative(final Context context,
                                final RelativeLayout relativeLayout,
                                final OnAdsListner listner) {
        AdSettings.addTestDevice(manage_ad.TestDeviceFB);
        // Native ads are requested with no progress dialog and no connectivity check.
        final NativeAd nativeAd = new NativeAd(context, manage_ad.FB_Native_KEY);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG,"!!! FB Native Ads onError "+adError.getErrorMessage());
                // There is no fallback on native failure; the caller decides what to do with the
                // Facebook error code.
                listner.onAdsFailedToLoad(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                // The ad shown in the container is the one built by inflateAd from the custom
                // layout.
                inflateAd(context, nativeAd, relativeLayout);
                listner.onAdsLoaded();
                Log.d(TAG,"!!! FB Native Ads onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /*Admob Native Banner ADs*/
    public void displayAdMobNativeBannerAds(final Context context,
                                            final RelativeLayout lin_native, final OnAdsListner listner) {


        // Medium-rectangle AdMob banner; unlike displayAdMobBannerAds it has no connectivity check
        // and no fallback.
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(manage_ad.AM_BANNER_ON_HOME_NATIVE);
        // This request always carries the test-device tag, whatever the length of TestDeviceID.
        adView.loadAd(new AdRequest.Builder().addTestDevice(manage_ad.TestDeviceID).build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // onAdsLoaded fires before the view is placed, so the listener runs while the
                // container still holds its old content.
                listner.onAdsLoaded();
                try {
                    Log.d(TAG,"!!! AM Native Banner Ads onAdLoaded");
                    lin_native.removeAllViews();
                    lin_native.addView(adView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the opened ad is reported to the caller as a dismissal.
                listner.onAdsDismissed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d(TAG,"!!! AM Native Banner Ads onAdFailedToLoad "+i);
                listner.onAdsFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    //Progress Dialog to display before displaying ADs
    private void showLoadAdDialog(Context context) {
        // A new dialog is created on every call, replacing the reference to any dialog still
        // showing.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Showing Ads...");
        // Non-cancelable, so the user cannot back out of the wait; only the ad callbacks remove
        // it.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    //Hides the loading dialog
    private void dismissLoadAdDialog() {

        // Acts on whatever dialog the field currently references, so showLoadAdDialog must have
        // run on this instance first.
        dialog.dismiss();
    }

    /**
     * Callback contract for callers; the error int is the Facebook AdError code or the AdMob error
     * code, depending on which method reports it. The banner methods in this class never call it.
     */
    public interface OnAdsListner {
        void onAdsDismissed();

        void onAdsLoaded();

        void onAdsFailedToLoad(int error);
    }

    //inflateAd for Native Ad
    private void inflateAd(Context context, NativeAd nativeAd, RelativeLayout addView) {

        // Detaches the native ad from any views it was registered with before binding it to the
        // new layout.
        nativeAd.unregisterView();


        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the container supplies layout params without
        // attaching the view during inflation.
        View adView = inflater.inflate(R.layout.layout_native_fb_full, addView, false);
        addView.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is inserted at index 0 so it precedes anything already in its
        // container.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action; its text is set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);

        // Only the title and call-to-action button are registered as click targets; the media view
        // and icon are passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Clearing and re-adding leaves adView as the container's only child, dropping earlier ads
        // along with the add made right after inflation.
        addView.removeAllViews();
        addView.addView(adView);

    }

    private void initLoadAdDialog(Context contxt) {
    }
}
