/*
 * Starts the ad SDK, stores a key from Const_functions.generateKey in AppPrefs, and asks for
 * storage read and write permission when it is missing. start_act then waits 3 seconds: when
 * online it tries an AdMob interstitial, falls back to a Facebook one, and opens Act_home after an
 * ad is dismissed or both fail to load. When offline it shows a retry view that relaunches this
 * activity.
 */
package com.fenratia.navratrilab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.wang.avi.AVLoadingIndicatorView;

public class Act_splash extends AppCompatActivity {

    AppPrefs ob_app_pref;
    LinearLayout connection;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 7;
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.activity_act_splash);

        ob_app_pref = new AppPrefs(this);
        ob_app_pref.setKey(Const_functions.generateKey(Act_splash.this));
        avi = findViewById(R.id.avi);
        connection = findViewById(R.id.connection);

        // With both permissions already granted the wait starts at once; otherwise it starts from
        // onRequestPermissionsResult.
        if (CheckingPermissionIsEnabledOrNot()) {
            start_act();
        }
        else {
            RequestMultiplePermission();
        }
    }
    public void start_act(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // A splash closed by back or rotated away during the wait goes no further.
                if (isDestroyed()) {
                    return;
                }
                // Connectivity is checked after the 3-second wait, not at launch.
                if (new Internet_check().isNetworkConnected(Act_splash.this)) {
                    // onAdsLoaded is empty, so a loaded ad does not navigate; only its dismissal
                    // or a load failure leads on.
                    new optimization_ad().displayAMInterstitialAd(Act_splash.this, null, new optimization_ad.OnAdsListner() {
                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsFailedToLoad(int adsProvider) {
                            // The Facebook interstitial is tried only after the AdMob one fails to
                            // load; if it fails too, the user goes straight to Act_home.
                            new optimization_ad().displayFBInterstitialAd(Act_splash.this, null, new optimization_ad.OnAdsListner() {
                                @Override
                                public void onAdsLoaded() {

                                }

                                @Override
                                public void onAdsFailedToLoad(int adsProvider) {
                                    final Intent intent = new Intent(Act_splash.this, Act_home.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdsDismissed() {
                                    final Intent intent = new Intent(Act_splash.this, Act_home.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onAdsDismissed() {
                            // finish removes the splash, so back from Act_home does not return
                            // here.
                            final Intent intent = new Intent(Act_splash.this, Act_home.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                } else {
                    Toast.makeText(getApplicationContext(), "Check Internet", Toast.LENGTH_LONG).show();
                    connection.setVisibility(View.VISIBLE);
                    avi.setVisibility(View.GONE);
                    // The retry view is only wired after an offline check.
                    connection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            // finish followed by starting the same intent replaces this splash
                            // with a fresh one, which repeats the permission check and the wait.
                            startActivity(getIntent());
                        }
                    });
                }
            }
        }, 3000);
    }

    private void RequestMultiplePermission() {
        ActivityCompat.requestPermissions(Act_splash.this, new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty grantResults, as Android passes when the request is interrupted, leaves
                // start_act uncalled. grantResults[1] is read by position, matching the
                // two-permission order of the request.
                if (grantResults.length > 0) {
                    boolean ReadImagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteImagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // Both branches call start_act, so a refusal does not stop the app from going
                    // on.
                    if (ReadImagePermission && WriteImagePermission) {
                        start_act();
                    } else {
                        start_act();
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when both read and write are granted.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int ReadPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int WritePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return ReadPermissionResult == PackageManager.PERMISSION_GRANTED && WritePermissionResult == PackageManager.PERMISSION_GRANTED;
    }
}
