/*
 * Draws one bitmap through a single matrix that both drawing and hit-testing read, so a drag,
 * scale or turn only changes the matrix and every later frame and touch follows it. The bitmap is
 * centred once, as soon as both it and a non-zero size are known, whichever comes last; after that
 * only touches change the matrix. A touch down picks a mode from where it lands: delete,
 * scale-and-rotate or drag. Each move applies that mode using the previous touch point, and up or
 * cancel ends it. The listener hears of deletes, of the sticker coming forward and of a touch that
 * should select it.
 */
package com.calrovo.NewAnarkaliDresses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker in the editor's sticker layer. It fills the layer and draws its bitmap through a
 * matrix. In edit mode it adds a border, a delete handle at the top-left corner and a
 * scale-and-rotate handle at the bottom-right corner. A touch that misses the sticker returns
 * false, so the view below gets it.
 */
public class StickerView extends View {
    /**
     * Which gesture the current touch drives; a touch down sets it and up or cancel clears it.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    /**
     * Maps bitmap pixels to view pixels; onBitmap uses its inverse to map a touch back.
     */
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14dp, used as the drawn handle size, as the touch radius and as the margin kept free on each
     * side when the bitmap is fitted.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * Set once the bitmap is fitted, so later size changes leave a moved or scaled sticker where
     * the user put it; setBitmap clears it so a new bitmap is fitted.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    /**
     * Point of the previous handled event; moves apply the difference from it.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed lets place() fit the new bitmap; before the first layout the size is 0,
        // and onSizeChanged does the fitting instead.
        placed = false;
        place(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Puts the bitmap in the middle of the view, shrunk to fit with room for the handles. */
    private void place(int width, int height) {
        if (placed || bitmap == null || width == 0 || height == 0) {
            return;
        }
        // Example with a 1080x1920 view and handleRadius 42: a 2000x1000 bitmap gives min(996/2000
        // = 0.498, 1836/1000 = 1.836) = 0.498; a smaller bitmap stays at scale 1 and is never
        // enlarged.
        float scale = Math.min(1f, Math.min((width - 2 * handleRadius) / bitmap.getWidth(),
                (height - 2 * handleRadius) / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Centres the scaled size: 2000 x 0.498 = 996 wide gives an x offset of (1080 - 996) / 2 =
        // 42, and 498 high gives a y offset of (1920 - 498) / 2 = 711.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        place(width, height);
    }

    /** The bitmap's corners on screen: left-top, right-top, right-bottom, left-bottom. */
    private float[] corners() {
        // Pairs of x, y; after mapping, c[0], c[1] is the top-left corner and c[4], c[5] the
        // bottom-right, wherever rotation has turned them.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // i runs 0, 2, 4, 6; the modulo wraps the last edge from the fourth corner back to
                // the first, closing the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
        }
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        // Inclusive circle test with the same radius as the drawn handle.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back into bitmap coordinates turns the hit test into a plain rectangle
        // check that still holds after rotation.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles count only in edit mode, and the delete handle is checked first, so
                // where it overlaps the bitmap the touch deletes rather than drags.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = MODE_SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    // On a miss the down is not consumed and lastX is not updated, so the parent
                    // offers the touch to the view beneath.
                    return false;
                }
                // Moving this view to the end of its parent makes it draw over the others and be
                // hit first.
                bringToFront();
                operationListener.onBringToFront(this);
                // A sticker already in edit mode is not selected again.
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    // The centre is mapped anew on each move, since drags and scales shift it on
                    // screen.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // Example with the centre at the origin and the finger moving from (50, 50) to
                    // (0, 84.85): before 70.71, after 84.85, scale 1.2; angles 45 to 90 degrees, a
                    // 45 degree turn. A whole-turn jump where atan2 wraps at 180 degrees gives the
                    // same rotation.
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                    // Skips scaling when the last point sat exactly on the centre, where the ratio
                    // would divide by zero.
                    if (before > 0) {
                        matrix.postScale((float) (after / before), (float) (after / before), centre[0], centre[1]);
                    }
                    matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                }
                // Redraws on every move, even with no mode set.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        // Recorded after every handled event, down included, so the first move measures from where
        // the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Callbacks from whoever holds the sticker layer; set it before the first touch that lands on
     * the bitmap or a handle.
     */
    public interface OperationListener {
        void onBringToFront(StickerView stickerView);

        void onDelete();

        void onEdit(StickerView stickerView);
    }
}
