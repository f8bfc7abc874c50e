package com.fenratia.navratrilab;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the font key and whether the user has rated the app.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY = "key";
    private static final String ALREADY_RATE_APP = "already_rate_app";
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setKey(String key) {
        prefs.edit().putString(KEY, key).apply();
    }

    public String getKey() {
        return prefs.getString(KEY, "");
    }

    public void setAlreadyRateApp(boolean rated) {
        prefs.edit().putBoolean(ALREADY_RATE_APP, rated).apply();
    }

    public boolean getAlreadyRateApp() {
        return prefs.getBoolean(ALREADY_RATE_APP, false);
    }
}
