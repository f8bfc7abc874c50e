/*
 * Plays one remote video and lets the user step through a list of them, save the current one to
 * shared storage, or share it. The intent gives the title, a file name, its position and the whole
 * name list; each name has its spaces escaped and is appended to a fixed base URL to form
 * url_video. The player callbacks, the buttons and both AsyncTask classes all read url_video.
 * Sharing a file not yet stored runs share_data, whose onPostExecute fills the share field that
 * the dialog button later starts.
 */
package com.fenratia.navratrilab;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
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

import com.dd.processbutton.iml.ActionProcessButton;
import com.khizar1556.mkvideoplayer.MKPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Act_singel_video extends AppCompatActivity {

    LinearLayout btn_download, btn_share, btn_share_app;
    /**
     * Static, so every instance of this activity shares one position; each onCreate overwrites it
     * from the intent, and the next and previous callbacks move it.
     */
    static int pos;
    MKPlayer player;

    TextView headerText;
    /**
     * share holds the send intent that the share dialog's button starts; it is null until
     * share_data has built one.
     */
    Intent data_pass, share;
    ImageView btn_home;
    ArrayList<String> data_array;
    /**
     * The URL of the video now playing; next and previous replace it, so a later download or share
     * acts on the video on screen.
     */
    String url_video;

    /**
     * Set inside download_data and share_data before each enqueue, not in onCreate.
     */
    DownloadManager download_manager;
    TextView downloadText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_singel_video);
        Font.FONT_BALOO.applyAllView(Act_singel_video.this, this.findViewById(android.R.id.content));

        btn_download = findViewById(R.id.download);
        btn_share = findViewById(R.id.share);
        btn_share_app = findViewById(R.id.share_aps);
        headerText = findViewById(R.id.header_text);
        btn_home = findViewById(R.id.home);

        data_pass = getIntent();
        headerText.setText(data_pass.getStringExtra("text"));
        // Only spaces are escaped, as %20; other characters go into the URL as they are. A missing
        // video_url extra makes replace throw NullPointerException.
        url_video = "http://media.example/personalapp/" + data_pass.getStringExtra("video_url").replace(" ", "%20");
        // Defaults to 0 when the extra is absent.
        pos = data_pass.getIntExtra("position", 0);
        data_array = data_pass.getStringArrayListExtra("array_data");

        player = new MKPlayer(this);
        // Streaming starts as soon as the activity is created.
        player.play(url_video);

        final ImageView imageView = findViewById(R.id.app_video_fullscreen);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen icon only hides itself; nothing else happens on this tap.
                imageView.setVisibility(View.INVISIBLE);
            }
        });
        player.setPlayerCallbacks(new MKPlayer.playerCallbacks() {
            @Override
            public void onNextClick() {
                // With 5 names and pos 4, this shows the toast and plays nothing; with pos 2, pos
                // becomes 3 and the name at index 3 is built into url_video and played.
                if ((data_array.size() - 1) == pos) {
                    Toast.makeText(Act_singel_video.this, "No Next Video Status", Toast.LENGTH_LONG).show();
                } else {
                    pos++;
                    url_video = "http://media.example/personalapp/" + data_array.get(pos).replace(" ", "%20");
                    player.play(url_video);
                }
            }

            @Override
            public void onPreviousClick() {
                // At pos 0 the toast is shown; otherwise pos drops by one and that name is played,
                // the same way as onNextClick.
                if (pos == 0) {
                    Toast.makeText(Act_singel_video.this, "No Previous Video Status", Toast.LENGTH_LONG).show();
                } else {
                    pos--;
                    url_video = "http://media.example/personalapp/" + data_array.get(pos).replace(" ", "%20");
                    player.play(url_video);
                }
            }
        });

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The file name is the part of url_video from index 63 on; download_data and
                // share_data cut it at the same index, so all three build the same path. A
                // url_video shorter than 63 characters makes substring throw
                // StringIndexOutOfBoundsException.
                File file = new File(path, "/" + Environment.DIRECTORY_MOVIES + "/NavratriGarba/Video/" + url_video.substring(63));
                // A file already on disk queues no download; the dialog only reports it.
                if (file.exists()) {
                    final Dialog download_dialog = new Dialog(Act_singel_video.this);
                    download_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    download_dialog.setCancelable(false);
                    download_dialog.setContentView(R.layout.download_dialog);

                    RelativeLayout native_layout=download_dialog.findViewById(R.id.native_ads);
                    // The listener's callbacks are empty, so the dialog behaves the same whether
                    // or not the ad loads.
                    new optimization_ad().displayFBNative(Act_singel_video.this, native_layout, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsFailedToLoad(int adsProvider) {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }
                    });
                    downloadText = download_dialog.findViewById(R.id.download_text);
                    downloadText.setText("Save Video Status");

                    ActionProcessButton ok_btn = download_dialog.findViewById(R.id.btnDownload);
                    ok_btn.setText("Save to storage");
                    // Looks up the same button as ok_btn; both names refer to one view.
                    final ActionProcessButton ok_btn1 = download_dialog.findViewById(R.id.btnDownload);
                    ok_btn1.setColorScheme(
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light)
                    );
                    ok_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps do nothing until the label changes, and setCancelable(false)
                            // blocks the back key, so the dialog stays open for at least 3
                            // seconds.
                            if (ok_btn1.getText().equals("Already Downloaded!")) {
                                download_dialog.dismiss();
                            }
                        }
                    });
                    download_dialog.show();
                    // Sets the label once, 3 seconds after the dialog opens, whatever the download is
                    // doing.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            // Catching InterruptedException clears the interrupt flag, so the loop
                            // sleeps again instead of ending; break stops it after the one label
                            // change.
                            while (!isInterrupted()) {

                                try {
                                    Thread.sleep(3000);  //1000ms = 1 sec
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ok_btn1.setText("Already Downloaded!");
                                        }
                                    });
                                    break;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    t.start();

                } else {
                    // execute runs download_data on AsyncTask's serial executor, behind any
                    // earlier task started the same way. The download is queued before the dialog
                    // is built.
                    new download_data().execute(url_video, "", "");
                    final Dialog download_dialog = new Dialog(Act_singel_video.this);
                    download_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    download_dialog.setCancelable(false);
                    download_dialog.setContentView(R.layout.download_dialog);
                    RelativeLayout native_layout=download_dialog.findViewById(R.id.native_ads);
                    new optimization_ad().displayFBNative(Act_singel_video.this, native_layout, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsFailedToLoad(int adsProvider) {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }
                    });

                    downloadText = download_dialog.findViewById(R.id.download_text);
                    downloadText.setText("Save Video Status");
                    ActionProcessButton ok_btn = download_dialog.findViewById(R.id.btnDownload);
                    ok_btn.setText("Save to storage");
                    final ActionProcessButton ok_btn1 = download_dialog.findViewById(R.id.btnDownload);
                    ok_btn1.setColorScheme(
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light)
                    );
                    ok_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the label set by the thread below unlocks dismissal.
                            if (ok_btn1.getText().equals("Save Successed!")) {
                                download_dialog.dismiss();
                            }
                        }
                    });
                    download_dialog.show();
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            while (!isInterrupted()) {
                                try {
                                    Thread.sleep(3000);  //1000ms = 1 sec
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Set after 3 seconds even if download_data rejected
                                            // the name or the download has not finished.
                                            ok_btn1.setText("Save Successed!");
                                        }
                                    });
                                    break;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    t.start();

                }
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(path, "/" + Environment.DIRECTORY_MOVIES + "/NavratriGarba/Video/" + url_video.substring(63));
                if (file.exists()) {
                    File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                            "/Movies" + "/NavratriGarba/" + "Video/" + url_video.substring(63));
                    // FileProvider builds a content URI under an authority equal to the package
                    // name; getUriForFile throws IllegalArgumentException if no declared provider
                    // with that authority covers the path.
                    Uri URI = FileProvider.getUriForFile(Act_singel_video.this, getPackageName(), file1);
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
                    // The intent is started directly, with no chooser.
                    share = ShareCompat.IntentBuilder.from(Act_singel_video.this).setStream(URI)
                            .getIntent().setAction(Intent.ACTION_SEND).setDataAndType(URI, "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(share);
                } else {
                    // share_data sets the share field once the download has ended. The dialog
                    // button starts it only if it is non-null, so an earlier share's intent is
                    // dropped first.
                    share = null;
                    // The thread-pool executor keeps share_data from waiting behind download_data
                    // tasks on the serial executor, since its doInBackground holds its thread
                    // until the download has ended.
                    new share_data().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_video, "", "");
                    final Dialog share_dialog = new Dialog(Act_singel_video.this);
                    share_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    share_dialog.setCancelable(false);
                    share_dialog.setContentView(R.layout.download_dialog);

                    RelativeLayout native_layout=share_dialog.findViewById(R.id.native_ads);
                    new optimization_ad().displayFBNative(Act_singel_video.this, native_layout, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsFailedToLoad(int adsProvider) {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }
                    });

                    downloadText = share_dialog.findViewById(R.id.download_text);
                    downloadText.setText("Save Video Status");
                    ActionProcessButton ok_btn = share_dialog.findViewById(R.id.btnDownload);
                    ok_btn.setText("Save to storage");
                    final ActionProcessButton ok_btn1 = share_dialog.findViewById(R.id.btnDownload);
                    ok_btn1.setColorScheme(
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(), R.color.green),
                            ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light)
                    );
                    share_dialog.show();
                    ok_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ok_btn1.getText().equals("Save Successed!")) {
                                // share stays null when share_data rejected the file name, the
                                // download failed or it has not ended yet.
                                if (share != null) {
                                    startActivity(share);
                                }
                                share_dialog.dismiss();
                            }
                        }
                    });

                    Thread t = new Thread() {

                        @Override
                        public void run() {
                            while (!isInterrupted()) {
                                try {
                                    // Waits 10 seconds, longer than the save dialogs, before the
                                    // button can be used; the label does not follow the download
                                    // itself.
                                    Thread.sleep(10000);  //1000ms = 1 sec
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ok_btn1.setText("Save Successed!");
                                        }
                                    });
                                    break;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    t.start();
                }
            }
        });
        btn_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Sends a store link built from this app's package name as plain text, and the
                // chooser asks the user for an app each time.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share App"));
            }
        });
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Act_singel_video.this, Act_home.class);
                startActivity(intent);
                // finish removes this activity from the back stack, and its onStop then stops the
                // player.
                finish();
            }
        });

        RelativeLayout ll_native=findViewById(R.id.native_ad);
        // Page-level native ad, filled the same way as the dialog ads, with empty callbacks.
        new optimization_ad().displayFBNative(Act_singel_video.this, ll_native, new optimization_ad.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int adsProvider) {

            }

            @Override
            public void onAdsDismissed() {

            }
        });

    }

    /**
     * Queues a download only when the file is missing and the name stays inside the video folder.
     * It returns null and onPostExecute does nothing, so the dialog learns nothing of the outcome.
     */
    class download_data extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(path, "/" + Environment.DIRECTORY_MOVIES + "/NavratriGarba/Video/" + strings[0].substring(63));
            if (!file.exists() && isInVideoFolder(strings[0].substring(63))) {
                download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(strings[0]);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The destination is the Movies public folder plus the same relative path the
                // exists check used, so a second tap finds the file.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "/NavratriGarba/Video/" + strings[0].substring(63));
                download_manager.enqueue(request);
            }
            // Logs url_video from index 38 on; nothing else reads it.
            Log.e("Reference", strings[0].substring( 38));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


        }
    }

    /**
     * Like download_data, but it always queues when the name is accepted, and once the download
     * has ended it returns the file name so onPostExecute can build the share intent.
     */
    class share_data extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Rejects a name that would resolve outside the video folder before any request is
            // made.
            if (!isInVideoFolder(strings[0].substring(63))) {
                return null;
            }
            download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(strings[0]);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "/NavratriGarba/Video/" + strings[0].substring(63));
            // enqueue returns the ID that Const_functions.downloaded uses to follow this one
            // download.
            long reference = download_manager.enqueue(request);
            Log.e("Reference", strings[0].substring(38));
            // The name only once the download has ended well; null when it failed.
            return Const_functions.downloaded(download_manager, reference) ? strings[0].substring(63) : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // null means the name was rejected or the download failed, so share stays null.
            if (s == null) {
                Toast.makeText(Act_singel_video.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "/Movies" + "/NavratriGarba/" + "Video/" + s);
            Uri URI = FileProvider.getUriForFile(Act_singel_video.this, getPackageName(), file);
            // Built once the download has ended, so the file is complete when this intent is
            // started.
            share = ShareCompat.IntentBuilder.from(Act_singel_video.this).setStream(URI)
                    .getIntent().setAction(Intent.ACTION_SEND).setDataAndType(URI, "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        }
    }

    /**
     * Resolves name against the video folder and accepts it only if its canonical path starts with
     * the folder path plus a separator. "clip.mp4" gives .../Video/clip.mp4 and passes; "../x.mp4"
     * resolves to .../NavratriGarba/x.mp4 and fails; the trailing separator also rejects a sibling
     * such as "../Video2/a". An IOException while resolving counts as rejection.
     */
    private static boolean isInVideoFolder(String name) {
        File base = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                Environment.DIRECTORY_MOVIES + "/NavratriGarba/Video");
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and stopping in onStop halt playback when the activity leaves the screen.
        player.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
    }
}
