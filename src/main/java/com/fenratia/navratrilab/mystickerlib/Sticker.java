package com.fenratia.navratrilab.mystickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A box of getWidth() x getHeight() pixels placed on a StickerView. The matrix maps the box,
 * taken with its centre at (0, 0), to view coordinates: a new matrix puts the box's centre at the
 * view's (0, 0), and a resized box keeps its centre where it was.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the sticker's content in its own box, from (0, 0) to (getWidth(), getHeight()).
     */
    public abstract void draw(Canvas canvas);

    /**
     * The sticker's place on the view. Changes to it move, scale or turn the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Draws the sticker at its place on a canvas in view coordinates.
     */
    void drawPlaced(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        draw(canvas);
        canvas.restore();
    }

    /**
     * The four corners of the box in view coordinates: top-left, top-right, bottom-right and
     * bottom-left, as x, y pairs.
     */
    float[] getMappedCorners() {
        float hw = getWidth() / 2f;
        float hh = getHeight() / 2f;
        float[] pts = {-hw, -hh, hw, -hh, hw, hh, -hw, hh};
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * The centre of the box in view coordinates.
     */
    float[] getMappedCenter() {
        float[] pts = {0f, 0f};
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * Whether the view point (x, y) falls inside the box.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return Math.abs(pt[0]) <= getWidth() / 2f && Math.abs(pt[1]) <= getHeight() / 2f;
    }
}
