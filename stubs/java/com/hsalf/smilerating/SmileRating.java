// A stand-in for the library com.hsalf.smilerating (SmileRating), written here: a five-step rating
// control. Its children are five tappable TextViews showing 1..5; getRating() is 0 until one is
// tapped, then the number of the tapped step.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFFFFC107;

    private int rating = 0;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= 5; i++) {
            final int step = i;
            TextView view = new TextView(context);
            view.setText(String.valueOf(step));
            view.setTextSize(20);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(step);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void select(int step) {
        rating = step;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == step - 1);
            child.setBackgroundColor(i == step - 1 ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    public int getRating() {
        return rating;
    }
}
