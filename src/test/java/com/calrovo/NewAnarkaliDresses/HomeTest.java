/*
 * Robolectric tests that start the app the way a user would, through the splash screen
 * (TestApp.home), and then check the home screen's grid, permission prompts, drawer, exit screen
 * and interstitial pacing. Each test acts on views or calls activity methods, then reads the
 * intents that the shadow activity recorded as started. SplashActivity's static fields
 * (interstitialAd, timerStartCount, timerFinished) carry ad state from the splash into every later
 * home screen. TestApp.home resets the counters on each boot, but not the ad itself. Permission
 * prompts are answered through TestApp.answerPermission, which also clears the activities recorded
 * so far.
 */
package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.activity.CreationsActivity;
import com.calrovo.NewAnarkaliDresses.activity.ExitActivity;
import com.calrovo.NewAnarkaliDresses.activity.SplashActivity;
import com.calrovo.NewAnarkaliDresses.activity.StartActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import utils.ScreenDimens;

/** The home screen: its grid, the frame and photo pick, the drawer, the exit screen and the ads' pacing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Boots once with the network available and once without it, so both states of the banner are
     * checked on freshly created screens.
     */
    @Test
    public void gridShowsEachFrameBannerOnlyOnlineAndStorageIsAsked() throws Exception {
        StartActivity home = TestApp.home();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // The grid has laid out three frame cells.
        assertEquals(3, grid.getChildCount());
        // Images load on other threads, so this polls until exactly three image views in the grid
        // hold a drawable.
        TestImages.waitForImages(grid, 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        // With storage not granted, the home screen asks for READ_MEDIA_IMAGES as soon as it
        // opens.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network only affects screens created afterwards, so a second
        // splash-to-home boot is needed to see the banner hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, TestApp.home().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void pickingFrameThenPhotoOpensEditorWithBoth() throws Exception {
        // Storage is granted before the tap, so tapping a cell opens the picker directly instead
        // of asking first.
        TestApp.grantStorage();
        StartActivity home = TestApp.home();
        Uri photo = TestApp.photo(2000, 1000, Color.YELLOW);
        // Taps the second cell (index 1), answers the picker with the 2000 by 1000 photo, and
        // opens the editor that the home screen then starts.
        MainActivity editor = TestApp.editor(home, 1, photo);

        Bitmap background = ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
        // The editor shows the very bitmap object held in ScreenDimens.sharedBitmap, not a copy of
        // it.
        assertSame(ScreenDimens.sharedBitmap, background);
        // 2000 / 1280 rounds to 2.
        assertEquals(1000, background.getWidth());
        assertEquals(Color.YELLOW, background.getPixel(10, 10));
        Bitmap frame = ((BitmapDrawable) MainActivity.frameImage.getDrawable()).getBitmap();
        // The frame of cell 1 is expected to have this colour at pixel (5, 5).
        assertEquals(Color.rgb(40, 120, 214), frame.getPixel(5, 5));
        RelativeLayout.LayoutParams photoPlace = (RelativeLayout.LayoutParams) editor.backgroundImage.getLayoutParams();
        // The photo's view is centred in its parent.
        assertEquals(RelativeLayout.TRUE, photoPlace.getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }

    @Test
    public void permissionAnswersResumeThePendingAction() {
        StartActivity home = TestApp.home();
        ShadowActivity shadow = shadowOf(home);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Answers the prompt the screen showed at launch, so the next prompt comes from the tap.
        TestApp.answerPermission(home, false);

        // TestApp.tap waits 1000 ms after the click, so the cell's bounce ends before anything is
        // checked.
        TestApp.tap(grid.getChildAt(0).findViewById(R.id.rootlayout));
        TestApp.answerPermission(home, false);
        // A denied prompt drops the pending pick, and nothing starts.
        assertNull(shadow.getNextStartedActivity());
        TestApp.tap(grid.getChildAt(0).findViewById(R.id.rootlayout));
        TestApp.answerPermission(home, true);
        // When the prompt is granted, the pick that was waiting goes ahead and the document picker
        // opens.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadow.getNextStartedActivity().getAction());

        // Permission is revoked again so that openCreations has to ask before it goes on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.openCreations();
        TestApp.answerPermission(home, true);
        assertEquals(CreationsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsSendTheirIntents() {
        StartActivity home = TestApp.home();
        ShadowActivity shadow = shadowOf(home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer slides open as frames are drawn, so drawFrames plays 60 frames of 16 ms each
        // before the drawer is checked.
        home.findViewById(R.id.navigation_icon).performClick();
        TestApp.drawFrames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        NavigationView navigation = home.findViewById(R.id.nav_view);

        navigation.getMenu().performIdentifierAction(R.id.menu_more, 0);
        // Choosing an item also closes the drawer.
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("https://play.google.com/store/apps/developer?id=calrovo", shadow.getNextStartedActivity().getDataString());

        navigation.getMenu().performIdentifierAction(R.id.menu_rate, 0);
        // By default Robolectric starts any intent, so the market link is recorded as it is.
        assertEquals("market://details?id=com.calrovo.NewAnarkaliDresses", shadow.getNextStartedActivity().getDataString());
        // With no store app, the store's web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.calrovo.NewAnarkaliDresses"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, the market intent has no handler and the web intent has only
        // the browser registered above. This forces the web fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        navigation.getMenu().performIdentifierAction(R.id.menu_rate, 0);
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
        // Checking is turned off again so that later items start without registered handlers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        navigation.getMenu().performIdentifierAction(R.id.menu_share, 0);
        // Share goes through a chooser, and the actual intent is the one it wraps.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.calrovo.NewAnarkaliDresses", share.getStringExtra(Intent.EXTRA_TEXT));

        // With storage granted, Creations opens at once without a prompt.
        TestApp.grantStorage();
        navigation.getMenu().performIdentifierAction(R.id.menu_Creations, 0);
        assertEquals(CreationsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksOnTheExitScreen() {
        StartActivity home = TestApp.home();
        ShadowActivity shadow = shadowOf(home);

        home.onBackPressed();
        // Back does not finish the home screen; it starts ExitActivity for a result.
        Intent exitIntent = shadow.getNextStartedActivityForResult().intent;
        ExitActivity exit = TestApp.open(ExitActivity.class, exitIntent);
        GridView promoted = exit.findViewById(R.id.gridview);
        // The exit screen lists two promoted apps, and the first one links to its store page.
        assertEquals(2, promoted.getChildCount());
        promoted.getChildAt(0).findViewById(R.id.moreAppsView).performClick();
        assertEquals("market://details?id=com.calrovo.blueframes", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        // The exit screen's result is handed back by hand, because Robolectric does not pass
        // results between the two activities.
        shadow.receiveResult(exitIntent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        // "No" closes only the exit screen, and home stays open.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exitIntent = shadow.getNextStartedActivityForResult().intent;
        exit = TestApp.open(ExitActivity.class, exitIntent);
        exit.findViewById(R.id.yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // "Yes" returns RESULT_OK, which makes the home screen finish.
        shadow.receiveResult(exitIntent, Activity.RESULT_OK, shadowOf(exit).getResultIntent());
        assertTrue(home.isFinishing());
    }

    @Test
    public void interstitialShowsWhenLoadedAndTimerIsDoneOrNeverRan() {
        TestApp.grantStorage();
        TestApp.home();
        // The first eligible screen showed the splash's ad, which cleared it; its dismissal
        // started the timer.
        assertNull(SplashActivity.interstitialAd);
        // home() reset the count to 0, so exactly one timer start happened during this boot.
        assertEquals(1, SplashActivity.timerStartCount);

        // About 1.1 s after the timer started, a new home screen keeps the ad because the timer is
        // still running. The test depends on the timer lasting longer than that.
        TestApp.idle(1000);
        InterstitialAd early = new InterstitialAd();
        SplashActivity.interstitialAd = early;
        TestApp.open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        TestApp.idle(100);
        assertSame(early, SplashActivity.interstitialAd);

        // After about 5.1 s in total the timer has finished, so the next home screen shows the ad,
        // clears it, and starts the timer a second time.
        TestApp.idle(4000);
        assertTrue(SplashActivity.timerFinished);
        assertNotNull(SplashActivity.interstitialAd);
        TestApp.open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        TestApp.idle(100);
        assertNull(SplashActivity.interstitialAd);
        assertEquals(2, SplashActivity.timerStartCount);
    }
}
