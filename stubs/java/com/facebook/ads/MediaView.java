// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: the native ad's media, an empty view
// placed in layouts.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
