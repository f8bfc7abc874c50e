/*
 * Covers the music screens: the menu's category cards, the song list per category, and the song
 * player with its play, seek, skip, save, share and home actions. player registers a stream length
 * and a preparation delay with ShadowMediaPlayer for BASE plus the entry before building the
 * screen; the shown duration and the seek bar's range come from that registered length. CATS ties
 * each card to its id, label, pictures and the first song on the server's list, and the tests read
 * its columns by position. The app's own threads also change player state and labels, so tests
 * poll with slowWait, move the seek bar through release, and count leftover threads with
 * labelThreads before they end.
 */
package com.fenratia.navratrilab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The music menu, the song list, the song player, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * The player joins this base with audio_url. addMediaInfo must register the very same string,
     * or the shadow has no info for that source.
     */
    static final String BASE = "http://music.example/personalapp/";

    /** Card, id, text, list icon, banner, adapter's label, first song of the server's list, its name. */
    static final Object[][] CATS = {
            {R.id.ringtone, "41", "Ringtone", R.drawable.round_ringtone, R.drawable.banner_ringtone1, "Ringtone", "s_41/ringtone-garba-song-id41-bell_tone.mp3", "Bell_Tone"},
            {R.id.single_garba, "39", "Single Garba", R.drawable.round_singel, R.drawable.banner_singel1, "Single Garba", "s_39/single-garba-song-id39-dhol_rhythm.mp3", "Dhol_Rhythm"},
            {R.id.remix_garba, "42", "Remix Garba", R.drawable.round_remix, R.drawable.banner_remix1, "Remix Garba", "s_42/remix-garba-song-id42-dance_floor.mp3", "Dance_Floor"},
            {R.id.mashup_garba, "47", "Mashup Garba", R.drawable.round_mashup, R.drawable.banner_mashup1, "Mashup Garba", "s_47/mashup-garba-song-id47-medley_one.mp3", "Medley_One"},
            {R.id.nonstop_garba, "51", "Nonstop Garba", R.drawable.round_nonstop, R.drawable.banner_nonstop1, "Nonstop Garba", "s_51/nonstop-garba-song-id51-full_circle.mp3", "Full_Circle"},
            {R.id.khelaiya, "48", "Khelaiya", R.drawable.round_khelaiya, R.drawable.banner_khelaiya1, "Khelaiya", "s_48/khelaiya-garba-song-id48-quick_steps.mp3", "Quick_Steps"},
            {R.id.titodo, "40", "Titoda", R.drawable.round_titoda, R.drawable.banner_titoda1, "Titodo", "s_40/titoda-garba-song-id40-clap_and_turn.mp3", "Clap_And_Turn"},
            {R.id.aarti, "53", "Aarti", R.drawable.round_aarti, R.drawable.banner_aarti1, "Aarti", "s_53/aarti-garba-song-id53-evening_lamp.mp3", "Evening_Lamp"},
            {R.id.dodhiya, "55", "Dodhiya", R.drawable.round_dodhiya, R.drawable.banner_dodhiya1, "Dodhiya", "s_55/dodhiya-garba-song-id55-side_step.mp3", "Side_Step"},
    };
    /**
     * The same entry as the Ringtone row's first song in CATS.
     */
    static final String BELL = "s_41/ringtone-garba-song-id41-bell_tone.mp3";

    static Intent intent(Class<?> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // extras are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    static Act_singel_music player(String entry, String id, String text, int ms) {
        // MediaInfo takes the duration in ms and then the preparation delay; a delay of 0 lets
        // prepare finish as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + entry), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return Robolectric.buildActivity(Act_singel_music.class, intent(Act_singel_music.class,
                "audio_url", entry, "id", id, "text", text)).setup().get();
    }

    static int resId(View v) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so a picture
        // can be compared with its R.drawable id.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main-looper work the click posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like Wait.until, for the app's labels that real threads set after up to 20 s. */
    static void slowWait(BooleanSupplier done) {
        // The 40 s deadline is twice the 20 s the labels may take. Each round idles the main
        // looper so posted label updates run, then sleeps 50 ms of real time so background threads
        // can move on.
        long end = System.currentTimeMillis() + 40_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of going on silently.
                throw new AssertionError(e);
            }
        }
        assertTrue("not reached in time", done.getAsBoolean());
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Saves a file where the app looks for an earlier download. */
    static void onDisk(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Unlike the image test's helper, this also works when the folder already exists, because
        // of the isDirectory check.
        assertTrue(f.getParentFile().mkdirs() || f.getParentFile().isDirectory());
        assertTrue(f.createNewFile());
    }

    static TextView button(Dialog d) {
        return d.findViewById(R.id.btnDownload);
    }

    /** How many of the screen's label threads (its Thread subclasses) still run. */
    static long labelThreads(Class<?> screen) {
        // Looks at every live thread in the process and keeps those whose class name starts with
        // the screen's name plus "$", that is, classes nested in that screen.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(screen.getName() + "$")).count();
    }

    // ---- music menu ----

    @Test
    public void menuCardsOpenTheirScreens() {
        Act_music_menu menu = Robolectric.buildActivity(Act_music_menu.class,
                intent(Act_music_menu.class, "text", "Garba")).setup().get();
        assertEquals("Garba", text(menu.getWindow().getDecorView(), R.id.header_text));
        // Each card must start Act_music_list with its category id and text from CATS.
        for (Object[] c : CATS) {
            click(menu, (int) c[0]);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(Act_music_list.class.getName(), next.getComponent().getClassName());
            assertEquals(c[1], next.getStringExtra("id"));
            assertEquals(c[2], next.getStringExtra("text"));
        }
        // Video song is the one card that opens the video list instead of a song list.
        click(menu, R.id.video_song);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Act_video_list.class.getName(), next.getComponent().getClassName());
        assertEquals("54", next.getStringExtra("id"));
        assertEquals("Video Song", next.getStringExtra("text"));
    }

    // ---- song list ----

    static Act_music_list list(Intent i) {
        Act_music_list a = Robolectric.buildActivity(Act_music_list.class, i).setup().get();
        // The list has loaded once the screen's loader is hidden and at least one row is laid out.
        Wait.until(() -> a.loader_div.getVisibility() == View.INVISIBLE && a.music_list.getChildCount() > 0);
        return a;
    }

    @Test
    public void songListShowsTheCategoryAndOpensThePlayer() {
        Act_music_menu menu = Robolectric.buildActivity(Act_music_menu.class).setup().get();
        click(menu, R.id.ringtone);
        Act_music_list a = list(shadowOf(menu).getNextStartedActivity());
        assertEquals(R.drawable.round_ringtone, resId(a.findViewById(R.id.songimage)));
        assertEquals(R.drawable.banner_ringtone1, resId(a.findViewById(R.id.song_background)));
        RecyclerView rv = a.findViewById(R.id.garba_list);
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The server's ringtone list has two songs; the second row shows its cut name next to the
        // category label.
        assertEquals(2, rv.getAdapter().getItemCount());
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Short_Drum", text(second, R.id.song_name));
        assertEquals("Ringtone", text(second, R.id.cat_name));

        second.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Act_singel_music.class.getName(), next.getComponent().getClassName());
        // The player gets the raw list entry, not the shown name.
        assertEquals("s_41/ringtone-garba-song-id41-short_drum.mp3", next.getStringExtra("audio_url"));
        assertEquals("41", next.getStringExtra("id"));
        assertEquals("Ringtone", next.getStringExtra("text"));
    }

    /** Each category has its own prefix to cut, label, icon and banner. */
    @Test
    public void everyCategoryCutsItsSongNamesAndShowsItsPictures() {
        for (Object[] c : CATS) {
            Act_music_list a = list(intent(Act_music_list.class, "id", (String) c[1], "text", (String) c[2]));
            // The category text is the failure message, so a failing row names its category.
            assertEquals((String) c[2], c[3], (Object) resId(a.findViewById(R.id.songimage)));
            assertEquals((String) c[2], c[4], (Object) resId(a.findViewById(R.id.song_background)));
            View first = a.music_list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(c[7], text(first, R.id.song_name));
            assertEquals(c[5], text(first, R.id.cat_name));
        }
    }

    // ---- song player ----

    @Test
    public void playerPlaysPausesAndResumesFromTheSeekBar() {
        Act_singel_music a = player(BELL, "41", "Ringtone", 185_700);
        assertEquals("Ringtone", text(a.getWindow().getDecorView(), R.id.header_text));
        // A short title is shown three times, ten dots apart.
        assertEquals("Bell_Tone..........Bell_Tone..........Bell_Tone", text(a.getWindow().getDecorView(), R.id.song_name));
        // 185700 ms gives 185 whole seconds, which is 3 min 5 s, so "03:05". The bar's max is in
        // whole seconds too.
        assertEquals("03:05", text(a.getWindow().getDecorView(), R.id.total_time));
        SeekBar bar = a.findViewById(R.id.seekbar);
        assertEquals(185, bar.getMax());
        // After 3 s of looper time the player view is visible, but the skip buttons stay off until
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.player).getVisibility());
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());

        click(a, R.id.btn_play);
        assertTrue(a.music_player.isPlaying());
        // play_button shows while playing and pause_button while paused, as the asserts here and
        // below check.
        assertEquals(R.drawable.play_button, resId(a.findViewById(R.id.img_play)));
        assertTrue(a.findViewById(R.id.btn_next).isEnabled() && a.findViewById(R.id.btn_pre).isEnabled());

        click(a, R.id.btn_play);
        assertFalse(a.music_player.isPlaying());
        assertEquals(R.drawable.pause_button, resId(a.findViewById(R.id.img_play)));
        assertFalse(a.findViewById(R.id.btn_next).isEnabled() || a.findViewById(R.id.btn_pre).isEnabled());

        // Releasing the thumb at 60 s starts playback from 60000 ms even while paused.
        release(bar, 60);
        assertTrue(a.music_player.isPlaying());
        assertEquals(60_000, a.music_player.getCurrentPosition());
        assertEquals(R.drawable.play_button, resId(a.findViewById(R.id.img_play)));
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());
        TextView time = a.findViewById(R.id.play_time);
        // Records which thread makes each change to the elapsed time, so the check below can see
        // that none comes from a background thread.
        List<Thread> writers = new CopyOnWriteArrayList<>();
        time.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                writers.add(Thread.currentThread());
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        // The progress thread keeps the elapsed time moving, so the label comes to read 01:00.
        slowWait(() -> "01:00".equals(time.getText().toString()));

        // 185 is the end of the track. playing turning 0 marks the stop, after which the time
        // reads 00:00 and play is off.
        release(bar, 185); // to the end: back to 00:00, paused
        slowWait(() -> a.playing == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00", time.getText().toString());
        assertEquals(R.drawable.pause_button, resId(a.findViewById(R.id.img_play)));
        assertFalse(a.music_player.isPlaying());
        for (Thread w : writers) {
            assertSame("the elapsed time is set on the UI thread", Looper.getMainLooper().getThread(), w);
        }
    }

    /** The stream is prepared off the UI thread; play and the seek bar wait for it. */
    @Test
    public void playWaitsForTheStreamToBePrepared() {
        // A 5 s preparation delay is registered for this stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + BELL), new ShadowMediaPlayer.MediaInfo(185_700, 5_000));
        long start = SystemClock.uptimeMillis();
        Act_singel_music a = Robolectric.buildActivity(Act_singel_music.class, intent(Act_singel_music.class,
                "audio_url", BELL, "id", "41", "text", "Ringtone")).setup().get();
        // setup returned in under 5 s of uptime, so preparing did not hold up the screen's start.
        assertTrue(SystemClock.uptimeMillis() - start < 5_000);
        assertFalse(a.findViewById(R.id.btn_play).isEnabled() || a.findViewById(R.id.seekbar).isEnabled());
        // Once the 5 s of looper time passes, preparing completes, and play and the seek bar turn
        // on with the track's length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(a.findViewById(R.id.btn_play).isEnabled() && a.findViewById(R.id.seekbar).isEnabled());
        assertEquals("03:05", text(a.getWindow().getDecorView(), R.id.total_time));
        assertEquals(185, ((SeekBar) a.findViewById(R.id.seekbar)).getMax());
    }

    /** A new start and a pause each stop the progress thread before them. */
    @Test
    public void progressThreadStopsOnNewStartAndPause() throws Exception {
        Act_singel_music a = player(BELL, "41", "Ringtone", 185_700);
        SeekBar bar = a.findViewById(R.id.seekbar);
        release(bar, 20);
        // a.t holds the current progress thread; each release replaces it with a new one.
        Thread first = a.t;
        release(bar, 40);
        // join is bounded at 5 s, so a thread that never stops fails the assert instead of hanging
        // the test.
        first.join(5_000);
        assertFalse(first.isAlive());
        Thread second = a.t;
        click(a, R.id.btn_play);
        assertFalse(a.music_player.isPlaying());
        second.join(5_000);
        assertFalse(second.isAlive());
    }

    /** Home ends the screen, which releases the player and ends its progress thread. */
    @Test
    public void homeReleasesThePlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + BELL), new ShadowMediaPlayer.MediaInfo(185_700, 0));
        ActivityController<Act_singel_music> c = Robolectric.buildActivity(Act_singel_music.class, intent(Act_singel_music.class,
                "audio_url", BELL, "id", "41", "text", "Ringtone")).setup();
        Act_singel_music a = c.get();
        click(a, R.id.btn_play);
        ShadowMediaPlayer mp = shadowOf(a.music_player);
        click(a, R.id.home);
        // Destroying the screen releases the MediaPlayer, which puts the shadow in END, and stops
        // the progress thread.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, mp.getState());
        assertFalse(a.t.isAlive());
    }

    /**
     * Lets go of the thumb at the given second. The app's progress threads write the bar from
     * other threads at any moment, so the finger's place comes on a bar of its own.
     */
    static void release(SeekBar bar, int second) {
        // release reads the thumb's place from the SeekBar it is handed. A separate bar holds a
        // value the progress threads cannot overwrite before the listener reads it.
        SeekBar finger = new SeekBar(bar.getContext());
        finger.setMax(bar.getMax());
        finger.setProgress(second);
        // Calls the screen's own listener as if the finger had lifted, then runs what it posted.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(finger);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** +-10 s from the seek bar, clamped to 0..end; no skip while paused. */
    @Test
    public void skipsTenSecondsWithinTheTrack() {
        Act_singel_music a = player(BELL, "41", "Ringtone", 185_700);
        ShadowMediaPlayer mp = shadowOf(a.music_player);
        SeekBar bar = a.findViewById(R.id.seekbar);
        // While paused, the skip buttons do nothing, so no seek is pending (-1).
        a.findViewById(R.id.btn_next).performClick();
        a.findViewById(R.id.btn_pre).performClick();
        assertEquals(-1, mp.getPendingSeek());

        // Each row is the start second, the button and the expected second: 100+10=110, 100-10=90,
        // 4-10 is held at 0, and 180+10 is held at the 185 s end.
        int[][] steps = {{100, R.id.btn_next, 110}, {100, R.id.btn_pre, 90}, {4, R.id.btn_pre, 0}, {180, R.id.btn_next, 185}};
        for (int[] s : steps) {
            release(bar, s[0]);
            slowWait(() -> bar.getProgress() == s[0]); // the app's progress thread moves the bar
            a.findViewById(s[1]).performClick();
            // The pending seek is in ms, so the expected second is multiplied by 1000.
            assertEquals(s[2] * 1000, mp.getPendingSeek());
        }
        shadowOf(Looper.getMainLooper()).idle(); // at the end, which ends the app's progress threads
    }

    /** Whole seconds; hh:mm:ss from 60 minutes on. */
    @Test
    public void totalTimeFormat() {
        // Seconds are cut, not rounded: 3599999 ms is 3599 s, "59:59"; 3725999 ms is 3725 s, which
        // is 1 h 2 min 5 s, "01:02:05".
        assertEquals("59:59", text(player(BELL, "41", "Ringtone", 3_599_999).getWindow().getDecorView(), R.id.total_time));
        assertEquals("01:02:05", text(player(BELL, "41", "Ringtone", 3_725_999).getWindow().getDecorView(), R.id.total_time));
    }

    /** Each category cuts its own prefix; words capitalised; a title of 30 or more characters shows once. */
    @Test
    public void titleCutAndRepeatedPerCategory() {
        for (Object[] c : CATS) {
            // Each category's first song, played with a 60 s length; the banner must match the
            // category's list banner.
            Act_singel_music a = player((String) c[6], (String) c[1], (String) c[2], 60_000);
            String n = (String) c[7];
            assertEquals(n + ".........." + n + ".........." + n, text(a.getWindow().getDecorView(), R.id.song_name));
            assertEquals((String) c[2], c[4], (Object) resId(a.findViewById(R.id.song_banner)));
        }
        // "the_long_NIGHT_mix_of_garba_22" has exactly 30 characters, so it shows once. Each word
        // is capitalised and the rest lowercased, which turns NIGHT into Night.
        Act_singel_music a = player("s_42/remix-garba-song-id42-the_long_NIGHT_mix_of_garba_22.mp3", "42", "Remix Garba", 60_000);
        assertEquals("The_Long_Night_Mix_Of_Garba_22", text(a.getWindow().getDecorView(), R.id.song_name));
    }

    @Test
    public void saveQueuesRingtoneToMusicFolder() {
        Act_singel_music a = player(BELL, "41", "Ringtone", 60_000);
        click(a, R.id.download);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Save Ringtone", text(d.getWindow().getDecorView(), R.id.download_text));
        Wait.until(() -> downloads().getRequestCount() == 1);
        DownloadManager.Request r = downloads().getRequest(0);
        assertEquals(Uri.parse(BASE + BELL), shadowOf(r).getUri());
        // The file goes to the public Music folder under NavratriGarba/Garba, with the entry's
        // file name and without its s_41 folder.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                        "NavratriGarba/Garba/ringtone-garba-song-id41-bell_tone.mp3"),
                new File(shadowOf(r).getDestination().getPath()));
        // The label is set by a thread of the screen, so slowWait is used.
        slowWait(() -> "Save Successed!".equals(button(d).getText().toString()));
        button(d).performClick();
        assertFalse(d.isShowing());
        Wait.until(() -> labelThreads(Act_singel_music.class) == 0); // it ends once labelled
    }

    @Test
    public void saveOfSavedSongSaysAlreadyDownloaded() throws Exception {
        // Stored under the external storage root at the same path the save would write to.
        onDisk("Music/NavratriGarba/Garba/ringtone-garba-song-id41-bell_tone.mp3");
        Act_singel_music a = player(BELL, "41", "Ringtone", 60_000);
        click(a, R.id.download);
        Dialog d = ShadowDialog.getLatestDialog();
        slowWait(() -> "Already Downloaded!".equals(button(d).getText().toString()));
        button(d).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, downloads().getRequestCount());
        Wait.until(() -> labelThreads(Act_singel_music.class) == 0);
    }

    /** Only Ringtone and Single Garba are saved. */
    @Test
    public void saveOfOtherCategoryFails() {
        // Remix Garba is not one of the saved categories, so the dialog ends with a failure and
        // nothing is queued.
        Act_singel_music a = player("s_42/remix-garba-song-id42-dance_floor.mp3", "42", "Remix Garba", 60_000);
        click(a, R.id.download);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Save Remix Garba", text(d.getWindow().getDecorView(), R.id.download_text));
        slowWait(() -> "Download failed".equals(button(d).getText().toString()));
        button(d).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, downloads().getRequestCount());
    }

    /** Not on disk: queued, then sent once downloaded; on disk: sent at once. */
    @Test
    public void shareSendsTheSongFile() throws Exception {
        // This class has no setUp, so it clears FileProvider's cache itself before the share
        // builds a content Uri.
        ImageListAndViewerTest.forgetFileProviderRoots();
        Act_singel_music a = player(BELL, "41", "Ringtone", 60_000);
        click(a, R.id.share);
        Wait.until(() -> downloads().getRequestCount() == 1);
        // The file exists before the status turns successful, so the share that follows finds it.
        onDisk("Music/NavratriGarba/Garba/ringtone-garba-song-id41-bell_tone.mp3");
        shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = Uri.parse("content://com.fenratia.navratrilab/external/Music/NavratriGarba/Garba/ringtone-garba-song-id41-bell_tone.mp3");
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, downloads().getRequestCount());

        // The song is on disk now, so the second share sends at once and queues nothing new.
        click(a, R.id.share);
        send = shadowOf(a).getNextStartedActivity();
        assertEquals(uri, send.getData());
        assertEquals(1, downloads().getRequestCount());
    }

    /** A share whose download fails sends nothing and says so. */
    @Test
    public void shareOfFailedDownloadSendsNothing() throws Exception {
        ImageListAndViewerTest.forgetFileProviderRoots();
        Act_singel_music a = player(BELL, "41", "Ringtone", 60_000);
        click(a, R.id.share);
        Wait.until(() -> downloads().getRequestCount() == 1);
        // A failed download shows a toast and starts no share.
        shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        Wait.until(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shareAppAndHome() {
        Act_singel_music a = player(BELL, "41", "Ringtone", 60_000);
        // The app link is wrapped in a chooser whose EXTRA_INTENT holds the plain send intent.
        click(a, R.id.share_aps);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.fenratia.navratrilab", send.getStringExtra(Intent.EXTRA_TEXT));
        // Home starts Act_home and finishes the player.
        click(a, R.id.home);
        assertEquals(Act_home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
