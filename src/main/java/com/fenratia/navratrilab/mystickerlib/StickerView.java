package com.fenratia.navratrilab.mystickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that draws stickers over its children, so that drawing the view into a bitmap
 * gives the children (the picture) with the stickers on top. The selected sticker (handlingSticker)
 * gets a frame and, at its box's top-left corner, a delete control: a circle with an X.
 * <p>
 * Touch: a down on a sticker selects it and calls onTouch; lifting without moving past the touch
 * slop then calls onStickerClicked. Moving drags the sticker (onDrag, then onStickerDragFinished
 * on up). A second finger scales the selected sticker about its centre (onStickerZoomFinished on
 * up). A double tap on a sticker calls onStickerDoubleTapped and onDoubletap. A tap on the delete
 * control removes the selected sticker (onStickerDeleted). A down on empty space clears the
 * selection.
 */
public class StickerView extends RelativeLayout {

    public interface OnStickerOperationListener {
        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void Ontap(Sticker sticker);

        void removeline();

        void onDrag(Sticker sticker);

        void onTouch(Sticker sticker);

        void onDoubletap(Sticker sticker);
    }

    private static final float DELETE_RADIUS = 30f;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;

    /**
     * The selected sticker, or null.
     */
    public Sticker handlingSticker;

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private final GestureDetector gestureDetector;
    private OnStickerOperationListener listener;
    private boolean showLines = true;
    private int mode = MODE_NONE;
    private boolean moved;
    private float downX;
    private float downY;
    private float zoomStartDistance;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.GRAY);
        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setColor(Color.RED);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(4f);
        crossPaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Sticker sticker = findStickerAt(e.getX(), e.getY());
                if (sticker != null && listener != null) {
                    listener.onStickerDoubleTapped(sticker);
                    listener.onDoubletap(sticker);
                }
                return sticker != null;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker centred on the view and selects it.
     */
    public void addSticker(Sticker sticker) {
        sticker.getMatrix().reset();
        sticker.getMatrix().postTranslate(getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        select(sticker);
    }

    /**
     * Redraws the sticker with its current size and look, its centre staying in place. A sticker
     * not on the view takes the place of the selected one. Returns false when there is nothing to
     * replace.
     */
    public boolean replace(Sticker sticker) {
        if (sticker == null) {
            return false;
        }
        if (!stickers.contains(sticker)) {
            if (handlingSticker == null || !stickers.contains(handlingSticker)) {
                return false;
            }
            sticker.getMatrix().set(handlingSticker.getMatrix());
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    /**
     * Hides the selection frame and the delete control until a sticker is selected again.
     */
    public void removeAllline() {
        showLines = false;
        invalidate();
    }

    private void select(Sticker sticker) {
        handlingSticker = sticker;
        showLines = true;
        invalidate();
    }

    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean isInDeleteControl(float x, float y) {
        if (handlingSticker == null || !showLines || !stickers.contains(handlingSticker)) {
            return false;
        }
        float[] corners = handlingSticker.getMappedCorners();
        float dx = x - corners[0];
        float dy = y - corners[1];
        return dx * dx + dy * dy <= DELETE_RADIUS * DELETE_RADIUS;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stickers keep their place relative to the view's centre.
        for (Sticker sticker : stickers) {
            sticker.getMatrix().postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (isInDeleteControl(ev.getX(), ev.getY()) || findStickerAt(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                if (isInDeleteControl(x, y)) {
                    mode = MODE_DELETE;
                } else {
                    Sticker sticker = findStickerAt(x, y);
                    if (sticker != null) {
                        mode = MODE_DRAG;
                        select(sticker);
                        downMatrix.set(sticker.getMatrix());
                        if (listener != null) {
                            listener.onTouch(sticker);
                        }
                    } else {
                        mode = MODE_NONE;
                        if (handlingSticker != null) {
                            handlingSticker = null;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && mode != MODE_DELETE && event.getPointerCount() >= 2) {
                    mode = MODE_ZOOM;
                    zoomStartDistance = Math.max(1f, distance(event));
                    downMatrix.set(handlingSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && handlingSticker != null) {
                    float dx = x - downX;
                    float dy = y - downY;
                    if (!moved && dx * dx + dy * dy > touchSlop * touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        handlingSticker.getMatrix().set(downMatrix);
                        handlingSticker.getMatrix().postTranslate(dx, dy);
                        invalidate();
                        if (listener != null) {
                            listener.onDrag(handlingSticker);
                        }
                    }
                } else if (mode == MODE_ZOOM && handlingSticker != null && event.getPointerCount() >= 2) {
                    float scale = Math.max(1f, distance(event)) / zoomStartDistance;
                    float[] centre = {0f, 0f};
                    downMatrix.mapPoints(centre);
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postScale(scale, scale, centre[0], centre[1]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_DELETE) {
                    if (isInDeleteControl(x, y)) {
                        Sticker deleted = handlingSticker;
                        stickers.remove(deleted);
                        handlingSticker = null;
                        invalidate();
                        if (listener != null) {
                            listener.onStickerDeleted(deleted);
                        }
                    }
                } else if (mode == MODE_DRAG && handlingSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                    }
                } else if (mode == MODE_ZOOM && handlingSticker != null && listener != null) {
                    listener.onStickerZoomFinished(handlingSticker);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawPlaced(canvas);
        }
        if (showLines && handlingSticker != null && stickers.contains(handlingSticker)) {
            float[] c = handlingSticker.getMappedCorners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            canvas.drawCircle(c[0], c[1], DELETE_RADIUS, deletePaint);
            float arm = DELETE_RADIUS * 0.45f;
            canvas.drawLine(c[0] - arm, c[1] - arm, c[0] + arm, c[1] + arm, crossPaint);
            canvas.drawLine(c[0] - arm, c[1] + arm, c[0] + arm, c[1] - arm, crossPaint);
        }
    }
}
