/*
 * Shows a swipeable pager of images whose names arrive in the launching intent, and lets the user
 * save, share or set as wallpaper the image on the current page. Every action builds the same
 * remote URL from data_array and the pager's current item, and derives the local file name from
 * that URL with url.substring(38). Save and share check for that file under the public Pictures
 * folder first. A missing file is fetched through DownloadManager in the download_data or
 * share_data task. Each action opens a non-cancelable dialog whose button only dismisses it once a
 * matching label has been written, either by a 3-second timer thread or by the Glide wallpaper
 * callback.
 */
package com.fenratia.navratrilab;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dd.processbutton.iml.ActionProcessButton;
import com.fenratia.navratrilab.Adpaters_data.apd_image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Expects the intent extras "position" (start page), "text" (title, reused in dialog captions) and
 * "array_data" (the image names the pager and every button index into).
 */
public class Act_singel_image extends AppCompatActivity {
    private apd_image adp_image;
    private ViewPager view_data;
    LinearLayout btn_download, btn_share_aps, btn_set_as_wallpaper, btn_share;
    TextView headerText;
    TextView downloadText;
    ImageView btn_home;
    /**
     * Read once in onCreate and never changed, so index i here is the image on pager page i; each
     * name is appended to the fixed base URL by the button handlers and the wallpaper load.
     */
    ArrayList<String> data_array;
    /**
     * Assigned inside each task's doInBackground rather than in onCreate, so it stays null until
     * the first save or share that has to download.
     */
    DownloadManager download_manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_singel_image);

        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));

        view_data = findViewById(R.id.view_pager);
        btn_download = findViewById(R.id.download);
        btn_share = findViewById(R.id.share);
        btn_share_aps = findViewById(R.id.share_aps);
        btn_set_as_wallpaper = findViewById(R.id.set_wallpaper);
        headerText = findViewById(R.id.header_text);
        btn_home=findViewById(R.id.home);
        Intent intent_data = getIntent();
        // Falls back to page 0 when the caller sends no "position".
        int pos = intent_data.getIntExtra("position", 0);
        headerText.setText(intent_data.getStringExtra("text"));
        // Every click handler calls data_array.get, so the caller must supply this extra.
        data_array = intent_data.getStringArrayListExtra("array_data");

        adp_image = new apd_image(Act_singel_image.this, data_array);
        view_data.setAdapter(adp_image);
        // Called after setAdapter so the pager has pages to move to; ViewPager clamps an
        // out-of-range position to the first or last page.
        view_data.setCurrentItem(pos);


        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The base URL is 33 characters long, so substring(38) also drops the first five
                // characters of the array entry; for example an entry "abcdeimg1.jpg" gives the
                // local name "img1.jpg". An entry shorter than five characters makes substring
                // throw.
                String url = "http://files.example/personalapp/" + data_array.get(view_data.getCurrentItem());
                // the file name starts at a fixed offset of the image URL
                String path = "/" + Environment.DIRECTORY_PICTURES + "/NavratriGarba/Image/" + url.substring(38);

                // The leading slash in path does not matter to File(parent, child); the result is
                // still under the external storage root. An existing file takes the "Already
                // Downloaded!" branch, and a missing one is downloaded.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
                if (dir.exists()) {
                    // Non-cancelable, so back and outside taps do nothing; the only way out is the
                    // button handler below once the timer has relabelled it.
                    final Dialog download_dialog = new Dialog(Act_singel_image.this);
                    download_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    download_dialog.setCancelable(false);
                    download_dialog.setContentView(R.layout.download_dialog);

                    RelativeLayout ad_native = download_dialog.findViewById(R.id.native_ads);
                    optimization_ad ad_helper=new optimization_ad();
                    // The native ad fills the dialog's ad slot; all three callbacks are empty, so
                    // the dialog behaves the same whether or not an ad appears.
                    ad_helper.displayFBNative(Act_singel_image.this, ad_native, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int code) {

                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {
                            
                        }
                    });

                    downloadText = download_dialog.findViewById(R.id.download_text);
                    ActionProcessButton btnDownload = download_dialog.findViewById(R.id.btnDownload);


                    // intent_data is the local from onCreate, captured by this listener.
                    downloadText.setText("Save " + intent_data.getStringExtra("text"));
                    btnDownload.setText("Save to gallery");
                    // Same view as btnDownload, since both are found by R.id.btnDownload; it is
                    // final so the listener and the timer thread can reach it.
                    final ActionProcessButton ok_btn = download_dialog.findViewById(R.id.btnDownload);
                    ok_btn.setColorScheme(ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Taps before the relabel do nothing, because the label is still "Save
                            // to gallery".
                            if (ok_btn.getText().equals("Already Downloaded!")) {
                                download_dialog.dismiss();
                            }
                        }
                    });

                    download_dialog.show();

                    // relabel the button after 3 seconds so the dialog can be closed
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // The label is written once, 3 seconds after show(); that is what
                            // lets the button close the dialog, and then the thread ends.
                            while (!isInterrupted()) {
                                try {
                                    Thread.sleep(3000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ok_btn.setText("Already Downloaded!");
                                        }
                                    });
                                    break;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };

                    // The thread is not stored anywhere and nothing interrupts it, so it still
                    // posts the label if the dialog has already closed.
                    thread.start();
                } else {
                    // execute() puts the task on AsyncTask's serial executor. The relabel below
                    // depends only on the 3-second timer; download_data reports nothing back to
                    // this dialog.
                    new download_data().execute(url, "", "");
                    final Dialog download_dialog = new Dialog(Act_singel_image.this);
                    download_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    download_dialog.setCancelable(false);
                    download_dialog.setContentView(R.layout.download_dialog);

                    RelativeLayout ad_native = download_dialog.findViewById(R.id.native_ads);
                    optimization_ad ad_helper=new optimization_ad();
                    ad_helper.displayFBNative(Act_singel_image.this, ad_native, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int code) {

                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }
                    });

                    downloadText = download_dialog.findViewById(R.id.download_text);
                    ActionProcessButton btnDownload = download_dialog.findViewById(R.id.btnDownload);


                    downloadText.setText("Save " + intent_data.getStringExtra("text"));
                    btnDownload.setText("Save to gallery");
                    final ActionProcessButton ok_btn = download_dialog.findViewById(R.id.btnDownload);
                    ok_btn.setColorScheme(ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Must match the text written at the end of the timer below, or the
                            // dialog can never be dismissed.
                            if (ok_btn.getText().equals("Save Successed!")) {
                                download_dialog.dismiss();
                            }
                        }
                    });

                    download_dialog.show();
                    // Same one-shot 3-second relabel as in the branch above, with the "Save
                    // Successed!" label the button handler waits for.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            while (!isInterrupted()) {
                                try {
                                    Thread.sleep(3000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ok_btn.setText("Save Successed!");
                                        }
                                    });
                                    break;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };

                    thread.start();

                }
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the URL and local name exactly as the save handler does, so a file saved
                // there is found here.
                String url = "http://files.example/personalapp/" + data_array.get(view_data.getCurrentItem());
                String path = "/" + Environment.DIRECTORY_PICTURES + "/NavratriGarba/Image/" + url.substring(38);
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
                if (dir.exists()) {
                    // Same file as dir above; "Pictures" here is the value of
                    // Environment.DIRECTORY_PICTURES.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Pictures/NavratriGarba/Image/" + url.substring(38));
                    // The authority passed is the package name, so a FileProvider with that
                    // authority and a path covering this folder must be declared; otherwise
                    // getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(Act_singel_image.this, getPackageName(), file);
                    // setStream adds the URI as EXTRA_STREAM, setDataAndType also puts it in the
                    // intent data with a wildcard type, and the read grant lets the receiving app
                    // open the content URI.
                    Intent shareIntent = ShareCompat.IntentBuilder.from(Act_singel_image.this).setStream(uri).getIntent().setAction(Intent.ACTION_SEND).setDataAndType(uri, "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareIntent);
                } else {
                    // This queues the download through share_data, whose onPostExecute opens the
                    // share sheet for the same file name once the download has come in.
                    new share_data().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, "", "");

                    // Uses the save dialog's layout and "Save" caption even though the user chose
                    // share; the share sheet itself comes from share_data, not from this dialog.
                    final Dialog download_dialog = new Dialog(Act_singel_image.this);
                    download_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    download_dialog.setCancelable(false);
                    download_dialog.setContentView(R.layout.download_dialog);

                    RelativeLayout ad_native = download_dialog.findViewById(R.id.native_ads);
                    optimization_ad ad_helper=new optimization_ad();
                    ad_helper.displayFBNative(Act_singel_image.this, ad_native, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int code) {

                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }
                    });

                    downloadText = download_dialog.findViewById(R.id.download_text);
                    ActionProcessButton btnDownload = download_dialog.findViewById(R.id.btnDownload);


                    downloadText.setText("Save " + intent_data.getStringExtra("text"));
                    btnDownload.setText("Save to gallery");
                    final ActionProcessButton ok_btn = download_dialog.findViewById(R.id.btnDownload);
                    ok_btn.setColorScheme(ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissal depends only on the timer label below, not on whether
                            // share_data has finished.
                            if (ok_btn.getText().equals("Save Successed!")) {
                                download_dialog.dismiss();
                            }
                        }
                    });

                    download_dialog.show();
                    // Same 3-second one-shot relabel thread as in the save handler.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            while (!isInterrupted()) {
                                try {
                                    Thread.sleep(3000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ok_btn.setText("Save Successed!");
                                        }
                                    });
                                    break;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };

                    thread.start();


                }
            }
        });

        btn_share_aps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the app's store link as plain text through a chooser, independent of the
                // current image.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, "Share App"));
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() after starting Act_home removes this screen, so Back from home does not
                // return to it.
                Intent intent =new Intent(Act_singel_image.this,Act_home.class);
                startActivity(intent);
                Act_singel_image.this.finish();
            }
        });

        btn_set_as_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the download dialog layout with wallpaper captions set below.
                final Dialog wallpaper_dialog = new Dialog(Act_singel_image.this);
                wallpaper_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                wallpaper_dialog.setCancelable(false);
                wallpaper_dialog.setContentView(R.layout.download_dialog);

                RelativeLayout ad_native = wallpaper_dialog.findViewById(R.id.native_ads);
                optimization_ad ad_helper=new optimization_ad();
                ad_helper.displayFBNative(Act_singel_image.this, ad_native, new optimization_ad.OnAdsListner() {
                    @Override
                    public void onAdsFailedToLoad(int code) {

                    }

                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }
                });

                downloadText = wallpaper_dialog.findViewById(R.id.download_text);
                ActionProcessButton btnDownload = wallpaper_dialog.findViewById(R.id.btnDownload);


                // downloadText is a field, so each dialog overwrites the reference left by the
                // previous one.
                downloadText.setText("Process to set");
                btnDownload.setText("Set as wallpaper");
                final ActionProcessButton ok_btn = wallpaper_dialog.findViewById(R.id.btnDownload);
                ok_btn.setColorScheme(ContextCompat.getColor(getApplicationContext(), R.color.green),
                        ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),
                        ContextCompat.getColor(getApplicationContext(), R.color.green),
                        ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wallpaper dialog closes only once the wallpaper call below has set
                        // "Set Successed!" or "Set failed".
                        if (ok_btn.getText().equals("Set Successed!") || ok_btn.getText().equals("Set failed")) {
                            wallpaper_dialog.dismiss();
                        }
                    }
                });

                wallpaper_dialog.show();

                // Glide delivers the bitmap to onResourceReady, or its failure to onLoadFailed, on
                // the main thread; the button then tells whether the wallpaper was set.
                Glide.with(Act_singel_image.this).load("http://files.example/personalapp/" + data_array.get(view_data.getCurrentItem())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Runs on the main thread, so WallpaperManager.setBitmap runs there as
                        // well.
                        try {
                            // Uses the application context, so the manager does not hold on to
                            // this activity.
                            WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
                            wpm.setBitmap(resource);
                            ok_btn.setText("Set Successed!");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Only IOException from setBitmap is caught; either label set here or
                            // in onLoadFailed unlocks the dialog's button.
                            ok_btn.setText("Set failed");
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Without this label a failed load would leave the non-cancelable dialog
                        // with no way to close it.
                        ok_btn.setText("Set failed");
                    }
                });
            }
        });
        // Runs once per onCreate, after all button listeners are attached.
        optimization_ad ad_helper = new optimization_ad();
        // fall back to the Facebook banner when the AdMob banner fails
        ad_helper.displayAdMobBannerAds(this, findViewById(R.id.banner_ad), new optimization_ad.OnAdsListner() {
            @Override
            public void onAdsFailedToLoad(int code) {
                // A second helper loads the Facebook banner into the same banner_ad view; its own
                // failure is not handled further.
                optimization_ad ad_helper=new optimization_ad();
                ad_helper.displayFBBanner(Act_singel_image.this, findViewById(R.id.banner_ad), new optimization_ad.OnAdsListner() {
                    @Override
                    public void onAdsFailedToLoad(int code) {

                    }

                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }
                });
            }

            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsDismissed() {

            }
        });



    }




    /**
     * Queues one DownloadManager request on a background thread and returns null right away; it
     * does not wait for or report the download's result.
     */
    class download_data extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Stores the manager in the shared activity field before using it.
            download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(strings[0]);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Targets Pictures/NavratriGarba/Image/<name>, the same location the save and share
            // handlers check with File.exists, with the name taken from substring(38) as there.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/NavratriGarba/Image/" + strings[0].substring(38));
            download_manager.enqueue(request);
            // Logs the local file name at error level under the tag "Reference".
            Log.e("Reference", strings[0].substring(38));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Only calls super; no dialog or toast depends on this task finishing.
            super.onPostExecute(s);
        }
    }

    /**
     * Like download_data, but it keeps the request id so the outcome can be passed on to the share
     * step.
     */
    class share_data extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(strings[0]);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/NavratriGarba/Image/" + strings[0].substring(38));
            // enqueue returns the id of this request, which Const_functions.downloaded is given
            // along with the manager.
            long id = download_manager.enqueue(request);
            Log.e("Reference", strings[0].substring(38));
            // Once the download has come in, the file name is returned so onPostExecute can rebuild
            // the share path; null when it failed. download_data has no follow-up step.
            return Const_functions.downloaded(download_manager, id) ? strings[0].substring(38) : null;
        }

        @Override
        protected void onPostExecute(String name) {
            super.onPostExecute(name);
            // A null name means the download was not reported as done, so the user gets a toast
            // and no share sheet opens.
            if (name == null) {
                Toast.makeText(Act_singel_image.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }
            // This runs on the UI thread once DownloadManager has finished the download. It
            // rebuilds the click handler's path from the name returned by doInBackground.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Pictures/NavratriGarba/Image/" + name);
            // Needs the same FileProvider authority and path setup as the direct share in the
            // click handler.
            Uri uri = FileProvider.getUriForFile(Act_singel_image.this, getPackageName(), file);
            // Builds the same share intent as the direct branch in btn_share's handler, so both
            // routes hand over the file the same way.
            Intent shareIntent = ShareCompat.IntentBuilder.from(Act_singel_image.this).setStream(uri).getIntent().setAction(Intent.ACTION_SEND).setDataAndType(uri, "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);
        }
    }


}
