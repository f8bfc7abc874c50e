/*
 * Tests Act_save opened with a JPEG written to external storage plus a picture URL, in native
 * graphics mode so the bitmaps really decode and their pixels can be read. Act_save shows the
 * image and sends it, through a chooser, either to one of three packages or to any app. It also
 * sets the wallpaper from the URL. The last two tests call ImageUtils.getCompressedBitmap directly
 * to check its size limits and EXIF rotation. Static state held in ImageListAndViewerTest is reset
 * before each test so earlier tests cannot leak into this one.
 */
package com.fenratia.navratrilab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Act_save with the picture the text editor saved, and the ImageUtils rules it shows it by. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {
    /**
     * BUTTONS[i] pairs with PACKAGES[i], so both arrays must keep the same order and length.
     */
    private static final int[] BUTTONS = {R.id.insta, R.id.wp, R.id.fb};
    private static final String[] PACKAGES = {"com.instagram.android", "com.whatsapp", "com.facebook.katana"};

    @Before
    public void setUp() throws Exception {
        ImageListAndViewerTest.forgetFileProviderRoots();
        // The wallpaper tests read this field, so it starts each test as null, meaning nothing has
        // been set.
        ImageListAndViewerTest.WallpaperShadow.set = null;
    }

    /** A JPEG, red on its left half and blue on its right, with an EXIF orientation when not 0. */
    private static String jpeg(String name, int w, int h, int orientation) throws Exception {
        // The file goes under external storage at NavratriLab/Gallery, which is the path sent()
        // expects after the content URI's "external" segment.
        File f = new File(Environment.getExternalStorageDirectory(), "NavratriLab/Gallery/" + name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        // The clip limits drawColor to the left half, so the picture is red on the left and blue
        // on the right; the rotation test locates red to see which way the image turned.
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // At 0 no tag is written. The values 6, 3 and 8 are the standard EXIF orientations for
        // turning 90, 180 and 270 degrees clockwise.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return f.getPath();
    }

    /** Act_save as the text editor opens it: the saved file and the picture's URL. */
    private static Act_save open() throws Exception {
        return open("http://images.example/personalapp/i_49/card_03.jpg");
    }

    private static Act_save open(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_save.class)
                .putExtra("imagePath1", jpeg("img1.jpeg", 301, 201, 0))
                .putExtra("URL", url);
        return Robolectric.buildActivity(Act_save.class, intent).setup().get();
    }

    private static Intent sent(Act_save a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI is the package authority, then "external", then the file's path
        // relative to external storage, for img1.jpeg as open() writes it.
        assertEquals(Uri.parse("content://com.fenratia.navratrilab/external/NavratriLab/Gallery/img1.jpeg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    @Test
    public void showsTheSavedImageAndSendsItToEachInstalledApp() throws Exception {
        for (String p : PACKAGES) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            // Installing a bare PackageInfo is enough for the package manager to report the app as
            // present, so each button finds its target.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Act_save a = open();
        // 301 x 201 is kept in size and cut to even sides
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.final_image)).getDrawable()).getBitmap();
        // 301 x 201 is under both limits, so it is not scaled: each odd side drops by one, giving
        // 300 x 200.
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        for (int i = 0; i < BUTTONS.length; i++) {
            a.findViewById(BUTTONS[i]).performClick();
            assertEquals(PACKAGES[i], sent(a).getPackage());
        }
    }

    @Test
    public void aMissingAppGetsAToastAndNothingStarts() throws Exception {
        Act_save a = open();
        for (int button : BUTTONS) {
            // The toast record is reset before each click so the latest toast belongs to this
            // button.
            ShadowToast.reset();
            a.findViewById(button).performClick();
            assertEquals("Application not avaliable", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void moreOffersTheImageToEveryApp() throws Exception {
        Act_save a = open();
        a.findViewById(R.id.more).performClick();
        Intent send = sent(a);
        // With no package set, the chooser can offer the image to any app that accepts the share.
        assertNull(send.getPackage());
        assertEquals("Download App From here : https://play.google.com/store/apps/details?id=com.fenratia.navratrilab",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(shadows = ImageListAndViewerTest.WallpaperShadow.class)
    public void setWallpaperTakesThePictureFromTheUrl() throws Exception {
        Act_save a = open();
        a.findViewById(R.id.set_wallpaper).performClick();
        // The wallpaper is set off the main thread, so the test polls until the shadow has
        // recorded a bitmap.
        Wait.until(() -> ImageListAndViewerTest.WallpaperShadow.set != null);
        // card_03.jpg is 640 x 960; the saved file shown is 301 x 201
        assertEquals(640, ImageListAndViewerTest.WallpaperShadow.set.getWidth());
        assertEquals(960, ImageListAndViewerTest.WallpaperShadow.set.getHeight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.btnDownload);
        // The dialog button's text changes once the wallpaper is set, and clicking it then closes
        // the dialog.
        Wait.until(() -> "Set Successed!".equals(button.getText().toString()));
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(shadows = ImageListAndViewerTest.WallpaperShadow.class)
    public void setWallpaperOfAMissingPictureSaysSetFailed() throws Exception {
        Act_save a = open("http://images.example/personalapp/i_49/none.jpg");
        a.findViewById(R.id.set_wallpaper).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.btnDownload);
        Wait.until(() -> "Set failed".equals(button.getText().toString()));
        // It stays null because setUp cleared it and a missing picture never reaches the wallpaper
        // call.
        assertNull(ImageListAndViewerTest.WallpaperShadow.set);
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    // ---- ImageUtils ----

    private static void assertSize(int w, int h, Bitmap b) {
        // Compares both sides as one "WxH" string so a failure message shows width and height
        // together.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void aLargeImageIsScaledToItsLimitingSide() throws Exception {
        ImageUtils u = ImageUtils.getInstance();
        // The limits work out to 1080 wide and 1920 tall. For 1000 x 2000 the height limits, so
        // the scale is 1920/2000 = 0.96 and the result is 960 x 1920. For 2000 x 1000 the width
        // limits, so 1080/2000 = 0.54 gives 1080 x 540. 2160 x 3840 halves exactly.
        assertSize(960, 1920, u.getCompressedBitmap(jpeg("tall.jpg", 1000, 2000, 0)));
        assertSize(1080, 540, u.getCompressedBitmap(jpeg("wide.jpg", 2000, 1000, 0)));
        assertSize(1080, 1920, u.getCompressedBitmap(jpeg("same.jpg", 2160, 3840, 0)));
    }

    private static boolean red(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        // Loose thresholds allow for JPEG colour drift while still telling red from blue.
        return Color.red(p) > 200 && Color.blue(p) < 60;
    }

    @Test
    public void theImageIsTurnedByItsExifOrientation() throws Exception {
        ImageUtils u = ImageUtils.getInstance();
        // 90 degrees clockwise: the red left half comes to the top
        Bitmap b = u.getCompressedBitmap(jpeg("o6.jpg", 400, 200, 6));
        // For 90 and 270 degrees the sides swap, so 400 x 200 becomes 200 x 400.
        assertSize(200, 400, b);
        assertTrue(red(b, 100, 50) && !red(b, 100, 350));
        // 180 degrees: red comes to the right
        b = u.getCompressedBitmap(jpeg("o3.jpg", 400, 200, 3));
        assertSize(400, 200, b);
        assertTrue(red(b, 350, 100) && !red(b, 50, 100));
        // 270 degrees: red comes to the bottom
        b = u.getCompressedBitmap(jpeg("o8.jpg", 400, 200, 8));
        assertSize(200, 400, b);
        assertTrue(red(b, 100, 350) && !red(b, 100, 50));
    }
}
