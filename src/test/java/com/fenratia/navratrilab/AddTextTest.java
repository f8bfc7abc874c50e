package com.fenratia.navratrilab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Act_add_text, started as the text editor starts it, with the sticker's text. */
@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    private static Act_add_text open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_add_text.class)
                .putExtra("text", "Your Name!");
        return Robolectric.buildActivity(Act_add_text.class, intent).setup().get();
    }

    @Test
    public void showsTheTextAndReturnsTheEditedOneUntrimmed() {
        Act_add_text a = open();
        EditText edit = a.findViewById(R.id.editText);
        assertEquals("Your Name!", edit.getText().toString());
        edit.setText("  Happy Navratri \n");
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("  Happy Navratri \n", shadowOf(a).getResultIntent().getStringExtra("result_string"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void whitespaceOnlyIsRefusedWithAToast() {
        Act_add_text a = open();
        ((EditText) a.findViewById(R.id.editText)).setText(" \t\n ");
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("Please Add Some Text", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getResultIntent());
        assertFalse(a.isFinishing());
    }
}
