package com.fenratia.navratrilab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.Adpaters_data.adp_text_style;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

/** The font store (Store_screen), and the editor's style list taking a font from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class FontStoreTest {
    private static final String FONT = "LiberationSansNarrowBold";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeKeyAsTheSplashDoes() {
        new AppPrefs(app).setKey(Const_functions.generateKey(app));
    }

    @Test
    public void editorsStoreDownloadsAFontEncryptedThatTheStyleListThenApplies() throws Exception {
        ArrayList<String> cards = new ArrayList<>(Arrays.asList("i_49/card_01.jpg"));
        Act_text_modual ed = Robolectric.buildActivity(Act_text_modual.class,
                new Intent(app, Act_text_modual.class).putStringArrayListExtra("array_data", cards)).setup().get();
        Wait.until(() -> ed.list_text.size() == 8);
        ed.findViewById(R.id.add_text).performClick();
        ed.findViewById(R.id.store1).performClick();
        Store_screen store = Robolectric.buildActivity(Store_screen.class, shadowOf(ed).getNextStartedActivity()).setup().get();
        RecyclerView grid = store.findViewById(R.id.recyclerView);
        Wait.until(() -> grid.getChildCount() == 1);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("1", store.stickerWebResponse.stickerData.get(0).subcatId); // the stand-in echoes cat_id
        assertEquals(View.GONE, store.findViewById(R.id.progress).getVisibility());
        View cell = grid.getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tr_lay).getVisibility());

        cell.findViewById(R.id.previewImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Download Font", ((TextView) dialog.findViewById(R.id.download_text)).getText().toString());
        TextView button = dialog.findViewById(R.id.btnDownload);
        Wait.until(() -> "Finish".contentEquals(button.getText()));
        File[] stored = new File(Const_functions.getSDCardDownloadPath() + "1/" + FONT).listFiles();
        assertEquals(1, stored.length);
        assertEquals("LiberationSansNarrow-Bold.ttf", stored[0].getName());
        byte[] plain = zipEntry("stubs/server/data/admin/fonts/zip/" + FONT + ".zip");
        byte[] kept = Files.readAllBytes(stored[0].toPath());
        assertFalse(Arrays.equals(plain, Arrays.copyOf(kept, plain.length)));
        assertEquals(plain.length / 16 * 16 + 16, kept.length); // AES with padding
        button.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(store.isFinishing());

        ed.findViewById(R.id.style).performClick();
        RecyclerView styles = ed.sub_cat_recycleview;
        Wait.until(() -> styles.getAdapter() instanceof adp_text_style && styles.getAdapter().getItemCount() == 9);
        styles.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        styles.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertEquals(stored[0].getAbsolutePath(), ed.current_text.getFontName());
        assertNotNull(ed.font_face); // decrypted with the key and loaded

        int open = openFiles();
        for (int i = 0; i < 20; i++) {
            assertNotNull(adp_text_style.getFont(ed, stored[0].getAbsolutePath()));
        }
        assertTrue("font files left open", openFiles() - open < 5);
    }

    @Test
    public void aDownloadedFontIsUnmarkedAndATapSaysAlreadyDownloaded() {
        assertTrue(new File(Const_functions.getSDCardDownloadPath() + "1/" + FONT).mkdirs());
        Store_screen store = openStore();
        RecyclerView grid = store.findViewById(R.id.recyclerView);
        Wait.until(() -> grid.getChildCount() == 1);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tr_lay).getVisibility());
        grid.getChildAt(0).findViewById(R.id.previewImage).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineTheStoreShowsAnErrorDialogWhoseOkayClosesIt() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Store_screen store = openStore();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_okay).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(store.isFinishing());
    }

    @Test
    public void aFailedStoreRequestStopsTheLoaderAndShowsTheErrorDialog() {
        Store_screen store = openStore();
        store.new LightLeakDownload().onFailure(500, null, null, new IOException("HTTP 500"));
        assertEquals(View.GONE, store.findViewById(R.id.progress).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_okay).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void aZipThatCantBeFetchedFailsAndLeavesNoFolder() {
        File part = new File(Const_functions.getSDCardDownloadPath() + "1/Missing.part");
        assertTrue(new File(part, "left.ttf").getParentFile().mkdirs()); // left by an earlier try
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder heard = new StringBuilder();
        new DownloadStickersFromServerAsync(activity, "http://store.example/admin/fonts/zip/Missing.zip", 1, "Missing",
                new DownloadStickersFromServerAsync.OnTaskStateListner() {
                    public void onTaskStarted() { heard.append("started "); }
                    public void onTaskRunning() { }
                    public void onTaskCompleted() { heard.append("completed"); }
                    public void onTaskFail() { heard.append("failed"); }
                }).execute();
        Wait.until(() -> heard.length() > "started ".length());
        assertEquals("started failed", heard.toString().trim());
        assertFalse(new File(Const_functions.getSDCardDownloadPath() + "1/Missing").exists());
        assertFalse(part.exists());
    }

    private Store_screen openStore() {
        return Robolectric.buildActivity(Store_screen.class,
                new Intent(app, Store_screen.class).putExtra("Cat_id", Const_functions.FONT_STYLE_CAT_ID)).setup().get();
    }

    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    private static byte[] zipEntry(String zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            in.getNextEntry();
            return in.readAllBytes();
        }
    }
}
