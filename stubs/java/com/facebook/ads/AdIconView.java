// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), written here: the native ad's icon, an empty view
// placed in layouts.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
