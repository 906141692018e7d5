package com.calrovo.NewAnarkaliDresses;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the background photo: a touch down clears the sticker selection, one finger drags the
 * photo and two fingers pinch to scale it.
 */
public class TouchListener implements View.OnTouchListener {
    private final EditClearedListener listener;
    private float lastX;
    private float lastY;
    private float startSpacing;
    private float startScale;
    /** Set when a finger lifts, so the drag picks up from the finger that stays. */
    private boolean rebase;

    public TouchListener(EditClearedListener listener) {
        this.listener = listener;
    }

    /**
     * Distance between pointers 0 and 1. Call it only while at least two pointers are down.
     */
    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.clearSelection();
                // Raw screen coordinates stay fixed while the view moves under the finger; view
                // coordinates would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                rebase = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing is read in the view's own, scaled, coordinates: times the scale it is
                // the spacing on screen.
                startScale = view.getScaleX();
                startSpacing = spacing(event) * startScale;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                rebase = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // No drag while two fingers are down, and lastX and lastY are left stale. That is
                // why rebase is set when a finger lifts.
                if (event.getPointerCount() > 1) {
                    // startSpacing is 0 when both fingers started on one point; that would divide
                    // by zero.
                    if (startSpacing > 0) {
                        // Start scale times the on-screen spacing now, over the on-screen spacing
                        // at the start. Scale 1 with 40 px growing to 80 px gives 2.
                        float scale = startScale * spacing(event) * view.getScaleX() / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    // The first move after a finger lifts only takes the new position. Without
                    // this, the photo would jump by the gap to the remaining finger.
                    if (!rebase) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    rebase = false;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            default:
                break;
        }
        // Every event is taken, so later events of the gesture keep coming here.
        return true;
    }

    public interface EditClearedListener {
        void clearSelection();
    }
}
