/*
 * Shows the home screen: a timed image slider, a native ad and eight tiles, each leading to
 * another screen, a web page or the privacy screen. Every tile goes through onClick, which records
 * the tapped tile in check. Storage-gated tiles either open their screen at once or request both
 * storage permissions first. After a grant, onRequestPermissionsResult reads check to open the
 * screen that was asked for. Some tiles show an interstitial ad first, with a second ad provider
 * as fallback, and open their screen however the ads end. Pressing back shows a one-time rating
 * dialog, backed by AppPrefs, before the activity finishes.
 */
package com.fenratia.navratrilab;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.hsalf.smilerating.SmileRating;

import java.util.HashMap;

public class Act_home extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    /**
     * Tile views from activity_act_home; onCreate wires all eight to this activity's onClick,
     * which tells them apart by view id.
     */
    LinearLayout btn_more_apps, btn_garba, btn_privacy_policy, btn_sticker, btn_greeat_card, btn_wallpaper, btn_video_status, btn_quotes;
    SliderLayout slider;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    public static final int RequestPermissionCode = 7;
    /**
     * Code of the last tapped tile (1 to 8), kept so a permission result can resume the right
     * navigation; only codes 3 to 8 have a case in onRequestPermissionsResult, so 1 and 2 are only
     * recorded.
     */
    public int check = 0;
    /**
     * Public, static and non-final, so any class can replace it; the feedback button and
     * feedback_send read it at the moment they build their intent.
     */
    public static String FeedBack_Email = "feedback@mail.example";
    public static String Share_Url = "https://play.google.com/store/apps/details?id=com.example.festivalapp";
    /**
     * Request code for both the email chooser and the store page; any result for either comes back
     * under 153.
     */
    public static final int REQUEST_PLAY_STORE = 153;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_home);

        // Runs after setContentView so the whole inflated tree under the content root exists when
        // the font is applied.
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        btn_more_apps = findViewById(R.id.more_apps);
        btn_garba = findViewById(R.id.garba);
        btn_privacy_policy = findViewById(R.id.privacy_policy);
        btn_sticker = findViewById(R.id.sticker);
        btn_greeat_card = findViewById(R.id.greeat_card);
        btn_wallpaper = findViewById(R.id.wallpaper);
        btn_video_status = findViewById(R.id.video_status);
        btn_quotes = findViewById(R.id.quotes);

        btn_more_apps.setOnClickListener(this);
        btn_garba.setOnClickListener(this);
        btn_privacy_policy.setOnClickListener(this);
        btn_sticker.setOnClickListener(this);
        btn_greeat_card.setOnClickListener(this);
        btn_wallpaper.setOnClickListener(this);
        btn_video_status.setOnClickListener(this);
        btn_quotes.setOnClickListener(this);

        slider = findViewById(R.id.slider);

        // Maps each slide's caption to its drawable; the loop below makes one slide per key.
        HashMap<String, Integer> file_maps = new HashMap<String, Integer>();

        file_maps.put("Navratri Garba Status", R.drawable.slider1);
        // The trailing spaces make the three keys distinct, so the map holds three entries; with
        // identical keys each put would overwrite the last and only one slide would remain.
        file_maps.put("Navratri Garba Status ", R.drawable.slider2);
        file_maps.put("Navratri Garba Status  ", R.drawable.slider3);


        // HashMap gives no iteration order, so the slides need not appear as slider1, slider2,
        // slider3.
        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Each slide's bundle stores its own caption under "extra"; onSliderClick here is
            // empty, so this class never reads it.
            textSliderView.getBundle()
                    .putString("extra", name);

            slider.addSlider(textSliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays 4000 ms before the Accordion transition moves to the next.
        slider.setDuration(4000);
        slider.addOnPageChangeListener(this);


        // Fills the native_ads view; all three callbacks are empty, so the screen behaves the same
        // whether the ad loads or not.
        new optimization_ad().displayFBNative(this,findViewById(R.id.native_ads),new optimization_ad.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAdsFailedToLoad(int i) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Sets check before anything else in every case, so a permission dialog opened here can be
        // answered later and still reach the same destination.
        switch (v.getId()) {

            case R.id.more_apps:
                // Opens the store's developer page through ACTION_VIEW; no permission is needed,
                // so code 1 never reaches the permission result.
                check = 1;
                Intent intent0 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                );
                startActivity(intent0);
                break;

            case R.id.garba:
                check = 8;
                // Same gate for each storage tile: open at once when both permissions are held,
                // otherwise request them and let onRequestPermissionsResult finish the job.
                if (CheckingPermissionIsEnabledOrNot()) {
                    Intent intent = new Intent(Act_home.this, Act_music_menu.class);
                    intent.putExtra("text", "Garba");
                    startActivity(intent);
                } else {
                    RequestMultiplePermission();
                }
                break;

            case R.id.privacy_policy:
                // The privacy screen is not gated by storage permission.
                check = 2;
                // onAdsLoaded does nothing, so navigation waits until the ad is dismissed; if this
                // ad fails, the second provider is tried.
                new optimization_ad().displayAMInterstitialAd(Act_home.this, null, new optimization_ad.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsDismissed() {
                        Intent intent2 = new Intent(Act_home.this, Act_privacy.class);
                        startActivity(intent2);
                        // finish() takes home off the back stack, so back from the privacy screen
                        // does not return here.
                        finish();
                    }

                    @Override
                    public void onAdsFailedToLoad(int i)
                    {
                        // Fallback ad; whether it is dismissed or also fails, the privacy screen
                        // opens, so a tap on this tile always ends on it.
                        new optimization_ad().displayFBInterstitialAd(Act_home.this, null, new optimization_ad.OnAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsDismissed() {
                                Intent intent2 = new Intent(Act_home.this, Act_privacy.class);
                                startActivity(intent2);
                                finish();
                            }

                            @Override
                            public void onAdsFailedToLoad(int i) {
                                Intent intent2 = new Intent(Act_home.this, Act_privacy.class);
                                startActivity(intent2);
                                finish();
                            }
                        });
                    }
                });
                break;

            case R.id.sticker:
                check = 3;
                if (CheckingPermissionIsEnabledOrNot()) {
                    Intent intent3 = new Intent(Act_home.this, Act_detail.class);
                    // Detail screens get an "id", a "text_modual" flag and a title: Stickers and
                    // Quotes pass "not_apply", Greetings Card and Wallpapers pass "yes_apply".
                    intent3.putExtra("id", "44");
                    intent3.putExtra("text_modual", "not_apply");
                    intent3.putExtra("text", "Stickers");
                    startActivity(intent3);
                } else {
                    RequestMultiplePermission();
                }
                break;

            case R.id.greeat_card:
                check = 4;
                if (CheckingPermissionIsEnabledOrNot()) {
                    Intent intent4 = new Intent(Act_home.this, Act_detail.class);
                    intent4.putExtra("id", "49");
                    intent4.putExtra("text_modual", "yes_apply");
                    intent4.putExtra("text", "Greetings Card");
                    startActivity(intent4);
                } else {
                    RequestMultiplePermission();
                }
                break;

            case R.id.wallpaper:
                check = 5;
                if (CheckingPermissionIsEnabledOrNot()) {
                    Intent intent5 = new Intent(Act_home.this, Act_detail.class);
                    intent5.putExtra("id", "52");
                    intent5.putExtra("text_modual", "yes_apply");
                    intent5.putExtra("text", "Wallpapers");
                    startActivity(intent5);
                } else {
                    RequestMultiplePermission();
                }
                break;

            case R.id.video_status:
                check = 6;
                if (CheckingPermissionIsEnabledOrNot()) {
                    // Same two-step ad chain as the privacy tile, but without finish(), so back
                    // from the video list returns home.
                    new optimization_ad().displayAMInterstitialAd(Act_home.this, null, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {
                            Intent intent6 = new Intent(Act_home.this, Act_video_list.class);
                            intent6.putExtra("id", "46");
                            intent6.putExtra("text", "Video Status");
                            startActivity(intent6);
                        }

                        @Override
                        public void onAdsFailedToLoad(int i) {
                            new optimization_ad().displayFBInterstitialAd(Act_home.this, null, new optimization_ad.OnAdsListner() {
                                @Override
                                public void onAdsLoaded() {

                                }

                                @Override
                                public void onAdsDismissed() {
                                    Intent intent6 = new Intent(Act_home.this, Act_video_list.class);
                                    intent6.putExtra("id", "46");
                                    intent6.putExtra("text", "Video Status");
                                    startActivity(intent6);
                                }

                                @Override
                                public void onAdsFailedToLoad(int i) {
                                    Intent intent6 = new Intent(Act_home.this, Act_video_list.class);
                                    intent6.putExtra("id", "46");
                                    intent6.putExtra("text", "Video Status");
                                    startActivity(intent6);
                                }
                            });
                        }
                    });
                } else {
                    RequestMultiplePermission();
                }
                break;

            case R.id.quotes:
                check = 7;
                if (CheckingPermissionIsEnabledOrNot()) {
                    Intent intent7 = new Intent(Act_home.this, Act_detail.class);
                    intent7.putExtra("id", "50");
                    intent7.putExtra("text_modual", "not_apply");
                    intent7.putExtra("text", "Quotes");
                    startActivity(intent7);
                } else {
                    RequestMultiplePermission();
                }
                break;
        }
    }

    /**
     * Asks for read and write storage together under code 7; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(Act_home.this, new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Replays the tile that started the request; for example, a tap on Wallpapers sets check
        // to 5, the grant lands here, and case 5 opens Act_detail with id "52".
        if (requestCode == RequestPermissionCode) {
            // An empty result array, as when the request is interrupted, leads to no navigation.
            if (grantResults.length > 0) {
                boolean StorageReadPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean StorageWritePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // Both permissions must be granted; on any denial nothing happens, and the next
                // tap on a gated tile asks again.
                if (StorageReadPermission && StorageWritePermission) {
                    switch (check) {
                        case 3:
                            Intent intent3 = new Intent(Act_home.this, Act_detail.class);
                            intent3.putExtra("id", "44");
                            intent3.putExtra("text_modual", "not_apply");
                            intent3.putExtra("text", "Stickers");
                            startActivity(intent3);
                            break;

                        case 4:
                            Intent intent4 = new Intent(Act_home.this, Act_detail.class);
                            intent4.putExtra("id", "49");
                            intent4.putExtra("text_modual", "yes_apply");
                            intent4.putExtra("text", "Greetings Card");
                            startActivity(intent4);
                            break;

                        case 5:
                            Intent intent5 = new Intent(Act_home.this, Act_detail.class);
                            intent5.putExtra("id", "52");
                            intent5.putExtra("text_modual", "yes_apply");
                            intent5.putExtra("text", "Wallpapers");
                            startActivity(intent5);
                            break;

                        // Repeats the video tile's ad chain so that the list opens after a grant
                        // exactly as it does after a direct tap.
                        case 6:
                            new optimization_ad().displayAMInterstitialAd(Act_home.this, null, new optimization_ad.OnAdsListner() {
                                @Override
                                public void onAdsLoaded() {

                                }

                                @Override
                                public void onAdsDismissed() {
                                    Intent intent6 = new Intent(Act_home.this, Act_video_list.class);
                                    intent6.putExtra("id", "46");
                                    intent6.putExtra("text", "Video Status");
                                    startActivity(intent6);
                                }

                                @Override
                                public void onAdsFailedToLoad(int i) {
                                    new optimization_ad().displayFBInterstitialAd(Act_home.this, null, new optimization_ad.OnAdsListner() {
                                        @Override
                                        public void onAdsLoaded() {

                                        }

                                        @Override
                                        public void onAdsDismissed() {
                                            Intent intent6 = new Intent(Act_home.this, Act_video_list.class);
                                            intent6.putExtra("id", "46");
                                            intent6.putExtra("text", "Video Status");
                                            startActivity(intent6);
                                        }

                                        @Override
                                        public void onAdsFailedToLoad(int i) {
                                            Intent intent6 = new Intent(Act_home.this, Act_video_list.class);
                                            intent6.putExtra("id", "46");
                                            intent6.putExtra("text", "Video Status");
                                            startActivity(intent6);
                                        }
                                    });
                                }
                            });
                            break;

                        case 7:
                            Intent intent7 = new Intent(Act_home.this, Act_detail.class);
                            intent7.putExtra("id", "50");
                            intent7.putExtra("text_modual", "not_apply");
                            intent7.putExtra("text", "Quotes");
                            startActivity(intent7);
                            break;

                        case 8:
                            Intent intent = new Intent(Act_home.this, Act_music_menu.class);
                            intent.putExtra("text", "Garba");
                            startActivity(intent);
                            break;
                    }

                }
            }
        }
    }

    /**
     * True only when both read and write storage are granted; checked against the application
     * context.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }



    @Override
    public void onBackPressed() {
        // The stored already-rated flag decides whether back shows the dialog or simply finishes.
        final AppPrefs objPref = new AppPrefs(this);
        if (!objPref.getAlreadyRateApp()) {
            final Dialog alertDialogBuilder = new Dialog(Act_home.this);
            // The title feature has to be requested before setContentView, which is why it comes
            // before the layout is set.
            alertDialogBuilder.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg);
            alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogBuilder.setContentView(R.layout.rating_dialog);
            final TextView btn_feedback = alertDialogBuilder.findViewById(R.id.btn_feedback);
            final TextView btnsubmit = alertDialogBuilder.findViewById(R.id.btnsubmit);
            final ImageView btncancel = alertDialogBuilder.findViewById(R.id.btncancel);
            final SmileRating ratingbar = alertDialogBuilder.findViewById(R.id.ratingbar);


            btn_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialogBuilder.dismiss();
                    // Builds a mail intent to FeedBack_Email with the app name in the subject; the
                    // dialog is dismissed first, so it is gone whatever the chooser does.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{FeedBack_Email});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback of " + getResources().getString(R.string.app_name) + " app");
                    // setType replaces the earlier type, so the intent goes out as message/rfc822.
                    i.setType("message/rfc822");
                    try {
                        // When no app can take the chooser, ActivityNotFoundException is caught
                        // and a toast is shown instead.
                        startActivityForResult(Intent.createChooser(i, "Send email using..."), REQUEST_PLAY_STORE);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(Act_home.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                    }


                }
            });


            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is set on a submit tap with a rating, not on one with none. After
                    // that, the dialog never shows again.
                    if (ratingbar.getRating() != 0) {
                        objPref.setAlreadyRateApp(true);
                    }
                    // Rating 4 or 5 starts a new home screen and then opens the store page; 1 to 3
                    // only closes the dialog, leaving the user on home.
                    if (ratingbar.getRating() > 3) {

                        // A fresh Act_home is started before rating_app finishes this instance, so
                        // a home screen sits under the store page.
                        Intent intent = new Intent(getApplicationContext(), Act_home.class);
                        startActivity(intent);
                        alertDialogBuilder.dismiss();
                        rating_app(Act_home.this);

                    } else if (ratingbar.getRating() == 0) {
                        // The dialog stays open, so the user has to pick a rating or cancel.
                        Toast.makeText(Act_home.this, "Please Rate App...", Toast.LENGTH_SHORT).show();

                    } else {
                        alertDialogBuilder.dismiss();

                    }
                }
            });


            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel is the way out that leaves without rating; the flag stays unset, so
                    // the dialog shows on the next back press.
                    alertDialogBuilder.dismiss();

                    finish();

                }
            });


            // The back key and outside taps cannot close the dialog, so it ends only through its
            // buttons.
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.show();
        } else {
            // Already rated, so back leaves at once.
            finish();
        }

    }


    /**
     * Static form of the feedback button's mail intent, for any activity; the result comes back
     * under REQUEST_PLAY_STORE.
     */
    public static void feedback_send(Activity activity) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{FeedBack_Email});
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback of " + activity.getResources().getString(R.string.app_name) + " app");
        i.setType("message/rfc822");
        try {
            activity.startActivityForResult(Intent.createChooser(i, "Send email using..."), REQUEST_PLAY_STORE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens Share_Url through ACTION_VIEW and then finishes the calling activity, so the caller is
     * gone when the user returns.
     */
    public static void rating_app(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse(Share_Url)), REQUEST_PLAY_STORE);
        activity.finish();

    }

    /**
     * Empty handlers for the slider and page-change interfaces; clicks and page changes on the
     * slider trigger nothing here.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
