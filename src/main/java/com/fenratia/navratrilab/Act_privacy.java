/*
 * Shows the privacy policy page in a JavaScript-enabled WebView behind a progress dialog, which
 * closes when the page finishes loading or the screen is destroyed. Links clicked inside the page
 * load in the same WebView, and back leaves for the home screen.
 */
package com.fenratia.navratrilab;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Act_privacy extends AppCompatActivity {
    private static final String TAG = "Main";
    /**
     * Shown in onCreate before the load starts and dismissed by onPageFinished or onDestroy,
     * whichever runs first.
     */
    private ProgressDialog progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_privacy);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        new AlertDialog.Builder(this).create();

        progress_bar = ProgressDialog.show(this, "Privacy Policy", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                // Loads the clicked link in this WebView instead of handing it to another app;
                // returning true tells WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // onPageFinished can run more than once, for example on redirects or link clicks,
                // so it dismisses only while the dialog is still showing.
                if (progress_bar.isShowing()) {
                    progress_bar.dismiss();
                }
            }
        });

        webView.loadUrl("https://privacy-policy.example/home");

    }
    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay attached to a finished
        // activity.
        if (progress_bar.isShowing()) {
            progress_bar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and starts a new Act_home instead of returning to the previous
        // screen.
        finish();
        startActivity(new Intent(this, Act_home.class));
    }
}
