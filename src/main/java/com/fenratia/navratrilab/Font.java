package com.fenratia.navratrilab;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's fonts, each loaded once from assets and applied to every TextView under a group.
 */
public enum Font {
    FONT_BALOO("Baloo-Regular.ttf");

    private final String assetName;
    private Typeface typeface;

    Font(String assetName) {
        this.assetName = assetName;
    }

    public void applyAllView(Context context, ViewGroup group) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetName);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                applyAllView(context, (ViewGroup) child);
            }
        }
    }
}
