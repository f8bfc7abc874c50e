package com.fenratia.navratrilab.mystickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker showing text over a background drawable. The text is laid out with a StaticLayout
 * inside the box, less a small padding, and centred vertically; resizeText() picks the largest
 * text size at which every line fits.
 */
public class TextSticker extends Sticker {

    private static final int PADDING = 4;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String fontName;
    private int color = Color.BLACK;
    private int alpha = 255;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int width;
    private int height;
    private Drawable drawable;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        textPaint.setTextSize(20f);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        staticLayout = null;
    }

    public String getText() {
        return text;
    }

    /**
     * A null typeface means the default one.
     */
    public void setTypeface(Typeface typeface, String fontName) {
        textPaint.setTypeface(typeface);
        this.fontName = fontName;
        staticLayout = null;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public String getFontName() {
        return fontName;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * The text's opacity, 0 (invisible) to 255 (opaque).
     */
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * A null alignment means centred.
     */
    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_CENTER : alignment;
        staticLayout = null;
    }

    public void setWidth(int width) {
        this.width = width;
        staticLayout = null;
    }

    public void setHeight(int height) {
        this.height = height;
        staticLayout = null;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Sets the largest whole text size (at least 1 px) at which every line of the text fits the
     * box's width without wrapping and all lines together fit its height.
     */
    public void resizeText() {
        int availWidth = Math.max(1, width - 2 * PADDING);
        int availHeight = Math.max(1, height - 2 * PADDING);
        int low = 1;
        int high = availHeight;
        while (low < high) {
            int mid = (low + high + 1) / 2;
            if (fits(mid, availWidth, availHeight)) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        textPaint.setTextSize(low);
        staticLayout = null;
    }

    private boolean fits(float size, int availWidth, int availHeight) {
        textPaint.setTextSize(size);
        for (String line : text.split("\n", -1)) {
            if (Layout.getDesiredWidth(line, textPaint) > availWidth) {
                return false;
            }
        }
        return makeLayout(availWidth).getHeight() <= availHeight;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout(int availWidth) {
        return new StaticLayout(text, textPaint, availWidth, alignment, 1f, 0f, true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        int availWidth = Math.max(1, width - 2 * PADDING);
        int availHeight = Math.max(1, height - 2 * PADDING);
        if (staticLayout == null) {
            staticLayout = makeLayout(availWidth);
        }
        textPaint.setColor(color);
        textPaint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.save();
        canvas.translate(PADDING, PADDING + (availHeight - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
