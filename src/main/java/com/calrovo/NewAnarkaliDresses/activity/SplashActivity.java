/*
 * Launch screen that prepares shared ad state and then moves on to StartActivity. It initialises
 * Mobile Ads and loads the first interstitial into a static field. It builds the static
 * adIntervalTimer that other screens restart after an ad is dismissed, and it records the screen
 * size in ScreenDimens. The static fields are read and written by CreationsActivity and
 * ShareActivity. When the timer finishes it marks timerFinished and loads a fresh interstitial,
 * which keeps the cycle going.
 */
package com.calrovo.NewAnarkaliDresses.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.calrovo.NewAnarkaliDresses.R;

import utils.ScreenDimens;

public class SplashActivity extends AppCompatActivity {



    public static AdRequest adRequest;
    /**
     * Gives a countdown of 4 * 1000 = 4000 ms, with onTick every 50 ms.
     */
    private int adIntervalSeconds = 4;
    public static InterstitialAd interstitialAd;
    public static CountDownTimer adIntervalTimer;
    /**
     * Stays false until the first onFinish, and onTick sets it back to false while a restarted
     * countdown runs.
     */
    public static boolean timerFinished;
    /**
     * 0 means adIntervalTimer has never been started, so the first eligible screen shows an ad
     * without waiting.
     */
    public static int timerStartCount;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);



        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("SplashActivity", "InitializationComplete");
            }
        });

        adRequest = new AdRequest.Builder().build();

        // interstitialAd stays null until this callback succeeds. Because the field is static, a
        // late result is still seen by screens opened after the splash has closed.
        InterstitialAd.load(this,getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd=ad;
                        Log.i("SplashActivity", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("SplashActivity", loadAdError.getMessage());
                        interstitialAd = null;}});




        // Only created here; it is first started by an ad-dismiss callback in another screen.
        adIntervalTimer= new CountDownTimer(adIntervalSeconds*1000  , 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("qqqqqqqqqqqqq    goingon..");
                timerFinished=false;
            }

            @Override
            public void onFinish() {


                System.out.println("qqqqqqqqqqqqq    11111111");


                timerFinished=true;
                AdRequest adRequest = new AdRequest.Builder().build();

                // The new ad overwrites the static field. A failed load sets it to null, so no
                // interstitial appears until a later timer finish loads one.
                InterstitialAd.load(getApplicationContext(),getString(R.string.interstitial_ad_unit_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd=ad;
                                Log.i("SplashActivity", "onAdLoaded");
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.i("SplashActivity", loadAdError.getMessage());
                                interstitialAd = null;}});

            }
        };





        // Capture screen metrics for use later
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Stored statically in ScreenDimens, which the other screens query through isLargeScreen.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ScreenDimens.widthPixels = displayMetrics.widthPixels;
        ScreenDimens.heightPixels = displayMetrics.heightPixels;
        // A fixed 3000 ms delay, not tied to ad loading. finish() keeps the splash out of the back
        // stack. Nothing opens if the user has already left with back.
        new Handler().postDelayed(new Runnable() { @Override public void run() {
            if (isFinishing()) return;
            Intent intent = new Intent(SplashActivity.this, StartActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.go2,R.anim.go1);
            finish();
        }
        }, 3000);}}
