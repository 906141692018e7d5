/*
 * Runs the splash screen and advances the main looper past its wait. It then checks that the
 * splash recorded the screen size and an interstitial ad and started the home screen. Finally it
 * builds that home screen from the same intent and renders its window into a PNG.
 */
package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.activity.SplashActivity;
import com.calrovo.NewAnarkaliDresses.activity.StartActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import utils.ScreenDimens;

/**
 * The app's start: the splash screen, then the home screen it opens, saved as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashOpensHomeScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs tasks posted within three seconds of simulated time, so a delayed start of the next
        // screen happens here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        DisplayMetrics metrics = splash.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, ScreenDimens.widthPixels);
        assertEquals(metrics.heightPixels, ScreenDimens.heightPixels);
        assertNotNull(SplashActivity.interstitialAd);

        // StartActivity is built from the intent the splash actually started, so the handoff
        // itself is tested.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        View decor = home.getWindow().getDecorView();
        TestImages.waitForImages(grid, 3);

        // The decor view was laid out by setup(), so its size is the window's; draw renders the
        // whole hierarchy.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The target folder must already exist, since FileOutputStream does not create it; PNG
        // ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
