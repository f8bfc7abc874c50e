/*
 * Final screen for a picked image. It shows the file at the "imagePath1" extra and shares that
 * same file, as a FileProvider Uri, to Instagram, WhatsApp, Facebook or any app. Set-wallpaper
 * loads the "URL" extra with Glide into a modal dialog. Home and back both go through
 * ratingDialog. Until a rating is saved in AppPrefs it shows a rating prompt, and after that it
 * moves straight to Act_home. The static helpers feedbackSend and rateApp open an email chooser or
 * the store listing for the caller.
 */
package com.fenratia.navratrilab;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dd.processbutton.iml.ActionProcessButton;
import com.hsalf.smilerating.SmileRating;

import java.io.File;
import java.io.IOException;

public class Act_save extends AppCompatActivity {

    LinearLayout btn_insta, btn_wp, btn_fb, btn_more;
    TextView downloadText;
    /**
     * Bitmap decoded from imagePath1; stays null when the Intent had no extras.
     */
    Bitmap bitMap_image;
    ImageView imageFinal, homeBtn;
    LinearLayout btn_set_wallpaper;

    /**
     * Store listing that rateApp opens with ACTION_VIEW.
     */
    public static String Share_Url = "https://play.google.com/store/apps/details?id=com.example.navratrilab";

