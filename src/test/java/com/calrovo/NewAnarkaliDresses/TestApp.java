package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.activity.SplashActivity;
import com.calrovo.NewAnarkaliDresses.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Runs the app from its start as a user would, answering the system's screens. */
final class TestApp {

    /**
     * Advances the main looper's clock and runs whatever falls due, so delayed posts fire.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Granted for the whole application, so later checks pass without asking.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Answers the system's permission screen that the activity opened last. */
    static void answerPermission(Activity activity, boolean grant) {
        // Only the last request is answered, and every permission in it gets the same result.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        }
        // Drops activities started earlier, so the next started activity is one this answer
        // caused.
        shadowOf(activity).clearNextStartedActivities();
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivers the answer by the route the platform uses for permission results. The test has
        // no system dialog to tap.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, shadowOf(activity).getLastRequestedPermission().requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "permission"));
    }

    /** Starts a screen from the intent that the screen before it sent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A screen opened from the wrong intent fails here rather than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The splash screen, its 3 s, then the home screen it opens. */
    static StartActivity home() {
        // The timer's state is static and outlives the previous test's activities, so it is reset.
        SplashActivity.timerStartCount = 0;
        SplashActivity.timerFinished = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the splash's 3 s delay, after which it has started the home screen.
        idle(3000);
        return open(StartActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    /** A photo file of one colour, as a gallery would hand it over. */
    static Uri photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixel colours read back exactly. The quality argument is ignored
            // for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Lets animations that run as the screen is drawn (a drawer's slide) play out. */
    static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms give about one second of drawing.
        for (int i = 0; i < 60; i++) {
            idle(16);
            decor.draw(new Canvas(screen));
        }
    }

    /** Taps the view and lets its bounce run out. */
    static void tap(View view) {
        view.performClick();
        idle(1000);
    }

    /** From the home screen: taps frame cell, answers the picker with the photo, opens the editor. */
    static MainActivity editor(StartActivity home, int cell, Uri photo) {
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        tap(grid.getChildAt(cell).findViewById(R.id.rootlayout));
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The photo comes back as the picker's result, as a gallery would send it.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        return open(MainActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * Grants storage, then opens the editor from cell 0 with an 800 × 600 yellow photo.
     */
    static MainActivity editor() throws IOException {
        grantStorage();
        return editor(home(), 0, photo(800, 600, Color.YELLOW));
    }
}
