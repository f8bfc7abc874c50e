/*
 * Tests the video list and the single-video player under Robolectric, together with their download
 * and share rules, using helpers imported statically from MusicTest. player builds the player from
 * a two-clip list and a start position, and video gives the shadow of its VideoView, so a test can
 * read which URI is loaded and what state playback is in. The download and share tests read the
 * requests queued on DownloadManager, place files on disk or set a request's status, then wait for
 * the dialog's button label to change. A request leaves the queue count at one when the file is
 * already on disk.
 */
package com.fenratia.navratrilab;

import static com.fenratia.navratrilab.MusicTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The video list, the video player, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The player prefixes each clip name with this, so the expected URIs are BASE + clip.
     */
    static final String BASE = "http://media.example/personalapp/";
    /**
     * The order in the list gives CLIP1 position 0 and CLIP2 position 1.
     */
    static final String CLIP1 = "video-files-of-subcategory-54/dandiya_clip_1.mp4";
    static final String CLIP2 = "video-files-of-subcategory-54/dandiya_clip_2.mp4";

    static ActivityController<Act_singel_video> player(int position, String url) {
        Intent i = intent(Act_singel_video.class, "video_url", url, "text", "Video Song")
                .putExtra("position", position)
                .putStringArrayListExtra("array_data", new ArrayList<>(Arrays.asList(CLIP1, CLIP2)));
        // setup() takes the player through create, start and resume, so playback has begun when
        // the controller is returned.
        return Robolectric.buildActivity(Act_singel_video.class, i).setup();
    }

    static ShadowVideoView video(Act_singel_video a) {
        return shadowOf((VideoView) a.findViewById(R.id.app_video_view));
    }

    @Test
    public void videoListShowsTwoColumnsAndOpensThePlayer() {
        // The list is reached as the app reaches it, from the music menu's video button.
        Act_music_menu menu = Robolectric.buildActivity(Act_music_menu.class).setup().get();
        click(menu, R.id.video_song);
        Act_video_list a = Robolectric.buildActivity(Act_video_list.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The list is ready once the loader is hidden and at least one row exists.
        Wait.until(() -> a.loader_div.getVisibility() == View.INVISIBLE && a.data_view.getChildCount() > 0);
        assertEquals("Video Song", text(a.getWindow().getDecorView(), R.id.header_text));
        assertEquals(2, ((GridLayoutManager) a.data_view.getLayoutManager()).getSpanCount());
        assertEquals(2, a.data_view.getAdapter().getItemCount());
        // Glide's request is on the row's picture
        assertTrue(a.data_view.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video).getTag() instanceof Request);

        // A tap on the second row's picture passes position 1, that row's clip name, the title and
        // the whole list.
        a.data_view.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Act_singel_video.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(CLIP2, next.getStringExtra("video_url"));
        assertEquals("Video Song", next.getStringExtra("text"));
        assertEquals(Arrays.asList(CLIP1, CLIP2), next.getStringArrayListExtra("array_data"));
    }

    /** Next/previous walk the list and stop at its ends; the screen pauses and stops the video. */
    @Test
    public void playerWalksTheListAndFollowsTheScreen() {
        ActivityController<Act_singel_video> c = player(0, CLIP1);
        Act_singel_video a = c.get();
        assertEquals("Video Song", text(a.getWindow().getDecorView(), R.id.header_text));
        assertEquals(BASE + CLIP1, video(a).getVideoURIString());
        // A freshly opened player is already playing its clip.
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());

        // At position 0, previous only shows a toast and keeps the clip; at the last position,
        // next does the same.
        click(a, R.id.app_video_previous);
        assertEquals("No Previous Video Status", ShadowToast.getTextOfLatestToast());
        assertEquals(BASE + CLIP1, video(a).getVideoURIString());
        click(a, R.id.app_video_next);
        assertEquals(BASE + CLIP2, video(a).getVideoURIString());
        click(a, R.id.app_video_next);
        assertEquals("No Next Video Status", ShadowToast.getTextOfLatestToast());
        assertEquals(BASE + CLIP2, video(a).getVideoURIString());
        click(a, R.id.app_video_previous);
        assertEquals(BASE + CLIP1, video(a).getVideoURIString());

        // Pause and stop of the activity carry over to the video.
        c.pause();
        assertEquals(ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
        c.stop();
        assertEquals(ShadowVideoView.STOP, video(a).getCurrentVideoState());
    }

    /** Not on disk: queued to Movies/NavratriGarba/Video; then on disk: not queued again. */
    @Test
    public void saveQueuesTheVideoOnce() throws Exception {
        Act_singel_video a = player(1, CLIP2).get();
        // Save shows a dialog and queues one download of BASE + CLIP2 into
        // Movies/NavratriGarba/Video, keeping the clip's file name.
        click(a, R.id.download);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Save Video Status", text(d.getWindow().getDecorView(), R.id.download_text));
        Wait.until(() -> downloads().getRequestCount() == 1);
        assertEquals(Uri.parse(BASE + CLIP2), shadowOf(downloads().getRequest(0)).getUri());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "NavratriGarba/Video/dandiya_clip_2.mp4"), new File(shadowOf(downloads().getRequest(0)).getDestination().getPath()));
        // The button label changes once the download is done, and a tap on it closes the dialog.
        slowWait(() -> "Save Successed!".equals(button(d).getText().toString()));
        button(d).performClick();
        assertFalse(d.isShowing());
        Wait.until(() -> labelThreads(Act_singel_video.class) == 0); // it ends once labelled

        // With the file already there, the dialog reports it and no second request is queued.
        onDisk("Movies/NavratriGarba/Video/dandiya_clip_2.mp4");
        click(a, R.id.download);
        Dialog again = ShadowDialog.getLatestDialog();
        slowWait(() -> "Already Downloaded!".equals(button(again).getText().toString()));
        button(again).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, downloads().getRequestCount());
        Wait.until(() -> labelThreads(Act_singel_video.class) == 0);
    }

    /** A name that leaves the video folder is never queued. */
    @Test
    public void saveRefusesNameOutsideVideoFolder() {
        // The name climbs two folders up with ".."; the test waits for a log under the tag
        // "Reference" and then checks that nothing was queued.
        Act_singel_video a = player(0, "video-files-of-subcategory-54/../../x.mp4").get();
        click(a, R.id.download);
        Wait.until(() -> !ShadowLog.getLogsForTag("Reference").isEmpty());
        assertEquals(0, downloads().getRequestCount());
    }

    /** Not on disk: queued, and sent from the dialog once downloaded; on disk: sent at once. */
    @Test
    public void shareSendsTheVideoFile() throws Exception {
        ImageListAndViewerTest.forgetFileProviderRoots();
        // The content URI expected for clip 1 on external storage.
        Uri uri = Uri.parse("content://com.fenratia.navratrilab/external/Movies/NavratriGarba/Video/dandiya_clip_1.mp4");
        Act_singel_video a = player(0, CLIP1).get();
        click(a, R.id.share);
        Dialog d = ShadowDialog.getLatestDialog();
        Wait.until(() -> downloads().getRequestCount() == 1);
        // Nothing is sent while the download is still pending.
        assertNull(shadowOf(a).getNextStartedActivity());
        onDisk("Movies/NavratriGarba/Video/dandiya_clip_1.mp4");
        // The file is put on disk and the request marked successful; the player then fills in
        // a.share.
        shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Wait.until(() -> a.share != null);
        slowWait(() -> "Save Successed!".equals(button(d).getText().toString()));
        button(d).performClick();
        assertFalse(d.isShowing());
        // The dialog's button sends the file as EXTRA_STREAM.
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        Wait.until(() -> labelThreads(Act_singel_video.class) == 0);

        // With the file on disk, share sends at once with the URI as data and queues nothing new.
        click(a, R.id.share);
        assertEquals(uri, shadowOf(a).getNextStartedActivity().getData());
        assertEquals(1, downloads().getRequestCount());
    }

    /** A share whose download fails says so and has nothing to send. */
    @Test
    public void shareOfFailedDownloadSendsNothing() throws Exception {
        ImageListAndViewerTest.forgetFileProviderRoots();
        Act_singel_video a = player(0, CLIP1).get();
        click(a, R.id.share);
        Wait.until(() -> downloads().getRequestCount() == 1);
        // A failed request makes the player show a toast, and a.share stays null.
        shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        Wait.until(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(a.share);
    }

    @Test
    public void shareAppAndHome() {
        Act_singel_video a = player(0, CLIP1).get();
        // Share-app opens a chooser whose inner intent carries the Play Store link as its text;
        // home opens Act_home and finishes the player.
        click(a, R.id.share_aps);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.fenratia.navratrilab", send.getStringExtra(Intent.EXTRA_TEXT));
        click(a, R.id.home);
        assertEquals(Act_home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
