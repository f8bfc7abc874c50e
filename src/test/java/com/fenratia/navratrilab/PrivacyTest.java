/*
 * Starts Act_privacy under Robolectric and checks that its WebView loads the policy URL with
 * JavaScript on while a "Loading..." progress dialog is showing. Robolectric does not run page
 * loads, so the test calls the captured WebViewClient's callbacks itself. Finishing the page hides
 * the dialog. A followed link is reported as handled and is loaded in the same WebView. Back then
 * finishes the activity and starts Act_home.
 */
package com.fenratia.navratrilab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Act_privacy, the policy page in a WebView under a loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Compared with assertEquals as an exact string, so any change to the scheme, host or path
     * fails the test.
     */
    private static final String POLICY = "https://privacy-policy.example/home";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadsPolicyUnderLoadingDialogAndBackStartsHome() {
        Act_privacy privacy = Robolectric.buildActivity(Act_privacy.class, new Intent(app, Act_privacy.class))
                .setup().get();
        WebView web = privacy.findViewById(R.id.webView);
        assertEquals(POLICY, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The dialog is read as the latest one Robolectric recorded, so this must come right after
        // setup and before anything else shows a dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The dialog only hides when this callback runs, which proves the client is what ties the
        // dialog to the page.
        client.onPageFinished(web, POLICY);
        assertFalse(loading.isShowing());

        String link = "https://privacy-policy.example/terms";
        // A true result means the client took over the link; the next assertion shows it did so by
        // loading the link in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, link);

        // The page is finished first so the dialog is already gone when back is pressed.
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
        assertEquals(Act_home.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }
}
