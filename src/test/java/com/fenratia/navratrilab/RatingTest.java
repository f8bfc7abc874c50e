/*
 * Tests for the rating dialog. Act_home shows it on back, and Act_save shows it on its home button
 * and on back; whether it shows depends on the AppPrefs "already rated" flag. Helpers build each
 * activity, tap a star and a dialog button, and pop started intents from Robolectric's record, so
 * each test can check what started and in what order. Four stars opens the store page, three only
 * closes the dialog, and feedback opens an email chooser. Cancel or no stars leaves the flag
 * unset, and once the flag is set the dialog is skipped.
 */
package com.fenratia.navratrilab;

import static org.junit.Assert.assertArrayEquals;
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
import android.graphics.Bitmap;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The rating dialog on Act_home's back and on Act_save's home and back. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /**
     * assertHome compares only these two bits, so other flags on the home intent are ignored: 0
     * means a plain start, and HIGH_FLAGS means Act_home starts in a new, cleared task.
     */
    private static final int HIGH_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    private final Application app = RuntimeEnvironment.getApplication();

    private Act_home home() {
        return Robolectric.buildActivity(Act_home.class, new Intent(app, Act_home.class)).setup().get();
    }

    /** Act_save as Act_text_modual opens it, with the saved picture and its URL. */
    private Act_save save() throws IOException {
        // Setup needs a real, decodable picture at imagePath1, and a blank 40 x 60 JPEG in the
        // cache dir is enough for these tests.
        File saved = new File(app.getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, Act_save.class)
                .putExtra("imagePath1", saved.getPath())
                .putExtra("URL", "http://127.0.0.1/none.jpg");
        return Robolectric.buildActivity(Act_save.class, intent).setup().get();
    }

    /** The shown rating dialog: taps step stars (0: none), then the button. */
    private static Dialog rate(int stars, int button) {
        // This takes Robolectric's latest dialog, so it must be called right after the action that
        // shows the rating dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no rating dialog", dialog);
        assertTrue(dialog.isShowing());
        if (stars > 0) {
            ((ViewGroup) dialog.findViewById(R.id.ratingbar)).getChildAt(stars - 1).performClick();
        }
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private boolean rated() {
        return new AppPrefs(app).getAlreadyRateApp();
    }

    /** The most recent started intent, removed from the record. */
    private static Intent next(Activity activity) {
        // Each call removes the intent it returns, so repeated calls walk back through the starts
        // newest first and give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertHome(Intent intent, int flags) {
        assertNotNull("Act_home not started", intent);
        assertEquals(Act_home.class.getName(), intent.getComponent().getClassName());
        // For example, flags of NEW_TASK | CLEAR_TASK | SINGLE_TOP masked with HIGH_FLAGS leave
        // only NEW_TASK | CLEAR_TASK.
        assertEquals(flags, intent.getFlags() & HIGH_FLAGS);
    }

    private static void assertStorePage(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void homeBackRatedFourOpensStorePageAndCloses() {
        Act_home home = home();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Back alone must not finish Act_home; the finish checked below comes only after the
        // four-star submit.
        Dialog dialog = rate(4, R.id.btnsubmit);
        assertTrue(rated());
        assertFalse(dialog.isShowing());
        // Popped newest first, the store page comes out before the Act_home start, so it was
        // started last, on top.
        assertStorePage(next(home), Act_home.Share_Url);
        assertHome(next(home), 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void saveRatedFourGoesHomeUnderStorePage() throws IOException {
        Act_save save = save();
        save.findViewById(R.id.home).performClick();
        rate(4, R.id.btnsubmit);
        assertTrue(rated());
        assertStorePage(next(save), Act_save.Share_Url);
        assertHome(next(save), 0);
        assertTrue(save.isFinishing());
    }

    @Test
    public void submitWithoutRatingToastsKeepsDialogAndLeavesFlag() throws IOException {
        Act_home home = home();
        home.onBackPressed();
        // With no star chosen, submit leaves the dialog up, so rate's return value is still
        // showing.
        assertTrue(rate(0, R.id.btnsubmit).isShowing());
        assertEquals("Please Rate App...", ShadowToast.getTextOfLatestToast());
        assertFalse(rated());
        assertNull(next(home));

        // This clears the flag and any earlier toast so the Act_save half is judged on its own.
        new AppPrefs(app).setAlreadyRateApp(false);
        ShadowToast.reset();
        Act_save save = save();
        save.onBackPressed();
        assertTrue(rate(0, R.id.btnsubmit).isShowing());
        assertEquals("Please Rate App...", ShadowToast.getTextOfLatestToast());
        assertFalse(rated());
        assertNull(next(save));
        assertFalse(save.isFinishing());
    }

    @Test
    public void ratedThreeClosesDialogWithoutStorePage() throws IOException {
        Act_home home = home();
        home.onBackPressed();
        // Three stars sets the flag and closes the dialog, yet Act_home neither starts anything
        // nor finishes.
        assertFalse(rate(3, R.id.btnsubmit).isShowing());
        assertTrue(rated());
        assertNull(next(home));
        assertFalse(home.isFinishing());

        // The Act_home half set the flag, and with it set Act_save skips the dialog (see the last
        // test), so it is cleared first.
        new AppPrefs(app).setAlreadyRateApp(false);
        Act_save save = save();
        save.onBackPressed();
        assertFalse(rate(3, R.id.btnsubmit).isShowing());
        assertTrue(rated());
        // After three stars, Act_save's only start is a plain Act_home, with no store page in
        // front of it.
        assertHome(next(save), 0);
        assertNull(next(save));
    }

    @Test
    public void feedbackOpensEmailChooser() throws IOException {
        // The expected subject is built from the app_name string, so it follows any change to that
        // resource.
        String subject = "Feedback of " + app.getString(R.string.app_name) + " app";
        Act_home home = home();
        home.onBackPressed();
        // Feedback needs no star, closes the dialog and leaves the flag unset, as checked at the
        // end of this test.
        assertFalse(rate(0, R.id.btn_feedback).isShowing());
        assertEmailChooser(next(home), Act_home.FeedBack_Email, subject);

        Act_save save = save();
        save.findViewById(R.id.home).performClick();
        assertFalse(rate(0, R.id.btn_feedback).isShowing());
        assertEmailChooser(next(save), Act_save.FeedBack_Email, subject);
        assertFalse(rated());
    }

    private static void assertEmailChooser(Intent chooser, String to, String subject) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The address must be the only entry in the EXTRA_EMAIL array.
        assertArrayEquals(new String[]{to}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void cancelLeavesAppUnratedAndAsksAgain() throws IOException {
        Act_home home = home();
        home.onBackPressed();
        assertFalse(rate(0, R.id.btncancel).isShowing());
        assertTrue(home.isFinishing());
        assertFalse(rated());

        Act_save save = save();
        save.findViewById(R.id.home).performClick();
        Dialog first = rate(0, R.id.btncancel);
        assertFalse(first.isShowing());
        Intent[] got = new Intent[1];
        // Act_save starts Act_home some time after cancel, so the test polls. The one-slot array
        // lets the lambda store what it popped, and the short-circuit keeps a later poll from
        // popping and losing a second intent.
        Wait.until(() -> got[0] != null || (got[0] = next(save)) != null);
        assertHome(got[0], HIGH_FLAGS);
        assertFalse(rated());
        save.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog instance on the next back shows that cancel did not set the flag, since a
        // set flag sends Act_save straight home.
        assertTrue(again != first && again.isShowing() && again.findViewById(R.id.ratingbar) != null);
    }

    @Test
    public void onceRatedBackFinishesAndSaveGoesStraightHome() throws IOException {
        // With the flag set before any activity exists, neither activity shows the dialog.
        new AppPrefs(app).setAlreadyRateApp(true);
        Act_home home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(next(home));

        Act_save viaHome = save();
        viaHome.findViewById(R.id.home).performClick();
        assertHome(next(viaHome), HIGH_FLAGS);
        assertTrue(viaHome.isFinishing());
        Act_save viaBack = save();
        viaBack.onBackPressed();
        assertHome(next(viaBack), HIGH_FLAGS);
        assertTrue(viaBack.isFinishing());
        // Null means no dialog was shown at all during this test, across all three activities.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
