/*
 * Drives the text editor end to end under Robolectric: each test opens it the way a user reaches
 * it from the greeting cards, then presses its buttons and sends touches straight to the sticker
 * view, checking toasts, started activities, sticker state and the pixels of the saved picture.
 * After each action, click, tap and touch idle the main looper for 100 ms, so work the editor
 * posts has run before the next assertion. map carries a point from a sticker's own coordinates
 * through its matrix into view coordinates, which is how the tests find where to touch a text. The
 * qualifiers fix the screen size that the pixel sizes below are measured on.
 */
package com.fenratia.navratrilab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.Adpaters_data.adp_text_style;
import com.fenratia.navratrilab.mystickerlib.Sticker;
import com.fenratia.navratrilab.mystickerlib.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/** The text editor (Act_text_modual), with the sticker library as it uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp")
public class TextEditorTest {
    /**
     * The toast every text tool shows while no text sticker is selected; the tests compare it
     * exactly, so the app's wording and this string must change together.
     */
    private static final String ASK = "Please add text first or select text";
    private final Application app = RuntimeEnvironment.getApplication();
    private Act_text_modual ed;

    /** As the app does: the splash stores the key, then a tap on a greeting card in Act_detail(49). */
    @Before
    public void openEditorFromGreetingCards() {
        // The key is stored before any screen is built, as the splash does on a real start.
        new AppPrefs(app).setKey(Const_functions.generateKey(app));
        Intent cards = new Intent(app, Act_detail.class).putExtra("id", "49")
                .putExtra("text_modual", "yes_apply").putExtra("text", "Greetings Card");
        Act_detail detail = Robolectric.buildActivity(Act_detail.class, cards).setup().get();
        RecyclerView grid = detail.findViewById(R.id.recycle);
        // The cards load on worker threads, so the grid is only usable once all three rows exist.
        Wait.until(() -> grid.getChildCount() == 3);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // The tapped card queued the editor's intent; building the editor from it gives exactly
        // the extras the detail screen set.
        ed = Robolectric.buildActivity(Act_text_modual.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The editor is ready once its spinner is gone and all eight font names are listed, the
        // same eight the style test counts.
        Wait.until(() -> ed.findViewById(R.id.spin_kit1).getVisibility() == View.GONE && ed.list_text.size() == 8);
        idle();
    }

    @Test
    public void savesPictureWithTextAsJpegUnderGalleryAndOpensSave() throws Exception {
        // card_01 is 800x800: a square loses 300 px a side, picture and sticker area alike.
        assertEquals(500, ed.image_text.getWidth());
        assertEquals(500, ed.image_text.getHeight());
        assertEquals(500, ed.sticker_view.getWidth());
        // A new text sticker becomes the selected one and starts with the default text.
        click(R.id.add_text);
        assertEquals("Your Name!", ((TextSticker) ed.sticker_view.handlingSticker).getText());
        click(R.id.ic_save);
        // The save finishes off the main thread, so the test waits until the next activity is
        // queued.
        Wait.until(() -> shadowOf(ed).peekNextStartedActivity() != null);
        Intent save = shadowOf(ed).getNextStartedActivity();
        assertEquals(Act_save.class.getName(), save.getComponent().getClassName());
        assertEquals("http://images.example/personalapp/i_49/card_01.jpg", save.getStringExtra("URL"));
        File jpeg = new File(save.getStringExtra("imagePath1"));
        // The JPEG goes into the Gallery folder on external storage, and its path reaches the save
        // screen as an extra.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "NavratriLab/Gallery"), jpeg.getParentFile());
        assertTrue(jpeg.getName().endsWith(".jpeg"));
        assertTrue(ed.isFinishing());

        Bitmap saved = decode(jpeg.getPath());
        // The expected picture is the stub server's copy of the card, scaled with filtering to the
        // saved size.
        Bitmap picture = Bitmap.createScaledBitmap(decode("stubs/server/data/personalapp/i_49/card_01.jpg"), 500, 500, true);
        assertEquals(500, saved.getWidth());
        // The sticker box is 370x80 around the centre: its top-left corner (the delete control)
        // and its top edge (the frame) show the picture only.
        assertNear(picture.getPixel(65, 210), saved.getPixel(65, 210));
        assertNear(picture.getPixel(250, 210), saved.getPixel(250, 210));
        assertNear(picture.getPixel(40, 40), saved.getPixel(40, 40));
        // Counts pixels inside the 370x80 box whose red + green + blue is under 150; more than 300
        // dark pixels means the text was drawn into the JPEG.
        int dark = 0;
        for (int x = 65; x < 435; x++) {
            for (int y = 210; y < 290; y++) {
                int p = saved.getPixel(x, y);
                dark += Color.red(p) + Color.green(p) + Color.blue(p) < 150 ? 1 : 0;
            }
        }
        assertTrue("black text drawn: " + dark, dark > 300);
    }

    @Test
    public void toolsAskForTextUntilATextIsSelectedAndAgainOnceItIsDeleted() {
        for (int tool : new int[] {R.id.edit, R.id.style, R.id.color, R.id.opacity}) {
            // Cleared each round, so the latest toast is the one this tool showed.
            ShadowToast.reset();
            click(tool);
            assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        }
        // No tool opened a screen or its option list while nothing was selected.
        assertNull(shadowOf(ed).getNextStartedActivity());
        assertEquals(View.INVISIBLE, ed.list_container.getVisibility());

        click(R.id.add_text);
        Sticker text = ed.sticker_view.handlingSticker;
        // The sticker's local origin, taken here as its centre, since the corner used below sits
        // at minus half its width and height.
        float[] c = map(text, 0, 0);
        tap(5, 5); // empty space drops the selection
        assertNull(ed.sticker_view.handlingSticker);
        ShadowToast.reset();
        click(R.id.style);
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());

        // A tap on the centre selects the same sticker again.
        tap(c[0], c[1]);
        assertSame(text, ed.sticker_view.handlingSticker);
        // A drag of (40, 60) must move the sticker's origin by the same amount, within half a
        // pixel.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 60);
        touch(MotionEvent.ACTION_UP, c[0] + 40, c[1] + 60);
        float[] moved = map(text, 0, 0);
        assertEquals(c[0] + 40, moved[0], 0.5f);
        assertEquals(c[1] + 60, moved[1], 0.5f);

        click(R.id.opacity);
        assertEquals(View.VISIBLE, ed.list_container.getVisibility());
        // The box's top-left corner holds the delete control; tapping it removes the text, hides
        // the option list and resets the opacity label to black.
        float[] corner = map(text, -text.getWidth() / 2f, -text.getHeight() / 2f);
        tap(corner[0], corner[1]);
        assertEquals(View.INVISIBLE, ed.list_container.getVisibility());
        assertEquals(app.getColor(R.color.black), ed.opacity_image_2.getCurrentTextColor());
        // Where the moved text was, a tap selects nothing, which shows the text is gone.
        tap(moved[0], moved[1]); // nothing left there to select
        assertNull(ed.sticker_view.handlingSticker);
        ShadowToast.reset();
        click(R.id.edit);
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ed).getNextStartedActivity());
    }

    @Test
    public void editOpensAddTextWhoseResultReplacesTheText() {
        click(R.id.add_text);
        click(R.id.edit);
        ShadowActivity.IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(Act_add_text.class.getName(), asked.intent.getComponent().getClassName());
        // The add-text screen is built from the intent the editor sent and is filled in with the
        // current text.
        Act_add_text add = Robolectric.buildActivity(Act_add_text.class, asked.intent).setup().get();
        EditText field = add.findViewById(R.id.editText);
        assertEquals("Your Name!", field.getText().toString());
        field.setText("Happy Navratri");
        add.findViewById(R.id.btn_next).performClick();
        ShadowActivity result = shadowOf(add);

        // A cancelled result leaves the text as it was; only the real result replaces it and keeps
        // it selected.
        shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Your Name!", ed.current_text.getText());
        shadowOf(ed).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());
        assertEquals("Happy Navratri", ed.current_text.getText());
        assertSame(ed.current_text, ed.sticker_view.handlingSticker);
        // 50 plus 22 for each of the 14 characters of the new text gives 358.
        assertEquals(50 + 14 * 22, ed.current_text.getWidth());
    }

    @Test
    public void styleListsTheEightAssetFontsATapAppliesAndHighlightsOneAndStoreOpens() {
        click(R.id.add_text);
        click(R.id.style);
        RecyclerView list = ed.sub_cat_recycleview;
        // The style list's adapter is set asynchronously, so the test waits for it.
        Wait.until(() -> list.getAdapter() instanceof adp_text_style);
        idle();
        assertEquals(8, list.getAdapter().getItemCount());
        // Row 2 sets the selected text's font to the third listed name, and the tapped row turns
        // accent-coloured while the others stay black.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(ed.list_text.get(2), ed.current_text.getFontName());
        assertNotNull(ed.font_face);
        assertEquals(app.getColor(R.color.colorAccent), styleRowColor(list, 2));
        assertEquals(app.getColor(R.color.black), styleRowColor(list, 0));

        // The store button opens the store on the font category.
        assertEquals(View.VISIBLE, ed.store1.getVisibility());
        click(R.id.store1);
        Intent store = shadowOf(ed).getNextStartedActivity();
        assertEquals(Store_screen.class.getName(), store.getComponent().getClassName());
        assertEquals(Const_functions.FONT_STYLE_CAT_ID, store.getIntExtra("Cat_id", 0));
    }

    /** A touched text keeps its own font when the opacity bar moves to its value. */
    @Test
    public void touchingAnotherTextKeepsItsFont() {
        click(R.id.add_text);
        TextSticker first = ed.current_text;
        click(R.id.style);
        RecyclerView list = ed.sub_cat_recycleview;
        Wait.until(() -> list.getAdapter() instanceof adp_text_style);
        idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        float[] c = map(first, 0, 0);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The first text is moved 150 px down so that the tap below lands only on it and not on
        // the second text.
        touch(MotionEvent.ACTION_MOVE, c[0], c[1] + 150);
        touch(MotionEvent.ACTION_UP, c[0], c[1] + 150);

        click(R.id.add_text);
        // The style list is still shown, so row 5 applies to the second, now selected, text.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The opacity change happens while the second text is selected, before the first is
        // touched again.
        ed.textOpacitySeekBar.setProgress(128);
        tap(c[0], c[1] + 150);
        assertSame(first, ed.current_text);
        assertEquals(ed.list_text.get(2), first.getFontName());
    }

    @Test
    public void colourSwatchesAndThePickersOkApplyTheirColour() {
        click(R.id.add_text);
        click(R.id.color);
        RecyclerView list = ed.sub_cat_recycleview;
        idle();
        // 23 colour swatches; row 5 applies its colour at once.
        assertEquals(23, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(Color.parseColor("#ee1289"), ed.current_text.getColor());

        click(R.id.color_picker);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<View> red = new ArrayList<>();
        // The picker's red swatch is found by its content description.
        picker.getWindow().getDecorView().findViewsWithText(red, "#FF0000", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        red.get(0).performClick();
        assertEquals(Color.parseColor("#ee1289"), ed.current_text.getColor()); // not before OK
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picked colour is applied only once OK is pressed.
        assertEquals(Color.RED, ed.current_text.getColor());
    }

    @Test
    public void opacityShowsZeroToHundredPercentAndResetRestoresFull() {
        click(R.id.add_text);
        click(R.id.opacity);
        assertEquals(View.VISIBLE, ed.textOpacitySeekBar.getVisibility());
        assertEquals(255, ed.textOpacitySeekBar.getMax());
        // 128 of 255 is 50.2%, shown as 50%; the sticker's alpha takes the raw 128.
        ed.textOpacitySeekBar.setProgress(128);
        assertEquals("50%", ed.process_text.getText().toString());
        assertEquals(128, ed.current_text.getAlpha());
        // Reset puts the bar, the label and the alpha back to full, and the editor stays open.
        click(R.id.refreshOpacity);
        assertEquals("100%", ed.process_text.getText().toString());
        assertEquals(255, ed.textOpacitySeekBar.getProgress());
        assertEquals(255, ed.current_text.getAlpha());
        assertFalse(ed.isFinishing());
    }

    /**
     * The row must be laid out, since findViewHolderForAdapterPosition gives null for a row that
     * is not.
     */
    private int styleRowColor(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.myTextStyle))
                .getCurrentTextColor();
    }

    private void click(int id) {
        ed.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * mapPoints writes the mapped point back into the same array.
     */
    private static float[] map(Sticker s, float x, float y) {
        float[] p = {x, y};
        s.getMatrix().mapPoints(p);
        return p;
    }

    /**
     * A press and release at one point, with no move in between, counts as a tap on the sticker
     * view.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        // Both the down time and the event time are 0; the event goes straight to the sticker
        // view, not through the activity.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        ed.sticker_view.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private static Bitmap decode(String path) throws Exception {
        // The path is relative to the working directory of the test run.
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha; under 40 allows for
     * JPEG loss and scaling.
     */
    private static void assertNear(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("#%08X vs #%08X", expected, actual), d < 40);
    }
}
