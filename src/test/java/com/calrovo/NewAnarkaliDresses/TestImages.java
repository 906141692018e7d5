/*
 * Polling helpers for tests: they sleep, run the main looper, and check a condition until work
 * from other threads has been posted and run, or until a time limit ends with a failed assertion.
 */
package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

/** Waits for work on other threads (Glide's loads) to reach the main looper. */
final class TestImages {

    /**
     * Sleeping gives the other threads time to post their results, and idle() then runs those
     * results. This repeats for up to 400 rounds of 10 ms (about 4 s). If the condition is true at
     * the start, the method returns at once.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails with an assertion instead of hanging the test.
        assertTrue(condition.getAsBoolean());
    }

    /** The image views below the view that show a drawable. */
    static int shownImages(View view) {
        // An image view counts as 1 only if it holds a drawable.
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null ? 1 : 0;
        }
        int count = 0;
        // Views that are neither image views nor groups add 0.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownImages(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    static void waitForImages(View view, int count) throws InterruptedException {
        // The match must be exact, so showing more images than expected also fails once the time
        // runs out.
        waitFor(() -> shownImages(view) == count);
    }
}