    public static String FeedBack_Email = "feedback@apps.example";
    /**
     * Request code passed by both rateApp and feedbackSend when they start their activities.
     */
    public static final int REQUEST_PLAY_STORE = 153;
    String image_url;
    /**
     * Extras of the starting Intent, or null when it had none. The share and wallpaper actions
     * read from it, so they need these extras to be present.
     */
    Bundle pass_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_save);
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));

        imageFinal = findViewById(R.id.final_image);
        btn_insta = findViewById(R.id.insta);
        btn_wp = findViewById(R.id.wp);
        btn_fb = findViewById(R.id.fb);
        btn_more = findViewById(R.id.more);
        homeBtn = findViewById(R.id.home);

        btn_set_wallpaper = findViewById(R.id.set_wallpaper);

        pass_data = getIntent().getExtras();

        // Without extras the image view stays empty and image_url stays null.
        if (pass_data != null) {
            image_url = pass_data.getString("imagePath1");
            bitMap_image = get_bitmap(image_url);
            imageFinal.setImageBitmap(bitMap_image);
        }

        btn_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each named-app button checks the package is installed before share_image targets
                // it with setPackage; otherwise only a toast is shown.
                if (check_install_or_not("com.instagram.android")) {
                    share_image("com.instagram.android");
                } else {
                    Toast.makeText(Act_save.this, "Application not avaliable", Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_wp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_install_or_not("com.whatsapp")) {
                    share_image("com.whatsapp");
                } else {
                    Toast.makeText(Act_save.this, "Application not avaliable", Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_install_or_not("com.facebook.katana")) {
                    share_image("com.facebook.katana");
                } else {
                    Toast.makeText(Act_save.this, "Application not avaliable", Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null package leaves the share Intent untargeted, so the chooser lists every
                // app that accepts ACTION_SEND with this type.
                share_image(null);
            }
        });

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true marks the home button; in ratingDialog both values of the flag lead to the
                // same navigation.
                ratingDialog(true);

            }
        });

        btn_set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so its button text starts fresh at "Set as
                // wallpaper".
                final Dialog wallpaper_dialog = new Dialog(Act_save.this);
                wallpaper_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog cannot be cancelled. The only exit is tapping the button after its
                // text becomes "Set Successed!" or "Set failed".
                wallpaper_dialog.setCancelable(false);
                wallpaper_dialog.setContentView(R.layout.download_dialog);
                downloadText = wallpaper_dialog.findViewById(R.id.download_text);
                //load native ads
                RelativeLayout nativeAdContainer = wallpaper_dialog.findViewById(R.id.native_ads);
                optimization_ad ads = new optimization_ad();
                ads.displayFBNative(Act_save.this, nativeAdContainer,
                        new optimization_ad.OnAdsListner() {
                            @Override
                            public void onAdsLoaded() {
                            }

                            @Override
                            public void onAdsDismissed() {
                            }

                            @Override
                            public void onAdsFailedToLoad(int code) {

                            }
                        });


                final ActionProcessButton ok_btn = wallpaper_dialog.findViewById(R.id.btnDownload);
                ok_btn.setText("Set as wallpaper");
                downloadText.setText("Process to Set");

                ok_btn.setColorScheme(ContextCompat.getColor(getApplicationContext(),R.color.green),ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),ContextCompat.getColor(getApplicationContext(), R.color.green) ,ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This matches the exact texts the wallpaper call sets below. Changing any
                        // of them stops the dialog from dismissing.
                        if (ok_btn.getText().equals("Set Successed!") || ok_btn.getText().equals("Set failed")) {
                            wallpaper_dialog.dismiss();
                        }
                    }
                });
                wallpaper_dialog.show();

                // The wallpaper comes from the "URL" extra, not from the "imagePath1" file shown
                // on screen. The button shows success only once setBitmap has returned, and
                // "Set failed" when the picture can't be loaded or set.
                Glide.with(Act_save.this).load(pass_data.getString("URL"))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                try {
                                    // The Glide target receives the decoded bitmap, and setBitmap
                                    // applies it as the system wallpaper.
                                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(resource);
                                    ok_btn.setText("Set Successed!");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ok_btn.setText("Set failed");
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                ok_btn.setText("Set failed");
                            }
                        });
            }
        });


        //load native ads
        RelativeLayout nativeAdContainer = findViewById(R.id.native_ads);
        optimization_ad ads = new optimization_ad();
        ads.displayFBNative(this, nativeAdContainer,
                new optimization_ad.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {
                    }

                    @Override
                    public void onAdsDismissed() {
                    }

                    @Override
                    public void onAdsFailedToLoad(int code) {

                    }
                });


    }

    /**
     * Returns a compressed bitmap of the file at path, or null when it can't be decoded. A null
     * path throws NullPointerException inside new File.
     */
    public static Bitmap get_bitmap(String path) {
        // getAbsolutePath resolves a relative path against the current directory before the path
        // reaches ImageUtils.
        return ImageUtils.getInstance().getCompressedBitmap(new File(path).getAbsolutePath());
    }

    /**
     * Sends the imagePath1 file with ACTION_SEND and a wildcard type, plus text that links to this
     * app's own store page built from getPackageName.
     */
    private void share_image(String packageName) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            String sAux = "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, sAux);
            String path = pass_data.get("imagePath1").toString();
            File file = new File(path);
            // The FileProvider authority used here is the package name, so the manifest provider
            // must declare that same authority; otherwise getUriForFile throws and the catch below
            // swallows it.
            Uri imageUri = FileProvider.getUriForFile(Act_save.this, getPackageName(), file);
            // Lets the receiving app read the content Uri without storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setPackage(packageName);
            // Wrapped in a chooser even when a package is set.
            startActivity(Intent.createChooser(share, "Share Image!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rating gate. The dialog shows only until the user submits a rating. After that the screen
     * goes straight home with a cleared task and finishes.
     */
    public void ratingDialog(final boolean isFrom) {

            // The saved "already rated" flag decides whether the prompt shows or the screen goes
            // straight home.
            final AppPrefs objPref = new AppPrefs(Act_save.this);
            if (!objPref.getAlreadyRateApp()) {
                final Dialog alertDialogBuilder = new Dialog(this);
                alertDialogBuilder.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg);
                alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialogBuilder.setContentView(R.layout.rating_dialog);

                TextView btnFeedback = alertDialogBuilder.findViewById(R.id.btn_feedback);
                TextView btnSubmit = alertDialogBuilder.findViewById(R.id.btnsubmit);
                ImageView btnCancel = alertDialogBuilder.findViewById(R.id.btncancel);
                final SmileRating ratingbar = alertDialogBuilder.findViewById(R.id.ratingbar);


                btnFeedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Feedback dismisses without saving the flag, so the next home or back
                        // press shows the prompt again.
                        alertDialogBuilder.dismiss();
                        feedbackSend(Act_save.this);
                    }
                });

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is saved on a submit with a rating; a 0 rating keeps the dialog
                        // open with a toast and leaves it unset. Later calls then skip the dialog.
                        if (ratingbar.getRating() != 0) {
                            objPref.setAlreadyRateApp(true);
                        }
                        // Example: a rating of 4 saves the flag, starts Act_home, dismisses the
                        // dialog, then rateApp opens the store and finishes this activity. A
                        // rating of 2 saves the flag and starts Act_home but does not call
                        // rateApp.
                        if (ratingbar.getRating() > 3.0) {
                            Intent it_exit = new Intent(getApplicationContext(), Act_home.class);
                            startActivity(it_exit);
                            alertDialogBuilder.dismiss();
                            rateApp(Act_save.this);

                        } else if (ratingbar.getRating() == 0) {
                            Toast.makeText(Act_save.this, "Please Rate App...", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent it_exit = new Intent(getApplicationContext(), Act_home.class);
                            startActivity(it_exit);
                            alertDialogBuilder.dismiss();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel saves nothing. It tries an AdMob interstitial first, falls back
                        // to a Facebook one if that fails, and goes home once the ad is dismissed
                        // or both fail to load.
                        alertDialogBuilder.dismiss();
                        //admob
                        optimization_ad admobAd = new optimization_ad();
                        admobAd.displayAMInterstitialAd(Act_save.this, null, new optimization_ad.OnAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsDismissed() {
                                Intent intent = new Intent(Act_save.this,Act_home.class);
                                // NEW_TASK with CLEAR_TASK empties the task, so this activity is
                                // removed without calling finish.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdsFailedToLoad(int code) {
                                //fb
                                optimization_ad fbAd = new optimization_ad();
                                fbAd.displayFBInterstitialAd(Act_save.this, null, new optimization_ad.OnAdsListner() {
                                    @Override
                                    public void onAdsLoaded() {
                                    }

                                    @Override
                                    public void onAdsDismissed() {
                                        Intent intent = new Intent(Act_save.this,Act_home.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdsFailedToLoad(int code) {
                                        Intent intent = new Intent(Act_save.this,Act_home.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });

                    }
                });


                // Not cancelable: the only ways out are the feedback, submit and cancel controls.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } else {
                // Both branches do the same: start Act_home in a cleared task and finish this
                // screen.
                if (isFrom) {

                    Intent intent = new Intent(Act_save.this, Act_home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }else {

                    Intent intent = new Intent(Act_save.this, Act_home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }

        }


    }

    @Override
    public void onBackPressed() {
        // Back never just pops this screen; it always goes through the rating gate with isFrom
        // false.
        ratingDialog(false);
    }

    private boolean check_install_or_not(String packagename) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which is
            // read as not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void feedbackSend(Activity context) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{FeedBack_Email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback of " + context.getResources().getString(R.string.app_name) + " app");

        // This second setType replaces text/plain, so the chooser is narrowed to apps that handle
        // the email type.
        emailIntent.setType("message/rfc822");
        try {
            // If no activity can take the chooser, a toast is shown instead.
            context.startActivityForResult(Intent.createChooser(emailIntent, "Send email using..."), REQUEST_PLAY_STORE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void rateApp(Activity context) {
        // Opens the store page, then finishes the calling activity at once, so the caller is gone
        // when the user returns from the store.
        context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(Share_Url)), REQUEST_PLAY_STORE);
        context.finish();
    }

}
