/*
 * Drives the image list and the image viewer through Robolectric and checks what they start, queue
 * and show. detailFromHome taps a home tile with storage granted, builds the Act_detail from the
 * intent that tap started, and waits for its grid; tapItem then taps one grid row and returns the
 * intent that row started. The viewer tests build Act_singel_image on the second sticker and press
 * its buttons. They check the DownloadManager shadow, the started intents, the latest dialog, and
 * a WallpaperManager shadow that keeps the bitmap it was given. setUp clears two pieces of static
 * state before each test, FileProvider's root cache and the kept bitmap, so neither carries over
 * from an earlier test.
 */
package com.fenratia.navratrilab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The image list (Act_detail) and the image viewer (Act_singel_image), with the content stand-in up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageListAndViewerTest {
    /**
     * Both the sticker grid test and the viewer builder use this list. In the viewer, position 1
     * picks sticker_02.jpg, which every save, share and wallpaper test below expects to be the
     * picture acted on.
     */
    private static final ArrayList<String> STICKERS =
            new ArrayList<>(Arrays.asList("i_44/sticker_01.jpg", "i_44/sticker_02.jpg"));

    /**
     * Robolectric 4.18.1's WallpaperManager shadow names a class that SDK 35 lacks, so
     * WallpaperManager can't even load with it (NoClassDefFoundError); this one keeps the bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so a test can read it after the activity has called through the shadow. setUp
         * resets it to null, so a bitmap left by an earlier test cannot satisfy a later wait.
         */
        static Bitmap set;

        /**
         * Takes the place of WallpaperManager.setBitmap. It keeps only the bitmap and ignores the
         * crop, backup and which arguments.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            set = bitmap;
            return 1;
        }
    }

    /** FileProvider caches its roots statically, and each test has its own external storage. */
    static void forgetFileProviderRoots() throws Exception {
        // Reflection reaches FileProvider's private static cache. Clearing it makes the next
        // lookup read the roots again against this test's external storage; a kept entry would
        // still point at an earlier test's directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the viewer builds any content Uri, so the viewer's shares resolve against
        // this test's storage.
        forgetFileProviderRoots();
        WallpaperShadow.set = null;
    }

    /** Taps a tile on Act_home (storage granted), opens the Act_detail it starts, waits for the grid. */
    private static Act_detail detailFromHome(int tile) {
        // Grants both storage permissions first, so the tile click starts Act_detail at once;
        // without them home asks first and starts nothing, as LaunchAndHomeTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Act_home home = Robolectric.buildActivity(Act_home.class).setup().get();
        home.findViewById(tile).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        Act_detail detail = Robolectric.buildActivity(Act_detail.class, sent).setup().get();
        RecyclerView grid = detail.findViewById(R.id.recycle);
        // The list has loaded once the adapter is set and more than one row is laid out.
        Wait.until(() -> grid.getAdapter() != null && grid.getChildCount() > 1);
        // the screen's loader (each row has one of its own under the same id)
        assertEquals(View.INVISIBLE, detail.loader_div.getVisibility());
        return detail;
    }

    private static Intent tapItem(Act_detail detail, int position) {
        RecyclerView grid = detail.findViewById(R.id.recycle);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be one of the rows already shown after detailFromHome's wait.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void wallpapersShowThreeColumnsAndOpenTheTextEditor() {
        // Home sends the wallpaper tile with text_modual "yes_apply". This test shows that such a
        // row opens Act_text_modual.
        Act_detail detail = detailFromHome(R.id.wallpaper);
        RecyclerView grid = detail.findViewById(R.id.recycle);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Wallpapers", ((TextView) detail.findViewById(R.id.header_text)).getText().toString());

        // The tapped index and the whole path list are passed on, so the next screen gets all
        // three wallpapers together with index 2.
        Intent next = tapItem(detail, 2);
        assertEquals(Act_text_modual.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("position", -1));
        assertEquals("Wallpapers", next.getStringExtra("text"));
        assertEquals(Arrays.asList("i_52/wallpaper_01.jpg", "i_52/wallpaper_02.jpg", "i_52/wallpaper_03.jpg"),
                next.getStringArrayListExtra("array_data"));
    }

    @Test
    public void stickersShowTwoColumnsAndOpenTheViewer() {
        // Home sends the sticker tile with "not_apply". Here a tapped row opens the viewer instead
        // of the text editor.
        Act_detail detail = detailFromHome(R.id.sticker);
        RecyclerView grid = detail.findViewById(R.id.recycle);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        Intent next = tapItem(detail, 1);
        assertEquals(Act_singel_image.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("Stickers", next.getStringExtra("text"));
        assertEquals(STICKERS, next.getStringArrayListExtra("array_data"));
    }

    @Test
    public void aFailedListRequestHidesTheLoaderAndSaysSo() {
        // Builds the activity straight from an intent carrying the same extras home sends for
        // stickers. Without a tile click, storage permission plays no part.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_detail.class)
                .putExtra("id", "44").putExtra("text", "Stickers").putExtra("text_modual", "not_apply");
        Act_detail detail = Robolectric.buildActivity(Act_detail.class, intent).setup().get();
        // Cancels the activity's own request first, so a late real response cannot change the
        // loader or the toast after the failure below.
        detail.api.cancelAllRequests(true);
        // take_response is an inner class, so it is created on this activity. Calling onFailure
        // directly with status 500 and an IOException runs the failure path with no network.
        detail.new take_response().onFailure(500, null, null, new IOException());
        assertEquals(View.INVISIBLE, detail.loader_div.getVisibility());
        assertEquals("Check Internet", ShadowToast.getTextOfLatestToast());
    }

    // ---- image viewer ----

    private static Act_singel_image viewer() {
        // Position 1 on the two-item sticker list, so the pager opens on sticker_02.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_singel_image.class)
                .putExtra("position", 1).putExtra("text", "Stickers")
                .putStringArrayListExtra("array_data", STICKERS);
        return Robolectric.buildActivity(Act_singel_image.class, intent).setup().get();
    }

    private static File onDisk(String name) throws Exception {
        // Puts the file where the viewer looks for an earlier save. mkdirs is false when the
        // folder already exists, so this helper only works for the first file a test creates in
        // its fresh storage.
        File f = new File(Environment.getExternalStorageDirectory(), "Pictures/NavratriGarba/Image/" + name);
        assertTrue(f.getParentFile().mkdirs() && f.createNewFile());
        return f;
    }

    private static ShadowDownloadManager downloads(Activity a) {
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The dialog's button comes to read the label, and then a tap closes it. */
    private static void dialogEndsWith(String label) {
        // The save and wallpaper actions each show a dialog; the latest one is the one just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.btnDownload);
        // Threads of the viewer set the button label later, so the test waits for it before
        // tapping.
        Wait.until(() -> label.equals(button.getText().toString()));
        button.performClick();
        assertFalse(dialog.isShowing());
        // Waits for the label threads to end, so none outlives the test and runs into the next
        // one.
        threadsEnd();
    }

    /** The viewer's timer threads end once they have set their label. */
    private static void threadsEnd() {
        // Counts live threads whose class is nested in Act_singel_image.
        Wait.until(() -> MusicTest.labelThreads(Act_singel_image.class) == 0);
    }

    @Test
    public void saveOfAMissingFileQueuesItsDownloadToPictures() {
        Act_singel_image a = viewer();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        a.findViewById(R.id.download).performClick();
        ShadowDownloadManager dm = downloads(a);
        // The request is queued off the click's own call, so the test waits for it to appear.
        Wait.until(() -> dm.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(0));
        // The download source is the server base plus the path of the shown entry, position 1.
        assertEquals("http://files.example/personalapp/i_44/sticker_02.jpg", request.getUri().toString());
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "NavratriGarba/Image/sticker_02.jpg");
        // Compared as Files, so only the path from the destination Uri matters.
        assertEquals(expected, new File(request.getDestination().getPath()));
        assertEquals("Save Stickers",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.download_text)).getText().toString());
        dialogEndsWith("Save Successed!");
    }

    @Test
    public void saveOfAFileOnDiskSaysAlreadyDownloaded() throws Exception {
        onDisk("sticker_02.jpg");
        Act_singel_image a = viewer();
        a.findViewById(R.id.download).performClick();
        dialogEndsWith("Already Downloaded!");
        // A file already on disk means nothing is queued.
        assertEquals(0, downloads(a).getRequestCount());
    }

    private static void assertSharesFile(Intent sent, String name) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Expected Uri: the app's authority, then the "external" root name, then the path under
        // external storage.
        Uri uri = Uri.parse("content://com.fenratia.navratrilab/external/Pictures/NavratriGarba/Image/" + name);
        assertEquals(uri, sent.getData());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant bit must be set, or the receiving app could not open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareOfAFileOnDiskSendsItsFileProviderUri() throws Exception {
        onDisk("sticker_02.jpg");
        Act_singel_image a = viewer();
        a.findViewById(R.id.share).performClick();
        assertSharesFile(shadowOf(a).getNextStartedActivity(), "sticker_02.jpg");
        assertEquals(0, downloads(a).getRequestCount());
    }

    @Test
    public void shareOfAMissingFileDownloadsThenShares() throws Exception {
        Act_singel_image a = viewer();
        a.findViewById(R.id.share).performClick();
        ShadowDownloadManager dm = downloads(a);
        Wait.until(() -> dm.getRequestCount() == 1);
        // nothing is shared while the download runs
        long end = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(a).peekNextStartedActivity());
        // The file is created before the status turns successful, so it is on disk when the viewer
        // reacts to the success and shares it.
        onDisk("sticker_02.jpg");
        shadowOf(dm.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Sharing after the download must not queue a second request.
        assertEquals(1, downloads(a).getRequestCount());
        assertSharesFile(shadowOf(a).getNextStartedActivity(), "sticker_02.jpg");
        threadsEnd();
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        Act_singel_image a = viewer();
        a.findViewById(R.id.share_aps).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The app link is wrapped in a chooser whose EXTRA_INTENT holds the plain send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fenratia.navratrilab",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeStartsHomeAndFinishes() {
        Act_singel_image a = viewer();
        a.findViewById(R.id.home).performClick();
        assertEquals(Act_home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Home both starts Act_home and finishes the viewer.
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setWallpaperGivesTheShownImageToWallpaperManager() {
        Act_singel_image a = viewer();
        a.findViewById(R.id.set_wallpaper).performClick();
        // The wallpaper is set off the click's own call, so the test waits for the shadow to
        // receive a bitmap.
        Wait.until(() -> WallpaperShadow.set != null);
        Bitmap set = WallpaperShadow.set;
        // sticker_02.jpg, the page shown, is 700 x 900
        assertEquals(700, set.getWidth());
        assertEquals(900, set.getHeight());
        dialogEndsWith("Set Successed!");
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setWallpaperOfAMissingPictureSaysSetFailed() {
        // The one entry, none.jpg, is the missing picture this test names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_singel_image.class)
                .putExtra("text", "Stickers")
                .putStringArrayListExtra("array_data", new ArrayList<>(Arrays.asList("i_44/none.jpg")));
        Act_singel_image a = Robolectric.buildActivity(Act_singel_image.class, intent).setup().get();
        a.findViewById(R.id.set_wallpaper).performClick();
        dialogEndsWith("Set failed");
        // No bitmap reached the shadow, so setBitmap was never called.
        assertNull(WallpaperShadow.set);
    }
}
