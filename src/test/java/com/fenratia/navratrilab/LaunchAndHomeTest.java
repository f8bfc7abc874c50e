/*
 * Tests launch and home: Act_splash is started from the package's launcher intent, and Act_home is
 * built directly. Storage requests are answered by calling onRequestPermissionsResult with chosen
 * results, and the started screens are read back from the activity shadow. next skips the
 * permission prompt intents the shadow also records; awaitNext waits for an intent that arrives
 * late. idle moves the main looper's clock, so the splash's delayed step can be timed to the
 * millisecond. The tests cover the three-second splash, denied and cancelled requests, a splash
 * destroyed mid-wait, the offline retry, the stored key, and the home tiles with and without
 * storage permission.
 */
package com.fenratia.navratrilab;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Launch (Act_splash) and home (Act_home): launch, permission answers, offline splash, home tiles. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {

    /**
     * answer compares the requested permissions with this array in order, so read must come before
     * write.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    private Act_splash launch() {
        // The launcher intent carries CATEGORY_LAUNCHER, which the retry test expects the
        // restarted splash to keep.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Act_splash.class, intent).setup().get();
    }

    private static void idle(long ms) {
        // idleFor advances the paused main looper's clock and runs the messages that fall due.
        // This is how 2900 ms and 3900 ms can be told apart below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next started intent that is not the system's permission prompt, or null. */
    private static Intent next(Activity activity) {
        Intent i;
        // A permission request is recorded as a started intent with no component and a
        // REQUEST_PERMISSIONS action. Those are dropped, so callers see only the app's own
        // screens, or null once the queue is empty.
        do {
            i = shadowOf(activity).getNextStartedActivity();
        } while (i != null && i.getComponent() == null && i.getAction() != null
                && i.getAction().contains("REQUEST_PERMISSIONS"));
        return i;
    }

    /** Waits for the next started intent (through an ad chain). */
    private static Intent awaitNext(Activity activity) {
        Intent[] got = new Intent[1];
        // The array keeps the found intent across calls of the lambda, which cannot assign a
        // local. Once it is set, the || stops further next calls, so no second intent is taken
        // from the queue.
        Wait.until(() -> got[0] != null || (got[0] = next(activity)) != null);
        return got[0];
    }

    private static void answer(Activity activity, int read, int write) {
        // Fails with a message when no request was made, rather than with a null pointer below.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("storage permission not asked", asked);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // The results follow the order of STORAGE: the first is read, the second write.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{read, write});
    }

    private static void assertStarts(Intent intent, Class<?> cls, String id, String module, String text) {
        // Checked before reading the component, so a missing start fails with the screen's name.
        assertNotNull(cls.getSimpleName() + " not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(module, intent.getStringExtra("text_modual"));
        assertEquals(text, intent.getStringExtra("text"));
    }

    @Test
    public void launcherSplashAsksStorageThenGoesHomeAfterThreeSeconds() {
        Act_splash splash = launch();
        answer(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);
        // At 2900 ms nothing has started yet; after a further 1000 ms the three-second wait has
        // passed.
        idle(2900);
        assertNull(next(splash));
        idle(1000);
        Wait.until(splash::isFinishing);
        assertEquals(Act_home.class.getName(), next(splash).getComponent().getClassName());
        // The stored key must equal a fresh generateKey for the same app, so the key is derived
        // from the app, not random per run.
        assertEquals(Const_functions.generateKey(app), new AppPrefs(app).getKey());
    }

    @Test
    public void splashGoesOnAfterDenialAndWaitsOnCancelledRequest() {
        Act_splash splash = launch();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // An empty results array is a cancelled request. The splash must not go on even after 5 s
        // and must stay open.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        idle(5000);
        assertNull(next(splash));
        assertFalse(splash.isFinishing());

        // A later answer is taken even with both permissions denied, and three seconds after it
        // the splash goes home.
        answer(splash, PERMISSION_DENIED, PERMISSION_DENIED);
        idle(3000);
        Wait.until(splash::isFinishing);
        assertEquals(Act_home.class.getName(), next(splash).getComponent().getClassName());
    }

    /** A splash closed during its wait (back, or a rotation's old screen) opens nothing. */
    @Test
    public void splashClosedDuringTheWaitOpensNothing() {
        shadowOf(app).grantPermissions(STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash is taken through pause, stop and destroy before its wait ends. The 20 rounds
        // of 500 ms then give 10 s of looper time, well past the 3 s wait.
        Act_splash splash = Robolectric.buildActivity(Act_splash.class, intent).setup().pause().stop().destroy().get();
        for (int i = 0; i < 20; i++) {
            idle(500);
        }
        assertNull(next(splash));
    }

    @Test
    public void offlineSplashShowsRetryThatRestartsIt() {
        shadowOf(app).grantPermissions(STORAGE);
        // A null active network makes the splash see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Act_splash splash = launch();
        // With both permissions already granted, the splash must not ask again.
        assertNull("granted permissions asked again", shadowOf(splash).getLastRequestedPermission());
        // 3500 ms passes the 3 s wait, so the offline branch has run and shown the retry view in
        // place of the progress indicator.
        idle(3500);
        assertEquals("Check Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.connection).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.avi).getVisibility());
        assertNull(next(splash));
        assertFalse(splash.isFinishing());

        // Retry finishes this splash and starts a new one with the launcher category.
        splash.findViewById(R.id.connection).performClick();
        assertTrue(splash.isFinishing());
        Intent again = next(splash);
        assertEquals(Act_splash.class.getName(), again.getComponent().getClassName());
        assertTrue(again.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void keyIsSixteenBytesAndSameAtNextLaunch() {
        launch();
        String first = new AppPrefs(app).getKey();
        // 16 bytes when encoded as UTF-8. The second launch must keep the stored key, not write a
        // new one.
        assertEquals(16, first.getBytes(StandardCharsets.UTF_8).length);
        launch();
        assertEquals(first, new AppPrefs(app).getKey());
    }

    @Test
    public void homeShowsThreeSlidesAndOpensEveryTile() {
        shadowOf(app).grantPermissions(STORAGE);
        Act_home home = Robolectric.buildActivity(Act_home.class, new Intent(app, Act_home.class)).setup().get();

        SliderLayout slider = home.findViewById(R.id.slider);
        Set<String> slides = new HashSet<>();
        // Visits positions 0 to 2 and collects each slide's "extra" value. Three distinct values
        // mean three separate slides.
        for (int i = 0; i < 3; i++) {
            slider.setCurrentPosition(i, false);
            slides.add(slider.getCurrentSlider().getBundle().getString("extra"));
        }
        assertEquals(3, slides.size());
        // Position 3 throws, so there are exactly three slides.
        assertThrows(IllegalStateException.class, () -> slider.setCurrentPosition(3, false));

        // More apps opens the store's developer page through ACTION_VIEW rather than one of the
        // app's screens.
        home.findViewById(R.id.more_apps).performClick();
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", store.getDataString());
        home.findViewById(R.id.garba).performClick();
        assertStarts(next(home), Act_music_menu.class, null, null, "Garba");
        home.findViewById(R.id.sticker).performClick();
        assertStarts(next(home), Act_detail.class, "44", "not_apply", "Stickers");
        home.findViewById(R.id.greeat_card).performClick();
        assertStarts(next(home), Act_detail.class, "49", "yes_apply", "Greetings Card");
        home.findViewById(R.id.wallpaper).performClick();
        assertStarts(next(home), Act_detail.class, "52", "yes_apply", "Wallpapers");
        home.findViewById(R.id.quotes).performClick();
        assertStarts(next(home), Act_detail.class, "50", "not_apply", "Quotes");

        // Video status starts its screen only after an ad chain, so the test waits for it; home
        // stays open.
        home.findViewById(R.id.video_status).performClick();
        assertStarts(awaitNext(home), Act_video_list.class, "46", null, "Video Status");
        assertFalse(home.isFinishing());

        home.findViewById(R.id.privacy_policy).performClick();
        // Privacy policy finishes home as it starts Act_privacy, and that finish can come late.
        Wait.until(home::isFinishing);
        assertEquals(Act_privacy.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void storageTileOpensAfterBothGrantedAndNothingAfterDenial() {
        Act_home home = Robolectric.buildActivity(Act_home.class, new Intent(app, Act_home.class)).setup().get();
        // tiles and want line up by index; index 3 is video status and index 5 is garba, the two
        // tiles that do not open Act_detail.
        int[] tiles = {R.id.sticker, R.id.greeat_card, R.id.wallpaper, R.id.video_status, R.id.quotes, R.id.garba};
        String[][] want = {{"44", "not_apply", "Stickers"}, {"49", "yes_apply", "Greetings Card"},
                {"52", "yes_apply", "Wallpapers"}, {"46", null, "Video Status"}, {"50", "not_apply", "Quotes"},
                {null, null, "Garba"}};
        for (int t = 0; t < tiles.length; t++) {
            home.findViewById(tiles[t]).performClick();
            // Without both permissions a tile asks first and starts nothing.
            assertNull("opened without permission", next(home));
            answer(home, PERMISSION_GRANTED, PERMISSION_GRANTED);
            Class<?> cls = t == 3 ? Act_video_list.class : t == 5 ? Act_music_menu.class : Act_detail.class;
            assertStarts(awaitNext(home), cls, want[t][0], want[t][1], want[t][2]);
        }

        // If either permission is denied nothing opens, not even after 3 s of looper time.
        home.findViewById(R.id.sticker).performClick();
        answer(home, PERMISSION_GRANTED, PERMISSION_DENIED);
        home.findViewById(R.id.video_status).performClick();
        answer(home, PERMISSION_DENIED, PERMISSION_GRANTED);
        idle(3000);
        assertNull(next(home));
    }
}
