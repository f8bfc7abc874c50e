/*
 * Streams one audio track from a fixed base URL plus the "audio_url" extra, with play/pause,
 * 10-second skips, a seekbar and elapsed and total times, and lets the user save or share that
 * track through DownloadManager. onCreate reads the intent extras to pick a banner and a title,
 * then prepares the MediaPlayer asynchronously. Its onPrepared callback sets song_time and enables
 * play and the seekbar. One polling thread at a time, held in t, moves the seekbar and time text
 * each second; music_seekbar_start replaces it, and pause and onDestroy interrupt it. Save, share
 * and the existence checks all build the file name from music_url.substring(38), so they refer to
 * the same file under Music.
 */
package com.fenratia.navratrilab;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dd.processbutton.iml.ActionProcessButton;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Act_singel_music extends AppCompatActivity implements View.OnClickListener {

    LinearLayout btn_next,btn_previous,btn_play,btn_download,btn_share,btn_share_app,btn_loader;

    RelativeLayout playerDiv;

    ImageView music_image,music_background,play_pause_image,btn_home;
    TextView time_play,total_time,songname,song_name,headerText,downloadText;
    SeekBar music_seekbar;
    Intent data_pass;

    String music_url,name;

    /**
     * 0 means paused or not yet started and 1 means playing. The click handler, the seekbar
     * listener and the polling thread's end-of-track reset all write it.
     */
    int playing= 0;
    double song_time1;
    /**
     * song_time is the track length in whole seconds and the seekbar's max. run_time is written by
     * updateTime and read by the runnable it posts. curr_time, next_time and prev_time are scratch
     * values for the skip buttons.
     */
    int song_time2,curr_time,next_time,prev_time,song_time,run_time;
    MediaPlayer music_player;
    /**
     * The current polling thread, or null before the first start.
     */
    Thread t;

    long convert;

    /**
     * Each AsyncTask assigns this before it enqueues its request.
     */
    DownloadManager download_manager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_singel_music);
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        data_pass = getIntent();
        // The same string is later cut at index 38 to name the saved file, so the save, share and
        // exists() paths all depend on this URL.
        music_url = "http://music.example/personalapp/"+data_pass.getStringExtra("audio_url");

        btn_download = findViewById(R.id.download);
        btn_share = findViewById(R.id.share);
        btn_share_app = findViewById(R.id.share_aps);
        music_background = findViewById(R.id.song_banner);
        btn_loader = findViewById(R.id.loader);
        playerDiv = findViewById(R.id.player);
        btn_home = findViewById(R.id.home);

        btn_download.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_share_app.setOnClickListener(this);
        btn_home.setOnClickListener(this);

        headerText = findViewById(R.id.header_text);

        // name keeps the "text" extra. It picks the banner here and, in onClick, which save dialog
        // behaviour runs.
        headerText.setText(data_pass.getStringExtra("text"));
        name = data_pass.getStringExtra("text");

        music_image = findViewById(R.id.songimage);
        songname = findViewById(R.id.songname);
        song_name = findViewById(R.id.song_name);

        // The banner is chosen by an exact match on the "text" extra. The constants are all
        // different, so at most one branch runs, and with no match the layout's own image stays.
        if (data_pass.getStringExtra("text").equals("Ringtone")){
            music_background.setImageResource(R.drawable.banner_ringtone1);
        }

        if (data_pass.getStringExtra("text").equals("Single Garba")){
            music_background.setImageResource(R.drawable.banner_singel1);
        }

        if (data_pass.getStringExtra("text").equals("Remix Garba")){
            music_background.setImageResource(R.drawable.banner_remix1);
        }

        if (data_pass.getStringExtra("text").equals("Mashup Garba")){
            music_background.setImageResource(R.drawable.banner_mashup1);
        }

        if (data_pass.getStringExtra("text").equals("Nonstop Garba")){
            music_background.setImageResource(R.drawable.banner_nonstop1);
        }

        if (data_pass.getStringExtra("text").equals("Khelaiya")){
            music_background.setImageResource(R.drawable.banner_khelaiya1);
        }

        if (data_pass.getStringExtra("text").equals("Titoda")){
            music_background.setImageResource(R.drawable.banner_titoda1);
        }

        if (data_pass.getStringExtra("text").equals("Aarti")){
            music_background.setImageResource(R.drawable.banner_aarti1);
        }

        if (data_pass.getStringExtra("text").equals("Dodhiya")){
            music_background.setImageResource(R.drawable.banner_dodhiya1);
        }


        // song title is cut out of the audio file path (folder prefix and extension dropped)
        String line = null;
        // Each id has its own start index into the path, and length()-4 drops the last four
        // characters. For example, a 40-character path with id "42" keeps characters 27 to 35. If
        // no id matches, line stays null.
        if (data_pass.getStringExtra("id").equals("39")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(28,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("40")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(28,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("41")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(30,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("42")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(27,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("51")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(29,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("47")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(28,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("48")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(30,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("53")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(27,path.length()-4);
        }

        if (data_pass.getStringExtra("id").equals("55")){
            String path = data_pass.getStringExtra("audio_url");
            line = path.substring(29,path.length()-4);
        }

        // A title shorter than 30 characters is repeated three times with dots between. For
        // example, "Raas" becomes "Raas..........Raas..........Raas", giving the title more text
        // to scroll.
        song_name.setText(capitalize_text(line));
        if (song_name.length()<30){
            song_name.setText(capitalize_text(line)+".........."+capitalize_text(line)+".........."+capitalize_text(line));
        }

        // Swaps the loading view for the player controls.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                btn_loader.setVisibility(View.INVISIBLE);
                playerDiv.setVisibility(View.VISIBLE);
            }
        };
        // The player appears after 3 s, whether or not the stream below is prepared by then.
        new Handler().postDelayed(runnable,3000);

        time_play = findViewById(R.id.play_time);
        total_time = findViewById(R.id.total_time);

        music_seekbar = findViewById(R.id.seekbar);

        btn_previous = findViewById(R.id.btn_pre);
        btn_play = findViewById(R.id.btn_play);
        btn_next = findViewById(R.id.btn_next);

        play_pause_image = findViewById(R.id.img_play);

        // Tints both the seekbar track and its thumb with the same colour.
        music_seekbar.getProgressDrawable().setColorFilter(Color.parseColor("#D75E42"), PorterDuff.Mode.SRC_IN);
        music_seekbar.getThumb().setColorFilter(Color.parseColor("#D75E42"), PorterDuff.Mode.SRC_IN);

        music_player = new MediaPlayer();
        music_player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Skipping stays disabled until playback starts; play/pause and seeking toggle these.
        // Play and the seekbar stay disabled until the stream is prepared.
        btn_previous.setEnabled(false);
        btn_next.setEnabled(false);
        btn_play.setEnabled(false);
        music_seekbar.setEnabled(false);

        btn_play.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_previous.setOnClickListener(this);


        try {
            // setDataSource can throw IOException. The catch below then leaves the player
            // unprepared and the controls disabled.
            music_player.setDataSource(music_url);
            // Prepared off the UI thread: getDuration() below is only valid once onPrepared runs.
            // If the stream never gets prepared, song_time stays 0, and play and the seekbar stay
            // disabled.
            music_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // getDuration() is in milliseconds and the integer division truncates, so
                    // 185900 ms gives 185 s, shown as 03:05.
                    song_time1 = music_player.getDuration() / 1000;
                    song_time2 = music_player.getDuration() / 1000;

                    convert = music_player.getDuration();

                    if (song_time1 > song_time2) {

                        song_time = song_time2 + 1;
                    } else {

                        song_time = song_time2;
                    }

                    // More than 59 whole minutes switches to hh:mm:ss. For example, 3725 s gives
                    // 62 minutes and shows as 01:02:05; below 3600 s it stays mm:ss.
                    if (((song_time / 60) > 59)) {
                        total_time.setText(String.format("%02d", (((song_time / 60) / 60)))
                                + ":" + String.format("%02d", ((song_time / 60) % 60))
                                + ":" + String.format("%02d", (song_time % 60)));
                    }
                    else {
                        total_time.setText(String.format("%02d", ((song_time) / 60)) + ":"
                                + String.format("%02d", ((song_time) % 60)));
                    }

                    //SEEk BAR SETUP
                    music_seekbar.setMax(song_time);
                    // The seekbar's max is song_time, so its progress is in seconds everywhere;
                    // seekTo calls multiply it by 1000.
                    btn_play.setEnabled(true);
                    music_seekbar.setEnabled(true);
                }
            });
            // Returns at once; the listener above runs when the stream is ready.
            music_player.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }

        music_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dropping the thumb always resumes playback, whatever the state before. It sets
                // playing to 1 and shows play_button, the same image the play branch of onClick
                // uses. It also restarts polling so the new position shows.
                music_player.seekTo(seekBar.getProgress() * 1000);
                music_player.start();
                play_pause_image.setImageResource(R.drawable.play_button);
                playing = 1;

                btn_previous.setEnabled(true);
                btn_next.setEnabled(true);
                music_seekbar_start();
            }
        });

        final RelativeLayout nativeads = findViewById(R.id.native_ads);

        // Loads an ad into the native_ads container; all three listener callbacks are empty.
        optimization_ad adLoader2 = new optimization_ad();
        adLoader2.displayFBNative(this,
                nativeads, new optimization_ad.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorStatus) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Every button in this screen uses this one listener.
        switch (view.getId()){

            case R.id.btn_next:
                // While paused, next only re-enables itself and does not skip. Skipping happens
                // only while playing is 1.
                if(playing == 0){
                    btn_next.setEnabled(true);
                }else {
                    forward_music();
                }

                break;

            case R.id.btn_play:
                // Toggles on playing: 0 starts playback and polling, 1 pauses. While playing, the
                // image is play_button; while paused, it is pause_button.
                switch (playing){
                    case 0:
                        play_pause_image.setImageResource(R.drawable.play_button);
                        playing = 1;
                        btn_previous.setEnabled(true);
                        btn_next.setEnabled(true);
                        music_player.start();
                        music_seekbar_start();

                        // Ties the title's selected state to playback: selected while playing,
                        // deselected on pause.
                        song_name.setSelected(true);

                        break;

                    case 1:
                        play_pause_image.setImageResource(R.drawable.pause_button);
                        playing = 0;
                        btn_previous.setEnabled(false);
                        btn_next.setEnabled(false);
                        // Paused: the polling thread stops; play starts a new one.
                        t.interrupt();
                        music_player.pause();

                        song_name.setSelected(false);
                        break;
                }
                break;

            case R.id.btn_pre:

                // Same rule as next: no skip while paused.
                if(playing == 0){
                    btn_previous.setEnabled(true);
                }else {
                    backward_music();
                }

                break;

            case R.id.download:

                // Same relative path that download_data passes to DownloadManager. If the file
                // already exists, only the "already saved" dialog is shown and nothing is queued.
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/"+Environment.DIRECTORY_MUSIC+"/NavratriGarba/Garba/"+music_url.substring(38));

                if (path.exists()){
                    final Dialog dialog = new Dialog(this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog cannot be cancelled. It closes only from its button, once the
                    // button's text has changed.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.download_dialog);

                    final RelativeLayout nativeads = dialog.findViewById(R.id.native_ads);

                    optimization_ad adLoader2 = new optimization_ad();
                    adLoader2.displayFBNative(this,
                            nativeads, new optimization_ad.OnAdsListner() {
                                @Override
                                public void onAdsLoaded() {

                                }

                                @Override
                                public void onAdsDismissed() {

                                }

                                @Override
                                public void onAdsFailedToLoad(int errorStatus) {

                                }
                            });

                    downloadText = dialog.findViewById(R.id.download_text);

                    downloadText.setText("Save "+name);

                    ((ActionProcessButton)dialog.findViewById(R.id.btnDownload)).setText("Save to storage");
                    // The cast on the line above and this lookup are the same button.
                    final ActionProcessButton apb = dialog.findViewById(R.id.btnDownload);

                    apb.setColorScheme(ContextCompat.getColor(getApplicationContext(),R.color.green),ContextCompat.getColor(getApplicationContext(),R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(),R.color.green),ContextCompat.getColor(getApplicationContext(),R.color.holo_orange_light));

                    apb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks before the label changes do nothing.
                            if (apb.getText().equals("Already Downloaded!")){
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.show();

                    // This local t is separate from the polling field t, so pausing or leaving the
                    // screen does not interrupt it.
                    Thread t = new Thread(){
                        public void run(){
                            // Sleeps 5 s once, posts the label change and breaks. The loop repeats
                            // only if the sleep is interrupted, because the catch swallows that
                            // and the loop checks again.
                            while (!isInterrupted()){
                                try {
                                    Thread.sleep(5000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            apb.setText("Already Downloaded!");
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
                }else {

                    // Only these two categories queue a download. For other categories the dialog
                    // below is shown without any request.
                    if (name.equals("Ringtone") || name.equals("Single Garba")){
                        new download_data().execute(music_url,"","");
                    }

                    final Dialog dialog = new Dialog(this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.download_dialog);

                    final RelativeLayout nativeads = dialog.findViewById(R.id.native_ads);

                    optimization_ad adLoader2 = new optimization_ad();
                    adLoader2.displayFBNative(this,
                            nativeads, new optimization_ad.OnAdsListner() {
                                @Override
                                public void onAdsLoaded() {

                                }

                                @Override
                                public void onAdsDismissed() {

                                }

                                @Override
                                public void onAdsFailedToLoad(int errorStatus) {

                                }
                            });


                    downloadText = dialog.findViewById(R.id.download_text);

                    downloadText.setText("Save "+name);

                    ((ActionProcessButton)dialog.findViewById(R.id.btnDownload)).setText("Save to storage");
                    final ActionProcessButton apb = dialog.findViewById(R.id.btnDownload);

                    apb.setColorScheme(ContextCompat.getColor(getApplicationContext(),R.color.green),ContextCompat.getColor(getApplicationContext(),R.color.blue_normal),
                            ContextCompat.getColor(getApplicationContext(),R.color.green),ContextCompat.getColor(getApplicationContext(),R.color.holo_orange_light));

                    // Dismisses only after one of the two final labels is set.
                    apb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (apb.getText().equals("Save Successed!")|| apb.getText().equals("Download failed")){
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.show();

                    // The delay depends on the category: 5 s for Ringtone, 10 s for Single Garba
                    // and 20 s for the rest. Then the label is picked by category alone: the two
                    // queued categories get "Save Successed!" and the others "Download failed".
                    // The queued download's status is not read.
                    Thread t = new Thread(){
                        public void run(){
                            while (!isInterrupted()){
                                try {
                                        if (name.equals("Ringtone")){
                                            Thread.sleep(5000);
                                        }else if (name.equals("Single Garba")){
                                            Thread.sleep(10000);
                                        }else {
                                            Thread.sleep(20000);
                                        }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (name.equals("Ringtone") || name.equals("Single Garba")){
                                                apb.setText("Save Successed!");
                                            }else {
                                                apb.setText("Download failed");
                                            }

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



                break;

            case R.id.home:
                // Finishing this screen leads to onDestroy, which stops polling and releases the
                // player.
                Intent main = new Intent(this,Act_home.class);
                startActivity(main);
                finish();
                break;

            case R.id.share:
                // Same path as the download check, so a file saved earlier is shared directly.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/"+Environment.DIRECTORY_MUSIC+"/NavratriGarba/Garba/"+music_url.substring(38));

                if (file.exists()){
                    // Environment.DIRECTORY_MUSIC is "Music", so file1 names the same file as
                    // file.
                    File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Music/NavratriGarba/Garba/"+music_url.substring(38));
                    Uri uri = FileProvider.getUriForFile(
                            this,
                            getPackageName(),//FileProvider authority is the package name
                            file1);
                    Intent shareI = ShareCompat.IntentBuilder.from(this)
                            .setStream(uri) // uri from FileProvider
                            .getIntent()
                            .setAction(Intent.ACTION_SEND)
                            .setDataAndType(uri, "*/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareI);
                }else {
                    // Not saved yet: share_data queues the download, then shares the file once the
                    // download has ended.
                    new share_data().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,music_url,"","");
                }

                break;

            case R.id.share_aps:

                // Shares a plain-text link built from this package name, through a chooser.
                Intent shareApp = new Intent(Intent.ACTION_SEND);
                shareApp.setType("text/plain");
                shareApp.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+getPackageName());
                startActivity(Intent.createChooser(shareApp,"Share App"));
                break;
        }
    }


    private void music_seekbar_start() {


        // Polls once a second, moving the seekbar and elapsed time. When the position reaches
        // song_time it rewinds to 0, pauses and sets playing to 0. The thread of an earlier start
        // is stopped first, so one thread polls at a time.
        if (t != null) {
            t.interrupt();
        }
        t = new Thread(new Runnable() {
            @Override
            public void run() {

                // Whole seconds are compared, and the loop also ends if the position passes
                // song_time. setProgress is called here on the background thread.
                while (music_player.getCurrentPosition() / 1000 <= song_time) {
                    music_seekbar.setProgress(music_player.getCurrentPosition() / 1000);
                    try {
                        Thread.sleep(1000);

                        // The time text is refreshed after the sleep. It reads the position about
                        // one second later than the progress set above.
                        updateTime();
                    } catch (InterruptedException e) {
                        // Stopped by a pause, a newer start or the screen's end.
                        return;
                    }
                    // Stops at the last whole second. With song_time 185, a position of 185000 to
                    // 185999 ms reads as 185 and ends the loop.
                    if (music_player.getCurrentPosition() / 1000 == song_time) {
                        break;
                    }
                }

                // Only the views are changed on the UI thread. The playing flag and the player
                // calls below run on this thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time_play.setText("00:00");
                        play_pause_image.setImageResource(R.drawable.pause_button);
                    }
                });
                // With playing at 0, the next play tap starts the track again from the beginning.
                playing = 0;
                music_player.seekTo(0);
                music_player.pause();
                music_seekbar.setProgress(0);

            }
        });
        t.start();

    }

    /**
     * Same formatting as the total time, using the current position truncated to seconds, set on
     * the UI thread. Any exception leaves the previous text unchanged.
     */
    private void updateTime(){

        try {
            // 4000 s, for example, formats as 01:06:40, and 75 s as 01:15.
            run_time = music_player.getCurrentPosition() / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(((run_time / 60)>59)){
                        time_play.setText(String.format("%02d", (((run_time/60)/60)))
                                +":"+ String.format("%02d", ((run_time /60)%60))
                                +":"+ String.format("%02d", (run_time %60)));
                    }else {
                        time_play.setText(String.format("%02d", ((run_time / 60))) + ":" + String.format("%02d", (run_time % 60)));
                    }
                }
            });

        }catch (Exception e){

        }
    }

    /**
     * Takes the current position from the seekbar's progress in seconds, not from the player. It
     * moves 10 s forward but not past song_time: progress 180 with song_time 185 gives 190, which
     * is clamped to 185000 ms.
     */
    private void forward_music(){
        curr_time = (music_seekbar.getProgress());
        next_time = curr_time + 10;

        if (next_time <= song_time) {

            music_player.seekTo(next_time * 1000);
            music_seekbar_start();

        } else {
            music_player.seekTo(song_time * 1000);
            music_seekbar_start();
        }
    }

    /**
     * Moves 10 s back, but not below 0: progress 7 gives -3, which is clamped to 0. Both branches
     * restart polling so the seekbar follows the seek.
     */
    private void backward_music(){

        curr_time = (music_seekbar.getProgress());
        prev_time = curr_time - 10;
        if (prev_time >= 0) {
            music_player.seekTo(prev_time * 1000);
            music_seekbar_start();
        } else {
            music_player.seekTo(0);
            music_seekbar_start();
        }
    }

    /**
     * Each run of letters, matched case-insensitively, gets an upper-case first letter and
     * lower-case rest. Other characters are copied unchanged by appendReplacement and appendTail.
     * For example, "maro_GARBO 2" becomes "Maro_Garbo 2".
     */
    private String capitalize_text(String str)
    {
        StringBuffer s = new StringBuffer();
        Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
        while (m.find())
            m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        return m.appendTail(s).toString();
    }

    /**
     * super.onBackPressed finishes the screen, and pausing stops the sound before onDestroy
     * releases the player.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        music_player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends (back, home), the polling thread has ended before the player is
        // released, so it reads no released player.
        if (t != null) {
            t.interrupt();
            try {
                // join waits for the polling thread to return from its interrupted sleep, or to
                // finish its reset, before release.
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        music_player.release();
    }

    /**
     * Queues the download and returns without waiting. onPostExecute adds nothing, so no
     * completion is reported here.
     */
    class download_data extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {

            download_manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            Uri uri = Uri.parse(strings[0]);

            DownloadManager.Request request = new DownloadManager.Request(uri);

            // Saves under the public Music directory using the same relative path that the
            // exists() checks in onClick look for.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "/NavratriGarba/Garba/"+strings[0].substring(38));

            download_manager.enqueue(request);

            Log.e("Reference",strings[0].substring(38));

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    class share_data extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {

            download_manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            Uri uri = Uri.parse(strings[0]);

            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "/NavratriGarba/Garba/"+strings[0].substring(38));

            // The id returned by enqueue is what is checked below for the download's result.
            long reference = download_manager.enqueue(request);

            Log.e("Reference",strings[0].substring(38));

            // Once the download has ended well, returns the file name so onPostExecute can rebuild
            // the same path under Music; null when it failed.
            return Const_functions.downloaded(download_manager, reference) ? strings[0].substring(38) : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure the user gets a toast and nothing is shared.
            if (s == null) {
                Toast.makeText(Act_singel_music.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            // Same path as the direct-share branch in onClick, built from the returned file name.
            File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Music/NavratriGarba/Garba/"+s);
            Uri uri = FileProvider.getUriForFile(
                    Act_singel_music.this,
                    getPackageName(),//FileProvider authority is the package name
                    file1);

            Intent shareI =
                    ShareCompat.IntentBuilder.from(Act_singel_music.this)
                            .setStream(uri) // uri from FileProvider
                            .getIntent()
                            .setAction(Intent.ACTION_SEND)
                            .setDataAndType(uri, "*/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareI);
        }
    }
}
